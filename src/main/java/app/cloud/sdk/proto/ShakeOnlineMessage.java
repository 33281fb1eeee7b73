package app.cloud.sdk.proto;

/**
 * Answer to ShakeOnline. Slot 4: int code, 0 = online; slot 24: string of the codecs the phone encodes, comma-separated.
 */
public final class ShakeOnlineMessage extends a.b.a.b {
}
