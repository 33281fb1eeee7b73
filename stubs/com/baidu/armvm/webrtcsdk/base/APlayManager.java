package com.baidu.armvm.webrtcsdk.base;

import app.cloud.sdk.core.protocol.BaseProtocol;

import android.content.Context;
import android.os.HandlerThread;
import android.view.MotionEvent;

import com.baidu.armvm.webrtcsdk.drawer.SurfaceViewRenderer;
import com.baidu.armvm.webrtcsdk.log.Rlog;
import com.baidu.armvm.webrtcsdk.webrtc.WebRtcClient;
import com.baidu.armvm.webrtcsdk.widget.ITouch;
import com.nortetec.base.DataListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.util.ErrorListener;

/**
 * Stand-in for the streaming SDK's base of a WebRTC player: the state a player shares with the SDK,
 * its worker thread, and the requests every player sends through its protocol (picture level,
 * screenshot mode, AV format, keys, text and touches scaled to the video).
 */
public abstract class APlayManager implements ITouch {
    protected Context mContext;
    public SurfaceViewRenderer mSurfaceViewRenderer;
    public HandlerThread mHandlerThread;
    public DataListener mSwDataSourceListener;
    public ErrorListener commonStates;
    public SWPlayInfo.VideoLevel mVideoLevel;
    public WebRtcClient mWebRtcClient;
    public BaseProtocol mBaseProtocol;
    public volatile boolean mAllowAutoReconnect = true;
    public boolean mIstcp2Webrtc;
    public volatile long mLastOpsTime;
    public String mPadCode;
    public int mScreenOrientation = -1;
    public int mDefaultRotation;

    public APlayManager(SurfaceViewRenderer renderer, Context context) {
        mSurfaceViewRenderer = renderer;
        mContext = context;
        commonStates = new ErrorListener(context);
        mHandlerThread = new HandlerThread("APlayManager");
        mHandlerThread.start();
    }

    public void setSWDataSourceListener(DataListener listener) {
        mSwDataSourceListener = listener;
    }

    /**
     * Control answers no player handles are dropped.
     */
    public void handlerControlResponse(int type, Object data) {
        Rlog.d("APlayManager", "unhandled control response " + type);
    }

    public void statisticsReconnectInfo(boolean success) {
        Rlog.i("APlayManager", "reconnect " + (success ? "succeeded" : "failed"));
    }

    public void setScreenShotMode(int mode) {
        if (mBaseProtocol != null) mBaseProtocol.setScreenShotMode(mode);
    }

    public void setVideoLevel(SWPlayInfo.VideoLevel videoLevel) {
        mVideoLevel = videoLevel;
        if (mBaseProtocol != null) mBaseProtocol.setVideoLevel(videoLevel);
    }

    public void controlAVFmtReq(int encodeType, int videoWidth, int videoHeight, int videoFps, int videoRate, int videoGop,
                                int audioChannel, int audioSampleRate, int audioSampleFormat) {
        if (mBaseProtocol != null) {
            mBaseProtocol.controlAVFmtReq(encodeType, videoWidth, videoHeight, videoFps, videoRate, videoGop, audioChannel,
                    audioSampleRate, audioSampleFormat);
        }
    }

    /**
     * @param action 1 down, 2 up, 3 press
     */
    public void sendKeyEvent(int action, int keyCode) {
        if (mBaseProtocol != null) mBaseProtocol.sendKey(action, keyCode);
    }

    public void sendTextData(String text) {
        if (mBaseProtocol != null) mBaseProtocol.sendText(text);
    }

    /**
     * Sends the pointer that changed (every pointer on a move) scaled from the view to the video.
     */
    @Override
    public boolean onTouch(MotionEvent event, int viewWidth, int viewHeight) {
        BaseProtocol protocol = mBaseProtocol;
        SurfaceViewRenderer r = mSurfaceViewRenderer;
        if (protocol == null || r == null || viewWidth <= 0 || viewHeight <= 0) return false;
        int action = event.getActionMasked();
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (action == MotionEvent.ACTION_MOVE || i == event.getActionIndex()) {
                protocol.sendTouch(action, event.getPointerId(i), (int) (event.getX(i) * r.getFrameWidth() / viewWidth),
                        (int) (event.getY(i) * r.getFrameHeight() / viewHeight));
            }
        }
        return true;
    }

    public void stop() {
        if (mWebRtcClient != null) {
            mWebRtcClient.dispose();
            mWebRtcClient = null;
        }
    }

    public void release() {
        stop();
        mSwDataSourceListener = null;
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    public abstract void pause();

    public abstract void resume();

    public abstract void setParams(String ip, int port, String padCode, String userId, String token, String sessionId);

    public abstract void audioPauseOrResume(boolean isPauseMode);

    public abstract void avPauseOrResume(boolean isAudioPauseMode, boolean isVideoPauseMode);

    public abstract void setVideoLevels(SWPlayInfo.VideoLevel[] videoLevels);

    public abstract void reConnect();

    public abstract void setForceUseEncodeType(int forceUseEncodeType);

    public abstract void setExtraData(int extraDataType, String extraData);

    public abstract void sendData(byte[] data);

    public abstract int setToken(String token);

    public abstract void setVideoLevel(int level, boolean autoSwitch);

    public abstract int getVideoLevel();

    public abstract void setNoOpsTimeOut(long timeout, long pauseTimeout);

    public abstract void connect(String connectUrl);
}
