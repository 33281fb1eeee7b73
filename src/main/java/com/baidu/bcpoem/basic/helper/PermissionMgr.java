/*
 * Wraps the storage-write permission: a static check, and a per-use instance that requests it and
 * reports through the PermissionCallback given at creation.
 */
package com.baidu.bcpoem.basic.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;

/** Storage (write/read) permission check and request. */
public class PermissionMgr {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final PermissionCallback callback;

    public interface PermissionCallback {
        void permissionRefuse(String permission);

        void permissionGranted(String permission);
    }

    private PermissionMgr(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Despite the name, this makes a new instance on each call, each bound to its own callback.
     */
    public static PermissionMgr getInstance(PermissionCallback callback) {
        return new PermissionMgr(callback);
    }

    public static boolean checkWRPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reports granted at once, or asks the system and reports refused with deniedMsg shown. */
    public void checkAndGetWRPermission(Activity activity, String deniedMsg) {
        if (checkWRPermission(activity)) {
            callback.permissionGranted(PERMISSION);
            return;
        }
        // The request code is 1. The callback hears refused in this same call, without waiting for
        // the system's answer, so a later grant is seen only by a new checkWRPermission.
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, 1);
        ToastHelper.show(deniedMsg);
        callback.permissionRefuse(PERMISSION);
    }
}
