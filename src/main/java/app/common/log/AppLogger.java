/*
 * Thin static wrappers over android.util.Log for debug and error output.
 */
package app.common.log;

import android.util.Log;

public class AppLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
