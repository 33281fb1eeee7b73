package app.cloud.sdk.proto;

/**
 * The cloud phone ends the session. Slot 4: int error code, slot 6: string error info.
 */
public final class ShakeKickMessage extends a.b.a.b {
}
