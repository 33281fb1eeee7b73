package com.cyjh.ddy.net.bean.base;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the credentials every request carries. */
public class BaseRequestInfo {
    public String UCID;
    public String UserToken;
}
