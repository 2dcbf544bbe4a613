/*
 * Shared cached thread pool that runs submitted tasks in the background and creates threads as
 * needed.
 */
package com.torbedor.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void submit(Runnable runnable) {
        mExecutor.submit(runnable);
    }
}
