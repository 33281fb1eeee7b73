/*
 * Plain data for one row of the pad permission list: the pad's identity, name, grade and icons,
 * with its two switch values. Every field is public and also has a getter; nothing checks or
 * converts the values.
 */
package com.baidu.bcpoem.core.common.bean;

import com.baidu.bcpoem.basic.bean.PadGradeIconBean;

import java.io.Serializable;
import java.util.ArrayList;

/** One pad's switch of one permission; parentSwitchStatus is the user's switch of it, "1" on. */
public class DeviceSwitchStatusBean implements Serializable {
    public String userPadId;
    public String padName;
    public int unionType;
    public int padGrade;
    public ArrayList<PadGradeIconBean> icons;
    public String parentSwitchStatus;
    /**
     * Held as a string; PermissionManagePadListActivity treats only "1" as on.
     */
    public String switchStatus;

    public String getUserPadId() {
        return userPadId;
    }

    public String getPadName() {
        return padName;
    }

    public int getUnionType() {
        return unionType;
    }

    public int getPadGrade() {
        return padGrade;
    }

    public ArrayList<PadGradeIconBean> getIcons() {
        return icons;
    }

    public String getParentSwitchStatus() {
        return parentSwitchStatus;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }
}
