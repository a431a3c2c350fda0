/*
 * One shared cached pool: it starts a new thread when none is idle and keeps no order between
 * tasks.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on pooled threads, each task as soon as a thread is free.
 */
public class ThreadPool {
    public static final ThreadPool instance = new ThreadPool();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
