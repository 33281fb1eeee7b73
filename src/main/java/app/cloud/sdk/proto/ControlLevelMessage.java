package app.cloud.sdk.proto;

/**
 * Answer to a picture-level request. Slot 4: int code, 0 = accepted.
 */
public final class ControlLevelMessage extends a.b.a.b {
}
