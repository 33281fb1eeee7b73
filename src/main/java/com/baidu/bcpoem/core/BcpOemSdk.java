package com.baidu.bcpoem.core;

import android.app.Activity;
import android.app.Application;

/** Entry of the cloud-phone part for the host app. */
public class BcpOemSdk {
    private static final String VERSION = "1.0.0";
    private static final BcpOemSdk INSTANCE = new BcpOemSdk();

    public OpenCustomPurchasePageCallback customPurchasePageCallback;
    private Application application;
    private BcpOemConfig config;
    private boolean privacyAgreed;

    public interface BcpOemCallback {
        void onSuccess();

        void onError(int code, String msg);
    }

    public interface OpenCustomPurchasePageCallback {
        void openCustomPurchasePage(String purchaseParams);
    }

    public static BcpOemSdk getInstance() {
        return INSTANCE;
    }

    public static void init(Application application, BcpOemConfig config) {
        INSTANCE.application = application;
        INSTANCE.config = config;
    }

    public String getVersion() {
        return VERSION;
    }

    public void agreePrivacy(boolean agree) {
        privacyAgreed = agree;
    }

    public void setCustomPurchasePageCallback(OpenCustomPurchasePageCallback callback) {
        customPurchasePageCallback = callback;
    }

    public void bcpOemStart(Activity activity, String clientId, String merchantId, String code,
                            String deviceName, String deviceId, BcpOemCallback callback) {
        callback.onError(-1, "The cloud-phone part is not in the build yet");
    }
}
