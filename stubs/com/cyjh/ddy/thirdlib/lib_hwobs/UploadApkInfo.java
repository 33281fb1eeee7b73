package com.cyjh.ddy.thirdlib.lib_hwobs;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the com.cyjh SDK's cloud-storage module (see README): a file to upload or an
 * uploaded one. Type 1 is an APK (the default), 2 any other file.
 */
public class UploadApkInfo {
    public enum EState {
        UploadWait, Uploading, UploadSuccess, UploadFaile, UploadCancle, UploadDeleted
    }

    private int type = 1;
    private String name;
    private String fileName;
    private String path;
    private long size;
    private String ssize;
    private String md5;
    private String iconUrl;
    private Drawable icon;
    private String packageName;
    private int vercode;
    private String fileId;
    private String objectKey;
    private boolean check;
    private EState state = EState.UploadWait;

    public void copy(UploadApkInfo o) {
        type = o.type;
        name = o.name;
        fileName = o.fileName;
        path = o.path;
        size = o.size;
        ssize = o.ssize;
        md5 = o.md5;
        iconUrl = o.iconUrl;
        icon = o.icon;
        packageName = o.packageName;
        vercode = o.vercode;
        fileId = o.fileId;
        objectKey = o.objectKey;
        check = o.check;
        state = o.state;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getSsize() { return ssize; }
    public void setSsize(String ssize) { this.ssize = ssize; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setVercode(int vercode) { this.vercode = vercode; }
    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public String getObjectKey() { return objectKey; }
    public void setObjectKey(String objectKey) { this.objectKey = objectKey; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
    public EState getState() { return state; }
    public void setState(EState state) { this.state = state; }
}
