/*
 * One video endpoint as domain, port, protocol and a context string; the values are stored raw and
 * no address is built from them here.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {
    public String videoContext;
    public String videoDomain;
    public int videoPort;
    public String videoProtocol;

    public String getVideoContext() {
        return videoContext;
    }

    public String getVideoDomain() {
        return videoDomain;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public String getVideoProtocol() {
        return videoProtocol;
    }
}
