/*
 * Debounces taps for the whole process: one shared timestamp holds the last accepted click, and a
 * call landing within the interval after it counts as a fast double click.
 */
package com.baidu.bcpoem.libcommon.commonutil;

import android.os.SystemClock;

/** Drops a second click that follows the previous one too closely. */
public class ClickUtil {
    private static long lastClickTime = -1_000_000L;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // A rejected tap leaves lastClickTime unchanged, so with 500 ms, taps at 0, 300 and 600
        // pass at 0 and 600 only.
        if (now >= lastClickTime && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
