package com.cyjh.ddysdk.ddyobs.bean.response;

/** Stand-in for the com.cyjh SDK's cloud-storage module (see README): the bytes a user's files take. */
public class FileSizeResponse {
    private final long UseSpaceSize;

    public FileSizeResponse(long useSpaceSize) {
        UseSpaceSize = useSpaceSize;
    }

    public long getUseSpaceSize() { return UseSpaceSize; }
}
