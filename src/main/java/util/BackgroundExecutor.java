/*
 * One HandlerThread is created on first use and kept, and execute, post and executeDelayed all
 * queue onto its Handler. Work therefore runs one piece at a time, in posting order, and delayed
 * work runs once it is due.
 */
package util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs work off the main thread, in order, on one background thread.
 */
public class BackgroundExecutor {
    public static Handler handler;

    /**
     * Synchronized so that two first callers cannot start two threads.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void execute(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void post(Runnable runnable) {
        execute(runnable);
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
