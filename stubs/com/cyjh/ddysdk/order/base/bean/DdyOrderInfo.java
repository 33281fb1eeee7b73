package com.cyjh.ddysdk.order.base.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the base of an order (one cloud phone). */
public class DdyOrderInfo {
    public long OrderId;
    public int OrderStatus;
}
