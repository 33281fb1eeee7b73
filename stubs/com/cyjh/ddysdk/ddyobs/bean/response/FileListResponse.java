package com.cyjh.ddysdk.ddyobs.bean.response;

/** Stand-in for the com.cyjh SDK's cloud-storage module (see README): one uploaded file as the service lists it. */
public class FileListResponse {
    public String FileId;
    public String FileName;
    public long FileSize;
    public String FileMd5;
    public String ObjectKey;
    public String PackageName;
    public String IconUrl;
}
