/*
 * Builds a plain SwitchLineBean from the chooser's values, passing on only the display name, line
 * name and time.
 */
package com.baidu.bcpoem.core.device.bean;

/**
 * A line offered in the manual chooser. The chosen line's address is resolved again by its name
 * when it is played, so the address given here is not kept.
 */
public class ExSwitchLineBean extends SwitchLineBean {
    public ExSwitchLineBean(String displayName, String lineName, int time, String address) {
        super(displayName, lineName, time);
    }
}
