/*
 * A bare holder; a new instance's hwAction is null until set.
 */
package com.gallelia.ddy.bean;

/**
 * A broadcast sent to a cloud phone: hwAction names the intent action the device fires.
 */
public class BroadHWInfo {
    public String hwAction;
}
