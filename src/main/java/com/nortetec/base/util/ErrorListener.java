/*
 * One instance holds the shared status of a play session. That status is a PlayState (status,
 * error code, connect state), a Lifecycle (pause step), a Session (recording flag), plus flags and
 * times for error handling. Components get the same nested objects through the getters, so a
 * change made by one is seen by all the others. getPlayConfig returns the very PlayState that
 * getPlayState does. The fields are plain, with no locking or volatile.
 */
package com.nortetec.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Status of one play session, shared by the player, its data source and its display: connection
 * and first frame, the current error, the lifecycle step and the session mode.
 */
public class ErrorListener {
    private final Context context;
    private final PlayState playState = new PlayState();
    private final Lifecycle lifecycle = new Lifecycle();
    private final Session session = new Session();
    /**
     * Set by the host while the user has fixed the screen orientation.
     */
    public boolean orientationLocked;
    private boolean errorHandled;
    private boolean errorReceived;
    private boolean errorWhilePaused;
    /**
     * -1 until set, meaning no time has been recorded.
     */
    private long reconnectingTime = -1L;
    private long errorTime = -1L;

    /**
     * The context serves only the connectivity check and may be null, in which case the network
     * always reads as unavailable.
     */
    public ErrorListener(Context context) {
        this.context = context;
    }

    public PlayState getPlayState() {
        return playState;
    }

    /**
     * The play state is also what the data source is configured with.
     */
    public PlayState getPlayConfig() {
        return playState;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public Session getSession() {
        return session;
    }

    public boolean isConnected() {
        return playState.connectState == 1;
    }

    public boolean isOrientationLocked() {
        return orientationLocked;
    }

    /**
     * Returns false when there is no context, no connectivity service or no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getErrorCode() {
        return playState.errorCode;
    }

    public void setErrorCode(int code) {
        playState.errorCode = code;
    }

    /**
     * The code starts at -1, so only a positive code counts as an error; 0 and negative codes do
     * not.
     */
    public boolean hasError() {
        return playState.errorCode > 0;
    }

    public void setError(int code) {
        setErrorCode(code);
        // Unlike setErrorCode, this also stamps the time in milliseconds since the epoch.
        errorTime = System.currentTimeMillis();
    }

    public long getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(long time) {
        errorTime = time;
    }

    public boolean isHandlingError() {
        return errorHandled;
    }

    public void setErrorHandled(boolean handled) {
        errorHandled = handled;
    }

    /**
     * An engine error has been received and reported for this start.
     */
    public boolean isReportErrCode() {
        return errorReceived;
    }

    public void setErrorReceived(boolean received) {
        errorReceived = received;
    }

    /**
     * An error that arrived while paused is recovered by restarting the decoder on resume.
     */
    public boolean isNeedRestartHardDecode() {
        return errorWhilePaused;
    }

    /**
     * Sets the same flag that isNeedRestartHardDecode returns.
     */
    public void setErrorWhilePaused(boolean whilePaused) {
        errorWhilePaused = whilePaused;
    }

    public long getReconnectingTime() {
        return reconnectingTime;
    }

    public void setReconnectingTime(long time) {
        reconnectingTime = time;
    }

    /**
     * Nothing here reads whether a reconnect is under way.
     */
    public void setRetrying(boolean retrying) {
    }

    /**
     * status: 0 playing, 1 disconnected. connectState: 1 connected, 0 tearing down, 2 closed.
     */
    public static class PlayState {
        /**
         * status and errorCode are -1 until set and connectState starts at 2, so isConnected is
         * false until a stream starts.
         */
        private int status = -1;
        private int errorCode = -1;
        private int connectState = 2;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        /**
         * SWDataSource sets 1 when its stream starts and 2 on release; ErrorListener.isConnected
         * tests for 1.
         */
        public void setConnectState(int connectState) {
            this.connectState = connectState;
        }

        /**
         * The players keep their own first-frame flag.
         */
        public void setFirstFrameRendered(boolean rendered) {
        }
    }

    /**
     * Steps of the player's lifecycle: 0 not reached, 1 running, 2 done (pause: 1 paused, 2
     * resumed). Only the pause step is read; release, stop and resume are told but not kept.
     */
    public static class Lifecycle {
        /**
         * 0 until a pause is reported; reset brings it back to 0.
         */
        private int pauseState;

        public void setReleaseState(int state) {
        }

        public void setStopState(int state) {
        }

        public void setPauseState(int state) {
            pauseState = state;
        }

        public int getPauseState() {
            return pauseState;
        }

        public void setResumeState(int state) {
        }

        public void reset() {
            pauseState = 0;
        }
    }

    /**
     * screenRecorder 1 marks a recording session, where a missing picture is not an error.
     */
    public static class Session {
        /**
         * Public, so it is read directly as well as through the getter; it defaults to 0, which is
         * not a recording session.
         */
        public int screenRecorder;

        public int getScreenRecorder() {
            return screenRecorder;
        }
    }
}
