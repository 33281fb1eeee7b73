/*
 * Completes the OEM login after the token has been saved by LoginObserver. It takes the loaded
 * user info and writes the bound phone and user id both to the global user holder and to shared
 * preferences. It then opens HomeActivity and only after that reports success to the optional
 * callback. Request errors and any exception while storing or launching are reported as 610007
 * with a "login_oem_fault" statistic.
 */
package app.login.oem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.base.utils.GlobalUtil;
import com.baidu.bcpoem.basic.bean.UserInfo;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.global.UserGlobalDataHolder;
import com.baidu.bcpoem.basic.helper.statistics.StatisticsHelper;
import com.baidu.bcpoem.core.BcpOemSdk;
import com.baidu.bcpoem.core.auth.AuthError;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.bcpoem.libcommon.sys.SystemPrintUtil;

public class UserInfoObserver extends ObjectObserver {

    public final SessionHolder sessionHolder;
    public final BcpOemSdk.BcpOemCallback callback;
    public final Context context;

    public UserInfoObserver(SessionHolder sessionHolder, String tag, Class clazz, BcpOemSdk.BcpOemCallback callback, Context context) {
        super(tag, clazz);
        this.sessionHolder = sessionHolder;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(Object o) {
        UserInfo userInfo = (UserInfo) o;
        // Set before the try block, so the badge refresh is requested even if storing the user
        // info fails.
        GlobalUtil.needGetBadge = true;
        try {
            // TextUtils.isEmpty covers both null and "". In either case "" is written, so a phone
            // left from an earlier account is overwritten.
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                UserGlobalDataHolder.instance().setUserBindPhone(userInfo.getPhone());
                CCSPUtil.put(this.context, "userBindPhone", userInfo.getPhone());
            } else {
                UserGlobalDataHolder.instance().setUserBindPhone("");
                CCSPUtil.put(this.context, "userBindPhone", "");
            }
            UserGlobalDataHolder.instance().setThirdParty(true);
            CCSPUtil.put(this.context, "userId", Long.valueOf(userInfo.getUserID()));
            // Launched before the callback, so if startActivity throws, the caller receives 610007
            // instead of onSuccess.
            this.context.startActivity(new Intent(this.context, HomeActivity.class));
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            SystemPrintUtil.out(e.getMessage());
            StatisticsHelper.statisticsStatInfo("login_oem_fault", new JSONObject().fluentPut("errorCode", 610007).fluentPut("errorMessage", e.getMessage()));
            if (callback != null) {
                callback.onError(610007, AuthError.ERROR_TIP.get(610007));
            }
        }
    }

    @Override
    public void onErrorCode(String errorMessage) {
        // The server's message is passed through unchanged, but the code is always 610007.
        StatisticsHelper.statisticsStatInfo("login_oem_fault", new JSONObject().fluentPut("errorCode", 610007).fluentPut("errorMessage", errorMessage));
        if (callback != null) {
            callback.onError(610007, errorMessage);
        }
    }
}
