/*
 * Starts the live-room flow. The instance fetches a room's info, refuses rooms that are not live
 * and opens the room activity with the info as an extra. It also ends the IM session on close.
 */
package com.daldara.zhibomodel.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.utils.ToastUtil;
import com.daldara.zhibomodel.models.DaldaRaLiveDesc;
import com.daldara.zhibomodel.view.BBSZhiBoActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Entry of the live module. startZhibo fetches the room (BBSUserInfoController.getLiveRoom) and
 * opens the room screen for request 666; the room answers 888 with the liveId when the user must
 * log in first.
 */
public class BBSZhiBoController {
    public static BBSZhiBoController zhiBoController;

    /**
     * The instance is created on the first call and reused afterwards.
     */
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
        // LiveRoomCallBack has only onSuccess, so a failed room request never reaches this code.
        BBSUserInfoController.instance().getLiveRoom(activity, liveId, new LiveRoomCallBack() {
            @Override
            public void onSuccess(DaldaRaLiveDesc liveDesc) {
                // isLiving must be exactly 1; any other value gives a toast and no room screen.
                if (liveDesc.isLiving != 1) {
                    ToastUtil.show(activity, "主播未开播");
                    return;
                }
                Intent intent = new Intent(activity, BBSZhiBoActivity.class);
                intent.putExtra("liveId", liveId);
                // DaldaRaLiveDesc is Serializable, which lets it travel as an extra;
                // BBSZhiBoActivity reads it back with getSerializableExtra.
                intent.putExtra("liveDesc", liveDesc);
                // The calling activity's onActivityResult for 666 receives the room's 888 result
                // when the room activity closes.
                activity.startActivityForResult(intent, 666);
            }
        });
    }

    /** On logout the IM session of that user ends, so the next room logs in as the next user. */
    public void closeLive(Activity activity) {
        // The outcome of logout is ignored both ways.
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
