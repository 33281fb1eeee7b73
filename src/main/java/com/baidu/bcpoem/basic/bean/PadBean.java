/*
 * Extends GroupPadDetailBean with list fields: control and video node codes, the data-centre code
 * and status flags, some kept as ints and some as strings.
 */
package com.baidu.bcpoem.basic.bean;

/** A cloud phone as the pad lists show it. */
public class PadBean extends GroupPadDetailBean {
    public int depthRestartStatus;//深度重启中 1
    public int pageNum;
    public String controlCode;
    public String videoCode;
    /**
     * A String, not an int, so the terminated value "0" must be matched with equals.
     */
    public String recoveryStatus;//授权关系 "0" 已终止
    public String type;
    public String idcCode;//所在机房
    public int isShareScreen;//屏幕分享 0 未开启

    public int getDepthRestartStatus() {
        return depthRestartStatus;
    }

    /**
     * pageNum is written here but has no getter in this class.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getControlCode() {
        return controlCode;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public String getRecoveryStatus() {
        return recoveryStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
