/*
 * One shared single-thread executor: tasks never overlap, and a task that throws does not stop the
 * ones after it.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work one task after another, in the order it was queued.
 */
public class TaskQueue {
    public static final TaskQueue instance = new TaskQueue();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskQueue getInstance() {
        return instance;
    }

    public void enqueue(Runnable runnable) {
        executor.execute(runnable);
    }
}
