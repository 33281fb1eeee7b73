/*
 * Contract the WebRTC client calls into: a typed text channel, ICE candidates to forward, a
 * first-frame notice, and the decoded video size with its rotation.
 */
package app.cloud.sdk.core.callback;

import com.baidu.armvm.mciwebrtc.IceCandidate;

/**
 * What the WebRTC client reports. onWebRtcCallBack types: "answerSdp", "iceConnectState",
 * "RTCStats", "VideoReceiveStream", "CRWI".
 */
public interface WebRtcCallback {
    void onWebRtcCallBack(String type, String msg);

    void onIceCandidate(IceCandidate candidate);

    void onFirstFrameRendered();

    void onVideoResolutionChanged(int width, int height, int rotation);
}
