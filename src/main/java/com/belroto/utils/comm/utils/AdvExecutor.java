/*
 * A singleton wrapping one cached pool of daemon threads, all named ZXF_ADSDK.
 */
package com.belroto.utils.comm.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads: ad requests, notices and reports run here.
 */
public class AdvExecutor {
    private static final AdvExecutor instance = new AdvExecutor();

    /**
     * A cached pool grows with demand and reclaims idle threads.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "ZXF_ADSDK");
        // Daemon threads do not keep the JVM alive, so pending tasks can be cut off when the
        // process exits.
        thread.setDaemon(true);
        return thread;
    });

    public static AdvExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
