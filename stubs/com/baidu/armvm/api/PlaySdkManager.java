/*
 * Every setter with an empty body ignores its argument in this stub, unlike the SDK's player,
 * which applies it. Only the address, the stream size, the listener and the ready and stopped
 * flags are kept.
 */
package com.baidu.armvm.api;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.nortetec.base.DataListener;
import com.nortetec.base.DataSourceType;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.SWPlayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the cloud-phone SDK's player (TCP and WebRTC). Loading the SDK asks the vendor's
 * key service, which is a licence server: init always refuses with 10005. A player keeps its
 * settings; start() reports the outcome of the stream it was set up for to the listener, or a
 * missing set-up as -2. A stream set up with an ip and port opens a TCP connection there: reachable
 * gives connected, the stream size and the first frame; refused gives onSourceError with
 * CONNECT_FAILED. No video is decoded.
 */
public class PlaySdkManager {
    public static boolean sTcpSwitchWebRtc;
    /** The stand-in's error code for a stream whose address refused the connection. */
    public static final int CONNECT_FAILED = 10001;
    private static boolean useWebRtc;

    private final Activity activity;
    private DataListener listener;
    private SdkView sdkView;
    private boolean ready;
    private boolean stopped;
    private String ip;
    private int port;
    private int width = 720;
    private int height = 1280;

    public PlaySdkManager(Activity activity) {
        this.activity = activity;
    }

    public static void setUseLocalSo(boolean local) {}
    public static void setAutoCheckH265(boolean check) {}
    public static void setUpLogSource(String source) {}
    public static void setSdkHandleNotSupportVideo(boolean handle) {}

    public static boolean isUseWebRtc() {
        return useWebRtc;
    }

    public static void init(Application application, String soFile, int logLevel, boolean writeLog, PlayInitListener listener,
                            String serviceUrl, String appKey, String appSecret, boolean checkKey, String logPath) {
        if (listener != null) {
            listener.initCallBack(10005, "appKey verification refused by " + serviceUrl);
        }
    }

    public void setNoVideoDataTimeout(long millis) {}
    public void setGameScreenRotate(Boolean rotate) {}
    public void autoSwitchDecodeMode(Boolean auto) {}
    public void setForcePortrait(Boolean portrait) {}
    public void setDefaultRotation(int rotation) {}
    public void setUseSdkCollectVideo(Boolean collect) {}
    public void setUseSdkCollectAudio(Boolean collect) {}
    public void setOnlineType(int type) {}
    public void setBusinessType(int type) {}
    public void setFixedResolution(boolean fixed) {}
    public void setOrientation(int orientation) {}
    public void setAutoControlVideoQuality(int auto) {}
    public void setVideoLevels(SWPlayInfo.VideoLevel[] levels) {}
    public void setNoOpsTimeOut(int foreground, int background) {}
    public void setCheckYuvCut(boolean check) {}
    public void setControlEvent(boolean allow) {}
    public void setReconnectable(boolean reconnectable) {}
    public void saveVideo(String path) {}

    public void setStreamConfig(int width, int height, int bitrate, int fps) {
        this.width = width;
        this.height = height;
    }

    public void setSWDataSourceListener(DataListener listener) {
        this.listener = listener;
    }

    public void setParams(String ip, int port, String padCode, String userId, String token, String packageName) {
        ready = !TextUtils.isEmpty(ip) && port > 0 && !TextUtils.isEmpty(padCode);
        this.ip = ip;
        this.port = port;
    }

    public int setParams(SWPlayInfo playInfo, boolean swDecode, String packageName, int apiLevel, int useSSL, SdkView view,
                         DataListener listener) {
        return attach(playInfo != null && playInfo.getResultCode() == 0, view, listener);
    }

    /**
     * deviceInfo: {"resultCode":0,"resultInfo":{"padList":[...],...}} as the backend gives it.
     */
    public int setParams(String deviceInfo, boolean swDecode, String packageName, int apiLevel, int useSSL, SdkView view,
                         DataListener listener) {
        boolean ok;
        try {
            JSONObject info = new JSONObject(deviceInfo);
            ok = info.optInt("resultCode", -1) == 0 && info.getJSONObject("resultInfo").getJSONArray("padList").length() > 0;
        } catch (JSONException e) {
            ok = false;
        }
        return attach(ok, view, listener);
    }

    private int attach(boolean ok, SdkView view, DataListener listener) {
        if (stopped) return -4;
        this.sdkView = view;
        this.listener = listener;
        ready = ok;
        return ok ? 0 : -2;
    }

    public int start() {
        DataListener l = listener;
        if (!ready || stopped) return -2;
        DataSourceType type = useWebRtc ? DataSourceType.WEBRTC : DataSourceType.TCP;
        String address = ip;
        int addressPort = port;
        new Thread(() -> {
            if (address != null) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(address, addressPort), 2000);
                } catch (IOException | IllegalArgumentException e) {
                    if (l != null) l.onSourceError(type, CONNECT_FAILED, String.valueOf(e.getMessage()));
                    return;
                }
            }
            if (l != null) {
                l.onConnected();
                l.onSourceVideoSizeChanged(type, width, height);
                l.onRenderedFirstFrame(type, width, height);
            }
        }, "PlaySdkManager-start").start();
        return 0;
    }

    public void switchToWebRtc(DataListener listener) {
        useWebRtc = true;
        sTcpSwitchWebRtc = true;
        this.listener = listener;
        if (listener != null) listener.onStreamingProtocol(2);
    }

    public void setWebRtcViewVisible() {
        SdkView v = sdkView;
        if (v != null && activity != null) activity.runOnUiThread(() -> v.setBackgroundColor(0xFF1565C0));
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        listener = null;
        sdkView = null;
    }
}
