package com.cyjh.ddysdk.order.base.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): an extended service bought for a phone, ExpireTime like "3天5小时". */
public class DeviceExServiceInfo {
    public String ServiceCode;
    public String ExpireTime;
}
