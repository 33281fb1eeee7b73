/*
 * Plain serializable record of a pad group, holding separate groupId and groupSjId values
 * alongside its name and unionType.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

public class GroupBean implements Serializable {
    public long groupId;
    public long groupSjId;
    public String groupName;
    public int unionType;//0 oem 1 sj

    public long getGroupId() {
        return groupId;
    }

    public long getGroupSjId() {
        return groupSjId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getUnionType() {
        return unionType;
    }
}
