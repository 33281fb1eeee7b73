/*
 * Prints a message to standard output; other utilities here use it to report caught exceptions.
 */
package com.baidu.bcpoem.libcommon.sys;

public class SystemPrintUtil {
    public static void out(String msg) {
        System.out.println(msg);
    }
}
