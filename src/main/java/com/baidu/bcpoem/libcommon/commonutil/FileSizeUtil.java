/*
 * Formats byte counts for display and compares them with a megabyte limit.
 */
package com.baidu.bcpoem.libcommon.commonutil;

import java.util.Locale;

public class FileSizeUtil {
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB: 1536 becomes 1.5 and
        // prints as "1.50KB", with a dot through Locale.US.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /** True when bytes exceed limitMb megabytes. */
    public static boolean isLargeFile(long bytes, long limitMb) {
        // A size of exactly the limit is not large.
        return bytes > limitMb * 1024 * 1024;
    }
}
