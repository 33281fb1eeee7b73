/*
 * Holds one upload candidate for a list: its package, label, path, size, a selection flag and an
 * icon string, all plain fields that callers set.
 */
package com.baidu.bcpoem.basic.data.db.room.entity;

import java.io.File;

/** An app or APK file offered for upload; isInstall 0 installed app, 1 archive. */
public class UploadApkEntity {
    private String apkPackageName;
    private String apkName;
    private String apkPath;
    /**
     * size is a number and apkSize a separate string, and setting one never updates the other, so
     * callers keep both in step.
     */
    private long size;
    private String apkSize;
    private boolean checked;
    /**
     * The class comment names only 0 and 1, but the setter takes any int unchecked.
     */
    private int isInstall;
    private String iconDrawable;

    public String getApkPackageName() {
        return apkPackageName;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIsInstall() {
        return isInstall;
    }

    public void setIsInstall(int isInstall) {
        this.isInstall = isInstall;
    }

    public String getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(String iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    /**
     * Builds a new File on each call from apkPath, so a null apkPath makes the File constructor
     * throw NullPointerException, unlike UploadingFileEntity.getUpFile, which returns null.
     */
    public File getFile() {
        return new File(apkPath);
    }
}
