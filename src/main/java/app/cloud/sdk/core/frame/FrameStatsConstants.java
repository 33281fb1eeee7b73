/*
 * One shared, mutable FrameStats that sessions write into and read from.
 */
package app.cloud.sdk.core.frame;

import app.cloud.sdk.core.FrameStats;

/**
 * First-frame statistics of the current session, filled by the WebRTC client.
 */
public final class FrameStatsConstants {
    public static final FrameStats INSTANCE = new FrameStats();
}
