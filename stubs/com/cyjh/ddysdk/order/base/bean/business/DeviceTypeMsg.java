package com.cyjh.ddysdk.order.base.bean.business;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): one card type (device type) of the preset. */
public class DeviceTypeMsg {
    public int CardType;
    public String CardName;
    public String CardIcon;
    public String SubIcon;
    public String NameColor;
    public String ButtonColor;
}
