/*
 * Holds the player's timing constants, in milliseconds.
 */
package app.cloud.sdk.core;

public final class PlayConstants {
    /**
     * Without a first frame this long after connecting, the session ends with 10006 (30 s, as the TCP
     * player's no-video timeout).
     */
    public static final long FIRST_FRAME_TIMEOUT = 30000L;
}
