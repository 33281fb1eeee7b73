package app.cloud.sdk.proto;

/**
 * The cloud phone's WebRTC offer. Slot 6: string sdp.
 */
public final class ShakeOfferMessage extends a.b.a.b {
}
