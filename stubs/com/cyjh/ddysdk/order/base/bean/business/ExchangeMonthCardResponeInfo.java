package com.cyjh.ddysdk.order.base.bean.business;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the phone a redeem code was applied to. */
public class ExchangeMonthCardResponeInfo {
    public long OrderId;
}
