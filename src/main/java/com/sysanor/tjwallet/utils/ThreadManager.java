/*
 * Hands out one lazily created process-wide ThreadPoolExecutor backed by an unbounded queue.
 * shutdown stops the pool and drops the reference, and the next getThreadPoolExecutor call builds
 * a fresh pool. All three methods synchronize, so two callers cannot create two pools at once.
 */
package com.sysanor.tjwallet.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared thread pool for background work (key operations, file access, progress
 * animations).
 */
public class ThreadManager {

    private static ThreadManager instance;
    private ThreadPoolExecutor threadPoolExecutor;

    private ThreadManager() {
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public synchronized ThreadPoolExecutor getThreadPoolExecutor() {
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) {
            int cores = Runtime.getRuntime().availableProcessors();
            // Core and maximum sizes are equal and the queue is unbounded, so the pool never
            // exceeds cores * 2 + 1 threads, which is 9 on 4 cores; allowCoreThreadTimeOut lets
            // even core threads end after 30 idle seconds.
            threadPoolExecutor = new ThreadPoolExecutor(cores * 2 + 1, cores * 2 + 1, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>());
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        }
        return threadPoolExecutor;
    }

    public synchronized void shutdown() {
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdown();
            threadPoolExecutor = null;
        }
    }
}
