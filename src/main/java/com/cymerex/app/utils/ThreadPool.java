/*
 * Holds one cached thread pool for the whole app; it starts threads as tasks need them and reuses
 * idle ones.
 */
package com.cymerex.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService cachedPools = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public ExecutorService getCachedPools() {
        return cachedPools;
    }
}
