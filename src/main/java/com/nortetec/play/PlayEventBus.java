package com.nortetec.play;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named engine events ("typeDecodeType", "firstVideoStream", ...) delivered to the listeners
 * registered for them, on the thread that posts.
 */
public final class PlayEventBus {
    public interface PlayEventListener {
        void onEvent(String event, String msg);
    }

    private static final PlayEventBus INSTANCE = new PlayEventBus();
    private final Map<String, List<PlayEventListener>> listeners = new HashMap<>();

    public static PlayEventBus getInstance() {
        return INSTANCE;
    }

    /**
     * @param events one event name, or several separated by commas
     */
    public synchronized void register(String events, PlayEventListener listener) {
        for (String event : events.split(",")) {
            List<PlayEventListener> list = listeners.get(event.trim());
            if (list == null) listeners.put(event.trim(), list = new ArrayList<>());
            if (!list.contains(listener)) list.add(listener);
        }
    }

    /**
     * @param events the names given to register
     */
    public synchronized void unregister(String events, PlayEventListener listener) {
        for (String event : events.split(",")) {
            List<PlayEventListener> list = listeners.get(event.trim());
            if (list != null) list.remove(listener);
        }
    }

    public void post(String event, String msg) {
        List<PlayEventListener> list;
        synchronized (this) {
            list = listeners.containsKey(event) ? new ArrayList<>(listeners.get(event)) : new ArrayList<>();
        }
        for (PlayEventListener l : list) {
            l.onEvent(event, msg);
        }
    }
}
