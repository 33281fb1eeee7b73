/*
 * Holds the host Application in one static field, which stays null until assigned.
 */
package com.baidu.bcpoem.basic;

import android.app.Application;

/** The host application, set by BcpOemSdk.init. */
public class SingletonHolder {
    public static Application application;
}
