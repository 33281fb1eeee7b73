/*
 * Finds which permissions the app lacks. The String overload wraps each name in a PermissionBean
 * with no remark and hands the list to the list overload. That overload checks each bean through
 * ContextCompat and keeps the failures in input order.
 */
package com.evvario.permission.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.evvario.permission.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of the requested permissions are not granted.
 */
public class Util {

    /** The permissions not granted, or null when all are. */
    public static List<PermissionBean> getDeniedPermissions(Context context, String... permissions) {
        List<PermissionBean> beans = new ArrayList<>();
        for (String p : permissions) {
            PermissionBean bean = new PermissionBean();
            bean.PermissionName = p;
            beans.add(bean);
        }
        return getDeniedPermissions(context, beans);
    }

    /** The beans whose permission is not granted, or null when all are. */
    public static List<PermissionBean> getDeniedPermissions(Context context, List<PermissionBean> permissions) {
        List<PermissionBean> denied = new ArrayList<>();
        for (PermissionBean bean : permissions) {
            if (ContextCompat.checkSelfPermission(context, bean.PermissionName) != PackageManager.PERMISSION_GRANTED) {
                denied.add(bean);
            }
        }
        // An empty result becomes null, so callers must test for null, not emptiness; an empty
        // input also gives null.
        return denied.isEmpty() ? null : denied;
    }
}
