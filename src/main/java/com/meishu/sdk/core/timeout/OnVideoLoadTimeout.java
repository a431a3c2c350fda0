/*
 * Wraps a VideoLoadWrapper.OnLoadCallback so that a video load reports at most one of onSuccess or
 * onFail, with a timeout failure if neither arrives in time. There is no run state here. The
 * timer, onFail and onSuccess all lead to methods that check and clear callback under the lock, so
 * the first to get there is delivered and the rest find null. Failures, including the timeout, are
 * posted to the main thread unless switchMainThreadWhenFail is false, while success is delivered
 * on the caller's thread.
 */
package com.meishu.sdk.core.timeout;

import com.meishu.sdk.core.exception.ErrorCodeUtil;
import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.utils.SdkHandler;
import com.meishu.sdk.core.utils.VideoLoadWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class OnVideoLoadTimeout<T> implements VideoLoadWrapper.OnLoadCallback<T> {
    /**
     * 超时默认5秒
     */
    private static final long DEFAULT_TIME_OUT = 5 * 1000;

    /**
     * True by default and in the two shorter constructors.
     */
    private boolean switchMainThreadWhenFail = true;

    /**
     * 执行方法和超时同时只能执行一个
     */
    private final Object lock = new Object();

    private VideoLoadWrapper.OnLoadCallback<T> callback;

    public OnVideoLoadTimeout(VideoLoadWrapper.OnLoadCallback<T> callback) {
        this(-1, callback);
    }

    public OnVideoLoadTimeout(long loadTimeout, VideoLoadWrapper.OnLoadCallback<T> callback) {
        this(loadTimeout, callback, true);
    }

    public OnVideoLoadTimeout(long loadTimeout, final VideoLoadWrapper.OnLoadCallback<T> callback, boolean switchMainThreadWhenFail) {
        this.callback = callback;
        this.switchMainThreadWhenFail = switchMainThreadWhenFail;

        // For example, -1 becomes 5000 ms, while 3000 stays 3000.
        loadTimeout = loadTimeout <= 0 ? DEFAULT_TIME_OUT : loadTimeout;
        try {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    notifyFail(ErrorCodeUtil.RES_LOAD_TIMEOUT, "OnVideoLoadTimeout");
                }
            }, loadTimeout);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void notifyFail(final int errCode, final String errMsg) {
        if (!switchMainThreadWhenFail) {
            innerNotifyFail(errCode, errMsg);
        } else {
            // Posting delays the check of callback. A success that arrives after the timer fires
            // but before this runnable runs still wins, and the queued failure then finds null.
            SdkHandler.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    innerNotifyFail(errCode, errMsg);
                }
            });
        }
    }

    private void innerNotifyFail(int errCode, String errMsg) {
        try {
            synchronized (lock) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg);
                    // Clearing the callback under the lock keeps the timer, onFail and onSuccess
                    // from delivering more than once between them.
                    callback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifySuccess(String path, T videoCacheObject, boolean isUsedCache) {
        try {
            synchronized (lock) {
                if (callback != null) {
                    callback.onSuccess(path, videoCacheObject, isUsedCache);
                    callback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        notifyFail(errCode, errMsg);
    }

    /**
     * Forwarded only while no final result has been delivered.
     */
    @Override
    public void onStartDownload() {
        try {
            synchronized (lock) {
                if (callback != null) {
                    callback.onStartDownload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String path, T videoCacheObject, boolean isUseCache) {
        notifySuccess(path, videoCacheObject, isUseCache);
    }

}
