/*
 * Handles the result of the OEM login request, which is the first of two steps. On any outcome it
 * first clears the session holder's login-in-progress flag. On failure it records a
 * "login_oem_fault" statistic and reports it to the optional callback. On success it stores the
 * merchant id, client id and token globally, raises the app's refresh flags and resets the auth
 * cache. It then starts the user-info request, handled by UserInfoObserver, and keeps that
 * subscription in the session holder so it can be disposed with the session.
 */
package app.login.oem;

import app.oem.sdk.core.auth.AuthCacheUtil;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.base.utils.GlobalUtil;
import com.baidu.bcpoem.basic.AppBuildConfig;
import com.baidu.bcpoem.basic.bean.AccessTokenBean;
import com.baidu.bcpoem.basic.bean.UserInfo;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.basic.global.GlobalDataHolder;
import com.baidu.bcpoem.basic.global.UserGlobalDataHolder;
import com.baidu.bcpoem.basic.helper.statistics.StatisticsHelper;
import com.baidu.bcpoem.core.BcpOemSdk;
import com.baidu.bcpoem.core.auth.AuthError;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class LoginObserver extends ObjectObserver {
    public final String merchantId;
    public final String clientId;
    public final SessionHolder sessionHolder;
    public final BcpOemSdk.BcpOemCallback callback;
    public final Context context;

    public LoginObserver(SessionHolder sessionHolder, String tag, Class clazz, BcpOemSdk.BcpOemCallback callback, String merchantId, String clientId, Context context) {
        super(tag, clazz);
        this.sessionHolder = sessionHolder;
        this.callback = callback;
        this.merchantId = merchantId;
        this.clientId = clientId;
        this.context = context;
    }

    @Override
    public void onErrorCode(int errorCode, String errorMessage) {
        // The flag is cleared first so a later login attempt is not blocked by this failed one.
        SessionHolder.setLoginInProgress(sessionHolder, false);
        // The server's errorCode argument is not forwarded: both the statistic and the callback
        // use 610004, with the server's message.
        StatisticsHelper.statisticsStatInfo("login_oem_fault", new JSONObject().fluentPut("errorCode", 610004).fluentPut("errorMessage", errorMessage));
        if (callback != null) {
            callback.onError(610004, errorMessage);
        }
    }

    @Override
    public void onErrorCode(String errorMessage) {

    }

    @Override
    public void onSuccess(Object o) {
        AccessTokenBean accessTokenBean = (AccessTokenBean) o;
        // Cleared before any branch, so the null, success and exception paths all leave the
        // session free for a new login.
        SessionHolder.setLoginInProgress(sessionHolder, false);
        try {
            // An empty response body is treated as a failed login, reported as 610004 with the
            // text from AuthError.ERROR_TIP.
            if (accessTokenBean == null){
                StatisticsHelper.statisticsStatInfo("login_oem_fault", new JSONObject().fluentPut("errorCode", 610004).fluentPut("errorMessage", AuthError.ERROR_TIP.get(610004)));
                if (callback != null) {
                    callback.onError(610004, AuthError.ERROR_TIP.get(610004));
                }
                return;
            }
            StatisticsHelper.statisticsStatInfo("login_oem_success", null);
            // The global merchant and client ids change only after a token has actually been
            // received, so a failed login keeps the previous values.
            AppBuildConfig.merchantId = this.merchantId;
            AppBuildConfig.clientId = this.clientId;
            DataManager.instance().setToken(this.context, accessTokenBean);
            Rlog.d("checkLogin", "accessToken saved");
            // These flags mark the session as third-party and ask other screens to reload the pad
            // list, pad statistics and personal info. The cached device root status map is
            // emptied.
            UserGlobalDataHolder.instance().setThirdParty(true);
            GlobalUtil.needRefreshOneRequest = true;
            GlobalUtil.needFindPadStatistic = true;
            GlobalUtil.DEVICE_ROOT_STATUS.clear();
            GlobalUtil.needRefreshPadList = true;
            GlobalUtil.needRefreshPersonalInfo = true;
            GlobalDataHolder.instance().setAutoLoginSuccess(false);
            AuthCacheUtil.reset();
            // Load the user info with the new token and keep the subscription in the holder
            Disposable disposable = DataManager.instance().getUserInfo()
                    .subscribeWith(new UserInfoObserver(sessionHolder, "getUserInfo", UserInfo.class, this.callback, this.context));
            // The holder may arrive with no CompositeDisposable, so one is created on first use
            // before the subscription is added.
            if (sessionHolder.disposables == null) {
                sessionHolder.disposables = new CompositeDisposable();
            }
            sessionHolder.disposables.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsHelper.statisticsStatInfo("login_oem_fault", new JSONObject().fluentPut("errorCode", 610005).fluentPut("errorMessage", e.getMessage()));
            if (callback != null) {
                callback.onError(610005, AuthError.ERROR_TIP.get(610005));
            }
        }

    }
}
