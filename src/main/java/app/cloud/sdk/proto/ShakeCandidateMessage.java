package app.cloud.sdk.proto;

/**
 * An ICE candidate. Slot 4: int type, slot 6: int m-line index, slot 8: string mid, slot 10: string sdp.
 */
public final class ShakeCandidateMessage extends a.b.a.b {
}
