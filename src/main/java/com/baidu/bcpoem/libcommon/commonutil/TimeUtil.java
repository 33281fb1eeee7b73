/*
 * Converts a "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds and returns 0 rather than
 * throwing.
 */
package com.baidu.bcpoem.libcommon.commonutil;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {
    /** Parses "yyyy-MM-dd HH:mm:ss"; 0 when empty or unreadable. */
    public static long dateTimeToLong(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0;
        }
        try {
            // A new formatter on each call means no parser state is shared between threads. The
            // device's default time zone applies.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
