package com.cyjh.ddysdk.order.base.bean.business;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the profile of the logged-in user. */
public class UserInfoResponse {
    public long RealUCID;
    public String NickName;
    public String Avatar;
}
