package com.cyjh.ddysdk.order.base.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): an order with its device's control address. */
public class DefineOrderInfo extends DdyOrderInfo {
    public String DeviceTcpHost;
    public String AntiControlToken;
}
