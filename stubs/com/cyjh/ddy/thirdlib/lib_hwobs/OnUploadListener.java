package com.cyjh.ddy.thirdlib.lib_hwobs;

/** Stand-in for the com.cyjh SDK's cloud-storage module (see README): upload progress, in bytes. */
public interface OnUploadListener {
    void progress(String md5, long uploaded, long fileSize, long bytePerSecond);
}
