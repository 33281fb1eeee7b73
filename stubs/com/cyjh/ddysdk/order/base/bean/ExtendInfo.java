package com.cyjh.ddysdk.order.base.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): an extended service (NROOT, EYYY, ...) of a phone; SeveicePayType 0 means not opened. */
public class ExtendInfo {
    public String ServiceCode;
    public int SeveicePayType;

    public ExtendInfo() {
    }

    public ExtendInfo(String serviceCode, int payType) {
        ServiceCode = serviceCode;
        SeveicePayType = payType;
    }
}
