/*
 * Mutable record of one session pause, filled in by the transport and the player and read when the
 * session resumes.
 */
package app.cloud.sdk.core.p2p.pause;

/**
 * One pause of a session. state: 1 paused, 2 resumed. An error or a lost connection during the
 * pause is kept here for resume() to act on.
 */
public class PauseState {
    public int state;
    public long startTime;
    public int errorCode;
    public long errorTime;
    public boolean hasError;
    /**
     * Set together with reconnectTime by DataTransport.onClosed when the channel drops while state
     * is 1.
     */
    public boolean reconnecting;
    public long reconnectTime;

    @Override
    public String toString() {
        return "PauseState{state=" + state + ", startTime=" + startTime + ", errorCode=" + errorCode + ", errorTime="
                + errorTime + ", hasError=" + hasError + ", reconnecting=" + reconnecting + ", reconnectTime=" + reconnectTime + "}";
    }
}
