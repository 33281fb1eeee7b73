/*
 * Writes each message to the Android log at info level under the tag FileLogger.
 */
package com.baidu.bcpoem.base.utils;

import android.util.Log;

public class FileLogger {
    public static void log2File(String msg) {
        Log.i("FileLogger", msg);
    }
}
