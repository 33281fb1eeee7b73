/*
 * Runs submitted tasks on one shared cached pool, which reuses idle threads and creates new ones
 * on demand with no upper limit.
 */
package com.baidu.bcpoem.libcommon;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared pool for short background work of the cloud-phone part. */
public class RFThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void runInPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}
