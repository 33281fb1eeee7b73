/*
 * Describes one file going to one pad and tracks its upload. The constructor fixes the file, pad,
 * task, server, package and union type for good. The state, the finished and total sizes and a few
 * display fields (name, icon, pad name, URL, md5) change as the upload runs. toString prints the
 * fields needed to follow progress in logs.
 */
package com.baidu.bcpoem.basic.data.db.room.entity;

import java.io.File;

/** One file queued for upload to one pad; state 7 queued. */
public class UploadingFileEntity {
    /** Row id in DbFetcher's table; 0 until stored. */
    public long id;
    /**
     * The final fields identify the upload, so a built entity can't be moved to another file, pad,
     * task or server and a new one must be made instead.
     */
    private final String filepath;
    private String fileName;
    private String fileIcon;
    private final String padCode;
    private String padName;
    private int autoInstall;
    private final String packageName;
    private String md5;
    private String uploadUrl;
    private final String uploadServer;
    private final long uploadTaskId;
    private final String padId;
    private final int unionType;
    /**
     * The constructor does not set this, so it reads 0 until setUpLoadFileState runs.
     */
    private int upLoadFileState;
    /**
     * Both sizes start at 0 and are set separately; the class does not tie them together, so the
     * caller keeps them consistent.
     */
    private long finishedSize;
    private long totalSize;

    public UploadingFileEntity(String filepath, String fileName, String fileIcon, String padCode, String padName,
                               int autoInstall, String packageName, String md5, String uploadUrl, String uploadServer,
                               long uploadTaskId, String padId, int unionType) {
        this.filepath = filepath;
        this.fileName = fileName;
        this.fileIcon = fileIcon;
        this.padCode = padCode;
        this.padName = padName;
        this.autoInstall = autoInstall;
        this.packageName = packageName;
        this.md5 = md5;
        this.uploadUrl = uploadUrl;
        this.uploadServer = uploadServer;
        this.uploadTaskId = uploadTaskId;
        this.padId = padId;
        this.unionType = unionType;
    }

    public int getUpLoadFileState() {
        return upLoadFileState;
    }

    public void setUpLoadFileState(int upLoadFileState) {
        this.upLoadFileState = upLoadFileState;
    }

    /**
     * Returns null when filepath is null instead of throwing, and otherwise a new File on each
     * call.
     */
    public File getUpFile() {
        return filepath == null ? null : new File(filepath);
    }

    public String getFilepath() {
        return filepath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Changes the name that getFileName returns; this setter is spelled setFilename.
     */
    public void setFilename(String fileName) {
        this.fileName = fileName;
    }

    public String getPadCode() {
        return padCode;
    }

    public String getPadName() {
        return padName;
    }

    public void setPadName(String padName) {
        this.padName = padName;
    }

    public int getAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(int autoInstall) {
        this.autoInstall = autoInstall;
    }

    public String getFileIcon() {
        return fileIcon;
    }

    public void setFileIcon(String fileIcon) {
        this.fileIcon = fileIcon;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public long getUploadTaskId() {
        return uploadTaskId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUploadServer() {
        return uploadServer;
    }

    public String getPadId() {
        return padId;
    }

    public int getUnionType() {
        return unionType;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        // Prints the name, pad code, state and progress: a file "a.apk" for pad "P1" in state 7
        // with 512 of 2048 done gives "UploadingFileEntity{a.apk -> P1, state=7, 512/2048}".
        return "UploadingFileEntity{" + fileName + " -> " + padCode + ", state=" + upLoadFileState
                + ", " + finishedSize + "/" + totalSize + "}";
    }
}
