/*
 * Robolectric tests for the main screen's header: the add menu, the exit confirmation and the
 * storage-permission flow of the upload entry. Tests start the main activity and log in through
 * the case, then click views by id and read the latest dialog, toast and started intent.
 * askForStorage takes the upload entry up to the system request and returns its controller, so
 * each answer is given to a fresh request.
 */
package com.gallelia.ddy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.evvario.permission.PermissionsActivity;
import com.gallelia.ddy.DdyCase;
import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.my.dialog.CloseActivityDialog;
import com.youchuang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityHeaderTest extends DdyCase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void theAddMenuOpensBatchManagementAndExitAsksFirst() {
        MainActivity activity = startMain();
        View root = activity.getWindow().getDecorView();
        click(root, R.id.index_head_add);
        // Before login the add button leads to the login screen; after login it opens a menu whose
        // batch entry starts batch management.
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());

        login("alice");
        click(root, R.id.index_head_add);
        click(dialog().getWindow().getDecorView(), R.id.dialog_add_device_txt_device_batch_manager);
        assertEquals(BatchActivity.class.getName(), started(activity).getComponent().getClassName());

        // The header's back view opens the close dialog, and confirming it finishes the activity.
        click(root, R.id.activity_login_img_back);
        assertTrue(dialog() instanceof CloseActivityDialog);
        click(dialog().getWindow().getDecorView(), R.id.dialog_exchange_code_txt_sure);
        assertTrue(activity.isFinishing());
    }

    /** Opens the upload entry of the add menu, agrees to the explanation and returns the system request. */
    private ActivityController<PermissionsActivity> askForStorage() {
        // Works on main, the case's controller, so the steps can be run again after earlier
        // requests.
        click(main.get().getWindow().getDecorView(), R.id.index_head_add);
        click(dialog().getWindow().getDecorView(), R.id.view_list_change);
        View explanation = dialog().getWindow().getDecorView();
        // The explanation dialog names the storage permission and what it is used for, and the
        // system request starts only after its know button is pressed.
        assertEquals("存储权限", text(explanation, R.id.tvName));
        assertEquals("用于选择本地安装包和文件上传到云空间", text(explanation, R.id.tvRemarks));
        click(explanation, R.id.iv_know);
        Intent request = started(main.get());
        assertEquals(PermissionsActivity.class.getName(), request.getComponent().getClassName());
        ActivityController<PermissionsActivity> permissions = Robolectric.buildActivity(PermissionsActivity.class, request).setup();
        // The permissions activity asks for write-external-storage as its first permission.
        assertEquals(STORAGE[0], shadowOf(permissions.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(permissions.get()).clearNextStartedActivities();
        return permissions;
    }

    @Test
    public void theUploadEntryAsksForStorageWithItsReasonAndHandlesEachAnswer() {
        startMain();
        login("alice");
        askForStorage().get().onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(UploadApkActivity.class.getName(), started(main.get()).getComponent().getClassName());
        // the screen turned while the system asked
        askForStorage().recreate().get().onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant given to the recreated permissions activity still reaches the main screen's
        // upload action.
        assertEquals(UploadApkActivity.class.getName(), started(main.get()).getComponent().getClassName());

        PermissionsActivity permissions = askForStorage().get();
        shadowOf(permissions.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // A denial the system can still explain shows the failure toast and starts nothing.
        permissions.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限申请失败", toast());
        assertEquals(null, started(main.get()));

        permissions = askForStorage().get();
        shadowOf(permissions.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        // A denial with no rationale to show means do-not-ask-again, and the permission dialog's
        // button then opens the app's details settings.
        permissions.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        click(dialog().getWindow().getDecorView(), R.id.dialog_permission_txt_close);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(main.get()).getAction());
    }
}
