package com.cyjh.ddysdk.order.base.bean.business;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): a checked redeem code; CardType 0 was applied at once, UseType 1 new phone, 2 renewal. */
public class ExchangeCardRespone {
    public int CardType;
    public int UseType;
}
