/*
 * Links a player's parameters to its DataTransport. Outgoing messages from MessageFactory go out
 * through send(). receive() splits the two header bytes from the FlatBuffers body, picks a table
 * class by channel and type, and calls the transport's listener. started records whether
 * startShake has run since the last online request, and isStarted reports it.
 */
package app.cloud.sdk.core.p2p.remote;

import app.cloud.sdk.core.message.MessageFactory;
import app.cloud.sdk.proto.ControlLevelMessage;
import app.cloud.sdk.proto.ControlRttMessage;
import app.cloud.sdk.proto.ShakeCandidateMessage;
import app.cloud.sdk.proto.ShakeKickMessage;
import app.cloud.sdk.proto.ShakeOfferMessage;
import app.cloud.sdk.proto.ShakeOnlineMessage;
import app.player.p2p.PlayParams;

import com.baidu.armvm.webrtcsdk.webrtc.WebRtcClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The signalling protocol of one player: sends its requests and turns each received message into
 * the table of its type for the player's handlers.
 */
public class ProtocolHandler {
    public WebRtcClient webRtcClient;
    public PlayParams playParams;
    public DataTransport transport;
    private volatile boolean started;

    public ProtocolHandler(PlayParams playParams, DataTransport transport) {
        this.playParams = playParams;
        this.transport = transport;
    }

    public void send(byte[] message) {
        DataTransport t = transport;
        if (t != null && message != null) t.send(message);
    }

    /**
     * Hands a received message to the player. Types without a table arrive with null data.
     */
    public void receive(byte[] message) {
        DataTransport t = transport;
        ProtocolListener l = t == null ? null : t.listener;
        // Under 6 bytes there is not even a header plus a 4-byte root offset, so the message is
        // dropped without a call.
        if (l == null || message == null || message.length < 6) return;
        // slice() makes index 0 the start of the body, so the root offset and all table offsets
        // are relative to it; little-endian is the FlatBuffers byte order.
        ByteBuffer bb = ByteBuffer.wrap(message, 2, message.length - 2).slice().order(ByteOrder.LITTLE_ENDIAN);
        // The first int of a finished buffer is the root table's offset; for example, 12 means the
        // table starts 12 bytes into the body.
        int root = bb.getInt(0);
        // The type is read as a signed byte, and every defined type is below 128.
        int type = message[1];
        if (message[0] == MessageFactory.SHAKE) {
            a.b.a.b table = type == MessageFactory.SHAKE_ONLINE_R ? new ShakeOnlineMessage()
                    : type == MessageFactory.SHAKE_OFFER ? new ShakeOfferMessage()
                    : type == MessageFactory.SHAKE_CANDIDATE ? new ShakeCandidateMessage()
                    : type == MessageFactory.SHAKE_KICK ? new ShakeKickMessage() : null;
            l.handlerShakeResponse(type, table == null ? null : table.init(root, bb));
        } else if (message[0] == MessageFactory.CONTROL) {
            a.b.a.b table = type == MessageFactory.RTT ? new ControlRttMessage()
                    : type == MessageFactory.LEVEL_R ? new ControlLevelMessage() : null;
            l.handlerControlResponse(type, table == null ? null : table.init(root, bb));
        }
    }

    /**
     * Starts a session on the open channel: the handshake may run once more.
     */
    public void sendShakeOnline() {
        PlayParams p = playParams;
        // Without parameters nothing is sent, and started keeps its value.
        if (p == null) return;
        started = false;
        send(MessageFactory.createOnline(p.padCode, p.userId, p.token, p.sessionId, PlayParams.getEncodeType(),
                p.extraDataType, p.extraData));
    }

    /**
     * Asks for the cloud phone's offer.
     */
    public void startShake() {
        // This is set before the request goes out, so isStarted is true even when the transport is
        // not connected and the send is dropped.
        started = true;
        send(MessageFactory.createStartShake());
    }

    public boolean isStarted() {
        return started;
    }
}
