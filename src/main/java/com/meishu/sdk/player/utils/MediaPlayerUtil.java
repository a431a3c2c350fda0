/*
 * Chooses how a MediaPlayer gets a video, starts asynchronous preparation, and reports progress
 * and failures to a NotifyCacheStateHelper. When CacheMediaPlayerHelper allows it on API 23+, the
 * player reads through an MSMediaDataSource whose buffering callbacks go to the helper. Otherwise,
 * if a start-play time is set and the url is not m3u8, the file is first fetched by
 * VideoLoadWrapper and played from disk; in every other case the url goes straight to the player.
 * Some error and start-download notifications are posted to the main thread through SdkHandler.
 */
package com.meishu.sdk.player.utils;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meishu.sdk.ad.view.NotifyCacheStateHelper;
import com.meishu.sdk.cache.media.datasouce.OnBufferingUpdateListener;
import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.utils.LogUtil;
import com.meishu.sdk.core.utils.SdkHandler;
import com.meishu.sdk.core.utils.VideoLoadWrapper;
import com.meishu.sdk.player.CacheMediaPlayerHelper;
import com.meishu.sdk.player.datasource.MSMediaDataSource;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class MediaPlayerUtil {
    private static final String TAG = "MediaPlayerUtil";

    /**
     * The check is case-insensitive and matches "m3u8" anywhere, including a query string; null or
     * empty gives false.
     */
    private static boolean ism3u8(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toLowerCase().contains("m3u8");
    }

    public static void setDataSource(@NonNull MediaPlayer mediaPlayer, @NonNull final NotifyCacheStateHelper startPlayChecker, String url) {
        try {
            // Both conditions are needed because MediaPlayer.setDataSource(MediaDataSource) exists
            // only from API 23.
            if (CacheMediaPlayerHelper.canUseMediaDataSource(url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startPlayChecker.setUseNewPlayer(true);
                // The listener holds the player only softly, so get() can return null once it is
                // collected, and that null is passed on unchanged.
                SoftReference<MediaPlayer> softReference = new SoftReference<>(mediaPlayer);
                OnBufferingUpdateListener listener = new OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(int percent, boolean test) {
                        startPlayChecker.onBufferingUpdate(softReference.get(), percent, test);
                    }

                    @Override
                    public void onBufferError() {
                        LogUtil.e(TAG, "onBufferError:" + url);
                        // onPreparedErrorBefore runs at once on the calling thread, while
                        // onPreparedError is posted to the main thread afterwards.
                        startPlayChecker.onPreparedErrorBefore();
                        SdkHandler.runOnMainThread(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                super.safeRun();
                                startPlayChecker.onPreparedError(2, "download video error16");
                            }
                        });
                    }

                    @Override
                    public void onStartBuffer(boolean fromLocal) {
                        startPlayChecker.setFromLocal(fromLocal);
                        // A source read from local storage needs no download notice, so only
                        // remote buffering reaches notifyStartDownload.
                        if (fromLocal) {
                            return;
                        }

                        SdkHandler.runOnMainThread(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                super.safeRun();
                                startPlayChecker.notifyStartDownload();
                            }
                        });
                    }
                };
                mediaPlayer.setDataSource(new MSMediaDataSource(url, listener));
                // MediaPlayer requires a data source before prepareAsync; swapping these two calls
                // throws IllegalStateException.
                mediaPlayer.prepareAsync();
            } else {
                if (startPlayChecker.getStartPlayTime() > 0 && !ism3u8(url)) {
                    // The second argument is 24 * 60 * 60 * 1000 = 86,400,000 ms, that is 24
                    // hours.
                    VideoLoadWrapper.loadVideoTimeout(url, 24 * 60 * 60 * 1000, false, new VideoLoadWrapper.OnLoadCallback<File>() {
                        @Override
                        public void onFail(int errCode, String errMsg) {
                            startPlayChecker.onPreparedErrorBefore();
                            SdkHandler.runOnMainThread(new SafeRunnable() {
                                @Override
                                public void safeRun() {
                                    startPlayChecker.onPreparedError(2, errMsg);
                                }
                            });
                        }

                        @Override
                        public void onStartDownload() {
                            startPlayChecker.notifyStartDownload();
                        }

                        @Override
                        public void onSuccess(String path, File file, boolean fromLocal) {
                            try {
                                startPlayChecker.setFromLocal(fromLocal);
                                mediaPlayer.setDataSource(file.getAbsolutePath());
                                mediaPlayer.prepareAsync();
                            } catch (Throwable e) {
                                e.printStackTrace();

                                startPlayChecker.onPreparedError(3, "setDataSource1 error：" + e);
                            }
                        }
                    });
                } else {
                    try {
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        startPlayChecker.onPreparedError(3, "setDataSource1 error：" + e);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            startPlayChecker.onPreparedError(3, "setDataSource error：" + e);
        }
    }

    /**
     * Returns false when seekTope is false, and true when there is no positive delay or no player.
     * Otherwise it is true once the buffered share of the duration reaches delayMills, or at 100%.
     * Example: a duration of 10,000 ms at 30% gives 3,000, which passes for a delay of 2,000 but
     * not for 5,000.
     */
    public static boolean videoPrepareProgress(boolean seekTope, MediaPlayer mediaPlayer, int percent, long delayMills) {
        if (!seekTope) {
            return false;
        }


        if (delayMills > 0 && mediaPlayer != null) {
            return mediaPlayer.getDuration() * percent / 100 >= delayMills || percent == 100;
        } else {
            return true;
        }
    }
}
