/*
 * Wraps an OnImageDownloadListener with a download timeout, which defaults to 2000 ms when the
 * given value is not positive. A one-shot Timer and the forwarded onImageDownloadError and
 * onImageDownloadSuccess race through changeRunState. Whichever first moves runState from 0 sets
 * it for good, and the other side returns at its state check. Failures from either side call the
 * optional onImageDownloadErrorBefore hook on the current thread, then post the final
 * onImageDownloadError to the UI thread. Success is forwarded directly on the caller's thread, and
 * each final delivery holds the lock and clears callback.
 */
package com.meishu.sdk.core.timeout;

import android.graphics.Bitmap;

import com.meishu.sdk.cache.OnImageDownloadListener;
import com.meishu.sdk.cache.OnImageDownloadListener2;
import com.meishu.sdk.core.exception.ErrorCodeUtil;
import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.utils.SdkHandler;

import java.util.Timer;
import java.util.TimerTask;

public class OnImageDownloadTimeout implements OnImageDownloadListener {

    /**
     * 执行方法和超时同时只能执行一个
     */
    private final Object lock = new Object();

    private static final int NORMAL = 1;

    private static final int TIME_OUT = 2;

    /**
     * Stays 0 until the first result or the timeout, then stays fixed at NORMAL or TIME_OUT.
     */
    private volatile int runState = 0;

    private OnImageDownloadListener callback;

    public OnImageDownloadTimeout(int loadTimeout, final OnImageDownloadListener callback) {
        this.callback = callback;

        // A failure to create the Timer is printed and leaves the wrapper forwarding calls with no
        // timeout.
        try {
            if (loadTimeout <= 0) {
                loadTimeout = 2 * 1000;
            }
            final Timer timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This cancels the timer, so the timeout fires at most once and its thread
                    // ends.
                    timeoutTimer.cancel();

                    // If a download result already set NORMAL, this leaves it unchanged and the
                    // task returns at the check below.
                    changeRunState(TIME_OUT);

                    if (runState != TIME_OUT) {
                        return;
                    }

                    notifyFailBefore(ErrorCodeUtil.RES_LOAD_TIMEOUT);

                    SdkHandler.getInstance().runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            notifyFail(ErrorCodeUtil.RES_LOAD_TIMEOUT);
                        }
                    });
                }
            }, loadTimeout);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void changeRunState(int runState) {
        synchronized (lock) {
            if (this.runState == 0) {
                this.runState = runState;
            }
        }
    }

    private void notifyFail(int errorCode) {
        try {
            synchronized (lock) {
                if (callback != null) {
                    callback.onImageDownloadError(errorCode);
                    // Nulling here makes the final delivery happen once. The before-hook's
                    // instanceof test is false for null, so the hook also stops after this.
                    callback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyFailBefore(int errorCode) {
        try {
            synchronized (lock) {
                // Only an OnImageDownloadListener2 has the before-hook, so a plain listener gets
                // just the final error.
                if (callback instanceof OnImageDownloadListener2) {
                    ((OnImageDownloadListener2) callback).onImageDownloadErrorBefore(errorCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifySuccess(Bitmap image, byte[] imageBmp, boolean isDrawable) {
        try {
            synchronized (lock) {
                if (callback != null) {
                    callback.onImageDownloadSuccess(image, imageBmp, isDrawable);
                    callback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onImageDownloadError(int errorCode) {
        changeRunState(NORMAL);

        if (runState != NORMAL) {
            return;
        }

        // A source error is split like a timeout: the hook runs now on this thread, and the final
        // error runs later on the UI thread.
        notifyFailBefore(errorCode);

        SdkHandler.getInstance().runOnUiThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                notifyFail(errorCode);
            }
        });
    }

    @Override
    public void onImageDownloadSuccess(Bitmap image, byte[] imageBmp, boolean isDrawable) {
        changeRunState(NORMAL);

        if (runState != NORMAL) {
            return;
        }

        // Success is not moved to the UI thread; it runs on whatever thread called this method.
        notifySuccess(image, imageBmp, isDrawable);
    }

    @Override
    public void onImageStartDownload() {
        // Start notices pass until the timeout wins, and they do not claim runState.
        if (runState == TIME_OUT) {
            return;
        }
        try {
            synchronized (lock) {
                if (callback != null) {
                    callback.onImageStartDownload();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
