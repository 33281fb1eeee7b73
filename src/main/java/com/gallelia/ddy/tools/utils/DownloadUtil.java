/*
 * Formats a transfer rate in binary units, with two decimals above bytes.
 */
package com.gallelia.ddy.tools.utils;

import java.util.Locale;

/**
 * Transfer texts.
 */
public class DownloadUtil {
    /** Bytes per second as text: 512 gives "512B/s", 1536 "1.50KB/s", 3145728 "3.00MB/s". */
    public static String convertSpeedSize(long bytesPerSecond) {
        // Each upper bound is exclusive: 1023 stays "1023B/s", while 1024 becomes "1.00KB/s".
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + "B/s";
        } else if (bytesPerSecond < 1024 * 1024) {
            // Locale.US keeps the decimal separator a dot whatever the device language.
            return String.format(Locale.US, "%.2fKB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.2fMB/s", bytesPerSecond / 1024f / 1024f);
    }
}
