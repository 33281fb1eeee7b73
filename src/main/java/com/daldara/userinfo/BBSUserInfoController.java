/*
 * Keeps the signed-in user's tokens and user id in the private "bbstoken" preferences, and builds
 * signed requests to the BbsWebAction endpoints from them. Each request method reads the stored
 * values through getUserInfo and hashes accessToken, a random uuid and a timestamp into a
 * requestId. It then hashes the request fields plus a trailing key into a sign, and passes the
 * parameter string and accessToken to BbsWebAction together with a BbsWebResult callback. Most
 * responses are parsed for a "status" field, and only status 1 reaches the caller's callback.
 * refreshAccessToken rewrites the stored tokens on success and wipes them on any other status, so
 * later requests read empty values.
 */
package com.daldara.userinfo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.daldara.callback.BbsWebResult;
import com.daldara.callback.refreshTokenCallback;
import com.daldara.utils.BbsMD5;
import com.daldara.utils.BbsUtils;
import com.daldara.utils.BbsWebAction;
import com.daldara.utils.ToastUtil;
import com.daldara.zhibomodel.control.FollowCallBack;
import com.daldara.zhibomodel.control.LiveRoomCallBack;
import com.daldara.zhibomodel.models.DaldaRaLiveDesc;
import com.daldara.zhibomodel.view.LiveInfoDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSUserInfoController
{
    /**
     * The single shared instance, created on the first instance() call; the class has no other
     * fields, so all callers share nothing but this reference.
     */
    public static BBSUserInfoController userInfoController;

    /**
     * Creates the controller lazily on first use and returns the same object afterwards.
     */
    public static BBSUserInfoController instance() {
        if (userInfoController == null) {
            userInfoController = new BBSUserInfoController();
        }
        return userInfoController;
    }

    /**
     * Writes all five values under the keys that getUserInfo reads back; mode 0 is
     * Context.MODE_PRIVATE. Apart from clearToken, this is the only method that writes userId.
     */
    public void saveUserInfo(Activity activity,String userid,String accessToken,String accessExpire,String refreshToken,String refreshExpire){
        Log.d("teenager","saveUserInfo ============= " );


        SharedPreferences preference = activity.getSharedPreferences("bbstoken",0);
        SharedPreferences.Editor editor=preference.edit();
        editor.putString("accessToken", accessToken);
        editor.putString("accessExpire", accessExpire);
        editor.putString("refreshExpire", refreshExpire);
        editor.putString("refreshToken", refreshToken);
        editor.putString("userId", userid);
        // commit() writes synchronously before returning, so a getUserInfo call made right after
        // sees the new values.
        editor.commit();

    }

    /**
     * Same as saveUserInfo but leaves userId untouched; refreshAccessToken depends on this,
     * because the refresh response's tokens are stored here while the user id is kept.
     */
    public void updateUserInfo(Activity activity,String accessToken,String accessExpire,String refreshToken,String refreshExpire){
        Log.d("teenager","saveUserInfo ============= " );

        SharedPreferences preference = activity.getSharedPreferences("bbstoken",0);
        SharedPreferences.Editor editor=preference.edit();
        editor.putString("accessToken", accessToken);
        editor.putString("accessExpire", accessExpire);
        editor.putString("refreshExpire", refreshExpire);
        editor.putString("refreshToken", refreshToken);
        editor.commit();

    }


    /**
     * Copies the five stored strings into a new JSONObject. A key that was never written reads as
     * an empty string, so the result always holds all five names.
     */
    public JSONObject getUserInfo(Activity activity){

        JSONObject json_res = new JSONObject();
        Log.d("teenager","json_res 1============= " + json_res.toString());

        SharedPreferences preference = activity.getSharedPreferences("bbstoken",0);
        String accessToken = preference.getString("accessToken","");
        String accessExpire = preference.getString("accessExpire","");

        String refreshExpire = preference.getString("refreshExpire","");
        String refreshToken = preference.getString("refreshToken","");
        String userId = preference.getString("userId","");



        // Token values are masked in the log, which shows only whether they are set.
        Log.d("teenager","accessToken ============= " + (accessToken.isEmpty() ? "" : "***"));
        Log.d("teenager","accessExpire ============= " + accessExpire);
        Log.d("teenager","refreshExpire ============= " + refreshExpire);
        Log.d("teenager","refreshToken ============= " + (refreshToken.isEmpty() ? "" : "***"));
        Log.d("teenager","userId ============= " + userId);
        try {
            json_res.put("accessExpire", accessExpire);
            json_res.put("accessToken", accessToken);
            json_res.put("refreshExpire", refreshExpire);
            json_res.put("refreshToken", refreshToken);
            json_res.put("userId", userId);
        } catch (Exception e) {

            e.printStackTrace();
        }
        Log.d("teenager","json_res 2============= " + json_res.names());
        return json_res;
    }


    /**
     * Overwrites every stored value with an empty string instead of removing the keys, so
     * getUserInfo still returns all five names afterwards.
     */
    public void clearToken(Activity activity){
        SharedPreferences preference = activity.getSharedPreferences("bbstoken",0);
        SharedPreferences.Editor editor=preference.edit();
        editor.putString("accessToken", "");
        editor.putString("accessExpire", "");
        editor.putString("refreshExpire", "");
        editor.putString("refreshToken", "");
        editor.putString("userId", "");
        editor.commit();
    }


    /**
     * Exchanges the stored refreshToken for new tokens. cb.onSuccess receives the response's data
     * object with the stored userId added. On a status other than 1 the store is cleared, and cb
     * is not called. On a null response or a parse failure nothing changes, and cb is not called
     * either.
     */
    public void refreshAccessToken(final Activity activity, final refreshTokenCallback cb){

        JSONObject userInfo = getUserInfo(activity);
        if(userInfo== null){
            Log.d("teenager","refreshAccessToken, userInfo == null");
            return;
        }


        final String refreshToken = userInfo.optString("refreshToken");
        final String userId = userInfo.optString("userId");


//        签名方法：md5(refreshToken=数值&key=密钥)，并全部字母转为小写
        StringBuffer temp_sign=new StringBuffer();
        // With refreshToken "abc", the hashed string is "refreshToken=abc&key=" followed by the
        // key, and the request becomes "refreshToken=abc&sign=" followed by that hash; the key
        // itself is never sent.
        temp_sign.append("refreshToken=");
        temp_sign.append(refreshToken);
        temp_sign.append("&key=");
        temp_sign.append("YOUR_SIGN_KEY");

        String title = "refreshToken="+refreshToken+"&sign="+BbsMD5.lowerCaseMd5(temp_sign.toString());

        // The second argument is empty here, whereas every other request passes accessToken in
        // this position.
        BbsWebAction.getInstance().doRefreshAccessToken(title, "", new BbsWebResult() {
            @Override
            public void result(String res) {

                if(res == null){
                    return;
                }

                try {

                    JSONObject json_res = new JSONObject(res);
                    // A missing or non-numeric status throws NumberFormatException, which is
                    // caught below, so the stored tokens stay as they were.
                    int status = Integer.parseInt(json_res.optString("status"));

                    if(status == 1){

                        JSONObject json_data = json_res.getJSONObject("data");

                        // Stores the new tokens before notifying cb, so anything that cb triggers
                        // already reads the refreshed accessToken.
                        updateUserInfo(activity,json_data.optString("accessToken"),json_data.optString("accessExpire"),json_data.optString("refreshToken"),json_data.optString("refreshExpire"));

                        // userId was captured before the request was sent; it is added so that cb
                        // sees the user id alongside the new tokens.
                        json_data.put("userId",userId);
                        cb.onSuccess(json_data);

                    }else {

                        // Any status other than 1 discards every stored value, including userId;
                        // after that, only saveUserInfo writes them again.
                        clearToken(activity);

                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });









    }


    /**
     * Fetches user-centre data and passes the raw response string to cb.onSuccess without checking
     * its status. A null response is dropped, and cb never hears about it.
     */
    public void doUserCenter(final Activity activity, final BBsUserCenterCallBack cb){

        Log.d("kxd","doUserCenter 22222222222222");

        JSONObject json = instance().getUserInfo(activity);

        if(json== null){
            Log.d("kxd","doUserCenter, userInfo == null");
            return;
        }
        Log.d("kxd","doUserCenter 333333333333");
        String accessToken = json.optString("accessToken");

        Log.d("kxd","doUserCenter 444444444444444");
        // The same timeStamp goes into requestId, the signed string and the sent parameters, so it
        // is read only once.
        long timeStamp = BbsUtils.getInstance().getTimeStramp();
        String userId = json.optString("userId");
        String uuid = BbsUtils.getInstance().getRamdonNumber();


        StringBuffer buffer = new StringBuffer();
        buffer.append("accessToken=");
        buffer.append(accessToken);
        buffer.append("&uuid=");
        buffer.append(uuid);
        buffer.append("&timeStamp=");
        buffer.append(timeStamp);


        // requestId hashes accessToken, a fresh random uuid and the timestamp, for example
        // "accessToken=T&uuid=U&timeStamp=S", so each call produces a different id.
        String requestId=BbsMD5.lowerCaseMd5(buffer.toString());







        // The signed string lists the sent fields in order and ends with the key, for example
        // "requestId=R&timeStamp=S&userId=42&key=K". The parameters below replace "&key=K" with
        // "&sign=" plus its hash, so a new field must be added at the same place in both.
        StringBuffer buffer2 = new StringBuffer();
        buffer2.append("requestId=");
        buffer2.append(requestId);


        buffer2.append("&timeStamp=");
        buffer2.append(timeStamp);

        buffer2.append("&userId=");
        buffer2.append(userId);
        buffer2.append("&key=");
        buffer2.append("YOUR_SIGN_KEY");

        String unsignStr = buffer2.toString();
        String sign=BbsMD5.lowerCaseMd5(unsignStr);




        StringBuffer murl = new StringBuffer();
        murl.append("requestId=");
        murl.append(requestId);
        murl.append("&timeStamp=");
        murl.append(timeStamp);

        murl.append("&userId=");
        murl.append(userId);

        murl.append("&sign=");
        murl.append(sign);

        // Only whether accessToken is set is logged, never its value.
        Log.d("kxd","doUserCenter accessToken=="+(accessToken.isEmpty() ? "" : "***"));
        Log.d("kxd","doUserCenter timeStamp=="+timeStamp);
        Log.d("kxd","doUserCenter uuid=="+uuid);
        Log.d("kxd","doUserCenter requestId=="+requestId);
        Log.d("kxd","doUserCenter sign=="+sign);

        // accessToken is passed as a separate argument, not inside the parameter string.
        BbsWebAction.getInstance().doUserCenter(murl.toString(), accessToken, new BbsWebResult() {
            @Override
            public void result(String res) {

                if(res == null){
                    return;
                }
                cb.onSuccess(res);

                Log.d("kxd","doUserCenter, res == " +res);



            }
        });


    }


    /**
     * Follows followId under the given type. cb.onSuccess receives the raw response only when
     * status is 1. Any other status only logs msg, and a null response or parse error also leaves
     * cb uncalled.
     */
    public void doFollow(final Activity activity, String followId, String type, final BBsUserCenterCallBack cb){


        JSONObject json = instance().getUserInfo(activity);

        if(json== null){
            ToastUtil.showToastInThread(activity,"未登录");
            return;

        }
        String accessToken = json.optString("accessToken");

        long timeStamp = BbsUtils.getInstance().getTimeStramp();


        StringBuffer buffer = new StringBuffer();
        buffer.append("accessToken=");
        buffer.append(accessToken);

        buffer.append("&uuid=");
        buffer.append(BbsUtils.getInstance().getRamdonNumber());

        buffer.append("&timeStamp=");
        buffer.append(timeStamp);
        String requestId= BbsMD5.lowerCaseMd5(buffer.toString());


        // Signed fields are id, requestId, timeStamp and type, in the same order as in title
        // below; title only swaps the trailing key for the sign.
        String unsignStr = "id="+followId+"&requestId="+requestId+"&timeStamp="+timeStamp+"&type="+type+"&key=YOUR_SIGN_KEY";


        String sign=BbsMD5.lowerCaseMd5(unsignStr);

        String title = "id="+followId+"&requestId="+requestId+"&timeStamp="+timeStamp+"&type="+type+"&sign="+sign;


        BbsWebAction.getInstance().doFollow(title, accessToken, new BbsWebResult() {
            @Override
            public void result(String res) {

                if(res == null){
                    return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(res);
                    // A missing or non-numeric status throws NumberFormatException, which is
                    // caught and only printed.
                    int index=Integer.parseInt(json.optString("status"));
                    if(index==1){//请求成功
                        Log.d("kxd","doFollow, res == " +res);
                        cb.onSuccess(res);
                    }else{
                        Log.d("kxd","doFollow, msg == " +json.optString("msg"));
                    }


                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        });


    }






    /**
     * Matches doFollow field for field and differs only in the endpoint and log tag, so a change
     * to the signing in one method has to be made in the other as well.
     */
    public void doUnfollow(final Activity activity, String followId, String type, final BBsUserCenterCallBack cb){


        JSONObject json = instance().getUserInfo(activity);

        if(json== null){
            ToastUtil.showToastInThread(activity,"未登录");
            return;

        }
        String accessToken = json.optString("accessToken");

        long timeStamp = BbsUtils.getInstance().getTimeStramp();


        StringBuffer buffer = new StringBuffer();
        buffer.append("accessToken=");
        buffer.append(accessToken);

        buffer.append("&uuid=");
        buffer.append(BbsUtils.getInstance().getRamdonNumber());

        buffer.append("&timeStamp=");
        buffer.append(timeStamp);
        String requestId= BbsMD5.lowerCaseMd5(buffer.toString());


        String unsignStr = "id="+followId+"&requestId="+requestId+"&timeStamp="+timeStamp+"&type="+type+"&key=YOUR_SIGN_KEY";


        String sign=BbsMD5.lowerCaseMd5(unsignStr);

        String title = "id="+followId+"&requestId="+requestId+"&timeStamp="+timeStamp+"&type="+type+"&sign="+sign;


        BbsWebAction.getInstance().doUnfollow(title, accessToken, new BbsWebResult() {
            @Override
            public void result(String res) {

                if(res == null){
                    return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(res);
                    // As in doFollow, a missing or non-numeric status ends in the catch below, and
                    // cb is not called.
                    int index=Integer.parseInt(json.optString("status"));
                    if(index==1){//请求成功
                        Log.d("kxd","doUnFollow, res == " +res);
                        cb.onSuccess(res);
                    }else{
                        Log.d("kxd","doUnFollow, msg == " +json.optString("msg"));
                    }


                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        });


    }








    /**
     * Requests splash-ad data, signed with the stored userId as id and a fixed type of android.
     * Unlike the other calls, a null response reaches cb.onFail with an empty message. Any
     * non-null response goes to cb.onSuccess without being parsed.
     */
    public void doGetSplashAd(final Activity activity, final BBsUserCenterCallBack cb){


        JSONObject json = instance().getUserInfo(activity);

        if(json== null){
            ToastUtil.showToastInThread(activity,"未登录");
            return;

        }
        String accessToken = json.optString("accessToken");

        long timeStamp = BbsUtils.getInstance().getTimeStramp();

        String userId = json.optString("userId");


        StringBuffer buffer = new StringBuffer();
        buffer.append("accessToken=");
        buffer.append(accessToken);

        buffer.append("&uuid=");
        buffer.append(BbsUtils.getInstance().getRamdonNumber());

        buffer.append("&timeStamp=");
        buffer.append(timeStamp);
        String requestId= BbsMD5.lowerCaseMd5(buffer.toString());


        // Fields are id, requestId, timeStamp and type, in that order, matching title below apart
        // from the trailing key versus sign.
        String unsignStr = "id="+userId+"&requestId="+requestId+"&timeStamp="+timeStamp+"&type=android&key=YOUR_SIGN_KEY";


        String sign=BbsMD5.lowerCaseMd5(unsignStr);

        String title = "id="+userId+"&requestId="+requestId+"&timeStamp="+timeStamp+"&type=android&sign="+sign;
        Log.d("kxd","BBSUserInfoController doGetSplashAd, params == " +title);



        BbsWebAction.getInstance().doGetSplashAd(title, accessToken, new BbsWebResult() {
            @Override
            public void result(String res) {

                if(res == null){
                    cb.onFail("");
                    return;
                }
                Log.d("kxd","BBSUserInfoController doGetSplashAd, res == " +res);
                cb.onSuccess(res);


            }
        });


    }


    /**
     * Looks up userId's live room and shows a LiveInfoDialog carrying followCallBack only when
     * that lookup succeeds. Failures show up only as getLiveRoom's toasts, and no dialog appears.
     */
    public void getGamerInfo(final  Activity activity, final String userId, final FollowCallBack followCallBack){
        getLiveRoom(activity, userId, new LiveRoomCallBack() {
            @Override
            public void onSuccess(DaldaRaLiveDesc liveDesc) {
                new LiveInfoDialog(activity,liveDesc,userId,followCallBack).show();
            }
        });
    }

    /** The live room of userId from live-room, for the anchor card and the live room screen. */
    public void getLiveRoom(final  Activity activity, final String userId, final LiveRoomCallBack cb){
        JSONObject json = instance().getUserInfo(activity);
        if(json== null){
            ToastUtil.showToastInThread(activity,"未登录");
            return;
        }
        String accessToken = json.optString("accessToken");

        // timeStamp is shared by requestId, the signed string and the sent parameters. The user
        // field here is named user_id, not userId as in doUserCenter, in both the signed string
        // and the parameters.
        final long timeStamp = BbsUtils.getInstance().getTimeStramp();

        StringBuffer buffer = new StringBuffer();
        buffer.append("accessToken=");
        buffer.append(accessToken);
        buffer.append("&uuid=");
        buffer.append(BbsUtils.getInstance().getRamdonNumber());
        buffer.append("&timeStamp=");
        buffer.append(timeStamp);
        BbsWebAction findWeb = BbsWebAction.getInstance();
        String requestId= BbsMD5.lowerCaseMd5(buffer.toString());
        // Signed string, for example "requestId=R&timeStamp=S&user_id=7&key=K"; params below
        // carries the same fields in the same order and ends with "&sign=" plus this hash.
        StringBuffer sb = new StringBuffer();
        sb.append("requestId=");
        sb.append(requestId);
        sb.append("&timeStamp=");
        sb.append(timeStamp);
        sb.append("&user_id=");
        sb.append(userId);
        sb.append("&key=YOUR_SIGN_KEY");
        String sign = BbsMD5.lowerCaseMd5(sb.toString());

        StringBuffer params = new StringBuffer();

        params.append("requestId=");
        params.append(requestId);
        params.append("&timeStamp=");
        params.append(timeStamp);
        params.append("&user_id=");
        params.append(userId);
        params.append("&sign=");
        params.append(sign);

        Log.i("imsdk","showBbsLive: params:"+params.toString());

        findWeb.doLiveRoomInfo(params.toString(),accessToken, new BbsWebResult() {
            @Override
            public void result(String res) {
                if(res == null){
                    return;
                }
                try {
                    JSONObject tempjson = new JSONObject(res);
                    Log.i("imsdk","showBbsLive: res:"+ res);
                    // A missing or non-numeric status throws NumberFormatException, which the
                    // catch below turns into a toast.
                    int index = Integer.parseInt(tempjson.optString("status"));
                    if(index == 1){
                        // Fills the room description from the response's data object; optInt
                        // yields 0 for any missing numeric field, and screenType is always set to
                        // 0 here.
                        DaldaRaLiveDesc liveDesc = new DaldaRaLiveDesc();
                        liveDesc.roomUrl = tempjson.optJSONObject("data").optString("PullUrl");
                        liveDesc.roomIconUrl = tempjson.optJSONObject("data").optString("head_img");
                        liveDesc.screenType = 0;
                        liveDesc.roomWatchingNum = tempjson.optJSONObject("data").optInt("userFocus");
                        liveDesc.anchorNickname = tempjson.optJSONObject("data").optString("nick_name");
                        liveDesc.anchorFansNum = tempjson.optJSONObject("data").optInt("focusMe");
                        liveDesc.anchorFocusNum = tempjson.optJSONObject("data").optInt("userFocus");
                        liveDesc.isFocused = tempjson.optJSONObject("data").optInt("focusFlag");
                        liveDesc.isAnchor = tempjson.optJSONObject("data").optInt("is_anchor");
                        liveDesc.isLiving = tempjson.optJSONObject("data").optInt("is_live");
                        liveDesc.roomId=tempjson.optJSONObject("data").optString("id");
                        liveDesc.liveHint=tempjson.optJSONObject("data").optString("liveHint");
                        liveDesc.live_public=tempjson.optJSONObject("data").optString("live_public");
                        cb.onSuccess(liveDesc);
                    }else {
                        // For a status other than 1, the server's msg is shown to the user as a
                        // toast; the data object, if present, is only logged.
                        if(tempjson.optJSONObject("data") != null){
                            Log.i("imsdk","showBbsLive: isAnchor:"+tempjson.optJSONObject("data").optInt("is_anchor"));
                            Log.i("imsdk","showBbsLive: isLiving:"+tempjson.optJSONObject("data").optInt("is_live"));
                        }
                        Log.i("imsdk","showBbsLive: msg=:"+tempjson.optString("msg"));
                        ToastUtil.showToastInThread(activity,tempjson.optString("msg"));
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    // Parse failures also reach the user, as a toast with the literal text
                    // JSONException, and cb is not called.
                    ToastUtil.showToastInThread(activity,"JSONException");
                }
            }
        });

    }
}
