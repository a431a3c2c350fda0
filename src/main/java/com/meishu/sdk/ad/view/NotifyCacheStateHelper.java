/*
 * Follows one video load and reports its outcome to an OnCachePreparedListener, either start
 * playing or an error, while a timer races against both. runState starts at 0, and changeRunState
 * sets it once, under lock, to NORMAL or TIME_OUT, so only the path that claims it first goes on.
 * Prepared and buffering events feed checkCacheState, which asks MediaPlayerUtil whether playback
 * may start. Each final report nulls the listener under the same lock, so onPreparedStartPlay and
 * onPrepareError together reach it at most once.
 */
package com.meishu.sdk.ad.view;

import android.media.MediaPlayer;

import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.utils.LogUtil;
import com.meishu.sdk.core.utils.SdkHandler;
import com.meishu.sdk.player.utils.MediaPlayerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NotifyCacheStateHelper {

    private static final String TAG = "NotifyCacheStateHelper";
    private static final int NORMAL = 1;
    private static final int TIME_OUT = 2;
    private OnCachePreparedListener listener;
    /**
     * Slot [0] is set once the player is prepared; slot [1] is set once checkCacheState has posted
     * a start, so that post happens at most once.
     */
    public boolean[] tempState = new boolean[2];
    public int[] tempPercent = new int[1];
    /**
     * Whether the last buffering update came from cache; passed on as isCache.
     */
    public boolean[] tempFromLocal = {false};
    private volatile boolean useNewPlayer = false;
    public final Object lock = new Object();
    /**
     * 0 until the first outcome, then NORMAL or TIME_OUT from then on.
     */
    private volatile int runState = 0;
    /**
     * Creation time in ms, used to log how long caching took.
     */
    public final long start;
    /**
     * -1 from the no-argument constructor; passed to MediaPlayerUtil.videoPrepareProgress.
     */
    private final long startPlayTime;

    public NotifyCacheStateHelper() {
        this(-1, -1);
    }

    /**
     * The timer starts at construction. A timeOut of 0 or less means 5000 ms.
     */
    public NotifyCacheStateHelper(long startPlayTime, long timeOut) {
        this.startPlayTime = startPlayTime;
        start = System.currentTimeMillis();
        try {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    cancel();
                    changeRunState(TIME_OUT);
                    // Only a timeout that wins the race reports. The "before" notice runs on the
                    // timer thread and the error itself on the UI thread.
                    if (runState != TIME_OUT) {
                        return;
                    }
                    notifyPreparedErrorBefore();
                    SdkHandler.getInstance().runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            super.safeRun();
                            notifyPreparedError(1, "download video timeout15");
                        }
                    });
                }
            }, timeOut <= 0 ? 5000 : timeOut);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Only the first claim holds, and callers read runState afterwards to learn whether theirs
     * won. For example, a prepared report after a timeout finds TIME_OUT and returns.
     */
    private void changeRunState(final int runState) {
        synchronized (lock) {
            if (this.runState == 0) {
                this.runState = runState;
            }
        }
    }

    private void checkCacheState(final MediaPlayer mp) {
        // tempState[0] tells the util whether the player is already prepared.
        if (!tempState[1] && MediaPlayerUtil.videoPrepareProgress(tempState[0], mp, tempPercent[0], getStartPlayTime())) {
            tempState[1] = true;
            SdkHandler.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    LogUtil.dev(TAG, "cache video success:" + (System.currentTimeMillis() - start));
                    notifyPreparedStartPlay(mp, tempFromLocal[0]);
                }
            });
        }
    }

    private void notifyPreparedError(final int code, final String message) {
        synchronized (lock) {
            if (listener != null) {
                listener.onPrepareError(code, message);
                listener = null;
            }
        }
    }

    private void notifyPreparedErrorBefore() {
        synchronized (lock) {
            if (listener != null) {
                listener.onPrepareErrorBefore();
            }
        }
    }

    private void notifyPreparedStartPlay(final MediaPlayer mp, final boolean isCache) {
        changeRunState(NORMAL);
        if (runState != NORMAL) {
            return;
        }
        synchronized (lock) {
            if (listener != null) {
                try {
                    listener.onPreparedStartPlay(mp, isCache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener = null;
            }
        }
    }

    /**
     * Drops the listener without the lock; later reports then find nothing to call.
     */
    public void clear() {
        listener = null;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public void mediaPlayerError(final MediaPlayer mp, final int what, final int extra) {
        LogUtil.w(TAG, "onError: what:" + what + "  extra:" + extra);
        SdkHandler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                super.safeRun();
                onPreparedError(3, "media player error. what:" + what + ",extra:" + extra);
            }
        });
    }

    /**
     * With useNewPlayer false, preparation alone posts a start, and checkCacheState may post one
     * too; the nulled listener makes the second a no-op. With it true, only the cache check can
     * start playback.
     */
    public void mediaPlayerPrepared(final MediaPlayer mp) {
        LogUtil.d(TAG, "onPrepared " + tempFromLocal[0]);
        tempState[0] = true;
        checkCacheState(mp);
        if (!useNewPlayer) {
            SdkHandler.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    super.safeRun();
                    notifyPreparedStartPlay(mp, tempFromLocal[0]);
                }
            });
        }
    }

    /**
     * Skipped after a timeout. The listener is read into a local so that a concurrent clear
     * between the check and the call cannot affect it.
     */
    public void notifyStartDownload() {
        if (runState == TIME_OUT) {
            return;
        }
        OnCachePreparedListener listener = this.listener;
        if (listener != null) {
            listener.onStartDownload();
        }
    }

    public void onBufferingUpdate(final MediaPlayer mp, final int percent, final boolean isCache) {
        tempPercent[0] = percent;
        setFromLocal(isCache);
        checkCacheState(mp);
    }

    /**
     * Claims NORMAL so that the timer, if it fires later, reports nothing.
     */
    public void onPreparedError(final int code, final String message) {
        changeRunState(NORMAL);
        if (runState != NORMAL) {
            return;
        }
        notifyPreparedError(code, message);
    }

    /**
     * Also claims NORMAL, so a later timeout is silenced, but the listener is kept for the error
     * report that follows.
     */
    public void onPreparedErrorBefore() {
        changeRunState(NORMAL);
        if (runState != NORMAL) {
            return;
        }
        notifyPreparedErrorBefore();
    }

    public void setCachePreparedListener(OnCachePreparedListener listener) {
        this.listener = listener;
    }

    public void setFromLocal(boolean fromLocal) {
        tempFromLocal[0] = fromLocal;
    }

    public void setUseNewPlayer(boolean useNewPlayer) {
        this.useNewPlayer = useNewPlayer;
    }
}
