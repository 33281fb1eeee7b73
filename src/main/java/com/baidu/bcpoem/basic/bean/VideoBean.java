/*
 * A video node: its code plus the list of its endpoints, which setVideoInfoList replaces whole,
 * null included.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;
import java.util.List;

public class VideoBean implements Serializable {
    public String videoCode;
    public List<VideoInfoBean> videoInfoList;

    public String getVideoCode() {
        return videoCode;
    }

    public List<VideoInfoBean> getVideoInfoList() {
        return videoInfoList;
    }

    public void setVideoInfoList(List<VideoInfoBean> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }
}
