/*
 * Lets the user pick scanned apps and APK files and the pads to receive them, then stores upload
 * tasks for them. onCreate registers for the scan-complete broadcast, lists what is already
 * stored, then starts UserPkgReaderService; that broadcast makes showApks read the stored list
 * again. The pad selection is either the intent's single pad or, with the all-pads box checked,
 * the cached pad list. Submitting checks the choice and the size limit, builds tasks and groups
 * through AppHelper, saves them and closes the screen.
 */
package com.baidu.bcpoem.core.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.GroupPadDetailBean;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.db.DbFetcher;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadApkEntity;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadingFileEntity;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.home.service.UserPkgReaderService;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import java.util.ArrayList;
import java.util.List;

import app.device.util.AppHelper;
import app.device.util.UploadContext;
import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;

/**
 * Uploading the user's apps and APK files to the pad of the play screen, or to all pads of the
 * home list: the scan fills the list, the chosen files become queued upload tasks of the user.
 */
public class UploadManageActivity extends FragmentActivity {
    public static final String ACTION_READ_USER_PKG_COMPLETE = "com.baidu.oem.ACTION_READ_USER_PKG_COMPLETE";
    public TextView tvPads;
    public CheckBox cbAllPads;
    public CheckBox cbAutoInstall;
    public ListView lvApks;
    /**
     * Row i of lvApks shows apkList.get(i): showApks builds the adapter in this list's order, and
     * addUploadTasks reads checked rows by the same index.
     */
    public List<UploadApkEntity> apkList = new ArrayList<>();
    public List<GroupPadDetailBean> mNowSelectList = new ArrayList<>();
    private GroupPadDetailBean padBean;
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showApks();
        }
    };

    public static Intent getStartIntent(Context context, PadBean padBean, boolean noPermission) {
        return new Intent(context, UploadManageActivity.class).putExtra("padBean", (Parcelable) padBean)
                .putExtra("noPermission", noPermission);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_upload_manage);
        padBean = getIntent().getParcelableExtra("padBean");
        tvPads = findViewById(R.id.tv_upload_pads);
        cbAllPads = findViewById(R.id.cb_upload_all_pads);
        cbAutoInstall = findViewById(R.id.cb_upload_auto_install);
        lvApks = findViewById(R.id.lv_upload_apks);
        lvApks.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Called before the listener is set, so the initial selection is the intent's pad alone,
        // without firing the checkbox callback.
        selectPads(false);
        cbAllPads.setOnCheckedChangeListener((button, all) -> selectPads(all));
        tvPads.setOnClickListener(v -> AppHelper.showDeviceListDialog(this, getSupportFragmentManager(), mNowSelectList));
        findViewById(R.id.tv_upload_submit).setOnClickListener(v -> addUploadTasks());
        IntentFilter filter = new IntentFilter(ACTION_READ_USER_PKG_COMPLETE);
        // The flag overload exists from API 33. Because the receiver is not exported, it gets only
        // broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(scanReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(scanReceiver, filter);
        }
        showApks();
        if (getIntent().getBooleanExtra("noPermission", false)) {
            ToastHelper.show("未开启文件读取权限，仅显示已安装应用");
        }
        // Started after the receiver is registered, so a scan that finishes quickly still triggers
        // a reload.
        startService(new Intent(this, UserPkgReaderService.class));
    }

    private void selectPads(boolean all) {
        mNowSelectList.clear();
        // Unchecking the box goes back to the intent's pad. Without a pad extra the selection
        // stays empty, and submitting only shows a toast.
        if (all) {
            mNowSelectList.addAll(DeviceSelectionCache.getCachedPadList());
        } else if (padBean != null) {
            mNowSelectList.add(padBean);
        }
        tvPads.setText("已选云手机 " + mNowSelectList.size() + " 台");
    }

    private void showApks() {
        apkList = DataManager.instance().dbFetcher().getAllUpApkList(this);
        List<String> names = new ArrayList<>();
        for (UploadApkEntity apk : apkList) {
            names.add(apk.getApkName() + "  " + apk.getApkSize() + (apk.getIsInstall() == 0 ? "  已安装" : ""));
        }
        lvApks.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** Queues the checked files for the chosen pads, unless a pad would then upload more than 5 GB. */
    private void addUploadTasks() {
        List<UploadApkEntity> checked = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        long size = 0;
        for (int i = 0; i < apkList.size(); i++) {
            if (lvApks.isItemChecked(i)) {
                checked.add(apkList.get(i));
                paths.add(apkList.get(i).getApkPath());
                size += apkList.get(i).getSize();
            }
        }
        // If either list is empty, the method stops here before anything is stored.
        if (checked.isEmpty() || mNowSelectList.isEmpty()) {
            ToastHelper.show("请选择文件和云手机");
            return;
        }
        // Stored in UploadContext before the size check, so these values are set even when the
        // upload is refused.
        UploadContext.getInstance().selectedFileSize = size;
        UploadContext.getInstance().autoInstall = cbAutoInstall.isChecked() ? 1 : 0;
        DbFetcher dbFetcher = DataManager.instance().dbFetcher();
        // The userId preference, read with a default of 0, is what every task and group below
        // receives as uploadTaskId.
        long uploadTaskId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
        if (AppHelper.isUploadSizeTooLarge(dbFetcher, mNowSelectList, paths, uploadTaskId)) {
            ToastHelper.show("上传文件总大小不能超过5G");
            return;
        }
        List<UploadingFileEntity> tasks = new ArrayList<>();
        // With one pad, a single call builds tasks for all checked files. With several pads, one
        // call per file covers all the pads. Either way, one group per file is saved with the pad
        // count, so 2 files to 3 pads make 2 calls and 2 groups of 3.
        if (mNowSelectList.size() == 1) {
            tasks.addAll(AppHelper.buildUploadTasksForPad(dbFetcher, mNowSelectList.get(0), checked, uploadTaskId));
        }
        for (UploadApkEntity apk : checked) {
            if (mNowSelectList.size() > 1) {
                tasks.addAll(AppHelper.buildUploadTasksForApk(dbFetcher, mNowSelectList, apk, uploadTaskId));
            }
            dbFetcher.saveUpFileGroup(this, AppHelper.getOrCreateUploadGroup(dbFetcher, apk, mNowSelectList.size(), uploadTaskId));
        }
        // All tasks go to the database in one insert, after the groups are saved, and only then
        // does the screen close.
        dbFetcher.insertUpLoadingTasks(this, tasks);
        ToastHelper.show("已加入上传列表");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate; the receiver stays registered for the whole life of
        // the screen.
        unregisterReceiver(scanReceiver);
        super.onDestroy();
    }
}
