/*
 * A thin front for callers. One method reports whether anything is still missing; the other passes
 * the request code, callback and permission names to PermissionsActivity, which does the asking
 * and reports back.
 */
package com.evvario.permission;

import android.app.Activity;

import com.evvario.permission.util.Util;

/**
 * Checks permissions and starts the system request through PermissionsActivity.
 */
public class PermissionsHelp {

    /** True when one of the permissions is not granted and must be requested. */
    public boolean checkPermissions(Activity activity, String[] permissions) {
        // Util returns null rather than an empty list when everything is granted, so any non-null
        // result means at least one permission is missing.
        return Util.getDeniedPermissions(activity, permissions) != null;
    }

    /** PermissionsActivity asks for what is not granted yet and reports success at once when all are. */
    public void requestPermission(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        PermissionsActivity.startActivityForResult(activity, requestCode, callback, permissions);
    }
}
