/*
 * Static flags and a root-state map per pad, shared across the process. They stay as set until
 * code elsewhere changes them.
 */
package com.baidu.bcpoem.base.utils;

import java.util.HashMap;
import java.util.Map;

/** Flags that tell the screens what to reload after a login or a change. */
public class GlobalUtil {
    /**
     * Like the other flags, this is false when the process starts.
     */
    public static boolean needGetBadge;
    public static boolean needRefreshOneRequest;
    public static boolean needFindPadStatistic;
    public static boolean needRefreshPadList;
    public static boolean needRefreshPersonalInfo;
    public static boolean needSwitchRenewStatus;
    /** Root state per pad code. */
    public static final Map<String, Integer> DEVICE_ROOT_STATUS = new HashMap<>();
}
