package com.evvario.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the system permission request on behalf of any caller and reports the outcome through a
 * PermissionCallback, so callers need no onRequestPermissionsResult of their own.
 */
public class PermissionsActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "com.kaopu.xylive.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Static so the launcher can hand it over without putting it in the Intent; it holds one
     * request at a time, a later launch replaces it, and onDestroy clears it when that request ends.
     */
    private static PermissionCallback callback;
    private PermissionCallback requestCallback; // the request this screen serves

    private boolean isRequireCheck; // 是否需要系统权限检测

    public static void startActivityForResult(Activity activity, int requestCode, PermissionCallback callback, String... permission) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permission);
        PermissionsActivity.callback = callback;
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permissions travel only in this extra, so a launch without it has nothing to
        // request.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        setContentView(R.layout.activity_permissions);
        requestCallback = callback;
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            PermissionsHelp help = new PermissionsHelp();
            // True leads to the system dialog; false means nothing needs asking, so success is
            // reported at once without a request.
            if (help.checkPermissions(this, permissions)) {
                requestPermissions(permissions); // 请求权限
            } else {
                if (callback != null)
                    callback.requestPermissionsSuccess();
                finish();
            }
        } else {
            isRequireCheck = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep the caller's callback, and what it references,
        // alive after this screen ends; kept while the screen is only recreated, or once a later
        // request has replaced it.
        if (isFinishing() && callback == requestCallback) {
            callback = null;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denyList = new ArrayList<>();
        List<String> denyNotRemindList = new ArrayList<>();//被禁止提醒的权限列

        boolean hasPermissionDismiss = false;// true：有权限没有通过
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denyList.add(permissions[i]);
                hasPermissionDismiss = true;

                // Only denied permissions are checked here: a false rationale flag after a denial
                // is taken as "don't ask again".
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    denyNotRemindList.add(permissions[i]);
                }
            }
        }
        if (hasPermissionDismiss) {//如果有没有被允许的权限
            // Any "don't ask again" denial wins: only that list is reported and the plain denials
            // in denyList are dropped.
            if (denyNotRemindList.size() > 0) {
                callback.denyNotRemindPermission(denyNotRemindList.toArray(new String[denyNotRemindList.size()]));
            } else {
                callback.denyPermission(denyList.toArray(new String[denyList.size()]));
            }
        } else {
            callback.requestPermissionsSuccess();
        }
        finish();
    }
}
