package app.cloud.sdk.proto;

/**
 * Round-trip probe echoed by the cloud phone. Slot 4: string origin time (ms) of our heartbeat.
 */
public final class ControlRttMessage extends a.b.a.b {
}
