/*
 * Builds every outgoing signalling message as a byte array. Each creator makes a new
 * FlatBufferBuilder, creates its strings, opens a table and adds fields by index. It then hands
 * the table to frame(), which finishes the buffer and puts the channel and type bytes in front.
 * ProtocolHandler.receive reads the same layout back by skipping those two bytes. No state is
 * shared between messages.
 */
package app.cloud.sdk.core.message;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Signalling messages. A message is one byte of channel (SHAKE or CONTROL), one byte of type, then
 * a FlatBuffers table. Slots count as FlatBuffers vtable offsets: field n is slot 4 + 2n.
 */
public final class MessageFactory {
    /**
     * Channel values go in message[0]; only the low 8 bits of channel and type survive the byte
     * casts.
     */
    public static final int SHAKE = 1;
    public static final int CONTROL = 2;

    /** Shake types: requests we send, answers ("R") and pushes of the cloud phone. */
    public static final int SHAKE_ONLINE = 0, SHAKE_ONLINE_R = 1, SHAKE_KICK = 4, SHAKE_START = 9,
            SHAKE_OFFER = 10, SHAKE_ANSWER = 11, SHAKE_ANSWER_R = 12, SHAKE_CANDIDATE = 13, SHAKE_CANDIDATE_R = 14;
    /** Control types. */
    public static final int HEARTBEAT = 1, RTT = 2, RTT_REPORT = 3, LEVEL = 4, LEVEL_R = 5, AV_PAUSE = 6,
            SCREENSHOT_MODE = 7, AV_FORMAT = 8, KEY = 20, TOUCH = 21, TEXT = 22, SHARE = 23, ROOT = 24;

    /**
     * finish writes the root offset, so the body starts with a 4-byte little-endian offset to the
     * table; for example, a 40-byte body gives a 42-byte message with the channel at index 0 and
     * the type at index 1.
     */
    public static byte[] frame(int channel, int type, FlatBufferBuilder builder, int table) {
        builder.finish(table);
        byte[] body = builder.sizedByteArray();
        byte[] message = new byte[body.length + 2];
        message[0] = (byte) channel;
        message[1] = (byte) type;
        System.arraycopy(body, 0, message, 2, body.length);
        return message;
    }

    /**
     * ShakeOnline: slots 4 padCode, 6 userId, 8 token, 10 sessionId, 12 int encode type, 14 int
     * extra data type, 16 extra data.
     */
    public static byte[] createOnline(String padCode, String userId, String token, String sessionId, int encodeType,
                                      int extraDataType, String extraData) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        // All strings are created before startTable, since FlatBuffers forbids building objects
        // inside an open table.
        int[] s = {str(b, padCode), str(b, userId), str(b, token), str(b, sessionId), str(b, extraData)};
        b.startTable(7);
        // Field index i lands in slot 4 + 2i, so indices 0 to 3 fill slots 4, 6, 8 and 10 with
        // padCode, userId, token and sessionId.
        for (int i = 0; i < 4; i++) b.addOffset(i, s[i], 0);
        // An int equal to its default of 0 is not written, and a reader gets 0 for it either way.
        b.addInt(4, encodeType, 0);
        b.addInt(5, extraDataType, 0);
        b.addOffset(6, s[4], 0);
        return frame(SHAKE, SHAKE_ONLINE, b, b.endTable());
    }

    /**
     * Asks the cloud phone for its offer.
     */
    public static byte[] createStartShake() {
        FlatBufferBuilder b = new FlatBufferBuilder();
        // An empty table still gives a valid root offset, so the receiver can parse it like any
        // other message.
        b.startTable(0);
        return frame(SHAKE, SHAKE_START, b, b.endTable());
    }

    /**
     * Slot 6: sdp, the same place as in the offer.
     */
    public static byte[] createAnswer(String sdp) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int s = str(b, sdp);
        b.startTable(2);
        // Index 1 is slot 6, and slot 4 stays empty.
        b.addOffset(1, s, 0);
        return frame(SHAKE, SHAKE_ANSWER, b, b.endTable());
    }

    /**
     * Same slots as ShakeCandidateMessage.
     */
    public static byte[] createCandidate(int type, int mLineIndex, String mid, String sdp) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int m = str(b, mid), s = str(b, sdp);
        b.startTable(4);
        b.addInt(0, type, 0);
        b.addInt(1, mLineIndex, 0);
        b.addOffset(2, m, 0);
        b.addOffset(3, s, 0);
        return frame(SHAKE, SHAKE_CANDIDATE, b, b.endTable());
    }

    /**
     * Slot 4: our send time in ms, which the cloud phone echoes in an RTT message.
     */
    public static byte[] createHeartbeat() {
        // The time goes out as a decimal string field, not an int; for example, 12345 ms is sent
        // as "12345".
        return control(HEARTBEAT, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Slot 4: "rtt##decodeTime" in ms.
     */
    public static byte[] createRtt(String rttAndDecodeTime) {
        return control(RTT_REPORT, rttAndDecodeTime);
    }

    /**
     * Slots 4 and 6: whether audio and video flow (true) or pause (false).
     */
    public static byte[] createAvPause(boolean audio, boolean video) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        b.startTable(2);
        // The defaults are false, so a false flag is left out and still reads back as false.
        b.addBoolean(0, audio, false);
        b.addBoolean(1, video, false);
        return frame(CONTROL, AV_PAUSE, b, b.endTable());
    }

    /**
     * A control message of ints, in slot order.
     */
    public static byte[] createControl(int type, int... values) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        // Each value gets one field; createControl(KEY, 1, 66) puts 1 in slot 4 and 66 in slot 6,
        // and zero values are left out but read as 0.
        b.startTable(values.length);
        for (int i = 0; i < values.length; i++) b.addInt(i, values[i], 0);
        return frame(CONTROL, type, b, b.endTable());
    }

    /**
     * Slot 4: the text typed into the cloud phone.
     */
    public static byte[] createText(String text) {
        return control(TEXT, text);
    }

    /**
     * Shared body of the single-string control messages: one field, in slot 4.
     */
    private static byte[] control(int type, String text) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int s = str(b, text);
        b.startTable(1);
        b.addOffset(0, s, 0);
        return frame(CONTROL, type, b, b.endTable());
    }

    /**
     * A null string gives offset 0, and addOffset with a default of 0 then leaves the field out,
     * so the table has no such field.
     */
    private static int str(FlatBufferBuilder b, String s) {
        return s == null ? 0 : b.createString(s);
    }
}
