package com.cyjh.ddysdk.order.base.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the session a login opens. */
public class SdkLoginRespone {
    public String UCID;
    public String InvalidLoginToken;
}
