/*
 * Builds a database cache of the APKs on the device: installed non-system apps from the package
 * manager, and `.apk` files on external storage that are not installed. `runReadInBackground` runs
 * `readUserPackages` on a pool thread. That method keeps the previous rows in `uploadApkList`,
 * clears the table, then calls `saveInstalledApps` and, with storage permission, `scanStorageDir`,
 * which hands the files to the recursive `scanApkFiles`. Both cleanup passes read `uploadApkList`,
 * so it must be loaded first. A crash guard in the "remote_data" preferences records each APK path
 * before it is parsed; a path left over from an interrupted run joins a semicolon-separated skip
 * list.
 */
package app.bridedex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadApkEntity;
import com.baidu.bcpoem.basic.global.Constants;
import com.baidu.bcpoem.basic.helper.ApkUtils;
import com.baidu.bcpoem.basic.helper.PermissionMgr;
import com.baidu.bcpoem.core.home.service.UserPkgReaderService;
import com.baidu.bcpoem.libcommon.RFThreadPool;
import com.baidu.bcpoem.libcommon.bitmaputil.LocalImageHelper;
import com.baidu.bcpoem.libcommon.commonutil.FileSizeUtil;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.sys.SystemPrintUtil;

import java.io.File;
import java.util.List;

public class UserApkScanner {

    /**
     * Built when the scanner is constructed, so `SingletonHolder.application` must already be set.
     * The trailing slash lets icon file names be appended directly.
     */
    public final String iconDir = SingletonHolder.application.getFilesDir().getAbsolutePath() + "/appicons/";

    /**
     * Rows from the previous run, read before the table is cleared. While it is null or empty,
     * both stale-row cleanup passes do nothing.
     */
    public List<UploadApkEntity> uploadApkList;

    /**
     * The steps must run in order: read the old rows, clear the table, store installed apps, then
     * scan storage. Any exception is printed, the remaining steps and the completion broadcast are
     * skipped, and the service is still stopped.
     */
    private void readUserPackages(Context ctx) {
        if (ctx == null) {
            return;
        }
        try {
            // Must run before `deleteUploadApkTable`, because the cleanup passes later need the
            // old rows and this is their only copy.
            uploadApkList = DataManager.instance().dbFetcher().getAllUpApkList(ctx);

            /**
             * 清空上传apk表，重新缓存
             */
            DataManager.instance().dbFetcher().deleteUploadApkTable(ctx);

            saveInstalledApps(ctx);   //保存已安装app
            // Without read/write storage permission, only installed apps are cached and no APK
            // files are scanned.
            if (PermissionMgr.checkWRPermission(ctx)) {
                File sdCardRoot = Environment.getExternalStorageDirectory();
                scanStorageDir(ctx, new File(sdCardRoot.getAbsolutePath()));
            }
            // Reached only if nothing above threw.
            ctx.sendBroadcast(new Intent("com.baidu.oem.ACTION_READ_USER_PKG_COMPLETE"));

        } catch (Exception e) {
            SystemPrintUtil.out(e.getMessage());
        }
        Rlog.d("UserPkgReaderService", "UserPkgReaderService onCreate");
        // Runs after both success and a caught exception, so the service stops either way.
        ctx.stopService(new Intent(ctx, UserPkgReaderService.class));
    }

    // 保存已安装app
    public final void saveInstalledApps(Context context) {
        // With no package manager, nothing is deleted or stored.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }


        // Flag 0 asks for no extra component data; only `applicationInfo` fields are read below.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        // 删除上次记录中各包名对应的数据
        if (uploadApkList != null && uploadApkList.size() > 0) {

            // For each remembered row that has a package name, the rows for that package with
            // install state 0 (installed) are deleted. Rows with no entity or an empty package
            // name are passed over.
            for (int i = 0; i < uploadApkList.size(); i++) {
                UploadApkEntity entity = uploadApkList.get(i);
                if (entity == null || TextUtils.isEmpty(entity.getApkPackageName())) {
                    continue;
                }
                for (int j = 0; j < packages.size(); j++) {
                    entity.getApkPackageName().equals(packages.get(j));
                }

                if (!TextUtils.isEmpty(entity.getApkPackageName())) {
                    DataManager.instance().dbFetcher().deleteUpLoadingFile(context, entity.getApkPackageName(), 0);
                    Rlog.d("allApk", "deleteUpLoadingFile1:" + entity.getApkPackageName());
                } else {
                    DataManager.instance().dbFetcher().deleteByFileName(context, entity.getApkName(), 0);
                }

            }
        }

        // Each user-installed package becomes one row. A failure on one package drops only that
        // row.
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);

