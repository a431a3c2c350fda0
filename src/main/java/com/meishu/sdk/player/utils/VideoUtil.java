/*
 * Takes the first frame of a video as a Bitmap with MediaMetadataRetriever, returning null for an
 * empty url or any failure.
 */
package com.meishu.sdk.player.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.meishu.sdk.core.utils.LogUtil;
import com.meishu.sdk.player.datasource.MSLocalFileMediaDataSource;
import com.meishu.sdk.player.datasource.MSMediaDataSource;

public class VideoUtil {


    /**
     *
     * @param videoUrl 视频的url
     * @return bitmap 第一帧的截图,出错时为null
     */
    public static Bitmap getFirstFramePictures(String videoUrl) {
        return getFirstFramePictures(videoUrl, true);
    }

    /**
     * isCache chooses MSLocalFileMediaDataSource over MSMediaDataSource. That choice applies only
     * to http urls that are not m3u8 on API 23+; any other url is given to the retriever as a
     * plain string.
     */
    public static Bitmap getFirstFramePictures(String videoUrl, boolean isCache) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }

        Bitmap frame = null;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            if (!videoUrl.trim().toLowerCase().contains("m3u8") &&
                    videoUrl.trim().toLowerCase().startsWith("http") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                if (isCache) {
                    mmr.setDataSource(new MSLocalFileMediaDataSource(videoUrl));
                } else {
                    mmr.setDataSource(new MSMediaDataSource(videoUrl));
                }
            } else {
                mmr.setDataSource(videoUrl);
            }
            // 0L is the time in microseconds, so the frame at or nearest the start is returned.
            frame = mmr.getFrameAtTime(0L);
        } catch (Throwable t) {
            LogUtil.e("getFramePictures ERROR:", t.toString());
        } finally {
            // Release runs even after a failure, and its own errors are swallowed so a frame
            // already taken is still returned.
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Throwable ignore) {
                }
            }
        }

        return frame;
    }
}
