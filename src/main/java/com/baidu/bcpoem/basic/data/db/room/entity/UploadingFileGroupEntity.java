/*
 * Summarises one file of an upload task for a task list. The file, its label, icon and package are
 * fixed at construction, while the pad count and a state can change afterwards.
 */
package com.baidu.bcpoem.basic.data.db.room.entity;

/** One file of an upload task with the number of pads it goes to. */
public class UploadingFileGroupEntity {
    /** Row id in DbFetcher's table; 0 until stored. */
    public long id;
    private final String filepath;
    private final String apkName;
    private final String icon;
    private final String packageName;
    /**
     * Unlike the identity fields this is mutable, and setTotalPadCount replaces it without any
     * range check.
     */
    private int totalPadCount;
    /**
     * The same kind of id as UploadingFileEntity's uploadTaskId, fixed at construction.
     */
    private final long uploadTaskId;
    /**
     * The constructor does not set this, so it reads 0 until setUpLoadFileState is called.
     */
    private int upLoadFileState;

    public UploadingFileGroupEntity(String filepath, String apkName, String icon, String packageName,
                                    int totalPadCount, long uploadTaskId) {
        this.filepath = filepath;
        this.apkName = apkName;
        this.icon = icon;
        this.packageName = packageName;
        this.totalPadCount = totalPadCount;
        this.uploadTaskId = uploadTaskId;
    }

    public String getFilepath() {
        return filepath;
    }

    public long getUploadTaskId() {
        return uploadTaskId;
    }

    public int getTotalPadCount() {
        return totalPadCount;
    }

    public void setTotalPadCount(int totalPadCount) {
        this.totalPadCount = totalPadCount;
    }

    public String getApkName() {
        return apkName;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUpLoadFileState() {
        return upLoadFileState;
    }

    public void setUpLoadFileState(int upLoadFileState) {
        this.upLoadFileState = upLoadFileState;
    }
}
