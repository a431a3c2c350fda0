/*
 * Turns ad image bytes into bitmaps for splash ads and hands them to a callback. The image comes
 * from one of three sources, tried in a fixed order: bytes the caller already has, a stored
 * default image for the url when useDefImage is set, or a fresh download through
 * ImageSourceHelper. Non-gif bitmaps go through AdNative to get a final bitmap and a downsampled
 * one, while gifs keep the decoded original. Callbacks are posted to the main thread through
 * SdkHandler, and the Timeout variants only wrap the caller's callback before taking the same
 * path.
 */
package com.meishu.sdk.core.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.meishu.sdk.ad.AdNative;
import com.meishu.sdk.cache.DefImageUtil;
import com.meishu.sdk.cache.ImageSourceHelper;
import com.meishu.sdk.cache.OnImageDownloadListener;
import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.timeout.HttpGetBitmapTimeout;
import com.meishu.sdk.core.timeout.OnImageDownloadTimeout;

import i.d.a.d;

import java.io.IOException;

public class SplashBitmapUtil {
    // 非 gif 图片交给 AdNative 按开屏尺寸处理，否则保留原图
    public static Bitmap[] dealWithBitmap(Bitmap bitmap, byte[] body, int scaleType, int adWidth, int adHeight) {
        // Both results start as the input bitmap and null. So a null or gif body, an AdNative
        // result that is null or not exactly two items long, or any thrown error all return
        // {bitmap, null}, and the returned array always has length 2.
        Bitmap finalBitMap = bitmap;
        Bitmap downSampleBitMap = null;
        try {
            if (body != null && !ImageUtil.isGif(body)) {
                Bitmap[] bitmaps = AdNative.getSplashBitmap(scaleType, bitmap, adWidth, adHeight);
                if (bitmaps != null && bitmaps.length == 2) {
                    finalBitMap = bitmaps[0];
                    downSampleBitMap = bitmaps[1];
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // 图片加载失败走正常流程
        }
        return new Bitmap[]{finalBitMap, downSampleBitMap};
    }


    /**
     * The bitmap processing runs on the calling thread, and only the callback is posted to the
     * main thread. On the supplied-bytes and default-image paths the caller is already on the main
     * thread, so the processing happens there too.
     */
    private static void dealWithBitmap(Bitmap bitmap, byte[] body, boolean fromLocal, int scaleType, int adWidth, int adHeight
            , @NonNull HttpGetBitmapCallback callback) {
        Bitmap[] bitmaps = dealWithBitmap(bitmap, body, scaleType, adWidth, adHeight);

        // 经过处理 回回调
        SdkHandler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // An exception thrown by onResponse is caught and printed here.
                try {
                    callback.onResponse(body, bitmaps[0], bitmaps[1], fromLocal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each source path returns once it has scheduled its work, so only one source is tried per
     * call. Supplied bytes that fail to decode do not fall back to the default image or to a
     * download.
     */
    public static void asyncGetGifOrBitmap(final String url, final boolean useDefImage, final int scaleType, final int adWidth,
                                           final int adHeight, final byte[] finalResponse, @d final HttpGetBitmapCallback callback) {
        // 1. 先使用传过来的response
        if (finalResponse != null && finalResponse.length > 0) {
            // Decoding happens on the calling thread; only the null check and the callback are
            // posted.
            final Bitmap bitmap = ImageUtil.byte2Bitmap(finalResponse);
            SdkHandler.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    super.safeRun();
                    if (bitmap != null) {
                        dealWithBitmap(bitmap, finalResponse, true, scaleType, adWidth, adHeight, callback);
                    } else {
                        // Code 4 marks undecodable input bytes, the same code the default-image
                        // path uses.
                        callback.onFailure(4, new IOException("response invalid"));
                    }
                }
            });
            return;
        }

        // 2.使用 defImage
        if (useDefImage) {
            final byte[] defImage = DefImageUtil.getDefImage(url);

            final Bitmap bitmap = ImageUtil.byte2Bitmap(defImage);
            // Default bytes that are non-empty but fail to decode are deleted from the store, so
            // later calls stop reading them. Null or empty bytes only lead to the failure
            // callback.
            if (defImage != null && defImage.length > 0 && bitmap == null) {
                DefImageUtil.deleteDefImage(url);
            }
            SdkHandler.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    super.safeRun();
                    if (bitmap != null) {
                        // fromLocal is reported as true for both supplied and default bytes.
                        dealWithBitmap(bitmap, defImage, true, scaleType, adWidth, adHeight, callback);
                    } else {
                        callback.onFailure(4, new IOException("defImage invalid"));
                    }
                }
            });
            return;
        }

