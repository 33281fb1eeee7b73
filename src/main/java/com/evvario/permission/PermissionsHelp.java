package com.evvario.permission;

import android.app.Activity;

import com.evvario.permission.util.Util;

/**
 * Starts the system request through PermissionsActivity when something is not granted yet.
 */
public class PermissionsHelp {

    /** True when one of the permissions is not granted and must be requested. */
    public boolean checkPermissions(Activity activity, String[] permissions) {
        return Util.getDeniedPermissions(activity, permissions) != null;
    }

    public void requestPermission(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        if (checkPermissions(activity, permissions)) {
            PermissionsActivity.startActivityForResult(activity, requestCode, callback, permissions);
        } else if (callback != null) {
            callback.requestPermissionsSuccess();
        }
    }
}
