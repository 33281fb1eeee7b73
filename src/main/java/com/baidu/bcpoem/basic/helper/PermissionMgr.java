/*
 * Checks the write-external-storage permission and, when it is missing, asks for it through the
 * permissions helper, reporting the outcome to the one callback given at construction. getInstance
 * builds a new manager on every call, so each request carries its own callback.
 * checkAndGetWRPermission either reports a grant at once or waits for the user's answer and
 * reports that.
 */
package com.baidu.bcpoem.basic.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.evvario.permission.PermissionsHelp;

/** Storage (write/read) permission check and request. */
public class PermissionMgr {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Must not be null, since every outcome, granted or refused, is reported through it without a
     * check.
     */
    private final PermissionCallback callback;

    public interface PermissionCallback {
        void permissionRefuse(String permission);

        void permissionGranted(String permission);
    }

    private PermissionMgr(PermissionCallback callback) {
        this.callback = callback;
    }

    public static PermissionMgr getInstance(PermissionCallback callback) {
        return new PermissionMgr(callback);
    }

    public static boolean checkWRPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reports granted at once, or asks the user and reports the answer; a refusal shows deniedMsg. */
    public void checkAndGetWRPermission(Activity activity, String deniedMsg) {
        if (checkWRPermission(activity)) {
            callback.permissionGranted(PERMISSION);
            return;
        }
        // Request code 1 marks this request to the helper, and only the storage permission is
        // asked for.
        new PermissionsHelp().requestPermission(activity, 1, new com.evvario.permission.PermissionCallback() {
            @Override
            public void requestPermissionsSuccess() {
                callback.permissionGranted(PERMISSION);
            }

            @Override
            public void denyPermission(String[] permission) {
                ToastHelper.show(deniedMsg);
                callback.permissionRefuse(PERMISSION);
            }

            @Override
            public void denyNotRemindPermission(String[] permission) {
                // A refusal with do-not-ask-again is handled like a plain refusal: the same toast,
                // then the same refuse callback.
                denyPermission(permission);
            }
        }, PERMISSION);
    }
}
