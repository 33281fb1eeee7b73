package com.cyjh.ddysdk.ddyobs.bean.response;

import java.util.List;

/** Stand-in for the com.cyjh SDK's cloud-storage module (see README): a user's upload limits (sizes in MB). */
public class UploadUserResponeInfo {
    private final int PostFiles;
    private final float PostPerFileSize;
    private final long PostFileSize;
    private final List<AppBlack> BlackList;

    public UploadUserResponeInfo(int postFiles, float postPerFileSize, long postFileSize, List<AppBlack> blackList) {
        PostFiles = postFiles;
        PostPerFileSize = postPerFileSize;
        PostFileSize = postFileSize;
        BlackList = blackList;
    }

    public int getPostFiles() { return PostFiles; }
    public float getPostPerFileSize() { return PostPerFileSize; }
    public long getPostFileSize() { return PostFileSize; }
    public List<AppBlack> getBlackList() { return BlackList; }
}
