/*
 * A plain holder; GroupID is 0 and GroupName null until they are set.
 */
package com.gallelia.ddy.ui.ysj.bean;

/**
 * A group of the user's cloud phones.
 */
public class GroupInfo {
    public long GroupID;
    public String GroupName;
}
