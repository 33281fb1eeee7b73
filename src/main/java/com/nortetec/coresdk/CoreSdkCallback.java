/*
 * Lists every event a session can report to its host, from connection and video size through
 * clipboard, sensors, messages and authorization changes. None of the methods has a default body,
 * so an implementer must provide all of them.
 */
package com.nortetec.coresdk;

/**
 * Events of a CoreSdk session.
 */
public interface CoreSdkCallback {
    void onInit(int code, String msg);
    void onConnected();
    /**
     * There are two overloads, one with the code alone and one with a message, and the sender
     * decides which is called.
     */
    void onDisconnected(int error);
    void onDisconnected(int error, String msg);
    void onReconnecting(int times);
    void onVideoSizeChanged(int width, int height);
    void onDecodeVideoType(int decodeMode);
    void onControlUserCount(int count);
    void onCopyToRemoteRes(int result);
    void onStreamingProtocol(int type);
    void onControlVideo(int authVideoId, int authState);
    void onGameScreenshots(String error, byte[] value);
    void onSensorInput(int type, int duration, String msg);
    void onScreenRotation(int state);
    void onRenderedFirstFrame(int width, int height);
    void onOutputBright(float level);
    void onGameVideo(String name, String url, int state);
    void onTelphoneCall(String number);
    void onOutputClipper(String clip);
    void onControlQueryAuthReq(int protocol);
    void onRequestPermission(String permission);
    void onPlayInfo(String json);
    void onControlTime(int seconds);
    void onTransparentMsgFail(int error, String url, String msg);
    void onTransparentMsg(int respCode, String msgId, String msgContent);
    void onCloudNotify(int notifyId, String msgContent);
    void onScreenSharing(boolean on, boolean succeeded);
    void onCloudAppEvent(int event, int value);
    void onControlAuthChangeNotify(int state);
}
