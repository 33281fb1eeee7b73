/*
 * Gathers APKs that can be uploaded, from two sources. Installed apps come from
 * AppUtils.getAppsInfo and are kept only if they are non-system, live under /data/app/ and have an
 * icon. Loose APK files come from a MediaStore query for paths ending in .apk, and each one is
 * parsed with PackageManager. Both scans turn each hit into an UploadApkInfo with size, MD5,
 * version code and package name, and pass it to Callback.addApkInfo one at a time. They check
 * isInterrupt before each item, so the caller can stop a long scan partway.
 */
package com.gallelia.ddy.ui.manage.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;

import java.util.List;

public class UploadApkInfoModel {

    private Context context;

    public UploadApkInfoModel(Context context) {
        this.context = context;
    }

    /**
     * Runs synchronously on the caller's thread. fastCallback receives the unfiltered list, which
     * still includes system apps and apps without icons.
     */
    public void getInstalledApkInfos(Callback callback, FastInstalledCallback fastCallback) {
        List<AppUtils.AppInfo> appInfos = AppUtils.getAppsInfo();
        // Hand over the raw list first; size and md5 below take a while per app
        fastCallback.update(appInfos);
        for (int i = 0; i < appInfos.size(); i++) {
            // The check comes before the slow file work for each app. Items delivered before an
            // interrupt stay delivered.
            if (callback.isInterrupt()) {
                break;
            }

            AppUtils.AppInfo rawAppInfo = appInfos.get(i);
            // For example, an app whose package path starts with /system/app/ is skipped, as is
            // any system app or an app without an icon, even when it sits under /data/app/.
            if (!rawAppInfo.getPackagePath().startsWith("/data/app/") || rawAppInfo.isSystem() || rawAppInfo.getIcon() == null) {
                continue;
            }

            UploadApkInfo apkInfo = new UploadApkInfo();
            apkInfo.setPath(rawAppInfo.getPackagePath());
            apkInfo.setIcon(rawAppInfo.getIcon());
            apkInfo.setName(rawAppInfo.getName());
            apkInfo.setSize(FileUtils.getFileLength(rawAppInfo.getPackagePath()));
            apkInfo.setSsize(FileUtils.getSize(rawAppInfo.getPackagePath()));
            // The upload file name is built from the app label, not from the APK's file name on
            // disk.
            apkInfo.setFileName(rawAppInfo.getName() + ".apk");
            apkInfo.setMd5(FileUtils.getFileMD5ToString(rawAppInfo.getPackagePath()));
            apkInfo.setVercode(rawAppInfo.getVersionCode());
            apkInfo.setPackageName(rawAppInfo.getPackageName());
            callback.addApkInfo(apkInfo);
        }
    }

    public void getUnInstalledApkInfos(Callback callback) {
        ContentResolver cr = context.getContentResolver();
        String[] columns = new String[] { "_id", "_data" };
        String selection = "(_data LIKE '%.apk')";
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cur = cr.query(uri, columns, selection, null, null);
        // An empty result skips the loop and goes straight to the close below.
        if (cur.moveToFirst()) {
            int nameIdx = cur.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            do {
                if (callback.isInterrupt()) {
                    // Closed here because the return skips the close at the end of the method.
                    cur.close();
                    return;
                }
                String path = cur.getString(nameIdx);
                // Archives that PackageManager cannot parse come back as null and are skipped.
                UploadApkInfo apkInfo = getApkInfo(path, context);
                if (apkInfo != null) {
                    callback.addApkInfo(apkInfo);
                }
            } while (cur.moveToNext());
        }
        cur.close();
    }

    private UploadApkInfo getApkInfo(String apkPath, Context context) {
        long now = TimeUtils.getNowMills();
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // Pointing both source dirs at the archive makes the label and icon below load from
            // this APK's own resources.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            String appName = pm.getApplicationLabel(appInfo).toString();
            Drawable icon = pm.getApplicationIcon(appInfo);
            appInfo.loadIcon(pm);
            UploadApkInfo apkInfo = new UploadApkInfo();
            apkInfo.setPath(apkPath);
            apkInfo.setIcon(icon);
            apkInfo.setName(appName);
            apkInfo.setSize(FileUtils.getFileLength(apkPath));
            apkInfo.setSsize(FileUtils.getSize(apkPath));
            apkInfo.setFileName(FileUtils.getFileName(apkPath));
            apkInfo.setMd5(FileUtils.getFileMD5ToString(apkPath));
            apkInfo.setVercode(pkgInfo.versionCode);
            apkInfo.setPackageName(appInfo.packageName);
            return apkInfo;
        }
        return null;
    }

    /**
     * Called once, before any per-app hashing, so a UI can show the list right away.
     */
    public interface FastInstalledCallback {
        public void update(List<AppUtils.AppInfo> appInfos);
    }

    /**
     * addApkInfo receives each finished item; isInterrupt is polled between items to stop early.
     */
    public interface Callback {
        public void addApkInfo(UploadApkInfo apkInfo);
        public boolean isInterrupt();
    }
}