            // 过滤系统应用
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }

            UploadApkEntity entity = new UploadApkEntity();
            boolean result = false;
            try {

                String label = String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo));
                Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                String packageName = packageInfo.applicationInfo.packageName;
                String apkPath = packageInfo.applicationInfo.sourceDir;

                // Stays -1 when the APK file is missing or is not a regular file, and that -1 is
                // still formatted and stored as the size.
                long fileSize = -1;
                File apkFile = new File(apkPath);
                if (apkFile.exists() && apkFile.isFile()) {
                    fileSize = apkFile.length();
                }
                double size = (double) fileSize;
                String fileSizeStr = FileSizeUtil.getFormatSize(size);
                String iconPath = null;

                if (null != icon) {
                    // Dots, spaces and slashes are stripped from the package name, e.g.
                    // "com.example.app" gives "comexampleapp.png". `scanApkFiles` uses the same
                    // scheme, so an installed app and its APK file share one PNG.
                    String iconName = packageName.replace(".", "").replaceAll(" ", "").replaceAll("/", "") + ".png";
                    String iconPath2 = iconDir + iconName;
                    File iconFile = new File(iconPath2);
                    File parentPath = iconFile.getParentFile();
                    if (!parentPath.exists()) {
                        parentPath.mkdirs();
                    }
                    // An icon already on disk is kept, so each package's PNG is written only once.
                    if (!iconFile.exists()) {
                        LocalImageHelper.saveApkIcon(iconFile.getAbsolutePath(), icon);
                    }
                    iconPath = iconFile.getAbsolutePath();
                }
                entity.setSize(fileSize);
                entity.setApkName(label + ".apk");
                entity.setApkPackageName(packageName);
                entity.setApkSize(fileSizeStr);
                entity.setApkPath(apkPath);
                entity.setChecked(false);
                // 0 marks installed apps. The storage scan stores uninstalled APK files with 1,
                // and every delete call passes this value to choose between the two groups.
                entity.setIsInstall(0);
                entity.setIconDrawable(iconPath);
                // Set only after every lookup and setter has succeeded, so a partly filled entity
                // is never inserted.
                result = true;
            } catch (Exception e) {
                SystemPrintUtil.out(e.getMessage());
            }
            // One package that fails is skipped. Later packages are still stored.
            if (!result) {
                continue;
            }

            // Before the insert, any existing row for this package with the same install state is
            // deleted, keeping one installed row per package.
            if (!TextUtils.isEmpty(entity.getApkPackageName())) {
                // 删除数据库中该包名的旧数据
                if (!TextUtils.isEmpty(entity.getApkPackageName())) {
                    DataManager.instance().dbFetcher().deleteUpLoadingFile(context, entity.getApkPackageName(), entity.getIsInstall());
                    Rlog.d("allApk", "deleteUpLoadingFile2:" + entity.getApkPackageName());

                } else {
                    DataManager.instance().dbFetcher().deleteByFileName(context, entity.getApkName(), entity.getIsInstall());
                }
                Rlog.d("allApk", "将安装包信息插入到数据库:" + entity.getApkPackageName());
                DataManager.instance().dbFetcher().insertUpApk(context, entity);
            }
        }
    }

    /**
     * Returns at once; the scan and the database writes happen on an `RFThreadPool` thread.
     */
    public void runReadInBackground(final Context ctx) {
        RFThreadPool.runInPool(() -> {
            readUserPackages(ctx);
        });
    }

    // 遍历目录(主要用来查找未安装的apk)
    public final void scanStorageDir(Context ctx, File dir) {
        // A path that is not a directory, or whose listing is null or empty, returns before any
        // cleanup, crash-guard handling or scanning.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (null == files || files.length <= 0) {
                return;
            }

            if (null != uploadApkList && uploadApkList.size() > 0) {
                // 检查数据库中未安装包是否存在,不存在就移除
                for (int i = 0; i < uploadApkList.size(); i++) {
                    UploadApkEntity entity = uploadApkList.get(i);
                    // Only uninstalled rows (state 1) are checked. When the recorded file is gone,
                    // the row is deleted by package name, or by file name when no package name was
                    // parsed.
                    if (1 == entity.getIsInstall()) {
                        try {
                            if (!new File(entity.getApkPath()).exists()) {
                                if (!TextUtils.isEmpty(entity.getApkPackageName())) {
                                    DataManager.instance().dbFetcher().deleteUpLoadingFile(ctx, entity.getApkPackageName(), 1);
                                    Rlog.d("allApk", "deleteUpLoadingFile4:" + entity.getApkPackageName());
                                    Rlog.d("allApk", "添加之前删除该packageName的数据:" + entity.getApkPackageName());
                                } else {
                                    DataManager.instance().dbFetcher().deleteByFileName(ctx, entity.getApkName(), 1);
                                    Rlog.d("allApk", "添加之前删除该packageName的数据:" + entity.getApkName());
                                }
                            }
                        } catch (Exception e) {
                            SystemPrintUtil.out(e.getMessage());
                        }
                    }
                }
            }

            // Non-empty only if the previous scan stopped while parsing this path, because
            // `scanApkFiles` clears this key once each parse returns.
            String recordApkPath = ctx.getSharedPreferences("remote_data", Context.MODE_PRIVATE).getString("read_user_uninstall_apk_file_path_error", "");
            Rlog.d("ReaderUnInstallApk", "上次子进程扫描apk奔溃的path --- " + recordApkPath);

            String recordApkPaths = ctx.getSharedPreferences("remote_data", Context.MODE_PRIVATE).getString("save_read_uninstall_apk_error_files", "");
            // A leftover path not already listed is appended with a ";" separator, e.g. list
            // "/sdcard/a.apk" plus leftover "/sdcard/b.apk" gives "/sdcard/a.apk;/sdcard/b.apk".
            // The leftover key is then cleared whether or not it was appended.
            if (!TextUtils.isEmpty(recordApkPath)) {
                if (!isScannedApkPath(ctx, recordApkPath)) {
                    if (!TextUtils.isEmpty(recordApkPaths)) {
                        recordApkPaths += ";" + recordApkPath;
                    } else {
                        recordApkPaths = recordApkPath;
                    }

                    Rlog.d("ReaderUnInstallApk", "记录扫描apk奔溃的路径集 --- " + recordApkPaths);

                    SharedPreferences.Editor editor = ctx.getSharedPreferences("remote_data", Context.MODE_PRIVATE).edit();
                    editor.putString("save_read_uninstall_apk_error_files", recordApkPaths);
                    editor.commit();
                }

                //清空子进程扫描的apk路径
                SharedPreferences.Editor editor2 = ctx.getSharedPreferences("remote_data", Context.MODE_PRIVATE).edit();
                editor2.putString("read_user_uninstall_apk_file_path_error", "");
                editor2.commit();

            }

            // The whole skip list is broadcast whenever it is non-empty, even if nothing was added
            // on this run.
            if (!TextUtils.isEmpty(recordApkPaths)) {
                Rlog.d("ReaderUnInstallApk", "发送广播 --- ");
                Intent intent = new Intent(Constants.ACTION_SCAN_UN_INSTALL_APK_STAT);
                intent.putExtra("recordApkPaths", recordApkPaths);
                ctx.sendBroadcast(intent);
            }

            // Runs after the crash-guard handling above, so paths just moved into the skip list
            // are left out of this scan.
            scanApkFiles(ctx, files);
        }
    }

    /**
     * 检测apk路径是否在记录的扫描奔溃路径集中
     */
    public final boolean isScannedApkPath(Context ctx, String apkPath){
        // Entries are compared by exact string match after splitting the stored list on ";". For
        // example, the list "/sdcard/a.apk;/sdcard/b.apk" with "/sdcard/b.apk" returns true. An
        // empty path or an empty list returns false.
        if(TextUtils.isEmpty(apkPath)){
            return false;
        }else {
            String recordApkPaths = ctx.getSharedPreferences("remote_data", Context.MODE_PRIVATE).getString("save_read_uninstall_apk_error_files", "");
            if(!TextUtils.isEmpty(recordApkPaths)){
                String[] recordApkPathArr = recordApkPaths.split(";");
                for (int i = 0; i < recordApkPathArr.length; i++) {
                    String path = recordApkPathArr[i];
                    if(path.equals(apkPath)){
                        Rlog.d("ReaderUnInstallApk", "本次扫描过滤的apkPath --- "+apkPath);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 查找目录下所有.apk文件,并将未安装的存入数据库中
     */
    public final void scanApkFiles(Context ctx, File[] apkFiles) {
        // Also ends a branch when `listFiles` returns null for an unreadable subdirectory.
        if (null == apkFiles || apkFiles.length == 0) {
            return;
        }

        for (File file : apkFiles) {
            if (file.isDirectory()) {
                // Subdirectories are walked depth-first before the next sibling entry.
                scanApkFiles(ctx, file.listFiles());
                continue;
            }
            // Holds this scanner's lock for one file's parse and insert, so calls on the same
            // instance from different threads don't interleave their preference and database
            // writes.
            synchronized (this){
                String fileName = file.getName();
                // `endsWith` is case-sensitive, so only names ending in lowercase ".apk" are
                // processed.
                if (fileName.endsWith(".apk")) {
                    UploadApkEntity entity = new UploadApkEntity();

                    long fileSize = file.length();
                    String fileSizeStr = FileSizeUtil.getFormatSize(fileSize);
                    String apkPath = file.getPath();

                    // 跳过记录为扫描奔溃的apk路径
                    if(isScannedApkPath(ctx, apkPath)){
                        continue;
                    }

                    entity.setSize(fileSize);
                    entity.setApkSize(fileSizeStr);
                    entity.setApkPath(apkPath);

                    PackageInfo packageInfo = null;
                    boolean isApkInstall = false; //是否已经安装
                    PackageManager pm = ctx.getPackageManager();
                    Drawable drawable=null;
                    try {
                        // The path is committed synchronously before parsing. If the process dies
                        // inside `getPackageArchiveInfo`, the path stays stored, and the next
                        // `scanStorageDir` adds it to the skip list.
                        SharedPreferences.Editor editor = ctx.getSharedPreferences("remote_data", Context.MODE_PRIVATE).edit();
                        editor.putString("read_user_uninstall_apk_file_path_error", apkPath);
                        editor.commit();
                        Rlog.d("ReaderUnInstallApk", "本次扫描的apkPath --- " + apkPath);


                        // PackageManager.GET_PERMISSIONS        权限信息
                        // PackageManager.GET_ACTIVITIES         activity 信息
                        // PackageManager.GET_DISABLED_COMPONENTS   禁用的组件
                        // PackageManager.GET_CONFIGURATIONS     硬件和特性需求，如应用商店要求在触屏、有相机、摇杆，或支持OpenGL es最低版本等
                        // PackageManager.GET_RECEIVERS          receiver应用
                        // PackageManager.GET_PROVIDERS          provider
                        // PackageManager.GET_GIDS               当前uid可用的组列表
                        // PackageManager.GET_INSTRUMENTATION    instrumentation信息
                        // PackageManager.GET_INTENT_FILTERS     intent 过滤器
                        // PackageManager.GET_META_DATA          meta 元信息
                        // PackageManager.GET_SERVICES           services应用
                        // PackageManager.GET_SHARED_LIBRARY_FILES  共享库里的包名
                        // PackageManager.GET_SIGNATURES         签名
                        // PackageManager.GET_URI_PERMISSION_PATTERNS  uri permission
                        packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                        Rlog.d("ReaderUnInstallApk", "清空" + apkPath);


                        // Reached only when the parse returns. If it throws, the path stays
                        // recorded and will be skipped on later scans.
                        SharedPreferences.Editor editor2 = ctx.getSharedPreferences("remote_data", Context.MODE_PRIVATE).edit();
                        editor2.putString("read_user_uninstall_apk_file_path_error", "");
                        editor2.commit();
                    } catch (Exception e) {
                        SystemPrintUtil.out(e.getMessage());
                    }

                    // A null `packageInfo` (file not parsable as an APK) leaves the entity with
                    // only its file name, size and path: no package name and no icon.
                    entity.setChecked(false);
                    if (null != packageInfo) {
                        // 检测当前apk是否已安装
                        isApkInstall = ApkUtils.apkIsInstalled(packageInfo.packageName, ctx);
                        String packageName = packageInfo.applicationInfo.packageName;
                        Rlog.e("UserPkgReaderPresenter", "包名：" + packageName);
                        PackageManager iconPm = ctx.getPackageManager();
                        if (iconPm != null && packageInfo.applicationInfo != null) {
                            // Archive info does not point at the file, so these paths are set to
                            // let `getApplicationIcon` load the icon from this archive.
                            packageInfo.applicationInfo.sourceDir = file.getAbsolutePath();
                            packageInfo.applicationInfo.publicSourceDir = file.getAbsolutePath();
                            try {
                                drawable = iconPm.getApplicationIcon(packageInfo.applicationInfo);
                            } catch (Exception e) {
                                SystemPrintUtil.out(e.getMessage());
                            }
                        }
                        if (null != drawable) {
                            String iconName = packageName.replace(".", "").replaceAll(" ", "").replaceAll("/", "") + ".png";
                            File outputDir = new File(iconDir);
                            if (!outputDir.exists()) {
                                outputDir.mkdirs();
                            }
                            File iconFile = new File(iconDir + iconName);
                            if (!iconFile.exists()) {
                                LocalImageHelper.saveApkIcon(iconFile.getAbsolutePath(), drawable);
                            }
                            entity.setIconDrawable(iconFile.getAbsolutePath());
                        }
                        // The stored name is the file name on disk, not the app label used for
                        // installed apps.
                        entity.setApkName(file.getName());
                        entity.setApkPackageName(packageName);
                    } else {
                        entity.setApkName(file.getName());
                    }

                    // APK files whose package is already installed are not inserted, since
                    // `saveInstalledApps` has already stored those packages. Unparsable files
                    // reach this branch and are stored as uninstalled.
                    if (!isApkInstall) {
                        entity.setIsInstall(1);    //是否已安装（本次扫描插入的都是未安装）
                        Rlog.d("allApk", "将未安装包信息插入到数据库:" + entity.getApkName() + "  packName: " + entity.getApkPackageName());
                        DataManager.instance().dbFetcher().insertUpApk(ctx, entity);

                    }


                }
            }

        }
    }



}
