/*
 * Entry points for asking the user for permissions. Each overload asks Util which of the given
 * permissions are still denied; if Util returns a non-null list, it opens RootPermissionDialog,
 * which explains the permissions and then makes the system request. The String overloads and the
 * PermissionBean overloads differ only in whether caller remarks travel with each permission. When
 * nothing is denied, the callback overloads report success and the others do nothing.
 */
package com.evvario.permission;

import android.content.Context;

import com.evvario.permission.bean.PermissionBean;
import com.evvario.permission.dialog.RootPermissionDialog;
import com.evvario.permission.util.Util;

import java.util.List;

/**
 * 处理权限的工具类
 */

public class PermissionsUtil {
    /**
     * 申请权限方法
     * String... permission 需要申请权限的列表
     */
    public static void requestPermissions(Context context, String... permission) {
        // Only a null result counts as nothing to ask for; the dialog is given the full permission
        // array, not just the denied part.
        List<PermissionBean> denyPermissionList = Util.getDeniedPermissions(context, permission); //判断哪些权限未授予
        if (denyPermissionList == null)
            return;
        else
            RootPermissionDialog.showDialog(context, permission);
    }

    /**
     * 申请权限方法
     * String... permission 需要申请权限的列表
     * PermissionCallback callback  用户授权回调
     */
    public static void requestPermissions(Context context, PermissionCallback callback, String... permission) {
        List<PermissionBean> denyPermissionList = Util.getDeniedPermissions(context, permission); //判断哪些权限未授予

        // Here the callback fires synchronously, before this method returns, because no dialog is
        // needed.
        if (denyPermissionList == null)
            callback.requestPermissionsSuccess();
        else
            RootPermissionDialog.showDialog(context, callback, permission);
    }

    /**
     * 申请权限方法 有描述
     * List<PermissionBean> permission 需要申请权限的列表
     */
    public static void requestPermissions(Context context, List<PermissionBean> permission) {
        List<PermissionBean> denyPermissionList = Util.getDeniedPermissions(context, permission); //判断哪些权限未授予
        if (denyPermissionList == null)
            return;
        else
            RootPermissionDialog.showDialog(context, permission);
    }

    /**
     * 申请权限方法  有描述
     * List<PermissionBean> permission 需要申请权限的列表
     * PermissionCallback callback  用户授权回调
     */
    public static void requestPermissions(Context context, PermissionCallback callback, List<PermissionBean> permission) {
        List<PermissionBean> denyPermissionList = Util.getDeniedPermissions(context, permission); //判断哪些权限未授予
        if (denyPermissionList == null)
            callback.requestPermissionsSuccess();
        else
            RootPermissionDialog.showDialog(context, callback, permission);
    }
}
