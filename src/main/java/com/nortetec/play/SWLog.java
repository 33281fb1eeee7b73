/*
 * Forwards player log lines to HandlerBaseLog at a fixed priority. log and info always use the tag
 * "SWLog", while warn and error take the caller's tag.
 */
package com.nortetec.play;

import android.util.Log;

import com.nortetec.base.log.HandlerBaseLog;

/**
 * Log of the TCP player, through the installed logger.
 */
public final class SWLog {
    public static void log(String msg) {
        HandlerBaseLog.log(Log.DEBUG, "SWLog", msg);
    }

    public static void info(String msg) {
        HandlerBaseLog.log(Log.INFO, "SWLog", msg);
    }

    public static void warn(String tag, String msg) {
        HandlerBaseLog.log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        HandlerBaseLog.log(Log.ERROR, tag, msg);
    }
}
