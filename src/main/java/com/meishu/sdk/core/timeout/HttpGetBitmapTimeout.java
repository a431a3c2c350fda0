/*
 * Wraps an HttpGetBitmapCallback so that a bitmap request ends in at most one final result: either
 * the wrapped callback's own outcome or a timeout failure. The constructor starts a one-shot
 * Timer. The timer task and the forwarded onFailure, onFailureBefore and onResponse methods race
 * through changeRunState, and whichever moves runState from 0 first decides which side may still
 * notify. Every notify method holds the lock, so a timeout delivery and a forwarded delivery never
 * run at once. The final onFailure or onResponse clears callback, so later calls do nothing.
 */
package com.meishu.sdk.core.timeout;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.meishu.sdk.core.exception.ErrorCodeUtil;
import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.utils.HttpGetBitmapCallback;
import com.meishu.sdk.core.utils.SdkHandler;

import i.d.a.d;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class HttpGetBitmapTimeout implements HttpGetBitmapCallback {
    /**
     * 执行方法和超时同时只能执行一个
     */
    private final Object lock = new Object();

    /**
     * The forwarded result methods claimed runState first.
     */
    private static final int NORMAL = 1;

    /**
     * The timer task claimed runState first.
     */
    private static final int TIME_OUT = 2;

    /**
     * 0 means undecided; changeRunState sets it once, to NORMAL or TIME_OUT, and it never changes
     * after that.
     */
    private volatile int runState = 0;

    /**
     * Cleared after a final result is delivered; onFailureBefore and onStartDownload keep it, so
     * they can come before the final call.
     */
    private HttpGetBitmapCallback callback;

    public HttpGetBitmapTimeout(int loadTimeout, final HttpGetBitmapCallback callback) {
        this.callback = callback;
        // A non-positive timeout falls back to 2000 ms; for example 0 becomes 2 * 1000 = 2000.
        if (loadTimeout <= 0) {
            loadTimeout = 2 * 1000;
        }
        // If the Timer cannot be created, the error is only printed and the wrapper just forwards
        // the source's calls with no timeout.
        try {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This cancels the timer, so it fires at most once and its thread ends.
                    timer.cancel();

                    // This claims the state only if no result came first: if onResponse already
                    // set NORMAL, runState stays NORMAL and the check below returns. The timer is
                    // not cancelled on success, so this task still runs once in that case.
                    changeRunState(TIME_OUT);

                    if (runState != TIME_OUT) {
                        return;
                    }

                    // The pre-failure hook runs on the timer thread, then the final onFailure is
                    // posted to the UI thread through SdkHandler.
                    notifyFailBefore(ErrorCodeUtil.RES_LOAD_TIMEOUT, new IOException("HttpGetBitmapTimeout"));

                    SdkHandler.getInstance().runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            notifyFail(ErrorCodeUtil.RES_LOAD_TIMEOUT, new IOException("HttpGetBitmapTimeout"));
                        }
                    });
                }
            }, loadTimeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A compare-and-set under the lock, so only the first caller's value sticks.
     */
    private void changeRunState(int runState) {
        synchronized (lock) {
            if (this.runState == 0) {
                this.runState = runState;
            }
        }
    }

    private void notifyFail(int errorCode, @d IOException e) {
        try {
            synchronized (lock) {
                if (callback != null) {
                    callback.onFailure(errorCode, e);
                    // Clearing makes the final delivery one-time; a later notifyFail or
                    // notifySuccess finds null.
                    callback = null;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void notifyFailBefore(int errorCode, @NonNull IOException e) {
        try {
            synchronized (lock) {
                if (callback != null) {
                    // The callback is kept so the final onFailure can still follow this hook.
                    callback.onFailureBefore(errorCode, e);
                }
            }
        } catch (Exception e2) {

        }
    }

    private void notifySuccess(byte[] bytes, Bitmap bitmap, Bitmap secondImage, boolean isDrawable) {
        try {
            synchronized (lock) {
                if (callback != null) {
                    callback.onResponse(bytes, bitmap, secondImage, isDrawable);
                    callback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int errorCode, @d IOException e) {
        // Claims NORMAL, which shuts out the timeout. Because the state stays NORMAL, an onFailure
        // that follows onFailureBefore also passes. The failure is delivered on the calling
        // thread, unlike the timeout's, which goes to the UI thread.
        changeRunState(NORMAL);

        if (runState != NORMAL) {
            return;
        }
        notifyFail(errorCode, e);
    }

    @Override
    public void onFailureBefore(int errorCode, @d IOException e) {
        changeRunState(NORMAL);

        if (runState != NORMAL) {
            return;
        }
        notifyFailBefore(errorCode, e);
    }

    @Override
    public void onResponse(byte[] bytes, Bitmap bitmap, Bitmap secondImage, boolean isDrawable) throws IOException {
        changeRunState(NORMAL);


        if (runState != NORMAL) {
            return;
        }
        notifySuccess(bytes, bitmap, secondImage, isDrawable);
    }

    @Override
    public void onStartDownload() {
        // Does not claim runState, so a start notice before any result does not block the timeout;
        // it is dropped only after the timeout has won.
        if (runState == TIME_OUT) {
            return;
        }
        try {
            synchronized (lock) {
                if (callback != null) {
                    callback.onStartDownload();
                }
            }

        } catch (Exception e) {

        }
    }
}
