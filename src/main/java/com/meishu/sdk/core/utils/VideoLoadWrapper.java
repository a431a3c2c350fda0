/*
 * Supplies a local video file for a url. It reuses a cached file when that file is non-empty and
 * younger than the caller's timeout, and otherwise downloads the bytes and stores them through
 * BQUtility. loadVideo checks the cache and falls back to downloadVideo, whose BQueryCallback2
 * results are adapted to OnLoadCallback with fromLocal false, while cache hits report fromLocal
 * true. The loadVideoTimeout entry points wrap the caller's callback in OnVideoLoadTimeout before
 * calling loadVideo. Start and success notices are posted to the main thread, while failures are
 * reported on the thread that hits them.
 */
package com.meishu.sdk.core.utils;

import android.annotation.SuppressLint;

import com.meishu.sdk.base.BaseAdSdk;
import com.meishu.sdk.core.bquery.BQUtility;
import com.meishu.sdk.core.bquery.BQueryCallback;
import com.meishu.sdk.core.bquery.BQueryCallback2;
import com.meishu.sdk.core.domain.HttpResponse;
import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.timeout.OnVideoLoadTimeout;

import i.d.a.d;

import java.io.File;
import java.io.IOException;

/**
 * 视频下载封装类
 */
public class VideoLoadWrapper {
    /**
     * Downloads the bytes and stores them under url with BQUtility.storeSync. Failure codes: 2
     * means the request failed, 3 a null or unsuccessful response, 4 an empty body or a store
     * failure, and 9 an unexpected exception.
     */
    private static void downloadVideo(final String url, final BQueryCallback2<File> callback) {
        try {
            HttpUtil.asyncGetFile(url, new HttpGetBytesCallback() {
                @Override
                public void onFailure(@d IOException e) {
                    notifyOnFail(callback, 2, "load video error");
                }

                @Override
                public void onResponse(HttpResponse<byte[]> response) throws IOException {
                    try {
                        if (response != null && response.isSuccessful()) {
                            // The start notice is posted as soon as a successful response arrives,
                            // before the body is checked. An empty body therefore gives
                            // onStartDownload followed by a code 4 failure.
                            notifyOnStartDownloadMainThread(callback);
                            if (response.getResponseBody() != null && response.getResponseBody().length > 0) {
                                final byte[] body = response.getResponseBody();
                                if (body != null && body.length > 0) {
                                    BQUtility.storeSync(url, body, new BQueryCallback<File>() {
                                        @Override
                                        public void onSuccess(String key, final File file) {
                                            // Success from storeSync is moved to the UI thread,
                                            // while a store failure stays on the current thread.
                                            SdkHandler.getInstance().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (callback != null) {
                                                        callback.onSuccess(key, file);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(int code, String errorMsg) {
                                            notifyOnFail(callback, 4, errorMsg);
                                        }
                                    });
                                } else {
                                    notifyOnFail(callback, 4, "load video error");
                                }
                            } else {
                                notifyOnFail(callback, 4, "load video error");
                            }
                        } else {
                            notifyOnFail(callback, 3, "load video error");
                        }
                    } catch (Throwable e) {
                        notifyOnFail(callback, 9, "load video error");
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Throwable t) {
            notifyOnFail(callback, 9, "load video error");
        }

    }

    /**
     * Always passes forceDownload false and msgType 0.
     */
    private static <T> void loadVideo(final String url, int timeout, OnLoadCallback<T> callback) {
        loadVideo(false, url, timeout, 0, callback);
    }

    /**
     * loadVideo receives the OnVideoLoadTimeout wrapper as its callback, so every result passes
     * through that wrapper first.
     */
    public static <T> void loadVideoTimeout(String url, final int timeout, OnLoadCallback<T> callback) {
        loadVideo(url, timeout, new OnVideoLoadTimeout<>(callback));
    }

    /**
     * Results of loadVideo. onSuccess carries the url as key and the file as data, with fromLocal
     * true only for a cache hit.
     */
    public interface OnLoadCallback<T> {
        void onStartDownload();

        void onFail(int code, String errorMsg);

        void onSuccess(String key, T data, boolean fromLocal);
    }

    /**
     * Failures are delivered on the caller's thread, and a null callback drops them.
     */
    private static void notifyOnFail(BQueryCallback<File> callback, int code, String msg) {
        if (callback != null) {
            callback.onFail(code, msg);
        }
    }

    private static void notifyOnStartDownloadMainThread(final BQueryCallback2<File> callback) {
        SdkHandler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (callback != null) {
                    callback.onStartDownload();
                }
            }
        });
    }

    /**
     * @param url      视频地址
     * @param timeout  缓存文件的有效时长（毫秒）
     * @param callback File 为本地文件
     */
    @SuppressLint("NewApi")
    public static <T> void loadVideo(boolean forceDownload, final String url, int timeout, int msgType, final OnLoadCallback<T> callback) {
        try {
            // Cache cleanup is started before the lookup on every call.
            BQUtility.cleanCacheAsync(BaseAdSdk.getContext()); // 清理缓存
            final File cachedFile = BQUtility.getCachedFile(BaseAdSdk.getContext(), url);
            if (cachedFile != null && cachedFile.exists()) {
                // Age is measured from the file's last modification. Example: with timeout 600000
                // and a file modified 120000 ms ago, age is 120000, which is under the limit, so
                // the file is returned without a download.
                long age = System.currentTimeMillis() - cachedFile.lastModified();
                if (cachedFile.length() > 0 && age < timeout) {
                    SdkHandler.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The cast to T is unchecked, so callers must use File for T to
                                // read the result.
                                callback.onSuccess(url, (T) cachedFile, true);
                            }
                        }
                    });
                    return;
                } else {
                    // An empty or expired file is deleted before a fresh download starts for the
                    // same url.
                    cachedFile.delete();
                }
            }
            downloadVideo(url, new BQueryCallback2<File>() {
                @Override
                public void onFail(int code, String errorMsg) {
                    if (callback != null) {
                        callback.onFail(code, errorMsg);
                    }
                }

                @Override
                public void onSuccess(String key, File file) {
                    if (callback != null) {
                        callback.onSuccess(key, (T) file, false);
                    }
                }

                @Override
                public void onStartDownload() {
                    if (callback != null) {
                        callback.onStartDownload();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any error in the cache lookup or in starting the download is reported as code 9 on
            // the calling thread.
            if (callback != null) {
                callback.onFail(9, "mediaPlayer loadVideo error");
            }
        }
    }

    public static <T> void loadVideoTimeout(String url, final int timeout, boolean forceDownload, OnLoadCallback<T> callback) {
        // Unlike the other overload, this one passes -1L and forceDownload to the wrapper, while
        // loadVideo itself still runs with forceDownload false.
        loadVideo(url, timeout, new OnVideoLoadTimeout<>(-1L, callback, forceDownload));
    }
}
