/*
 * Requests one runtime permission at a time through PermissionsUtil: a single PermissionBean pairs
 * the permission with its explanation text, and a PermissionCallback maps the outcome onto the
 * caller's PermissionResult. The storage and phone requests differ only in how a plain denial is
 * handled. Storage shows a toast without calling the result, while phone calls onNo. A denial
 * marked not to ask again shows PermissionDialog in both and calls neither result method. A null
 * result is accepted and simply receives nothing.
 */
package com.gallelia.ddy.tools.utils;

import android.Manifest;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.base.utils.CLog;
import com.gallelia.ddy.ui.dialog.view.PermissionDialog;
import com.evvario.permission.PermissionCallback;
import com.evvario.permission.PermissionsUtil;
import com.evvario.permission.bean.PermissionBean;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionTool {

    /**
     * Requests WRITE_EXTERNAL_STORAGE; result.onOk runs only when it is granted.
     */
    public static void requestSDWritePermission(final Context context, final PermissionResult result) {
        List<PermissionBean> beans = new ArrayList<>();
        PermissionBean bean = new PermissionBean();
        bean.PermissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        bean.Remarks = context.getString(R.string.authority_use_external_storage_dialog);
        beans.add(bean);
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void requestPermissionsSuccess() {
                CLog.i("LBSSSS", "权限成功");
                if (null != result) {
                    result.onOk();
                }
            }

            @Override
            public void denyPermission(String[] permission) {
                CLog.i("LBSSSS", "权限失败");
               ToastUtils.showLong(R.string.error_permission);
            }

            @Override
            public void denyNotRemindPermission(String[] permission) {
                CLog.i("LBSSSS", "权限失败");
                PermissionDialog.showDialog(context, null);
            }

        };
        PermissionsUtil.requestPermissions(context, permissionCallback, beans);
    }

    /**
     * Requests READ_PHONE_STATE and, unlike the storage request, reports a plain denial through
     * onNo.
     */
    public static void requestPhonePermission(final Context context, final PermissionResult result) {
        List<PermissionBean> beans = new ArrayList<>();
        PermissionBean bean = new PermissionBean();
        bean.PermissionName = Manifest.permission.READ_PHONE_STATE;
        bean.Remarks = context.getString(R.string.authority_use_phone_state_dialog);
        beans.add(bean);
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void requestPermissionsSuccess() {
                CLog.i("LBSSSS", "权限成功");
                if (null != result) {
                    result.onOk();
                }
            }

            @Override
            public void denyPermission(String[] permission) {
                CLog.i("LBSSSS", "权限失败");
                if (null != result) {
                    result.onNo();
                }
            }

            @Override
            public void denyNotRemindPermission(String[] permission) {
                CLog.i("LBSSSS", "权限失败");
                PermissionDialog.showDialog(context, null);
            }

        };
        PermissionsUtil.requestPermissions(context, permissionCallback, beans);
    }

    /**
     * Callback for the request outcome: onOk runs after the permission is granted, and onNo runs
     * only for a plain phone-state denial.
     */
    public interface PermissionResult {
        void onOk();

        void onNo();
    }
}
