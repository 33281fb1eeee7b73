/*
 * Collects device facts: the first IPv4 address, build brand and model, screen size in pixels and
 * the SIM operator. Each method returns an empty string instead of failing when its source is
 * missing.
 */
package com.baidu.bcpoem.libcommon.sys;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneMessageUtil {
    public static String getIPAddress(Context context) {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first IPv4
            // address that is not loopback. IPv6 addresses are skipped, and "" is returned when
            // none is found or enumeration throws.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SystemPrintUtil.out(e.getMessage());
        }
        return "";
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** Screen size as "width*height". */
    public static String getMetrics(Activity activity) {
        if (activity == null) {
            return "";
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 display gives "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getPhoneSimOperator(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An absent telephony service yields "" instead of a null dereference.
        return tm == null ? "" : tm.getSimOperator();
    }
}
