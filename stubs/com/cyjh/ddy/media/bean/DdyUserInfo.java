package com.cyjh.ddy.media.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): who watches which phone's stream. */
public class DdyUserInfo {
    public String UCID;
    public long OrderId;
}
