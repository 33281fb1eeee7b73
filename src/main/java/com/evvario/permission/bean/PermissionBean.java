/*
 * A plain holder whose public fields Util fills and filters; Remarks stays null unless set.
 */
package com.evvario.permission.bean;

/**
 * A permission to request, with the reason shown for it (optional).
 */
public class PermissionBean {
    public String PermissionName;
    public String Remarks;
}
