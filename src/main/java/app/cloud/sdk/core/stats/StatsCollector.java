/*
 * Receives each stats JSON, stores it in a bounded list under the list's lock, and then notifies
 * the listener outside that lock.
 */
package app.cloud.sdk.core.stats;

import java.util.LinkedList;

/**
 * Keeps the latest WebRTC video statistics reports and hands each to its listener.
 */
public class StatsCollector {
    public interface Listener {
        void onStats(String json);
    }

    private static final int KEEP = 10;
    public volatile boolean stopped;
    public final LinkedList<String> queue = new LinkedList<>();
    public Listener listener;

    public void collect(String json) {
        Listener l;
        synchronized (queue) {
            if (stopped) return;
            queue.add(json);
            // At most KEEP (10) reports are kept: the eleventh add drops the oldest.
            if (queue.size() > KEEP) queue.removeFirst();
            l = listener;
        }
        if (l != null) l.onStats(json);
    }
}
