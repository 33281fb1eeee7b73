/*
 * Gives the player code its own listener type and accessor, and both delegate straight to the
 * PlayEventBus singleton.
 */
package app.cloud.sdk.core;

import com.nortetec.play.PlayEventBus;

/**
 * The WebRTC player's name for the engine's event bus.
 */
public final class EventCenter {
    public interface EventListener extends PlayEventBus.PlayEventListener {
    }

    public static PlayEventBus getInstance() {
        return PlayEventBus.getInstance();
    }
}
