/*
 * Immutable value for one line: all three fields are final and set only in the constructor, so a
 * new time measurement needs a new object.
 */
package com.baidu.bcpoem.core.device.bean;

/**
 * A carrier line of the pad's control node: "cmccLine", "cuLine", "ctLine" or "" for the default,
 * with the time a connection to it took (ms, -1 when not measured).
 */
public class SwitchLineBean {
    private final String displayName;
    private final String lineName;
    private final int time;

    public SwitchLineBean(String displayName, String lineName, int time) {
        this.displayName = displayName;
        this.lineName = lineName;
        this.time = time;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLineName() {
        return lineName;
    }

    public int getTime() {
        return time;
    }
}
