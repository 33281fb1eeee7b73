/*
 * Receives live-room messages as they arrive.
 */
package com.daldara.zhibomodel.control;

import com.daldara.zhibomodel.models.DaldaRaMsgDesc;

/** An incoming chat line, logout marker or entry notice of the live room. */
public interface DaldaRaIMReveiveMsgCallBack {
    void onSuccess(DaldaRaMsgDesc msgDesc);
}
