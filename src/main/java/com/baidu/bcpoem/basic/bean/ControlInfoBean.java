/*
 * Holds the address data of one control endpoint: a direct IP and port plus three carrier line
 * strings, kept exactly as they were deserialized.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

public class ControlInfoBean implements Serializable {
    public String controlIp;
    public int controlPort;
    public String cmccLine;//"host:port"
    public String cuLine;
    public String ctLine;

    public String getControlIp() {
        return controlIp;
    }

    public int getControlPort() {
        return controlPort;
    }

    public String getCmccLine() {
        return cmccLine;
    }

    public String getCuLine() {
        return cuLine;
    }

    public String getCtLine() {
        return ctLine;
    }
}
