/*
 * Reads one stored setting through CCSPUtil using the application that BcpOemSdk.init saved, so
 * init must run first.
 */
package com.baidu.bcpoem.basic.helper;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;

public class SettingUtil {
    /** 0: ask before playing on mobile data; otherwise only a toast. */
    public static int getNoWifiTipIndex() {
        // The cast assumes an int was stored under this key.
        return (int) CCSPUtil.get(SingletonHolder.application, "NoWifiTipIndex", 0);
    }
}
