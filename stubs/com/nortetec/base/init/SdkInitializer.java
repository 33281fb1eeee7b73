package com.nortetec.base.init;

import android.app.Application;

import com.nortetec.base.PlayInitListener;

/**
 * Stand-in for the player vendor's key service, which checks pubKey, appKey and appSecret before it
 * hands out the native library. It is a licence server, so it always refuses (10005).
 */
public class SdkInitializer {
    public void init(String pubKey, String appKey, String appSecret, Boolean isx64So, boolean isAtoms, int initMode,
                     Application application, PlayInitListener listener) {
        if (listener != null) {
            listener.initCallBack(10005, "errCode：-13, info: key verification refused");
        }
    }

    public void release() {
    }
}
