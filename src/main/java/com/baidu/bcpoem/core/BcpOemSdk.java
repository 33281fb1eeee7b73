/*
 * Entry point of the SDK for the host app. init must run first, from the Application: it saves the
 * application in SingletonHolder, starts Fresco and copies the config into AppBuildConfig's static
 * fields. bcpOemStart then runs the OEM login on the process-wide SessionHolder, whose
 * CompositeDisposable holds the login request. The remaining methods store host choices: a privacy
 * flag and a callback for a custom purchase page.
 */
package com.baidu.bcpoem.core;

import android.app.Activity;
import android.app.Application;

import com.baidu.bcpoem.basic.AppBuildConfig;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.AccessTokenBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import app.login.oem.LoginObserver;
import app.login.oem.SessionHolder;
import io.reactivex.disposables.CompositeDisposable;

/** Entry of the cloud-phone part for the host app. */
public class BcpOemSdk {
    private static final String VERSION = "1.0.0";
    /**
     * Created when the class loads, so getInstance always returns the same object; init is static
     * and does not need it.
     */
    private static final BcpOemSdk INSTANCE = new BcpOemSdk();

    public OpenCustomPurchasePageCallback customPurchasePageCallback;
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
        // Set before anything else, because code such as SettingUtil reads preferences through
        // this application.
        SingletonHolder.application = application;
        // Images in Java memory: the pipeline's native memory chunks need its native library
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        AppBuildConfig.merchantId = config.merchantId;
        AppBuildConfig.appName = config.appName;
        AppBuildConfig.authority = config.authority;
        // Each init overwrites these statics, so a second call replaces the first config.
        AppBuildConfig.debug = config.debugMode;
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
        // OEM login: the code buys an access token (LoginObserver), then the user info
        // (UserInfoObserver) opens HomeActivity and reports to callback.
        SessionHolder holder = SessionHolder.getInstance();
        // Marks a login as running on the shared holder before the request is made.
        SessionHolder.setLoginInProgress(holder, true);
        // Created lazily and then reused, so several logins collect in one container and can be
        // disposed together.
        if (holder.disposables == null) {
            holder.disposables = new CompositeDisposable();
        }
        holder.disposables.add(DataManager.instance().thirdPartLogin(code, clientId, merchantId, deviceName, deviceId)
                .subscribeWith(new LoginObserver(holder, "thirdPartLogin", AccessTokenBean.class, callback,
                        merchantId, clientId, activity)));
    }
}