        // 3.使用url 下载
        ImageSourceHelper.asyncGetImage(url, new OnImageDownloadListener() {
            @Override
            public void onImageStartDownload() {
                SdkHandler.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onStartDownload();
                    }
                });
            }

            @Override
            public void onImageDownloadError(final int code) {
                // onFailureBefore runs synchronously on the listener's thread, before onFailure is
                // posted to the main thread with the same code.
                callback.onFailureBefore(code, new IOException("image download error"));
                SdkHandler.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onFailure(code, new IOException("image download error"));
                    }
                });
            }

            @Override
            public void onImageDownloadSuccess(Bitmap bitmap, final byte[] body, boolean fromLocal) {
                // Processing runs on whatever thread calls the listener, and fromLocal passes
                // through unchanged from ImageSourceHelper.
                dealWithBitmap(bitmap, body, fromLocal, scaleType, adWidth, adHeight, callback);
            }
        });
    }

    public static void asyncGetGifOrBitmapTimeout(String url, boolean useDefImage, final int scaleType, final int adWidth,
                                                  final int adHeight, byte[] finalResponse, final int timeout, @d HttpGetBitmapCallback callback) {
        // The wrapper receives the timeout and the real callback; the fetch itself is the same as
        // in asyncGetGifOrBitmap.
        asyncGetGifOrBitmap(url, useDefImage, scaleType, adWidth, adHeight, finalResponse, new HttpGetBitmapTimeout(timeout, callback));
    }

    /**
     * Uses the same three-source order as asyncGetGifOrBitmap, but delivers raw bytes through an
     * OnImageDownloadListener and does no decoding or AdNative processing of its own.
     */
    public static void asyncGetImage(final String url, final boolean useDefImage, final byte[] finalResponse, @d final OnImageDownloadListener callback) {
        // 1. 使用传过来的response
        if (finalResponse != null && finalResponse.length > 0) {
            SdkHandler.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    super.safeRun();
                    // Supplied bytes produce no bitmap, so the listener gets null and must decode
                    // body itself.
                    callback.onImageDownloadSuccess(null, finalResponse, true);
                }
            });
            return;
        }
        // 2. 使用 defImage
        if (useDefImage) {
            final byte[] defImage = DefImageUtil.getDefImage(url);
            SdkHandler.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    super.safeRun();
                    // The validity check runs on the main thread. An invalid default image is only
                    // reported with code 4; it is not deleted as in asyncGetGifOrBitmap.
                    if (defImage != null && defImage.length > 0 && DefImageUtil.checkDefImageValid(defImage, url)) {
                        callback.onImageDownloadSuccess(null, defImage, true);
                    } else {
                        callback.onImageDownloadError(4);
                    }
                }
            });
            return;
        }

        // 3. 使用url 下载
        ImageSourceHelper.asyncGetImage(url, new OnImageDownloadListener() {
            @Override
            public void onImageStartDownload() {
                SdkHandler.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        super.safeRun();
                        callback.onImageStartDownload();
                    }
                });
            }

            @Override
            public void onImageDownloadError(final int code) {
                // Errors are forwarded directly on the listener's thread, while start and success
                // are posted to the main thread.
                callback.onImageDownloadError(code);
            }

            @Override
            public void onImageDownloadSuccess(final Bitmap bitmap, final byte[] body, final boolean fromLocal) {
                SdkHandler.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        super.safeRun();
                        callback.onImageDownloadSuccess(bitmap, body, fromLocal);
                    }
                });
            }
        });
    }

    public static void asyncGetImageTimeout(String url, boolean useDefImage, byte[] finalResponse, final int timeout, @d OnImageDownloadListener callback) {
        asyncGetImage(url, useDefImage, finalResponse, new OnImageDownloadTimeout(timeout, callback));
    }
}
