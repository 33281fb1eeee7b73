package com.baidu.bcpoem.basic.data.db;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bcpoem.basic.data.db.room.entity.UploadApkEntity;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadingFileEntity;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadingFileGroupEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upload APK, upload task and clipboard tables. Plainest working form: the tables live in memory
 * for the life of the process.
 */
public class DbFetcher {
    private final List<UploadApkEntity> apkTable = new ArrayList<>();
    private final List<UploadingFileEntity> uploadingTable = new ArrayList<>();
    private final List<UploadingFileGroupEntity> groupTable = new ArrayList<>();
    private final List<String> clipboardTable = new ArrayList<>();

    public synchronized List<UploadApkEntity> getAllUpApkList(Context context) {
        return new ArrayList<>(apkTable);
    }

    public synchronized void deleteUploadApkTable(Context context) {
        apkTable.clear();
    }

    public synchronized void insertUpApk(Context context, UploadApkEntity entity) {
        apkTable.add(entity);
    }

    public synchronized void deleteUpLoadingFile(Context context, String packageName, int isInstall) {
        apkTable.removeIf(e -> TextUtils.equals(e.getApkPackageName(), packageName) && e.getIsInstall() == isInstall);
    }

    public synchronized void deleteByFileName(Context context, String apkName, int isInstall) {
        apkTable.removeIf(e -> TextUtils.equals(e.getApkName(), apkName) && e.getIsInstall() == isInstall);
    }


    public synchronized void updateUpLoadingTask(Context context, UploadingFileEntity entity) {
        if (!uploadingTable.contains(entity)) {
            uploadingTable.add(entity);
        }
    }

    /** The pad's tasks of other uploads, without the files in excludedPaths (", "-joined). */
    public synchronized List<UploadingFileEntity> getUploadingListNotInFilepath(Context context, String padCode, String excludedPaths, long uploadTaskId) {
        List<String> excluded = Arrays.asList(excludedPaths.split(", "));
        List<UploadingFileEntity> list = new ArrayList<>();
        for (UploadingFileEntity e : uploadingTable) {
            if (TextUtils.equals(e.getPadCode(), padCode) && e.getUploadTaskId() != uploadTaskId && !excluded.contains(e.getFilepath())) {
                list.add(e);
            }
        }
        return list;
    }

    public synchronized List<UploadingFileEntity> getUploadingListByFilepath(Context context, String filepath, long uploadTaskId) {
        List<UploadingFileEntity> list = new ArrayList<>();
        for (UploadingFileEntity e : uploadingTable) {
            if (TextUtils.equals(e.getFilepath(), filepath) && e.getUploadTaskId() == uploadTaskId) {
                list.add(e);
            }
        }
        return list;
    }

    public synchronized List<UploadingFileEntity> getUploadingList(Context context, String padCode, long uploadTaskId) {
        List<UploadingFileEntity> list = new ArrayList<>();
        for (UploadingFileEntity e : uploadingTable) {
            if (TextUtils.equals(e.getPadCode(), padCode) && e.getUploadTaskId() == uploadTaskId) {
                list.add(e);
            }
        }
        return list;
    }

    public synchronized UploadingFileGroupEntity getUpFileGroup(Context context, String filepath, long uploadTaskId) {
        for (UploadingFileGroupEntity e : groupTable) {
            if (TextUtils.equals(e.getFilepath(), filepath) && e.getUploadTaskId() == uploadTaskId) {
                return e;
            }
        }
        return null;
    }




    public synchronized List<String> getClipboardList(Context context) {
        return new ArrayList<>(clipboardTable);
    }

    /**
     * Newest first, each text once.
     */
    public synchronized void insertClipboard(Context context, String text) {
        clipboardTable.remove(text);
        clipboardTable.add(0, text);
    }

    public synchronized void deleteClipboard(Context context, String text) {
        clipboardTable.remove(text);
    }

    public synchronized void deleteClipboardTable(Context context) {
        clipboardTable.clear();
    }
}
