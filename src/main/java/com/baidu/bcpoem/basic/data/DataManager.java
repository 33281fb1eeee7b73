/*
 * Each API method builds a parameter map and hands it to post, which wraps request in a deferred
 * Observable that runs on an IO thread and delivers on the main thread. request adds the stored
 * access token and the merchant and client ids, form-encodes the non-null values, posts them and
 * parses the JSON reply. Every reply that carries times resets serviceTimeOffset, which
 * getServiceTime adds to the local clock. The token is written to preferences by setToken and read
 * back through SingletonHolder.application, so requests carry a token only once that application
 * is set.
 */
package com.baidu.bcpoem.basic.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.basic.AppBuildConfig;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.AccessTokenBean;
import com.baidu.bcpoem.basic.data.db.DbFetcher;
import com.baidu.bcpoem.basic.data.http.API_URLs;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.libcommon.commonutil.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The cloud-phone backend: form posts to the hosts of {@link AppBuildConfig} (the system property
 * "bcpoem.host", when set, stands for all of them), answered with
 * {"resultCode", "resultMsg", "resultInfo", "times"}. Requests carry the session token.
 */
public class DataManager {
    /**
     * Created eagerly when the class loads; all callers share this one instance, its fetchers and
     * its time offset.
     */
    private static final DataManager INSTANCE = new DataManager();
    private final DbFetcher dbFetcher = new DbFetcher();
    private final SpFetcher spFetcher = new SpFetcher();
    /**
     * Server time minus local time when the last reply was parsed, and zero until a reply carries
     * times; if the server reports 1,000,000 while the local clock reads 999,000, the offset is
     * 1,000.
     */
    private long serviceTimeOffset;

    public static DataManager instance() {
        return INSTANCE;
    }

    public DbFetcher dbFetcher() {
        return dbFetcher;
    }

    public SpFetcher getSpFetcher() {
        return spFetcher;
    }

    public static class SpFetcher {
        /**
         * Reads the token from preferences again on each call; a null token and an empty one both
         * count as not logged in.
         */
        public boolean isUserNotLogin() {
            return TextUtils.isEmpty(INSTANCE.accessToken());
        }
    }

    /**
     * Stores the whole bean under mci_access_token and also its refresh token under refresh_token;
     * a null token throws at getRefreshToken.
     */
    public void setToken(Context context, AccessTokenBean token) {
        CCSPUtil.saveBeanToPreference(context, "mci_access_token", token);
        CCSPUtil.put(context, "refresh_token", token.getRefreshToken());
    }

    public String accessToken() {
        // With no application no preferences can be read, so the result is null and requests go
        // out without a token.
        if (SingletonHolder.application == null) {
            return null;
        }
        // Reads the bean under the same key setToken writes; when nothing comes back the result is
        // null.
        AccessTokenBean token = (AccessTokenBean) SPUtils.getBeanFromPrefences(SingletonHolder.application, "mci_access_token");
        return token == null ? null : token.getAccessToken();
    }

    /** The server's clock, as learned from the "times" of its last answer. */
    public long getServiceTime() {
        // Before any reply has carried times the offset is zero, so this is just the local clock.
        return System.currentTimeMillis() + serviceTimeOffset;
    }

    public static String url(String host, String path) {
        // The system property, when set, replaces the host while the path is kept: with the
        // property set to H, url(anyHost, P) is H followed by P. Host and path are joined with no
        // separator.
        return System.getProperty("bcpoem.host", host) + path;
    }

