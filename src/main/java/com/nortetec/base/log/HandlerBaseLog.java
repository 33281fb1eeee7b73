/*
 * Forwards log calls to the one Logger installed here; setLogger replaces it, and null turns
 * logging off.
 */
package com.nortetec.base.log;

/**
 * Routes the engine's log lines to the logger the player installed; without one they are dropped.
 */
public final class HandlerBaseLog {
    public interface Logger {
        void log(int priority, String tag, String msg);
    }

    private static volatile Logger logger;

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void log(int priority, String tag, String msg) {
        // The local copy keeps a concurrent setLogger(null) from landing between the check and the
        // call.
        Logger l = logger;
        if (l != null) {
            l.log(priority, tag, msg);
        }
    }
}
