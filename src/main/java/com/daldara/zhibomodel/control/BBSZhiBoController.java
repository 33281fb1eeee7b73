package com.daldara.zhibomodel.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldara.callback.BbsWebResult;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.utils.BbsMD5;
import com.daldara.utils.BbsUtils;
import com.daldara.utils.BbsWebAction;
import com.daldara.utils.ToastUtil;
import com.daldara.zhibomodel.models.DaldaRaLiveDesc;
import com.daldara.zhibomodel.view.BBSZhiBoActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the live module. startZhibo fetches the room from live-room and opens the room screen
 * for request 666; the room answers 888 with the liveId when the user must log in first.
 */
public class BBSZhiBoController {
    public static BBSZhiBoController zhiBoController;

    public static BBSZhiBoController getInstance() {
        if (zhiBoController == null) {
            zhiBoController = new BBSZhiBoController();
        }
        return zhiBoController;
    }

    /** Runs on the main thread at start-up, so the IM controller's handler binds to the main looper. */
    public void initLive(Context context) {
        DaldaRaIMController.getInstance();
    }

    public void startZhibo(final Activity activity, final String liveId) {
        String accessToken = BBSUserInfoController.instance().getUserInfo(activity).optString("accessToken");
        long timeStamp = BbsUtils.getInstance().getTimeStramp();
        String requestId = BbsMD5.lowerCaseMd5("accessToken=" + accessToken + "&uuid="
                + BbsUtils.getInstance().getRamdonNumber() + "&timeStamp=" + timeStamp);
        String fields = "requestId=" + requestId + "&timeStamp=" + timeStamp + "&user_id=" + liveId;
        String params = fields + "&sign=" + BbsMD5.lowerCaseMd5(fields + "&key=YOUR_SIGN_KEY");
        BbsWebAction.getInstance().doLiveRoomInfo(params, accessToken, new BbsWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    ToastUtil.show(activity, "直播间信息获取失败");
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(res);
                    if (reply.optInt("status") != 1) {
                        ToastUtil.show(activity, reply.optString("msg"));
                        return;
                    }
                    JSONObject data = reply.getJSONObject("data");
                    if (data.optInt("is_live") != 1) {
                        ToastUtil.show(activity, "主播未开播");
                        return;
                    }
                    DaldaRaLiveDesc liveDesc = new DaldaRaLiveDesc();
                    liveDesc.roomUrl = data.optString("PullUrl");
                    liveDesc.roomIconUrl = data.optString("head_img");
                    liveDesc.anchorNickname = data.optString("nick_name");
                    liveDesc.anchorFansNum = data.optInt("focusMe");
                    liveDesc.anchorFocusNum = data.optInt("userFocus");
                    liveDesc.isFocused = data.optInt("focusFlag");
                    liveDesc.isAnchor = data.optInt("is_anchor");
                    liveDesc.isLiving = data.optInt("is_live");
                    liveDesc.roomId = data.optString("id");
                    liveDesc.liveHint = data.optString("liveHint");
                    liveDesc.live_public = data.optString("live_public");
                    Intent intent = new Intent(activity, BBSZhiBoActivity.class);
                    intent.putExtra("liveId", liveId);
                    intent.putExtra("liveDesc", liveDesc);
                    activity.startActivityForResult(intent, 666);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** On logout the IM session of that user ends, so the next room logs in as the next user. */
    public void closeLive(Activity activity) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
