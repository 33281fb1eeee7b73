/*
 * Shows a single, non-cancelable dialog listing the permissions about to be requested, then hands
 * the request to PermissionsHelp when the user taps either button. Every showDialog overload
 * funnels into the List<PermissionBean> one. That overload replaces any open dialog and keeps the
 * full permission names for the request and a group-merged copy for display. It also picks either
 * the caller's callback or a default one that shows toasts. The static sDialog holds the open
 * instance, and both dismissDialog and dismiss clear it.
 */
package com.evvario.permission.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.permission.PermissionCallback;
import com.evvario.permission.PermissionsHelp;
import com.evvario.permission.adapter.RootPermissionAdapter;
import com.evvario.permission.bean.PermissionBean;
import com.evvario.permission.util.Constant;
import com.evvario.permission.util.ScreenUtil;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

public class RootPermissionDialog extends BaseDialog {
    /**
     * Only one dialog exists at a time; showDialog sets it and any dismissal nulls it.
     */
    private static RootPermissionDialog sDialog;
    private RecyclerView recyclerView;
    private RootPermissionAdapter mAdapter;
    private List<PermissionBean> mList;
    private List<String> mPermissionNames;
    private Context mContext;
    private PermissionCallback permissionCallback;

    public static RootPermissionDialog showDialog(Context context, String... permission) {
        return showDialog(context, null, permission);
    }

    /**
     * Plain names become beans with no remarks, so each row falls back to Constant's built-in
     * description.
     */
    public static RootPermissionDialog showDialog(Context context, PermissionCallback callback, String... permission) {
        List<PermissionBean> list = new ArrayList<>();
        for (String p : permission) {
            PermissionBean bean = new PermissionBean();
            bean.PermissionName = p;
            list.add(bean);
        }
        return showDialog(context, callback, list);
    }

    /**
     * 显示提示框
     */
    public static RootPermissionDialog showDialog(Context context, List<PermissionBean> permission) {
        return showDialog(context, null, permission);
    }

    /**
     * 显示提示框
     */
    public static RootPermissionDialog showDialog(final Context context, PermissionCallback callback, final List<PermissionBean> permission) {
        // Closing the previous dialog first keeps sDialog pointing at the one on screen.
        dismissDialog();
        sDialog = new RootPermissionDialog(context);
        sDialog.mContext = context;
        // Every permission name is kept for the request, since the merged list holds one per group.
        List<String> names = new ArrayList<>();
        for (PermissionBean bean : permission) {
            names.add(bean.PermissionName);
        }
        sDialog.mPermissionNames = names;
        // Used only for display: the permissions of one group collapse to a single row with merged
        // remarks, so READ and WRITE storage show as one storage row.
        sDialog.mList = Constant.handlerPermissionList(permission);
        if (callback == null) {
            // Without a caller callback, the outcome is reported only as a toast; the
            // deny-without-reminder case names the blocked groups through
            // Constant.getPermissionNames.
            sDialog.permissionCallback = new PermissionCallback() {
                @Override
                public void requestPermissionsSuccess() {
                    Toast.makeText(context, "申请权限成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void denyPermission(String[] deny) {
                    Toast.makeText(context,"申请权限失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void denyNotRemindPermission(String[] denyNotRemind) {
                    Toast.makeText(context, "您禁止了" + Constant.getPermissionNames(denyNotRemind) + "，请到系统设置页面允许", Toast.LENGTH_LONG).show();
                }
            };
        } else {
            sDialog.permissionCallback = callback;
        }
        sDialog.show();
        return sDialog;
    }

    /**
     * 解散提示框
     */
    public static void dismissDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing here as well covers dismissals made directly on the instance, so a later
        // dismissDialog does not act on a dialog that is already gone.
        sDialog = null;
    }

    private RootPermissionDialog(@NonNull Context context) {
        super(context, R.style.RootPermissionDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDataBeforView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        // The dialog spans the screen width reported by ScreenUtil and grows only as tall as its
        // list.
        params.width = ScreenUtil.getCurrentScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        // With both cancel paths off, the dialog closes only through its two buttons, and both go
        // on to request the permissions.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_root_permission);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new RootPermissionAdapter(mList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });
        findViewById(R.id.iv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });
    }

    private void requestPermission() {
        List<String> list = new ArrayList<>();
        // Every permission passed in is requested, even when several share a group.
        // For example, READ and WRITE storage are both requested.
        for (String name : mPermissionNames) {
            list.add(name);
        }
        String[] permission = new String[list.size()];
        permission=list.toArray(permission);
        PermissionsHelp help = new PermissionsHelp();
        // The context passed to showDialog must be an Activity, or this cast throws
        // ClassCastException; 101 is the request code handed to PermissionsHelp along with the
        // names and the chosen callback.
        help.requestPermission((Activity) mContext, 101, permissionCallback, permission);
        // Closing right after handing off the request also clears sDialog.
        dismissDialog();
    }
}
