/*
 * Stand-in for EasyHttp (com.zhouyou:rxeasyhttp), which no registry here serves. The app only
 * initialises it and sets its logging; its own requests go through BbsWebAction.
 */
package com.zhouyou.http;

import android.app.Application;
import android.util.Log;

public final class EasyHttp {
    private static Application context;
    private static EasyHttp instance;
    private String logTag = "EasyHttp";
    private boolean debug;

    public static void init(Application app) {
        context = app;
    }

    public static EasyHttp getInstance() {
        if (context == null) {
            throw new IllegalStateException("call EasyHttp.init(Application) first");
        }
        if (instance == null) {
            instance = new EasyHttp();
        }
        return instance;
    }

    /** Request logging under tag when debug is true. */
    public EasyHttp debug(String tag, boolean debug) {
        // Only the tag and flag are kept and one line is logged, whereas the library's debug adds
        // a logging interceptor to its HTTP client.
        this.logTag = tag;
        this.debug = debug;
        if (debug) {
            Log.d(logTag, "request logging on");
        }
        return this;
    }
}
