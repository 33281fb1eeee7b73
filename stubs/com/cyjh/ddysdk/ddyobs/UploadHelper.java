package com.cyjh.ddysdk.ddyobs;

import android.graphics.drawable.Drawable;

import com.cyjh.ddy.thirdlib.lib_hwobs.OnUploadListener;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.ddyobs.bean.response.FileListResponse;
import com.cyjh.ddysdk.ddyobs.bean.response.FileSizeResponse;
import com.cyjh.ddysdk.ddyobs.bean.response.UploadUserResponeInfo;
import com.cyjh.ddysdk.ddyobs.utils.ObsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.ddy.DdyCloud;

/**
 * Stand-in for the com.cyjh SDK's cloud storage (see README). An upload reads the local file,
 * reports progress in {@link #STEPS} steps of {@link #STEP_MS} and then records the file, with its
 * size, in the user's storage in {@link DdyCloud}; it can be cancelled until then.
 */
public class UploadHelper {
    public static final int STEPS = 4;
    public static final long STEP_MS = 250;
    private static final UploadHelper INSTANCE = new UploadHelper();
    private OnUploadListener listener;
    private final Map<String, Runnable> uploading = new HashMap<>();
    private final Map<String, ObsContract.UploadCallback<String>> callbacks = new HashMap<>();
    private int nextFileId = 1;

    public static UploadHelper getInstance() {
        return INSTANCE;
    }

    public void setOnUploadListener(OnUploadListener listener) {
        this.listener = listener;
    }

    private interface Answer<T> {
        T answer(DdyCloud.Account a);
    }

    private static <T> void call(final String ucid, final ObsContract.Callback<T> callback, final Answer<T> answer) {
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Account a = DdyCloud.get().session(ucid, null);
                if (a == null) {
                    callback.onFail(401, "请先登录");
                } else {
                    T result = answer.answer(a);
                    if (result == null) {
                        callback.onFail(404, "文件不存在");
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }
        });
    }

    public void requestUserInfo(String ucid, ObsContract.Callback<UploadUserResponeInfo> callback) {
        call(ucid, callback, new Answer<UploadUserResponeInfo>() {
            @Override
            public UploadUserResponeInfo answer(DdyCloud.Account a) {
                return new UploadUserResponeInfo(a.postFiles, a.postPerFileSize, a.postFileSize, new ArrayList<>(a.blackList));
            }
        });
    }

    public void requestFileSize(String ucid, ObsContract.Callback<FileSizeResponse> callback) {
        call(ucid, callback, new Answer<FileSizeResponse>() {
            @Override
            public FileSizeResponse answer(DdyCloud.Account a) {
                return new FileSizeResponse(a.usedSpace());
            }
        });
    }

    public void requestFileList(String ucid, ObsContract.Callback<List<FileListResponse>> callback) {
        call(ucid, callback, new Answer<List<FileListResponse>>() {
            @Override
            public List<FileListResponse> answer(DdyCloud.Account a) {
                List<FileListResponse> list = new ArrayList<>();
                for (FileListResponse f : a.files) {
                    list.add(DdyCloud.copy(f, FileListResponse.class));
                }
                return list;
            }
        });
    }

    public void requestFileDelete(String ucid, final String fileId, ObsContract.Callback<String> callback) {
        call(ucid, callback, new Answer<String>() {
            @Override
            public String answer(DdyCloud.Account a) {
                for (Iterator<FileListResponse> it = a.files.iterator(); it.hasNext(); ) {
                    if (it.next().FileId.equals(fileId)) {
                        it.remove();
                        return fileId;
                    }
                }
                return null;
            }
        });
    }

    public UploadApkInfo toApkInfo(FileListResponse file) {
        UploadApkInfo info = new UploadApkInfo();
        info.setFileId(file.FileId);
        info.setName(file.FileName);
        info.setFileName(file.FileName);
        info.setSize(file.FileSize);
        info.setMd5(file.FileMd5);
        info.setObjectKey(file.ObjectKey);
        info.setPackageName(file.PackageName);
        info.setIconUrl(file.IconUrl);
        info.setType(ObsUtils.isApkType(file.ObjectKey) ? 1 : 2);
        info.setState(UploadApkInfo.EState.UploadSuccess);
        return info;
    }

    /** Uploads the file at path; extra is the JSON whose package_name is kept with it. */
    public void requestFileUpload(final String ucid, final String md5, final String name, final String path, long size,
                                  final String extra, boolean isInstalledApp, Drawable icon,
                                  final ObsContract.UploadCallback<String> callback) {
        callbacks.put(md5, callback);
        step(ucid, md5, name, path, extra, 0);
    }

    private void step(final String ucid, final String md5, final String name, final String path, final String extra, final int done) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                uploading.remove(md5);
                ObsContract.UploadCallback<String> callback = callbacks.get(md5);
                DdyCloud.Account a = DdyCloud.get().session(ucid, null);
                File file = new File(path);
                if (a == null || !file.isFile()) {
                    callbacks.remove(md5);
                    callback.onFail(md5, a == null ? 401 : 404, a == null ? "请先登录" : "文件不存在");
                    return;
                }
                long size = file.length();
                if (done == 0 && (a.usedSpace() + size) / 1024 / 1024 > a.postFileSize) {
                    callbacks.remove(md5);
                    callback.onFail(md5, 413, "云空间不足");
                    return;
                }
                if (done < STEPS) {
                    if (listener != null && done > 0) {
                        listener.progress(md5, size * done / STEPS, size, size / STEPS * 1000 / STEP_MS);
                    }
                    step(ucid, md5, name, path, extra, done + 1);
                    return;
                }
                if (listener != null) {
                    listener.progress(md5, size, size, size / STEPS * 1000 / STEP_MS);
                }
                FileListResponse f = new FileListResponse();
                f.FileId = "file" + nextFileId++;
                f.FileName = name;
                f.FileSize = size;
                f.FileMd5 = md5;
                f.ObjectKey = a.ucid + "/" + file.getName();
                JsonObject attrs = extra == null ? null : new Gson().fromJson(extra, JsonObject.class);
                f.PackageName = attrs != null && attrs.has("package_name") ? attrs.get("package_name").getAsString() : null;
                f.IconUrl = "";
                a.files.add(f);
                callbacks.remove(md5);
                callback.onSuccess(md5, f.FileId);
            }
        };
        uploading.put(md5, r);
        DdyCloud.postDelayed(r, done == 0 ? 0 : STEP_MS);
    }

    public void cancelUpload(String md5) {
        Runnable r = uploading.remove(md5);
        ObsContract.UploadCallback<String> callback = callbacks.remove(md5);
        if (r != null) {
            DdyCloud.cancel(r);
            callback.onCancel(md5);
        }
    }
}
