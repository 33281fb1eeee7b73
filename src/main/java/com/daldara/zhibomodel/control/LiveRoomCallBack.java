/*
 * Success-only callback for a live-room request.
 */
package com.daldara.zhibomodel.control;

import com.daldara.zhibomodel.models.DaldaRaLiveDesc;

/** Receives the room and anchor info of a live-room reply with status 1. */
public interface LiveRoomCallBack {
    void onSuccess(DaldaRaLiveDesc liveDesc);
}
