/*
 * Holds the file target that PlayLogger reads on every line; init turns null into empty, so a null
 * argument switches file output off.
 */
package com.nortetec.play.log;

/**
 * Where PlayLogger also writes its lines: a directory and a file name. Empty means logcat only.
 */
public final class PlayLogConfig {
    static String dir = "";
    static String fileName = "";

    public static void init(String logDir, String logFileName) {
        dir = logDir == null ? "" : logDir;
        fileName = logFileName == null ? "" : logFileName;
    }
}
