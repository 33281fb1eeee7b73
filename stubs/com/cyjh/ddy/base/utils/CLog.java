package com.cyjh.ddy.base.utils;

import android.util.Log;

/** Stand-in for the com.cyjh SDK's logger (see README): writes to android.util.Log. */
public class CLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
