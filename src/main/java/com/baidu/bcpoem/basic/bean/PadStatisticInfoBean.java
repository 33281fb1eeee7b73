/*
 * Holds lists of instance codes grouped by status. Every list starts empty and its getter hands
 * back the live list, so callers read and change the stored state directly rather than through
 * copies.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Instance codes per status; kept per user as the "seen" lists. */
public class PadStatisticInfoBean implements Serializable {
    /**
     * There are no setters, so after construction only deserialization or mutation through the
     * getters changes these lists.
     */
    private List<String> totalInstances = new ArrayList<>();
    private List<String> expireInstances = new ArrayList<>();
    private List<String> faultInstances = new ArrayList<>();
    private List<String> newInstances = new ArrayList<>();
    private List<String> disablePadList = new ArrayList<>();
    private List<String> maintInstances = new ArrayList<>();

    public List<String> getTotalInstances() {
        return totalInstances;
    }

    public List<String> getExpireInstances() {
        return expireInstances;
    }

    public List<String> getFaultInstances() {
        return faultInstances;
    }

    public List<String> getNewInstances() {
        return newInstances;
    }

    public List<String> getDisablePadList() {
        return disablePadList;
    }

    public List<String> getMaintInstances() {
        return maintInstances;
    }
}
