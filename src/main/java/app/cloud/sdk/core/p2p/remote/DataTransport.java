/*
 * Bridges the connector's socket thread and P2pPlayManager. The constructor registers itself with
 * the shared connector. send() writes through the connector and counts the bytes sent. The three
 * connector callbacks repost their work to the main looper, so the player sees every event on one
 * thread. connected gates sending: onOpen sets it and onClosed clears it.
 */
package app.cloud.sdk.core.p2p.remote;

import app.cloud.sdk.core.signal.socket.SignalConnector;
import app.player.p2p.P2pPlayManager;

import android.os.Handler;
import android.os.Looper;

/**
 * Carries the signalling channel between the connector and the player. It counts the bytes sent
 * for the upload rate, and hands every connector event to the player on the main thread: an open
 * channel goes online (or waits in "pOnOpen" for the parameters), a lost one asks for a reconnect.
 */
public class DataTransport {
    public P2pPlayManager listener;
    public SignalConnector client;
    public volatile boolean connected;
    public long rateStartTime;
    public long sentBytes;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DataTransport(P2pPlayManager listener) {
        this.listener = listener;
        this.client = SignalConnector.INSTANCE;
        // The connector reads this field when connect() runs, so the transport built last before
        // that call receives that connection's events.
        client.transport = this;
    }

    public void send(byte[] data) {
        SignalConnector c = client;
        // Bytes are counted only when the connector reports that the write went out; the lock
        // pairs with the reset in onOpen.
        if (c != null && connected && c.send(data)) {
            synchronized (this) {
                sentBytes += data.length;
            }
        }
    }

    public void onOpen() {
        mainHandler.post(() -> {
            P2pPlayManager m = listener;
            if (m == null) return;
            // Holding the player's monitor keeps this state change and the online request from
            // interleaving with other code locked on the player.
            synchronized (m) {
                connected = true;
                synchronized (this) {
                    // Restarts the upload-rate window, which is sentBytes over the time since
                    // rateStartTime.
                    rateStartTime = System.currentTimeMillis();
                    sentBytes = 0L;
                }
                if (m.commonStates != null) {
                    m.commonStates.getPlayState().setConnectState(1);
                }
                // Parameters, their ready flag and the protocol handler must all be present, or no
                // request goes out here.
                if (m.playParams != null && m.playParams.paramsReady && m.protocolHandler != null) {
                    m.remoteState = "ShakeOnline";
                    m.protocolHandler.sendShakeOnline();
                } else {
                    m.remoteState = "pOnOpen";
                }
            }
        });
    }

    public void onMessage(byte[] message) {
        mainHandler.post(() -> {
            P2pPlayManager m = listener;
            // The whole array is passed, so length always equals message.length.
            if (m != null) m.onDataReceived(message, message.length);
        });
    }

    /**
     * @param failed the channel never opened
     */
    public void onClosed(boolean failed) {
        mainHandler.post(() -> {
            // Cleared before the listener check, so send() stops even when no player is attached.
            connected = false;
            P2pPlayManager m = listener;
            if (m == null) return;
            String type = failed ? "pOnFailure" : "pOnClosed";
            // During a pause the loss is only noted; resume() reconnects or gives up.
            if (m.pauseState != null && m.pauseState.state == 1) {
                m.pauseState.reconnecting = true;
                m.pauseState.reconnectTime = System.currentTimeMillis();
                return;
            }
            // A loss is reported only when needReconnect returns false, with 30002 for pOnFailure
            // and 30003 for pOnClosed.
            if (!m.needReconnect(type)) {
                m.reportError(failed ? 30002 : 30003, type);
            }
        });
    }
}
