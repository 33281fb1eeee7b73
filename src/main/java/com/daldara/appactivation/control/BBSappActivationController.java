/*
 * Reports a one-time app activation to a server. checkAppActivation fills the shared device fields
 * with the system version, package version code, Android ID and device model. Then, only when
 * isFirstRun reports the first launch, it calls doAppActivation. That method reads the stored user
 * info, builds a request id and an MD5-signed parameter string, and sends it through BbsWebAction.
 * The reply's status decides whether the callback's onSuccess or onFail runs. doAppActivation
 * sends whatever the device fields hold, so they keep their defaults unless checkAppActivation ran
 * first.
 */
package com.daldara.appactivation.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.daldara.callback.BbsWebResult;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.utils.BbsMD5;
import com.daldara.utils.BbsUtils;
import com.daldara.utils.BbsWebAction;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSappActivationController {
	/**
	 * Shared instance handed out by getInstance and created on its first call.
	 */
	public static BBSappActivationController model;
    private Activity activity;
    String renewFlag;
    String url;
    /**
     * Passed as plat by checkAppActivation, so it ends up as the platform parameter of the signed
     * request.
     */
    private String platform = "2";
    private String version = "android";      //系统号
    private String version_bag = "Android";   //版本号
    /**
     * Nothing in this class assigns idfa, so the request carries it as an empty value.
     */
    private String idfa = "";
    private String imei = "Android";
    private String device_info = "Android";

    /**
     * 单例方式获取相关的管理类
     *
     * @return
     */
    public static BBSappActivationController getInstance() {
        if (model == null) {
            model = new BBSappActivationController();
        }
        return model;
    }

    /**
     * 检测是否需要上报激活数据
     */
    public void checkAppActivation(Activity mactivity) {
        activity = mactivity;
        // If a lookup throws, the later assignments in this block are skipped. For example, a
        // failure at the package lookup leaves imei and device_info at their defaults or at values
        // from an earlier call.
        try {
            version = BbsUtils.getSystemVersion();
            // The integer versionCode becomes a string through concatenation with an empty string.
            version_bag = "" + mactivity.getPackageManager().getPackageInfo(mactivity.getPackageName(), 0).versionCode;
            imei = BbsUtils.getAndroidId(mactivity);
            device_info = BbsUtils.getSystemModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //检测本地数据
        if (isFirstRun(mactivity)) { // 第一次打开app，需要上报激活数据
            Log.d("activation", "首次启动，上报激活数据");
            //上报激活数据
            doAppActivation(mactivity, platform, new AppActivationCallBack() {
                @Override
                public void onSuccess(String data) {
                	Log.d("activation", "首次启动，上报激活数据成功");
                }

                @Override
                public void onFail(String error) {
                    Log.d("activation", "首次启动，上报激活数据失败");
                }
            });
        } else { // 非首次打开app，无需重复上报激活数据
            Log.d("activation", "非首次启动");
        }

    }

    //是否第一次运行app
    public static boolean isFirstRun(Context context) {
        // Private preferences file whose FIRST key is absent on a fresh install, so getBoolean
        // falls back to true.
        SharedPreferences sp = context.getSharedPreferences("First.ini", Context.MODE_PRIVATE);
        Boolean firstRun = Boolean.valueOf(sp.getBoolean("FIRST", true)); //是否第一次访问
        if (firstRun) {//第一次访问APP
            Log.d("activation", "第一次打开");
            // commit writes the false flag synchronously before returning, so any later call in
            // the same process already sees it.
            sp.edit().putBoolean("FIRST", false).commit();
            return true;
        } else {
            Log.d("activation", "不是第一次打开");
            return false;
        }
    }

    /**
     * 上报激活数据
     */
    public void doAppActivation(Activity mactivity, String plat, final AppActivationCallBack callBack) {
        Log.d("kxd", "doAppActivation 22222222222222");
        // When no user info is stored, the method returns before sending anything, and neither
        // callback method is invoked.
        JSONObject userinfo = BBSUserInfoController.instance().getUserInfo(mactivity);
        if (userinfo == null) {
            Log.d("kxd", "doAppActivation, userInfo == null");
            return;
        }
        Log.d("kxd", "doAppActivation 333333333333");
        String accessToken = userinfo.optString("accessToken");
        Log.d("kxd", "doAppActivation 444444444444444");
        /******************获取必传参数**********************/
    	long timeStramp = BbsUtils.getInstance().getTimeStramp();  //时间戳
        String userId = userinfo.optString("userId");//用户 uid
        String ramdonNum = BbsUtils.getInstance().getRamdonNumber();//随机数
		// Request id is the lowercase MD5 of the access token, the random number and the timestamp
		// joined as a query string.
		String requestId = BbsMD5.lowerCaseMd5("accessToken="+accessToken+"&uuid="+ ramdonNum+"&timeStamp="+timeStramp);
        String  unsignStr = null;
        
        String sign = null;
        String md5sign = null;
        // Parameters are joined in alphabetical key order with the key appended last. The MD5 of
        // this string is the signature.
        unsignStr = "device_info="+ device_info + "&idfa=" + idfa + "&imei=" + imei + "&platform=" + plat + "&requestId=" + requestId + "&timeStamp=" + timeStramp + "&version=" + version + "&version_bag=" + version_bag + "&key=YOUR_SIGN_KEY";
        md5sign = BbsMD5.lowerCaseMd5(unsignStr);
        // Same parameters in the same order, but with sign replacing key, so the key itself never
        // leaves the device.
        sign = "device_info="+ device_info + "&idfa=" + idfa + "&imei=" + imei + "&platform=" + plat + "&requestId=" + requestId + "&timeStamp=" + timeStramp + "&version=" + version + "&version_bag=" + version_bag + "&sign=" + md5sign;
       
        Log.d("kxd", "doAppActivation device_info==" + device_info);
        Log.d("kxd", "doAppActivation idfa==" + idfa);
        Log.d("kxd", "doAppActivation imei==" + imei);
        Log.d("kxd", "doAppActivation platform==" + plat);
        Log.d("kxd", "doAppActivation requestId==" + requestId);
        Log.d("kxd", "doAppActivation timeStamp==" + timeStramp );
        Log.d("kxd", "doAppActivation version_bag==" + version_bag);
        Log.d("kxd", "doAppActivation version==" + version);
        Log.d("kxd", "doAppActivation params==" + sign);
        Log.d("kxd", "doAppActivation sign==" + md5sign);

        BbsWebAction.getInstance().doAppActivation(sign, plat, new BbsWebResult() {
            @Override
            public void result(String content) {
                // A null response counts as a failed report.
                if (content == null) {
                    Log.d("kxd", "doAppActivation, res == " + content);
                    callBack.onFail("数据上报失败1");
                } else {
                    Log.d("kxd", "doAppActivation, res == " + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        Log.d("kxd", "doAppActivation, status == " + jsonObject.optInt("status"));
                        // Only status 1 counts as success, and onSuccess receives the msg field. A
                        // missing msg or data field throws JSONException, which is only printed,
                        // so no callback runs in that case.
                        if (jsonObject.optInt("status") == 1) {
                            String msg = jsonObject.getString("msg");
                            JSONObject data = jsonObject.getJSONObject("data");
                            callBack.onSuccess(msg);
                        } else {
                            callBack.onFail("数据上报失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


}
