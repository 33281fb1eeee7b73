/*
 * Keeps play statistics as keys in the InfoLog map, so they travel in every error report. Only the
 * manual start counter is also held here, and reset zeroes it and clears the flags.
 */
package com.nortetec.base.report;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Play statistics of the session, kept in InfoLog.
 */
public final class PlayStatsReporter {
    private static int manualStarts;

    public static void reset() {
        manualStarts = 0;
        InfoLog.put("manualStarts", 0);
        InfoLog.put("restart", false);
        InfoLog.put("reconnect", false);
    }

    public static void onManualStart() {
        // Pre-increment, so the first call after reset stores 1.
        InfoLog.put("manualStarts", ++manualStarts);
    }

    public static void setRestart(boolean restart) {
        InfoLog.put("restart", restart);
    }

    public static void setReconnect(boolean reconnect) {
        InfoLog.put("reconnect", reconnect);
    }

    public static void setRecordStartTime(boolean record) {
        // -1 records that no start time is kept.
        InfoLog.put("startTime", record ? System.currentTimeMillis() : -1L);
    }

    public static void onVideoLevelChanged(boolean manual, int level) {
        InfoLog.put("videoLevel", level);
        InfoLog.put("videoLevelManual", manual);
    }

    /**
     * Statistics travel Base64-encoded inside the report JSON.
     */
    public static String encode(String text) {
        // NO_WRAP keeps the result on one line; null passes through unchanged.
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
