package com.cyjh.ddysdk.ddyobs;

/** Stand-in for the com.cyjh SDK's cloud-storage module (see README): callbacks, run on the main thread. */
public interface ObsContract {
    interface Callback<T> {
        void onSuccess(T data);

        void onFail(int code, String msg);
    }

    /** Results of one upload, keyed by the file's md5. */
    interface UploadCallback<T> {
        void onSuccess(String md5, T fileId);

        void onFail(String md5, int code, String msg);

        void onCancel(String md5);
    }
}
