/*
 * Routes engine log lines to HandlerBaseLog under the tag "MCI-" plus the module number, e.g.
 * module 3 gives "MCI-3"; e, i and d set error, info and debug priority.
 */
package com.nortetec.play.log;

import android.util.Log;

import com.nortetec.base.log.HandlerBaseLog;

/**
 * Engine log by module number, through the installed logger.
 */
public final class MCILog {
    public static void e(int module, String msg) {
        HandlerBaseLog.log(Log.ERROR, "MCI-" + module, msg);
    }

    public static void i(int module, String msg) {
        HandlerBaseLog.log(Log.INFO, "MCI-" + module, msg);
    }

    public static void d(int module, String msg) {
        HandlerBaseLog.log(Log.DEBUG, "MCI-" + module, msg);
    }
}
