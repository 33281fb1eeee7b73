/*
 * Stores itself as the static instance in onCreate, so getInstance returns null until the
 * application has been created.
 */
package com.youchuang;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * Base application of the cloud-phone part: keeps the process-wide instance that
 * {@link #getInstance()} hands to the code that needs an application context.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so code reached before this point gets null.
        instance = this;
        // blankj utilcode (SPUtils, ToastUtils, ...) works on this application.
        Utils.init(this);
    }
}
