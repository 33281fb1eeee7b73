/*
 * Immutable event that carries one UploadApkInfo, set in the constructor and read back through its
 * getter.
 */
package com.gallelia.ddy.ui.batch.event;

import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;

public class BatchInstallEvent {
    private final UploadApkInfo uploadApkInfo;

    public BatchInstallEvent(UploadApkInfo uploadApkInfo) {
        this.uploadApkInfo = uploadApkInfo;
    }

    public UploadApkInfo getUploadApkInfo() {
        return uploadApkInfo;
    }
}
