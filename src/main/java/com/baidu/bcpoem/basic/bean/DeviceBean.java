/*
 * Holds one page of device-list results. Pads carry controlCode and videoCode fields, and the same
 * kinds of codes identify the ControlBean and VideoBean entries in the other two lists. The
 * remaining fields are read-only scalars taken from the response.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of pads with the control and video nodes they use. */
public class DeviceBean implements Serializable {
    /**
     * padList starts empty so callers can iterate it without a null check, while controlList and
     * videoList stay null until they are set.
     */
    private List<PadBean> padList = new ArrayList<>();
    private List<ControlBean> controlList;
    private List<VideoBean> videoList;
    private long timeStamp;
    private int isApplyTaste;
    private long padExpireTime;

    public List<PadBean> getPadList() {
        return padList;
    }

    /**
     * Accepts null, which would replace the empty default list.
     */
    public void setPadList(List<PadBean> padList) {
        this.padList = padList;
    }

    public List<ControlBean> getControlList() {
        return controlList;
    }

    public void setControlList(List<ControlBean> controlList) {
        this.controlList = controlList;
    }

    public List<VideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoBean> videoList) {
        this.videoList = videoList;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getIsApplyTaste() {
        return isApplyTaste;
    }

    public long getPadExpireTime() {
        return padExpireTime;
    }
}
