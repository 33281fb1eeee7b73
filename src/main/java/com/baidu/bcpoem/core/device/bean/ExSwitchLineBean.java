package com.baidu.bcpoem.core.device.bean;

/**
 * A line offered in the manual chooser, with the data centre's address of that line.
 */
public class ExSwitchLineBean extends SwitchLineBean {
    private final String address;

    public ExSwitchLineBean(String displayName, String lineName, int time, String address) {
        super(displayName, lineName, time);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
