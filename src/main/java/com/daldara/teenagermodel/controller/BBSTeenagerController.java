/*
 * Enforces a youth mode for a logged-in user. On start and then every five minutes, it asks the
 * server whether the account is in youth mode; if so, it opens a rest screen at night or once the
 * day's viewing count reaches its limit. Viewing time is kept as a day stamp plus a tick count in
 * the "bbscurrenttime" preferences, which readTime, writeTime and checkTime all share. Server
 * calls build a requestId and an MD5 sign from the access token and user info, then hand the
 * parsed status to a caller's callback. startTeenagerController drives the periodic checks; the
 * password methods are called on their own.
 */
package com.daldara.teenagermodel.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.daldara.callback.BbsWebResult;
import com.daldara.teenagermodel.view.TeenagerModelTimeOutActivity;
import com.daldara.teenagermodel.view.TeenagerModelTimeOutActivity1;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.utils.BbsMD5;
import com.daldara.utils.BbsUtils;
import com.daldara.utils.BbsWebAction;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSTeenagerController {


    /**
     * Shared instance, created by instance() on the first call and returned unchanged on every
     * later call.
     */
    public static BBSTeenagerController teenagerController;

    /**
     * Set on the first startTeenagerController call so later calls neither repeat the first check
     * nor start a second polling thread.
     */
    public Boolean isStarting = false;

    public static BBSTeenagerController instance() {
        if (teenagerController == null) {
            teenagerController = new BBSTeenagerController();
        }
        return teenagerController;
    }

    /*
    只需调用一次,之后每5分钟检测一次
     */
    public void startTeenagerController(final Activity activity) {
        // The guard keeps this to one run per process; the immediate check passes false, so it
        // queries the server without adding a tick.
        if (!isStarting) {
            isStarting = true;
            Log.d("teenager", "青少年模式：检查状态");
            checkStatus(activity, false);
            // The background loop never exits: it sleeps 300000 ms, which is five minutes, then
            // checks with flag true so each pass counts one tick of viewing time. An interrupt
            // only prints its trace, and the loop sleeps again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.currentThread();
                            Thread.sleep(300000L);
                            checkStatus(activity, true);   //5分钟检测
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * A flag of true adds one five-minute tick to today's count before the server query; with
     * false, only the query and the screen decision run. Nothing beyond a log happens for a user
     * without a non-empty access token.
     */
    public void checkStatus(Activity activity, boolean flag) {
        Log.d("teenager", "青少年模式：检查状态1111");
        if (isBbsLogin(activity)) {
            Log.d("teenager", "青少年模式：用户已登录");
            if (flag) {
                Log.d("teenager", "青少年模式：需要写入时间");
                // readTime fills missing values with empty strings rather than leaving keys out,
                // so getString here does not throw when nothing was saved yet.
                JSONObject json = readTime(activity);
                try {
                    String currentTime = json.getString("currentTime");
                    String time = json.getString("time");
                    // With nothing stored, the day is set to today and the count to "1", so the
                    // increment below writes 2 on the first tick.
                    if (currentTime == null || time == null || currentTime.equals("") || time.equals("")) {
                        currentTime = BbsUtils.getInstance().getCurrentTime();
                        time = "1";
                    }
                    // Example: a stored "5" for today becomes 6. writeTime keeps it only if the
                    // stored day still equals today; otherwise it writes "0" under the new day.
                    int temp = Integer.parseInt(time) + 1;
                    writeTime(activity, currentTime, temp + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            doWhetherYouth(activity, new BbsWhetherYouthResult() {
                @Override
                public void onSuccess(int status) {
                    // Only status 1 leads to a rest screen; 0 just logs, and any other value is
                    // ignored.
                    if (status == 1) {
                        /*
                            未成年用户，检查时间
                            如果 22:00~06:00 时，直接提示休息时间段
                            如果在此之外时间，则检查当日浏览时长
                         */
                        if (BbsUtils.getInstance().getHour() < 22 && BbsUtils.getInstance().getHour() >= 6) {
                            Log.d("teenager", "6~22时间段,开始判断时长");

                            // checkTime is true once today's count is 8 or more, that is 8 ticks
                            // of 5 minutes, the 40 minutes named in the log.
                            Boolean state = checkTime(activity);
                            if (state) {
                                Intent  ii=new Intent();
                                ii.setClass(activity,TeenagerModelTimeOutActivity.class);
                                activity.startActivity(ii);
                            } else {
                                Log.d("teenager", "未超过40分钟，继续浏览");
                            }
                        } else {
                            Log.d("teenager", "22~6时间段");
                            Intent  ii=new Intent();
                            ii.setClass(activity,TeenagerModelTimeOutActivity1.class);
                            activity.startActivity(ii);
                        }
                    } else if (status == 0) {
                        Log.d("teenager", "未开启青少年模式，继续浏览");
                    }
                }
            });
        } else {
            Log.d("teenager", "未登录，继续浏览");
        }
    }

    /**
     * Treats the user as logged in only when user info exists and holds a non-empty accessToken; a
     * missing key makes getString throw, which also yields false.
     */
    public Boolean isBbsLogin(Activity activity) {
        JSONObject userJson = BBSUserInfoController.instance().getUserInfo(activity);
        if (userJson == null) {
            Log.d("kxd", "refreshAccessToken, userInfo == null");
            return false;
        }
        String accessTokenStr = "";
        try {
            accessTokenStr = userJson.getString("accessToken");
            if (accessTokenStr.equals("")) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the stored day is today and the stored count is at least 8. A stored
     * day from another date, or none at all, is replaced by today with count "0" and gives false;
     * for example, a count of 12 from yesterday is reset and viewing continues.
     */
    public Boolean checkTime(Activity activity) {

        SharedPreferences preferences = activity.getSharedPreferences("bbscurrenttime", Context.MODE_PRIVATE);
        String currentTime = preferences.getString("currentTime", "");
        String time = preferences.getString("time", "");
        if (currentTime.equals(BbsUtils.getInstance().getCurrentTime())) {
            // The empty check comes first, so parseInt is never handed "" for a matching day
            // stamp.
            if (!time.equals("") && Integer.parseInt(time) >= 8) {
                return true;
            }
            return false;
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("currentTime", BbsUtils.getInstance().getCurrentTime());
            editor.putString("time", "0");

            // 提交
            editor.commit();
            return false;
        }
    }

    /**
     * Copies both stored values into a new JSONObject, each defaulting to an empty string when
     * never written.
     */
    public JSONObject readTime(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("bbscurrenttime", Context.MODE_PRIVATE);
        String currentTime = preferences.getString("currentTime", "");
        String time = preferences.getString("time", "");
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("currentTime", currentTime);
            json.put("time", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Saves the given count only when localTime matches today's day stamp. A different value means
     * the day rolled over, so the count restarts at "0" under the new day and the time argument is
     * dropped.
     */
    public void writeTime(Activity activity, String localTime, String time) {
        String currentTime = BbsUtils.getInstance().getCurrentTime();
        Log.d("系统当前时间", currentTime);
        Log.d("本地保存时间", localTime);
        if (currentTime.equals(localTime)) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("bbscurrenttime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("currentTime", currentTime);
            editor.putString("time", time);

            // 提交
            editor.commit();
        } else {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("bbscurrenttime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("currentTime", currentTime);
            editor.putString("time", "0");
            // 提交
            editor.commit();
        }
    }

    /**
     * Asks the server whether the user is in youth mode and passes data.whetherYouth to result. If
     * user info is missing, the response is null, status is not 1 or parsing fails, result is
     * never called.
     */
    public void doWhetherYouth(Activity activity, final BbsWhetherYouthResult result) {
        Log.d("kxd", "doWhetherYouth 22222222222222");
        JSONObject userJson = BBSUserInfoController.instance().getUserInfo(activity);
        if (userJson == null) {
            Log.d("kxd", "doWhetherYouth, userInfo == null");
            return;
        }
        Log.d("kxd", "doWhetherYouth 333333333333");

        String accessToken = userJson.optString("accessToken");
        Log.d("kxd", "doWhetherYouth 444444444444444");

        long timeStramp = BbsUtils.getInstance().getTimeStramp();
        String userId = userJson.optString("userId");
        String uuid = BbsUtils.getInstance().getRamdonNumber();
        // requestId is the lowercase MD5 of the access token, a random uuid and the timestamp, so
        // each call gets a fresh id.
        String requestId = BbsMD5.lowerCaseMd5("accessToken=" + accessToken + "&" + "uuid=" + uuid + "&" + "timeStamp=" + timeStramp);
        // The signed string lists its fields in alphabetical order with the key appended last; the
        // key goes into the hash but not into the sent parameters.
        String unsignStr = "requestId=" + requestId + "&" + "timeStamp=" + timeStramp + "&" + "userId=" + userId + "&" + "key=" + "YOUR_SIGN_KEY";
        String sign = BbsMD5.lowerCaseMd5(unsignStr);

        // The sent parameters repeat the signed fields in the same order, with sign in place of
        // key; the token is passed separately as an argument.
        String parmars = "requestId=" + requestId + "&" + "timeStamp=" + timeStramp + "&" + "userId=" + userId + "&" + "sign=" + sign;

        Log.d("kxd", "doWhetherYouth timeStamp==" + timeStramp);
        Log.d("kxd", "doWhetherYouth uuid==" + uuid);
        Log.d("kxd", "doWhetherYouth requestId==" + requestId);
        Log.d("kxd", "doWhetherYouth sign==" + sign);

        BbsWebAction.getInstance().doWhetherYouth(parmars, accessToken, new BbsWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    return;
                }
                Log.d("kxd", "doWhetherYouth, res == " + res);
                try {
                    JSONObject resJson = new JSONObject(res);
                    // optString yields "" for a missing status, and parseInt("") throws
                    // NumberFormatException, which the catch below absorbs.
                    int status = Integer.parseInt(resJson.optString("status"));
                    if (status == 1) {
                        JSONObject data = resJson.getJSONObject("data");
                        // optInt gives 0 when whetherYouth is missing, which checkStatus handles
                        // as youth mode off.
                        int whetherYouth = data.optInt("whetherYouth");
                        Log.d("kxd", "whetherYouth, whetherYouth == " + whetherYouth);
                        result.onSuccess(whetherYouth);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a new youth-mode password. Unlike doWhetherYouth, result receives the parsed status on
     * both success and failure, so the caller decides what a non-1 value means.
     */
    public void doCreateWhetherYouthPwd(Activity activity, String pwd, final BbsCreateWhetherYouthPwdResult result) {
        Log.d("kxd", "doCreateWhetherYouthPwd 22222222222222");
        JSONObject userJson = BBSUserInfoController.instance().getUserInfo(activity);
        if (userJson == null) {
            Log.d("kxd", "doCreateWhetherYouthPwd, userInfo == null");
            return;
        }
        Log.d("kxd", "doCreateWhetherYouthPwd 333333333333");

        String accessToken = userJson.optString("accessToken");
        Log.d("kxd", "doCreateWhetherYouthPwd 444444444444444");

        long timeStramp = BbsUtils.getInstance().getTimeStramp();
        userJson.optString("userId");
        String uuid = BbsUtils.getInstance().getRamdonNumber();
        String requestId = BbsMD5.lowerCaseMd5("accessToken=" + accessToken + "&" + "uuid=" + uuid + "&" + "timeStamp=" + timeStramp);
        // Here password leads the signed fields, again in alphabetical order with key last; pwd is
        // placed as given into both the signed string and the parameters.
        String unsignStr = "password=" + pwd + "&" + "requestId=" + requestId + "&" + "timeStamp=" + timeStramp + "&" + "key=" + "YOUR_SIGN_KEY";
        String sign = BbsMD5.lowerCaseMd5(unsignStr);

        String parmars = "password=" + pwd + "&" + "requestId=" + requestId + "&" + "timeStamp=" + timeStramp + "&" + "sign=" + sign;

        Log.d("kxd", "doCreateWhetherYouthPwd timeStamp==" + timeStramp);
        Log.d("kxd", "doCreateWhetherYouthPwd uuid==" + uuid);
        Log.d("kxd", "doCreateWhetherYouthPwd requestId==" + requestId);
        Log.d("kxd", "doCreateWhetherYouthPwd sign==" + sign);

        BbsWebAction.getInstance().doCreateWhetherYouthPwd(parmars, accessToken, new BbsWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    return;
                }
                try {
                    JSONObject resJson = new JSONObject(res);
                    int status = Integer.parseInt(resJson.optString("status"));
                    if (status == 1) {
                        Log.d("kxd", "设置密码请求成功");
                        // The status field is parsed a second time, so the value passed always
                        // equals status.
                        result.onSuccess(Integer.parseInt(resJson.optString("status")));
                    } else {
                        result.onSuccess(Integer.parseInt(resJson.optString("status")));
                        Log.d("teenager", "设置密码请求失败");
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks a youth-mode password with the same signing scheme as doCreateWhetherYouthPwd. result
     * gets 1 for a match and the server's other status otherwise; it is skipped on missing user
     * info, a null response or an unparseable status.
     */
    public void doVerifyYouthPassword(Activity activity, String pwd, final BbsVerifyYouthPasswordResult result) {
        Log.d("kxd", "doVerifyYouthPassword 22222222222222");
        JSONObject userJson = BBSUserInfoController.instance().getUserInfo(activity);
        if (userJson == null) {
            Log.d("kxd", "doVerifyYouthPassword, userInfo == null");
            return;
        }
        Log.d("kxd", "doVerifyYouthPassword 333333333333");

        String accessToken = userJson.optString("accessToken");
        Log.d("kxd", "doVerifyYouthPassword 444444444444444");

        long timeStramp = BbsUtils.getInstance().getTimeStramp();
        userJson.optString("userId");
        String uuid = BbsUtils.getInstance().getRamdonNumber();
        String requestId = BbsMD5.lowerCaseMd5("accessToken=" + accessToken + "&" + "uuid=" + uuid + "&" + "timeStamp=" + timeStramp);
        String unsignStr = "password=" + pwd + "&" + "requestId=" + requestId + "&" + "timeStamp=" + timeStramp + "&" + "key=" + "YOUR_SIGN_KEY";
        String sign = BbsMD5.lowerCaseMd5(unsignStr);

        String parmars = "password=" + pwd + "&" + "requestId=" + requestId + "&" + "timeStamp=" + timeStramp + "&" + "sign=" + sign;

        Log.d("kxd", "doVerifyYouthPassword timeStamp==" + timeStramp);
        Log.d("kxd", "doVerifyYouthPassword uuid==" + uuid);
        Log.d("kxd", "doVerifyYouthPassword requestId==" + requestId);
        Log.d("kxd", "doVerifyYouthPassword sign==" + sign);

        // The reply arrives through BbsWebResult; a null res returns silently without calling
        // result.
        BbsWebAction.getInstance().doVerifyYouthPwd(parmars, accessToken, new BbsWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    return;
                }
                try {
                    JSONObject resJson = new JSONObject(res);
                    int status = Integer.parseInt(resJson.optString("status"));
                    if (status == 1) {
                        result.onSuccess(Integer.parseInt(resJson.optString("status")));
                    } else {
                        Log.d("teenager", "doVerifyYouthPassword 密码验证失败");
                        result.onSuccess(Integer.parseInt(resJson.optString("status")));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