    public Observable<JSONObject> post(String host, String path, Map<String, String> params) {
        // fromCallable waits for a subscription, and each new subscription sends the request
        // again; an exception from request reaches the subscriber as onError on the main thread.
        return Observable.fromCallable(() -> request(url(host, path), params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private JSONObject request(String url, Map<String, String> params) throws Exception {
        // Copies the caller's map so the token and the ids added below never leak back into it.
        Map<String, String> form = new HashMap<>(params);
        String token = accessToken();
        // Added only when a token exists, so requests sent before login carry none.
        if (token != null) {
            form.put("accessToken", token);
        }
        // put replaces any merchantId or clientId the caller supplied, so callers can never
        // override these two values.
        form.put("merchantId", AppBuildConfig.merchantId);
        form.put("clientId", AppBuildConfig.clientId);
        StringBuilder body = new StringBuilder();
        // The order of pairs in the body follows HashMap iteration, not the order in which the
        // keys were put.
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // A null value drops the whole pair, so the key is absent rather than sent empty; for
            // example {a: "1", b: null} yields only a=1 plus the added ids.
            if (entry.getValue() == null) {
                continue;
            }
            // Only values pass through URLEncoder and keys are appended as they are; the first
            // pair gets no leading &, so {x: "a b"} alone becomes x=a+b.
            body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each fail after 15 seconds, and the exception surfaces
            // through the Observable.
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            // Requesting output makes HttpURLConnection send the form as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream completes the body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply fails the call
            // instead of being parsed.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Copies the whole reply into memory in 8 KB chunks until read stops returning a
                // positive count.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            JSONObject json = JSON.parseObject(bytes.toString("UTF-8"));
            if (json.containsKey("times")) {
                // Recomputed on every reply, so the latest reply wins; a reply stamped 5,000 ms
                // ahead of the local clock gives an offset of 5,000.
                serviceTimeOffset = json.getLongValue("times") - System.currentTimeMillis();
            }
            return json;
        } finally {
            // Runs whether writing, reading or parsing succeeded or threw.
            connection.disconnect();
        }
    }

    /**
     * Arguments alternate key and value: params("groupId", 7L, "padName", null) gives groupId →
     * "7" and padName → null, which request later drops. An odd argument count throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    private static Map<String, String> params(Object... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1] == null ? null : String.valueOf(keyValues[i + 1]));
        }
        return params;
    }

    public Observable<JSONObject> thirdPartLogin(String code, String clientId, String merchantId, String deviceName, String deviceId) {
        // The third-party ids go under thirdClientId and thirdMerchantId; under clientId or
        // merchantId, request would overwrite them with its own values.
        return post(AppBuildConfig.hostAddress, API_URLs.THIRD_PART_AUTH_LOGIN,
                params("code", code, "thirdClientId", clientId, "thirdMerchantId", merchantId, "deviceName", deviceName, "deviceId", deviceId));
    }

    public Observable<JSONObject> getUserInfo() {
        // No parameters of its own, so only the token and the two ids are sent.
        return post(AppBuildConfig.hostAddress, API_URLs.GET_PERSON_USER, params());
    }

    public Observable<JSONObject> getClientConfig() {
        return post(AppBuildConfig.hostAddress, API_URLs.GET_CLIENT_CONFIG, params());
    }

    public Observable<JSONObject> getGroupList() {
        return post(AppBuildConfig.hostAddress, API_URLs.GET_GROUP_LIST, params());
    }

    public Observable<JSONObject> getPadListByGroup(long groupId, String instanceCode, String padName, String padStatus) {
        // Null instanceCode, padName or padStatus values are left out of the form, while groupId,
        // a primitive, is always sent.
        return post(AppBuildConfig.hostAddress, API_URLs.GET_PAD_LIST,
                params("groupId", groupId, "instanceCode", instanceCode, "padName", padName, "padStatus", padStatus));
    }

    public Observable<JSONObject> get39DeviceList(int page, int pageSize, long groupId, int filter) {
        // Goes to sjHost rather than hostAddress; the numbers travel as decimal strings and the
        // filter is sent under filterType.
        return post(AppBuildConfig.sjHost, API_URLs.FIND_SIMPLE_PAD_LIST,
                params("page", page, "pageSize", pageSize, "groupId", groupId, "filterType", filter));
    }

    public Observable<JSONObject> getPadGradeCount() {
        return post(AppBuildConfig.hostAddress, API_URLs.GET_PAD_GRADE_COUNT, params());
    }

    public Observable<JSONObject> findPadStatisticInfo(long groupId) {
        return post(AppBuildConfig.hostAddress, API_URLs.FIND_PAD_STATISTIC_INFO, params("groupId", groupId));
    }

    public Observable<JSONObject> rebootPad(String instanceCode) {
        // A single code is sent under the plural key instanceCodes.
        return post(AppBuildConfig.hostAddress, API_URLs.REBOOT_PAD_LIST, params("instanceCodes", instanceCode));
    }

    public Observable<JSONObject> replacePad(String instanceCode) {
        return post(AppBuildConfig.hostAddress, API_URLs.REPLACE_PAD, params("instanceCode", instanceCode));
    }

    public Observable<JSONObject> activatePad(String activationCode, String instanceCode) {
        return post(AppBuildConfig.hostAddress, API_URLs.ACTIVATE_PAD,
                params("activationCode", activationCode, "instanceCode", instanceCode));
    }

    /** Address of a pad's current screenshot picture. */
    public String getScreenshotUrl(String instanceCode) {
        try {
            // Unlike post, the token goes into the query string and no merchant or client ids are
            // added; a null instanceCode makes URLEncoder.encode throw, which is caught and turned
            // into null.
            return url(AppBuildConfig.hostAddress, API_URLs.GET_SCREENSHOT) + "?instanceCode="
                    + URLEncoder.encode(instanceCode, "UTF-8") + "&accessToken=" + URLEncoder.encode(String.valueOf(accessToken()), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the merchant sells pads here (AppBuildConfig.supportPurchase) and iOS pads. */
    public Observable<JSONObject> getPurchasePayConfig() {
        return post(AppBuildConfig.hostAddress, API_URLs.GET_PURCHASE_PAY_CONFIG, params());
    }

    /** goodsType "1" new pads, "2" renewal. */
    public Observable<JSONObject> getGoodsList(String padType, String padLevel, String goodsType) {
        // A null padType or padLevel is dropped from the form, while goodsType is sent as given.
        return post(AppBuildConfig.hostAddress, API_URLs.GET_GOODS_LIST,
                params("padType", padType, "padLevel", padLevel, "goodsType", goodsType));
    }

    public Observable<JSONObject> getPayModes() {
        // Payment calls go to payHost rather than hostAddress.
        return post(AppBuildConfig.payHost, API_URLs.GET_PAY_MODES, params());
    }

    public Observable<JSONObject> payGateway(Map<String, String> params) {
        // Takes a ready map, such as PayRequestBean.toParams produces; request then drops its null
        // entries.
        return post(AppBuildConfig.payHost, API_URLs.PAY_GATEWAY, params);
    }

    public Observable<JSONObject> getOrderStatus(String orderId) {
        return post(AppBuildConfig.payHost, API_URLs.FIND_ORDER_STATUS, params("orderId", orderId));
    }

    /** The user's pads with their switch of one permission. */
    public Observable<JSONObject> getPadSwitchList(String permissionType) {
        // Uses the same path as setPadSwitch; only the extra userPadId and switchStatus parameters
        // tell the two calls apart.
        return post(AppBuildConfig.hostAddress, API_URLs.CLOUD_FUNC_PERM_SWITCH, params("permissionType", permissionType));
    }

    public Observable<JSONObject> setPadSwitch(String permissionType, String userPadId, String switchStatus) {
        return post(AppBuildConfig.hostAddress, API_URLs.CLOUD_FUNC_PERM_SWITCH,
                params("permissionType", permissionType, "userPadId", userPadId, "switchStatus", switchStatus));
    }
}
