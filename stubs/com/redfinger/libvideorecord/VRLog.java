/*
 * Stand-in for the logger of the video-record library (com.redfinger.libvideorecord), which no
 * registry serves: writes to android.util.Log.
 */
package com.redfinger.libvideorecord;

import android.util.Log;

public class VRLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
