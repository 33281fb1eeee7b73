/*
 * A single presenter that outlives any one upload screen and drives local APK scans, uploads,
 * deletes and quota checks. Scans run on background threads and fill two maps keyed by path,
 * guarded by locking on each map and announced through EventBus. uploadFile tracks in-flight
 * uploads by path, and UploadHelper results come back through setUploadState, which updates the
 * views and the failure list. Failed paths are saved as JSON in SharedPreferences so they survive
 * restarts. refreshUserInfo has to succeed before the quota checks allow anything, because they
 * treat missing user info as a refusal.
 */
package com.gallelia.ddy.ui.manage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.OnUploadListener;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.ddyobs.ObsContract;
import com.cyjh.ddysdk.ddyobs.UploadHelper;
import com.cyjh.ddysdk.ddyobs.bean.response.AppBlack;
import com.cyjh.ddysdk.ddyobs.bean.response.FileListResponse;
import com.cyjh.ddysdk.ddyobs.bean.response.FileSizeResponse;
import com.cyjh.ddysdk.ddyobs.bean.response.UploadUserResponeInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.ui.manage.bean.AttributeBean;
import com.gallelia.ddy.ui.manage.contract.UploadApkContract;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.manage.model.UploadApkInfoModel;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UploadPresenter implements UploadApkContract.UploadApkPresenter {

    /**
     * Created lazily by getInstance and shared by every screen afterwards.
     */
    private static UploadPresenter presenter;
    /**
     * Stays null until both requests in refreshUserInfo succeed; the quota checks treat null as a
     * refusal.
     */
    private UploadUserResponeInfo userResponeInfo;

    /**
     * Holds uploads started by uploadFile, keyed by file path. An entry leaves the map on success,
     * failure or cancel, which frees that path for another upload.
     */
    private Map<String, UploadApkInfo> uploadingFileInfos = new HashMap<>();
    /**
     * getFailList clears and refills this same list object on every call.
     */
    private ArrayList<UploadApkInfo> upFailFileInfos = new ArrayList<>();
    /**
     * Paths of failed uploads, stored as JSON under "up_fail" in the "sp_name_upload" preferences
     * and restored in init.
     */
    private ArrayList<String> failKeyList = new ArrayList<>();
    /**
     * Static, so registration survives across presenter lookups; every UI callback and toast fans
     * out to each view in it.
     */
    private static List<UploadApkContract.UploadApkView> viewList = new ArrayList<>();

    private Context context;
    /**
     * Written by scan threads and read by UI calls, so every access here locks on the map itself.
     */
    private Map<String, UploadApkInfo> installedApksInfo = new HashMap<>();
    private Map<String, UploadApkInfo> unInstalledApksInfo = new HashMap<>();
    /**
     * Used storage in whole megabytes, rounded down; for example, 5,767,168 bytes (5.5 MB) is
     * stored as 5.
     */
    private long userTotalFilesMBSize;
    private static final String TAG = "upload";

    /**
     * Reached only through getInstance. A null view is allowed and is simply not registered.
     */
    private UploadPresenter(UploadApkContract.UploadApkView view, Context context) {
        if (view != null) {
            viewList.add(view);
        }
        this.context = context;
        init();
    }

    @Override
    public void initData() {
    }

    /**
     * The closing screen is the only one registered, as the upload screen is opened one at a time;
     * uploads go on and the next screen registers again.
     */
    @Override
    public void unInitData() {
        viewList.clear();
    }

    @Override
    public Map<String, UploadApkInfo> getUpMap() {
        return uploadingFileInfos;
    }

    /**
     * For example, with failKeyList ["/sdcard/a.apk", "/sdcard/doc.zip"], doc.zip gets an entry
     * built from the file on disk. a.apk appears only if a scan has already put that path in one
     * of the two maps.
     */
    @Override
    public ArrayList<UploadApkInfo> getFailList() {
        LogUtils.iTag("uploadfailList", "list|" + failKeyList.size());
        upFailFileInfos.clear();
        for (int i = 0; i < failKeyList.size(); i++) {
            // Non-APK paths become generic file entries with type 2 and a fixed package name, and
            // their MD5 is computed from the file.
            if (!failKeyList.get(i).endsWith(".apk")) {
                UploadApkInfo failInfo = new UploadApkInfo();
                String path = failKeyList.get(i);
                failInfo.setState(UploadApkInfo.EState.UploadFaile);
                failInfo.setName(FileUtils.getFileName(path));
                failInfo.setFileName(failInfo.getName());
                failInfo.setPath(path);
                failInfo.setSize(FileUtils.getFileLength(path));
                failInfo.setSsize(FileUtils.getSize(path));
                failInfo.setMd5(EncryptUtils.encryptMD5File2String(path));
                failInfo.setIconUrl("");
                failInfo.setIcon(null);
                failInfo.setPackageName("com.cyjh.file");
                failInfo.setType(2);
                upFailFileInfos.add(failInfo);
                continue;
            }
            // The lock keeps scan threads from changing the map during iteration. A path present
            // in both maps produces two entries.
            synchronized (installedApksInfo) {
            Iterator<String> it = installedApksInfo.keySet().iterator();
            while (it.hasNext()) {
                if (failKeyList.get(i).equals(it.next())) {

                    UploadApkInfo failInfo = new UploadApkInfo();
                    failInfo.copy(installedApksInfo.get(failKeyList.get(i)));
                    failInfo.setState(UploadApkInfo.EState.UploadFaile);
                    upFailFileInfos.add(failInfo);

                }
            }
            }
            synchronized (unInstalledApksInfo) {
            Iterator<String> it2 = unInstalledApksInfo.keySet().iterator();
            while (it2.hasNext()) {
                if (failKeyList.get(i).equals(it2.next())) {

                    UploadApkInfo failInfo = new UploadApkInfo();
                    failInfo.copy(unInstalledApksInfo.get(failKeyList.get(i)));
                    failInfo.setState(UploadApkInfo.EState.UploadFaile);
                    upFailFileInfos.add(failInfo);
                }
            }
            }
        }
        LogUtils.iTag("uploadsp", "size" + upFailFileInfos.size());
        return upFailFileInfos;
    }

    /**
     * The context is used only on the first call; later calls only register the view if it is not
     * already in the list.
     */
    public static UploadPresenter getInstance(UploadApkContract.UploadApkView view, Context context) {
        if (null == presenter) {
            presenter = new UploadPresenter(view, context);
        } else if (view != null && !viewList.contains(view)) {
            viewList.add(view);
        }
        presenter.initData();
        return presenter;
    }

    private void init() {
        LogUtils.iTag("uploadsp", "init");
        String failInfos = SPUtils.getInstance("sp_name_upload")
                .getString("up_fail");
        if (!TextUtils.isEmpty(failInfos)) {
            // If nothing is stored, the field keeps its initial empty list.
            failKeyList = (ArrayList<String>) GsonUtils.fromJson(failInfos, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (failKeyList != null) {
                LogUtils.iTag("uploadsp", "size" + failKeyList.size());
            }
        }
    }

    @Override
    public void setOnUploadListener(OnUploadListener listener) {
        UploadHelper.getInstance().setOnUploadListener(listener);
    }

    @Override
    public void refreshApkFiles() {
        refreshInstalledApkFiles(context);
        refreshUnInstalledApkFiles(context);
    }

    /**
     * 开始上传
     *
     * @param info 上传文件信息
     */
    private void startUpFile(UploadApkInfo info) {
        LogUtils.iTag(TAG, "startUpFile|" + info.getName() + "|" + info.getMd5());
        // Type 1 marks an installed app; the flag goes to requestFileUpload along with the icon.
        boolean isInstalledApp = info.getType() == 1;

        AttributeBean attributeBean = new AttributeBean();
        attributeBean.setPackage_name(info.getPackageName());
        attributeBean.setRemark_name("default");
        // The extra JSON carries the package name and a fixed remark name of "default".
        String extraStr = new Gson().toJson(attributeBean);
        UploadHelper.getInstance().requestFileUpload(SdkLoginManager.getInstance().getUCID(),
                info.getMd5(),
                info.getName(),
                info.getPath(),
                info.getSize(),
                extraStr,
                isInstalledApp,
                info.getIcon(),
                new ObsContract.UploadCallback<String>() {
                    @Override
                    public void onSuccess(String s, String fileId) {
                        LogUtils.iTag(TAG, "upSuccess" + fileId + "|" + s + "|" + info.getName() + "|" + info.getMd5());
                        // The MB total is turned back into bytes and the new file is added. For
                        // example, 100 MB used plus a 20,971,520-byte file gives 125,829,120
                        // bytes, which upTotolFilesSize stores as 120 MB.
                        upTotolFilesSize(userTotalFilesMBSize * 1024L * 1024 + info.getSize());
                        info.setFileId(fileId);
                        setUploadState(info, UploadApkInfo.EState.UploadSuccess);
                    }

                    @Override
                    public void onFail(String s, int code, String msg) {
                        LogUtils.iTag(TAG, "upFail|" + s + msg);
                        setUploadState(info, UploadApkInfo.EState.UploadFaile);
                    }

                    @Override
                    public void onCancel(String s) {
                        LogUtils.iTag(TAG, "upCancel" + s);
                        setUploadState(info, UploadApkInfo.EState.UploadCancle);
                    }
                });
    }

    @Override
    public void uploadFile(UploadApkInfo info) {
        // The path is the key. A second request for a path that is still in the map only shows a
        // toast with the app's name.
        if (uploadingFileInfos.containsKey(info.getPath())) {
            showToast(String.format("%s已在上传中", info.getName()));
            return;
        }
        // The entry is added before the request starts, so the quota checks count it and views
        // show the Uploading state first.
        uploadingFileInfos.put(info.getPath(), info);
        info.setState(UploadApkInfo.EState.Uploading);
        setViewCall(new ViewCall() {
            @Override
            public void viewCall(UploadApkContract.UploadApkView v) {
                v.updateUploadIng(info);
            }
        });
        startUpFile(info);
    }

    /**
     * 设置上传状态
     */
    private void setUploadState(UploadApkInfo info, UploadApkInfo.EState state) {
        // A success or a delete changes what the server holds, so the remote list is fetched
        // again.
        if (state == UploadApkInfo.EState.UploadSuccess || state == UploadApkInfo.EState.UploadDeleted) {
            getList();
        }

        // Every other final state frees the path. A deleted item keeps whatever map entry it has.
        if (state != UploadApkInfo.EState.UploadDeleted) {
            uploadingFileInfos.remove(info.getPath());
        }

        info.setState(state);
        setViewCall(new ViewCall() {
            @Override
            public void viewCall(UploadApkContract.UploadApkView v) {
                v.updateUploadIng(info);
            }
        });

        // A failure is saved right away, and the contains check keeps a retried path from being
        // listed twice.
        if (state == UploadApkInfo.EState.UploadFaile) {
            if (!failKeyList.contains(info.getPath())) {
                failKeyList.add(info.getPath());
            }
            SPUtils.getInstance("sp_name_upload").put("up_fail", GsonUtils.toJson(failKeyList));
        }
    }

    @Override
    public void cancelFile(UploadApkInfo info) {
        LogUtils.iTag(TAG, "cancel");
        // Cancels by MD5. The result comes back as onCancel on the callback registered in
        // startUpFile.
        UploadHelper.getInstance().cancelUpload(info.getMd5());
    }

    @Override
    public void refreshFile(UploadApkInfo info) {
        // The path is removed and the change saved before retrying. If the path is still in the
        // uploading map, uploadFile only shows its toast.
        failKeyList.remove(info.getPath());
        SPUtils.getInstance("sp_name_upload").put("up_fail", GsonUtils.toJson(failKeyList));
        uploadFile(info);
    }

    @Override
    public void deleteFile(final UploadApkInfo info) {
        // A failed item exists only locally, so deleting it just drops it from the saved list.
        // Other items are deleted on the server by fileId.
        if (info.getState() == UploadApkInfo.EState.UploadFaile) {
            failKeyList.remove(info.getPath());
            SPUtils.getInstance("sp_name_upload").put("up_fail", GsonUtils.toJson(failKeyList));
        } else {
            UploadHelper.getInstance().requestFileDelete(SdkLoginManager.getInstance().getUCID(), info.getFileId(), new ObsContract.Callback<String>() {
                @Override
                public void onSuccess(String s) {
                    // Lowers used storage by the file's size, using the same MB-to-bytes round
                    // trip as a successful upload.
                    upTotolFilesSize(userTotalFilesMBSize * 1024L * 1024 - info.getSize());
                    setUploadState(info, UploadApkInfo.EState.UploadDeleted);
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtils.eTag(TAG, "deleteFail" + code + msg);
                }
            });
        }
    }

    private void getList() {
        // Converts each remote entry with UploadHelper.toApkInfo and pushes the whole list to the
        // views; a failure is only logged.
        UploadHelper.getInstance().requestFileList(SdkLoginManager.getInstance().getUCID(), new ObsContract.Callback<List<FileListResponse>>() {
            @Override
            public void onSuccess(List<FileListResponse> data) {
                final List<UploadApkInfo> list = new ArrayList<UploadApkInfo>();
                for (int i = 0; i < data.size(); i++) {
                    UploadApkInfo info = UploadHelper.getInstance().toApkInfo(data.get(i));
                    list.add(info);
                }
                setViewCall(new ViewCall() {
                    @Override
                    public void viewCall(UploadApkContract.UploadApkView v) {
                        v.updateUploadSuccess(list);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.eTag(TAG, "getFileList" + code + msg);
            }
        });
    }

    @Override
    public void refreshUserInfo() {
        final String ucId = SdkLoginManager.getInstance().getUCID();
        UploadHelper.getInstance().requestUserInfo(ucId, new ObsContract.Callback<UploadUserResponeInfo>() {
            @Override
            public void onSuccess(final UploadUserResponeInfo data) {
                UploadHelper.getInstance().requestFileSize(ucId, new ObsContract.Callback<FileSizeResponse>() {
                    @Override
                    public void onSuccess(final FileSizeResponse res) {
                        userResponeInfo = data;
                        // Sets used storage, re-posts cached scan results and may start a scan;
                        // getList then loads the remote list.
                        initUIDataAfterUserPermission(res.getUseSpaceSize());
                        getList();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtils.eTag(TAG, "getFileSize" + code + msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.eTag(TAG, "getPermissionFail" + code + msg);
            }
        });
    }

    @Override
    public void upTotolFilesSize(long size) {
        // Takes bytes and keeps whole MB; for example, 1,572,864 bytes becomes 1. The view update
        // reads the limit from userResponeInfo.
        userTotalFilesMBSize = size / 1024 / 1024;
        setViewCall(new ViewCall() {
            @Override
            public void viewCall(UploadApkContract.UploadApkView v) {
                v.updateUserFilesSize(userResponeInfo.getPostFileSize(), userTotalFilesMBSize);
            }
        });
    }

    @Override
    public boolean isWillBeyondUserPermission(List<UploadApkInfo> apkInfos) {
        if (userResponeInfo == null) {
            showToast("获取用户空间失败");
            return true;
        }
        long uploadingSize = 0;
        Iterator iterator = uploadingFileInfos.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            // Only entries still in the Uploading state add to the pending byte count.
            if (uploadingFileInfos.get(key).getState() == UploadApkInfo.EState.Uploading) {
                uploadingSize += uploadingFileInfos.get(key).getSize();
            }
        }

        // This count includes every map entry whatever its state. For example, with a limit of 5
        // and 3 entries, selecting 3 more gives 6, which is blocked.
        if (uploadingFileInfos.size() + apkInfos.size() > userResponeInfo.getPostFiles()) {
            showToast(String.format("单次可上传应用不能超过%d个", userResponeInfo.getPostFiles()));
            return true;
        }

        long willUpFileSize = 0;
        for (int i = 0; i < apkInfos.size(); i++) {
            UploadApkInfo info = apkInfos.get(i);
            willUpFileSize += info.getSize();
            // File size in MB as a float; for example, 52,428,800 bytes is 50.0 and is compared
            // with the per-file limit.
            float fileSize = info.getSize() / 1024L / 1024.0F;
            if (fileSize > userResponeInfo.getPostPerFileSize()) {
                showToast(String.format("单个上传文件不能大于%dM，请重新选择", Float.valueOf(userResponeInfo.getPostPerFileSize()).intValue()));
                return true;
            }

            if (isUploadBlack(info)) {
                showToast(context.getString(R.string.upload_app_in_black));
                return true;
            }

            if (!FileUtils.isFileExists(info.getPath())) {
                showToast(String.format("%s文件不存在", info.getName()));
                return true;
            }
        }
        // Rounded down to whole MB, so pending plus new bytes under 1 MB adds nothing.
        long totalSize = (uploadingSize + willUpFileSize) / 1024 / 1024;

        // Going over the storage quota asks the view to offer a purchase instead of showing a
        // toast.
        if (userTotalFilesMBSize + totalSize > userResponeInfo.getPostFileSize()) {
            setViewCall(new ViewCall() {
                @Override
                public void viewCall(UploadApkContract.UploadApkView v) {
                    v.toBuyAsk();
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public boolean isCheckableUserPermission(int size) {
        if (null == userResponeInfo) {
            LogUtils.eTag(TAG, "用户权限信息未获取！");
            return false;
        }
        int failCount = 0;
        Iterator iterator = uploadingFileInfos.keySet().iterator();
        while (iterator.hasNext()) {
            if (uploadingFileInfos.get(iterator.next()).getState() == UploadApkInfo.EState.UploadFaile) {
                failCount += 1;
            }
        }
        if (uploadingFileInfos.size() + size - failCount > userResponeInfo.getPostFiles()) {
            showToast(String.format("单次可上传文件不能超过%d个", userResponeInfo.getPostFiles()));
            return false;
        }
        return true;
    }

    @Override
    public boolean isBeyondInstallPermission(UploadApkInfo info) {
        if (isUploadedOvertop()) {
            setViewCall(new ViewCall() {
                @Override
                public void viewCall(UploadApkContract.UploadApkView v) {
                    v.toBuyAsk();
                }
            });
            return true;
        }

        if (isInstallBlack(info)) {
            showToast(context.getString(R.string.install_app_in_black));
            return true;
        }

        return false;
    }

    @Override
    public UploadUserResponeInfo getUploadUserInfo() {
        return this.userResponeInfo;
    }

    private interface ViewCall {
        void viewCall(UploadApkContract.UploadApkView v);
    }

    /**
     * Calls the action on each registered view in registration order.
     */
    private void setViewCall(ViewCall call) {
        int size = viewList.size();
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            call.viewCall(viewList.get(i));
        }
    }


    private void showToast(String msg) {
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            viewList.get(i).showToast(msg);
        }
    }

    /**
     * Re-posts earlier scan results whose files still exist, with their check flags cleared, so a
     * new screen is filled without rescanning.
     */
    private void initUIDataAfterUserPermission(long titDiskUseLength) {
        upTotolFilesSize(titDiskUseLength);
        synchronized(installedApksInfo) {
            Iterator it = installedApksInfo.keySet().iterator();
            while (it.hasNext()) {
                String path = (String) it.next();
                if (FileUtils.isFileExists(path)) {
                    installedApksInfo.get(path).setCheck(false);
                    EventBus.getDefault().post(new ManageEvent.AddInstallApkInfo(installedApksInfo.get(path)));
                }
            }
        }
        synchronized (unInstalledApksInfo) {
            Iterator it2 = unInstalledApksInfo.keySet().iterator();
            while (it2.hasNext()) {
                String path = (String) it2.next();
                if (FileUtils.isFileExists(path)) {
                    unInstalledApksInfo.get(path).setCheck(false);
                    EventBus.getDefault().post(new ManageEvent.AddUnInstallApkInfo(unInstalledApksInfo.get(path)));
                }
            }
        }
        // An empty installed map means no scan has produced results yet, so both scans are
        // started.
        if (installedApksInfo.size() == 0) {
            refreshApkFiles();
        }
    }

    public void refreshInstalledApkFiles(Context context) {
        // Each call starts a new thread. Results are keyed by path, so a rescan overwrites earlier
        // entries instead of duplicating them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new UploadApkInfoModel(context).getInstalledApkInfos(new UploadApkInfoModel.Callback() {
                        @Override
                        public void addApkInfo(UploadApkInfo apkInfo) {
                            // Runs on the scanning thread, so the EventBus posts also come from
                            // that background thread.
                            synchronized(installedApksInfo) {
                                installedApksInfo.put(apkInfo.getPath(), apkInfo);
                                EventBus.getDefault().post(new ManageEvent.AddInstallApkInfo(apkInfo));
                            }
                        }

                        @Override
                        public boolean isInterrupt() {
                            return Thread.currentThread().isInterrupted();
                        }
                    }, new UploadApkInfoModel.FastInstalledCallback() {
                        @Override
                        public void update(List<AppUtils.AppInfo> appInfos) {
                            // Forwards the raw app list as soon as it is read, before any per-app
                            // hashing.
                            EventBus.getDefault().post(new ManageEvent.FastScanInstallApkInfo(appInfos));
                        }
                    });
                }catch (Exception e){
                }
            }
        }).start();
    }

    public void refreshUnInstalledApkFiles(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new UploadApkInfoModel(context).getUnInstalledApkInfos(new UploadApkInfoModel.Callback() {
                        @Override
                        public void addApkInfo(UploadApkInfo apkInfo) {
                            synchronized(unInstalledApksInfo) {
                                // Keyed by path, the same way as the installed scan.
                                unInstalledApksInfo.put(apkInfo.getPath(), apkInfo);
                                EventBus.getDefault().post(new ManageEvent.AddUnInstallApkInfo(apkInfo));
                            }
                        }

                        @Override
                        public boolean isInterrupt() {
                            return Thread.currentThread().isInterrupted();
                        }
                    });
                }catch (Exception e){
                }
            }
        }).start();
    }


    /**
     * Matches on package name with banUpload equal to 1; an item with an empty package name never
     * matches. Callers have already checked that userResponeInfo is not null.
     */
    private boolean isUploadBlack(UploadApkInfo info) {
        if (userResponeInfo.getBlackList() == null || userResponeInfo.getBlackList().isEmpty()) {
            return false;
        }

        List<AppBlack> list = userResponeInfo.getBlackList();
        for (AppBlack appBlack : list) {
            if (!TextUtils.isEmpty(info.getPackageName())) {
                if (info.getPackageName().equals(appBlack.getAppPackageName()) && 1 == appBlack.getBanUpload()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same match as the upload blacklist, but on the banInstall flag.
     */
    private boolean isInstallBlack(UploadApkInfo info) {
        if (userResponeInfo.getBlackList() == null || userResponeInfo.getBlackList().isEmpty()) {
            return false;
        }

        List<AppBlack> list = userResponeInfo.getBlackList();
        for (AppBlack appBlack : list) {
            if (!TextUtils.isEmpty(info.getPackageName())) {
                if (info.getPackageName().equals(appBlack.getAppPackageName()) && 1 == appBlack.getBanInstall()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isUploadedOvertop() {
        // Missing user info counts as over quota, so installs are blocked until refreshUserInfo
        // succeeds.
        if (userResponeInfo == null) {
            return true;
        }
        // A strict comparison: using exactly the limit is not treated as over it.
        return userTotalFilesMBSize > userResponeInfo.getPostFileSize();
    }
}
