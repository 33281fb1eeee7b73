package com.cyjh.ddysdk.order.base.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): a phone's maintenance state, 1 while under maintenance. */
public class DeviceMaintainCfg {
    public int MaintainStatus;

    public int getMaintainStatus() {
        return MaintainStatus;
    }
}
