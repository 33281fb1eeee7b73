/*
 * P2pPlayManager implements this. ProtocolHandler passes each parsed table, or null, as the Object
 * data argument.
 */
package app.cloud.sdk.core.p2p.remote;

/**
 * Receives the signalling channel: raw data, then the parsed control and shake messages.
 */
public interface ProtocolListener {
    void onDataReceived(byte[] bytes, int length);

    void handlerControlResponse(int type, Object data);

    void handlerShakeResponse(int type, Object data);
}
