/*
 * Builds single-thread executors.
 */
package app.cloud.phone.client.core.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    /** One worker with a queue, so a queued task can still be removed. */
    public static ThreadPoolExecutor newExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // The lone worker may die after 30 idle seconds, so an idle executor holds no thread, and
        // the next task starts a new one.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
