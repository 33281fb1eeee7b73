package com.baidu.armvm.webrtcsdk.log;

import android.util.Log;

/**
 * Stand-in for the streaming SDK's log: logcat.
 */
public final class Rlog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
