/*
 * Starts the scanner as soon as the service is created, passing the service itself.
 */
package com.baidu.bcpoem.core.home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.bridedex.UserApkScanner;

/**
 * Reads the user's apps and APK files into the upload table in its own process, so that an
 * archive that crashes the parser does not take the app down; the scanner stops it when done.
 */
public class UserPkgReaderService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        new UserApkScanner().runReadInBackground(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs when started.
        return null;
    }
}
