/*
 * Decides at startup whether the privacy consent page must be shown. It reads a stored agreement
 * flag from shared preferences. When the flag is absent or false, it requests the policy link from
 * the web service with an MD5-signed query and launches the consent activity with that link. The
 * consent activity reports back through the callback held here, which forwards "agree" or "refuse"
 * to the callback passed to checkPrivacy. The shared instance keeps the activity, both callbacks
 * and the last fetched link between these steps.
 */
package com.daldara.privacymodel.control;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.daldara.callback.BbsWebResult;
import com.daldara.privacymodel.view.BBSPrivacyView;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.utils.BbsMD5;
import com.daldara.utils.BbsUtils;
import com.daldara.utils.BbsWebAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSPrivacyController {

    /**
     * Shared instance, created on the first getInstance call; the consent view reaches the
     * callback through it.
     */
    public static BBSPrivacyController model;
    private SharedPreferences sp_privacy;
    /**
     * The view writes the "privacy_ok" key into a preferences file of this same name, so the two
     * names must match.
     */
    private String sp_file_name = "bbs_privacy";
    private Boolean privacy_ok = false; //判断是否有同意 默认是false
    private PrivacyClickCallBack cb;
    private Activity activity;
    private PrivacyClickCallBack privacy_view_cb; //隐私政策页回调
    String privacyLink; //用户协议链接
    /**
     * checkStatus passes this value both into the signed query and to the web action.
     */
    private String type = "policy";

    public static BBSPrivacyController getInstance(){
        if(model==null){
            model = new BBSPrivacyController();
        }
        return model;
    }

    public PrivacyClickCallBack getPrivacyCb(){
        return privacy_view_cb;
    }

    /**
     * The activity stored here is used later by openPrivacyView to launch the consent page.
     */
    public void checkPrivacy(Activity a, PrivacyClickCallBack cb){
        this.activity = a;
        this.cb = cb;
        Log.d("privacy" , "隐私政策：检查当地保存的状态（同意/拒绝）");
        checkStatus(a); // 检查隐私政策
        // 隐私政策页回调 onSuccess：同意，onFail：拒绝
        privacy_view_cb = new PrivacyClickCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.d("privacy" , "11111111111111111");
                cb.onSuccess("agree");
            }

            @Override
            public void onFail(String data) {
                Log.d("privacy" , "2222222222222222222");
                cb.onFail("refuse");
            }
        };
    }

    /**
     * The flag is reread on every call, while the preferences handle is fetched only on the first
     * call. When the flag is true, no callback fires and no page opens.
     */
    public void checkStatus(Activity act){
        if (sp_privacy == null) {
            sp_privacy = act.getSharedPreferences(sp_file_name, 0);
        }
        privacy_ok = sp_privacy.getBoolean("privacy_ok", false);
        if(!privacy_ok){ //如果没有同意过隐私政策，才需要走这里的流程
            Log.d("kxd","doPrivacyLink 未同意声明");
            //获取隐私政策的链接后打开隐私政策页
            doPrivacyLink(act,type, new PrivacyLinkCallBack() {
                @Override
                public void onSuccess(String link) {
                    Log.d("kxd","协议地址获取成功");
                    openPrivacyView(link);
                }

                @Override
                public void onFail(String data) {
                    Log.d("kxd","协议地址获取失败");
                    openPrivacyView("协议地址获取失败");
                }
            });

        }else{
            Log.d("kxd","doPrivacyLink 已同意声明");
        }
    }

    /**
     * Posting to the UI thread lets the launch work whichever thread the web result arrives on.
     */
    private void openPrivacyView(String link){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity , BBSPrivacyView.class);
                intent.putExtra("link" , link);
                activity.startActivity(intent);
            }
        });
    }

    //获取隐私政策链接
    public void doPrivacyLink(Activity activity,String type,PrivacyLinkCallBack callBack) {
        Log.d("kxd","doPrivacyLink 22222222222222");
        JSONObject userVolist = BBSUserInfoController.instance().getUserInfo(activity);
        // Without stored user info, no request is sent and callBack is never called, so no consent
        // page opens.
        if (userVolist == null) {
            Log.d("kxd","doPrivacyLink, userInfo == null");
            return;
        }else{
            Log.d("kxd","doPrivacyLink 333333333333");
        }
        String accessToken = userVolist.optString("accessToken");
        Log.d("kxd","doPrivacyLink 444444444444444");
        String time = String.valueOf( BbsUtils.getInstance().getTimeStramp());
        String appid = userVolist.optString("userId");
        String uuid = BbsUtils.getInstance().getRamdonNumber();
        String requestid = "accessToken=" + accessToken + "&uuid=" + uuid + "&timeStamp=" + time;
        // requestId is the lowercase MD5 of the access token, a random number and the timestamp,
        // joined in query form.
        requestid = BbsMD5.lowerCaseMd5(requestid);
        String key = "YOUR_SIGN_KEY";
        // The signature covers requestId, timeStamp, type and key in this fixed order. The params
        // repeat the same fields with sign in place of key, so the key itself is never sent. For
        // example, type "policy" gives "requestId=<md5>&timeStamp=<time>&type=policy&sign=<md5>".
        String unsignStr = "requestId=" + requestid + "&timeStamp=" + time + "&type=" + type + "&key=" + key;
        String sign = BbsMD5.lowerCaseMd5(unsignStr);
        String params = "requestId=" + requestid + "&timeStamp=" + time + "&type=" + type + "&sign=" + sign;

        Log.d("kxd","doPrivacyLink timeStamp==" + time);
        Log.d("kxd","doPrivacyLink uuid==" + uuid);
        Log.d("kxd","doPrivacyLink requestId==" + requestid);
        Log.d("kxd","doPrivacyLink sign==" + sign);

        BbsWebAction.getInstance().doPrivacyLink(params, type, new BbsWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    callBack.onFail("用户协议未获取到");
                    return;
                }
                Log.d("kxd","doPrivacyLink, res == " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A missing status becomes -1, and any status other than 1 is reported as a
                    // failure.
                    int statusi = jsonObject.optInt("status", -1);
                    if (statusi == 1) {
                        Log.d("kxd","doPrivacyLink, status == " + statusi);
                        JSONArray dataString = jsonObject.getJSONArray("data");
                        Log.d("kxd","doPrivacyLink, data == " + dataString);
                        // Each entry overwrites privacyLink, so only the last entry's link is
                        // passed on. An empty array passes the earlier value, which is null on
                        // first use. A missing "data" or "link" key throws and lands in the catch
                        // block.
                        for (int i = 0; i < dataString.length(); i++) {
                            JSONObject ituem = dataString.getJSONObject(i);
                            privacyLink = ituem.getString("link");
                            Log.d("kxd","privacyLinklink, link == " + privacyLink);
                        }
                        callBack.onSuccess(privacyLink);
                    }else{
                        callBack.onFail("用户协议未获取到");
                    }
                } catch (JSONException e) {
                    // For a JSON error, the stack trace is printed and a failure is reported.
                    e.printStackTrace();
                    callBack.onFail("用户协议未获取到");
                }
            }
        });
    }
}
