/*
 * Writes every line to logcat and, when both PlayLogConfig values are set, also appends it to that
 * file with a millisecond timestamp.
 */
package com.nortetec.play.log;

import android.text.TextUtils;
import android.util.Log;

import com.nortetec.base.log.HandlerBaseLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The player's logger: logcat, plus the file that PlayLogConfig names.
 */
public class PlayLogger implements HandlerBaseLog.Logger {
    @Override
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        if (TextUtils.isEmpty(PlayLogConfig.dir) || TextUtils.isEmpty(PlayLogConfig.fileName)) return;
        // The class lock serialises appends from all threads, so lines do not interleave. The file
        // is reopened in append mode for each line, and write failures are dropped without a
        // trace.
        synchronized (PlayLogger.class) {
            try (FileWriter out = new FileWriter(new File(PlayLogConfig.dir, PlayLogConfig.fileName), true)) {
                out.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
