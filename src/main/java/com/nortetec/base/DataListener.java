/*
 * An abstract base with an empty body for every play-session event. It has no abstract methods, so
 * callers usually write an anonymous subclass that overrides only the events they need. Because it
 * is a class and not an interface, a listener cannot also extend another class.
 */
package com.nortetec.base;

/**
 * Events of a play session, from the TCP data source, the WebRTC player or the SDK facade. Every
 * method does nothing by default, so a listener overrides only what it needs.
 */
public abstract class DataListener {
    /**
     * No callback returns a value, so an event a subclass does not override is simply ignored.
     */
    public void onConnected() {}
    public void onDisconnected(int error) {}
    /**
     * These are separate overloads: an override of the two-argument form is not called for reports
     * that use the three-argument form, nor the reverse.
     */
    public void onSourceDisconnected(boolean isWebRtc, int error) {}
    public void onSourceDisconnected(boolean isWebRtc, int error, String errorMsg) {}
    public void onReconnecting(int times) {}
    public void onConnectStateChanged(int state) {}
    public void onRemoteCandidate() {}
    public void onPlayStateChanged(int state) {}
    public void onPlayResult(boolean success, int code) {}
    /**
     * The same holds for onError: a listener must override both forms to see every error, with or
     * without a message.
     */
    public void onError(boolean fatal, int code) {}
    public void onError(boolean fatal, int code, String msg) {}
    public void onFirstFrame(Object source, long timeCost, String detail) {}
    /**
     * The Source variants and this one carry a DataSourceType so that one listener can tell TCP
     * events from WebRTC ones; the plain forms carry no source.
     */
    public void onRenderedFirstFrame(DataSourceType type, int width, int height) {}
    public void onVideoSizeChanged(int width, int height) {}
    public void onSourceVideoSizeChanged(DataSourceType type, int width, int height) {}
    public void onDecodeTypeChanged(int decodeType) {}
    public void onEncodeTypeChanged(int encodeType) {}
    public void onDecodeVideoType(int decodeMode) {}
    public void onPerformanceUpdate(String json) {}
    public void onPlayInfo(String json) {}
    public void onControlUserCount(int count) {}
    public void onCopyToRemoteRes(int result) {}
    public void onStreamingProtocol(int type) {}
    public void onControlVideo(int authVideoId, int authState) {}
    public void onGameScreenshots(String error, byte[] value) {}
    public void onSensorInput(int type, int duration, String msg) {}
    public void onTimeout(int type, long value) {}
    public void onScreenRotation(int state) {}
    public void onSourceScreenRotation(DataSourceType type, int state) {}
    public void onOutputBright(float level) {}
    public void onGameVideo(String name, String url, int state) {}
    public void onTelphoneCall(String number) {}
    public void onOutputClipper(String clip) {}
    public void onControlQueryAuthReq(int protocol) {}
    public void onRequestPermission(String permission) {}
    public void onControlTime(int seconds) {}
    public void onSourceError(DataSourceType type, int code, String msg) {}
    public void onTransparentMsgFail(int error, String url, String msg) {}
    public void onTransparentMsg(int respCode, String msgId, String msgContent) {}
    public void onCloudNotify(int notifyId, String msgContent) {}
    public void onScreenSharing(boolean on, boolean succeeded) {}
    public void onCloudAppEvent(int event, int value) {}
    public void onControlAuthChangeNotify(int state) {}
}
