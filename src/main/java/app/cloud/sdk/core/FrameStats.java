/*
 * Plain mutable record of first-frame timing, with no synchronisation of its own.
 */
package app.cloud.sdk.core;

/**
 * How long the first frame took since the connect started, and the steps on the way.
 */
public class FrameStats {
    public long startTime;
    public long timeCost;
    public String detail;
}
