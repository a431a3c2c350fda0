/*
 * Plays one video through a MediaPlayer into this TextureView and fits the picture to the parent's
 * measured size, or to its own when the parent is not a View. Each constructor calls init(), which
 * creates the player and installs wrappers that read the listener fields when each event fires, so
 * listeners may be set at any time before their events arrive. setVideoPath passes the source to
 * MediaPlayerUtil with a NotifyCacheStateHelper, which also receives the prepared and error
 * events. On a layout or video size change, adjustVideoRadio builds a matrix that is used either
 * as the texture transform or as a new layout size.
 */
package com.meishu.sdk.ad.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.meishu.sdk.core.safe.SafeMediaPlayerOnBufferingUpdateListener;
import com.meishu.sdk.core.safe.SafeMediaPlayerOnCompletionListener;
import com.meishu.sdk.core.safe.SafeMediaPlayerOnErrorListener;
import com.meishu.sdk.core.safe.SafeMediaPlayerOnInfoListener;
import com.meishu.sdk.core.safe.SafeMediaPlayerOnPreparedListener;
import com.meishu.sdk.core.safe.SafeOnVideoSizeChangedListener;
import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.safe.SafeSurfaceTextureListener;
import com.meishu.sdk.core.utils.LogUtil;
import com.meishu.sdk.player.utils.MediaPlayerUtil;

public class MsVideoTextureView extends TextureView {

    private String TAG = getClass().getSimpleName();


    /**
     * Owned player, set to null by destroy(); after that most methods return early or do nothing.
     */
    private MediaPlayer mediaPlayer;
    public MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Helper for the current source. setVideoPath replaces it and clears the old one, and the
     * player's prepared and error callbacks report to it.
     */
    private NotifyCacheStateHelper cacheStateHelper;
    /**
     * Reaches the helper only if set before setVideoPath, which copies it into the new helper;
     * onPrepared also calls it directly.
     */
    private OnCachePreparedListener onCachePreparedListener;
    /**
     * Set true in the prepared callback. start, pause, resume, seekTo, stopPlayback and the
     * position getters are skipped while it is false.
     */
    public boolean prepared = false;
    /**
     * Wraps the current SurfaceTexture. It is created in the texture-available callback only if a
     * player exists at that moment.
     */
    public Surface surface;
    /**
     * When true, fitting uses setTransform within the view's bounds; when false, the view's layout
     * params are resized to the fitted content instead.
     */
    private boolean useTransform = true;
    /**
     * Last size reported by the player. It stays 0 until then, which makes adjustVideoRadio return
     * null.
     */
    private int videoWidth;
    private int videoHeight;
    private int displayMode = 1;// 1:保持比例  2:拉伸填满
    /**
     * Non-null while changeSurface has sent output elsewhere; resumeSurface clears it.
     */
    private Surface anotherSurface;
    public MediaPlayer.OnErrorListener onErrorListener;
    /**
     * Current texture, released when a new one replaces it or in destroy().
     */
    private SurfaceTexture mSurfaceTexture;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    /**
     * Maps the view rectangle through the matrix and uses the mapped size as the new layout size.
     * With a 1080x1920 area and a 1920x1080 video in keep-ratio mode, the rectangle maps to
     * 1080x607.5, giving 1080 by 608 after truncation and the added pixel. A null matrix leaves
     * the layout untouched.
     */
    private void changeViewSize(final int viewWidth, final int viewHeight, Matrix matrix) {
        if (matrix == null) return;
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        matrix.mapRect(rectF);
        LogUtil.i(TAG, "changeViewSize " + matrix + " " + ((int) rectF.width()) + " " + ((int) rectF.height()));
        getLayoutParams().width = (int) rectF.width();
        getLayoutParams().height = (int) rectF.height() + 1;
        // Posted rather than called directly, because this runs from onLayout and the new size
        // should apply in a later layout pass.
        post(new SafeRunnable() {
            @Override
            public void safeRun() {
                requestLayout();
            }
        });
    }

    /**
     * 调整屏幕视频比例
     * displayMode 为 2 时拉伸填满View，否则保持视频宽高比居中完整显示
     */
    public Matrix adjustVideoRadio(float viewWidth, final float viewHeight) {
        // Any zero size returns null, so setTransform(null) resets to the identity transform and
        // changeViewSize does nothing.
        if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            return null;
        }
        LogUtil.d(TAG, "adjustVideoRadio " + viewWidth + " " + viewHeight + " " + videoWidth + " " + videoHeight);
        // The matrix ends up as postScale·translate·scale, so a view point is first scaled to
        // video pixels, then centred, then scaled about the view centre. For a 1080x1920 view and
        // a 1920x1080 video, sx is 0.5625 and sy is about 1.778.
        float sx = viewWidth / videoWidth;
        float sy = viewHeight / videoHeight;
        Matrix matrix = new Matrix();
        //1. 将图像移动到View的中心位置（平移）
        matrix.preTranslate((viewWidth - videoWidth) / 2.0f, (viewHeight - videoHeight) / 2.0f);
        //2. 将内容缩放回视频原始尺寸（缩放）
        matrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight);
        //3. 以View的中心位置为基准进行缩放
        if (2 == displayMode) {
            matrix.postScale(sx, sy, viewWidth / 2.0f, viewHeight / 2.0f);
        } else {
            // Keep-ratio mode takes the smaller factor so the whole frame fits. In the example sx
            // < sy, so 0.5625 applies to both axes and the frame shows as 1080x607.5, centred with
            // bars above and below.
            if (sx >= sy) {
                matrix.postScale(sy, sy,viewWidth / 2.0f, viewHeight / 2.0f);
            } else {
                matrix.postScale(sx, sx, viewWidth / 2.0f, viewHeight / 2.0f);
            }
        }
        return matrix;
    }

    /**
     * Sends output to another Surface while a player exists. The view keeps its own Surface for
     * resumeSurface, and exceptions are only printed.
     */
    public void changeSurface(Surface surface) {
        try {
            if (mediaPlayer != null) {
                this.anotherSurface = surface;
                mediaPlayer.setSurface(surface);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Installed in init(); keeps mSurfaceTexture and surface matched to the texture the view
     * currently shows.
     */
    private SurfaceTextureListener surfaceTextureListener = new SafeSurfaceTextureListener() {
        @Override
        public void safeOnSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            try {
                SurfaceTexture oldTexture = mSurfaceTexture;
                Surface oldSurface = MsVideoTextureView.this.surface;
                mSurfaceTexture = surface;
                // With no player, as after destroy(), only the texture is recorded and no Surface
                // is made.
                if (mediaPlayer != null) {
                    MsVideoTextureView.this.surface = new Surface(surface);
                    mediaPlayer.setSurface(MsVideoTextureView.this.surface);
                }
                // A reattach brings a new texture: the old texture and its Surface are released
                // once the player has moved to the new one.
                if (oldSurface != null && oldSurface != MsVideoTextureView.this.surface) {
                    oldSurface.release();
                }
                if (oldTexture != null && oldTexture != surface) {
                    oldTexture.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void safeOnSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        // Returning false leaves the SurfaceTexture unreleased by TextureView. The next available
        // texture or destroy() releases it instead.
        @Override
        public boolean safeOnSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void safeOnSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public MsVideoTextureView(Context context) {
        super(context);
        init();
    }

    public MsVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The player is released in finally, so it is freed even when stop or reset throws. Nulling
     * the field turns later control calls into no-ops.
     */
    public void destroy() {
        LogUtil.d(TAG, "destroy");
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                } catch (Exception e) {
                    // stop() throws while the player is only initialised or still preparing;
                    // the player is released all the same.
                    e.printStackTrace();
                } finally {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns 0 before preparation, after destroy(), or if the player throws.
     */
    public int getCurrentPosition() {
        try {
            if (mediaPlayer != null && prepared) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }

    /**
     * Milliseconds, or 0 in the same cases as getCurrentPosition.
     */
    public int getDuration() {
        try {
            if (mediaPlayer != null && prepared) {
                return mediaPlayer.getDuration();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void init() {
        init(new MediaPlayer());
    }

    /**
     * Asks the player directly, without the prepared check; returns false after destroy() or on an
     * exception.
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Refits only when the layout changed. It measures against the parent when the parent is a
     * View, because with useTransform false changeViewSize alters this view's own size.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int measuredWidth;
            int measuredHeight;
            if (getParent() instanceof View) {
                measuredWidth = ((View) getParent()).getMeasuredWidth();
                measuredHeight = ((View) getParent()).getMeasuredHeight();
            } else {
                measuredWidth = getMeasuredWidth();
                measuredHeight = getMeasuredHeight();
            }
            //layout的时候进行调整视频屏幕比例
            if (!useTransform) {
                changeViewSize(measuredWidth, measuredHeight, adjustVideoRadio(measuredWidth, measuredHeight));
            } else {
                setTransform(adjustVideoRadio(measuredWidth, measuredHeight));
            }
        }
    }

    public void pause() {
        LogUtil.d(TAG, "pause");
        if (mediaPlayer != null && prepared) {
            try {
                mediaPlayer.pause();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void resume() {
        LogUtil.d(TAG, "resume");
        try {
            if (mediaPlayer != null && prepared) {
                mediaPlayer.start();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Points the player back at this view's Surface and clears anotherSurface, so that later size
     * changes refit this view again. The refit waits for the next size change or changed layout.
     */
    public void resumeSurface() {
        try {
            if (mediaPlayer != null) {
                anotherSurface = null;
                mediaPlayer.setSurface(surface);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * ms goes straight to the player; calls made before preparation are dropped, not deferred.
     */
    public void seekTo(int ms) {
        try {
            if (mediaPlayer != null && prepared) {
                mediaPlayer.seekTo(ms);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && background != null) {
            super.setBackgroundDrawable(background);
        }
    }

    /**
     * Values other than 1 or 2 are ignored. The mode takes effect on the next changed layout or
     * video size change, since the matrix is only built then.
     */
    public void setDisplayMode(int displayMode) {
        if (displayMode == 1 || displayMode == 2) {
            this.displayMode = displayMode;
        }
    }

    /**
     * Must be called before destroy(), as the player is used here without a null check.
     */
    public void setInitMute(boolean mute) {
        if (mute) {
            mediaPlayer.setVolume(0.0f, 0.0f);
        } else {
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    /**
     * Like the other listener setters apart from the size-changed one, this is ignored once
     * destroy() has nulled the player.
     */
    public void setOnCachePreparedListener(OnCachePreparedListener onCachePreparedListener) {
        if (mediaPlayer != null) {
            this.onCachePreparedListener = onCachePreparedListener;
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer != null) {
            this.onCompletionListener = onCompletionListener;
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if (mediaPlayer != null) {
            this.onErrorListener = onErrorListener;
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        if (mediaPlayer != null) {
            this.onInfoListener = onInfoListener;
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (mediaPlayer != null) {
            this.onPreparedListener = onPreparedListener;
        }
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setUseTransform(boolean useTransform) {
        this.useTransform = useTransform;
    }

    /**
     * Uses a default helper, whose timeout is 5000 ms.
     */
    public void setVideoPath(String filePath) {
        setVideoPath(filePath, new NotifyCacheStateHelper());
    }

    public void start() {
        LogUtil.d(TAG, "start");
        try {
            if (mediaPlayer != null && prepared) {
                mediaPlayer.start();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void stopPlayback() {
        try {
            if (mediaPlayer != null && prepared) {
                mediaPlayer.stop();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void init(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(new SafeMediaPlayerOnPreparedListener() {
            @Override
            public void safeOnPrepared(MediaPlayer mp) {
                // prepared is set before any callback runs, so a listener can call start() at
                // once. The cache listener, the prepared listener and then the helper are told, in
                // that order.
                prepared = true;
                if (onCachePreparedListener != null) {
                    onCachePreparedListener.onPrepared(mp);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (cacheStateHelper != null) {
                    cacheStateHelper.mediaPlayerPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new SafeMediaPlayerOnErrorListener() {
            @Override
            public boolean safeOnError(MediaPlayer mp, int what, int extra) {
                // The helper hears of the error first and queues its own report. The caller's
                // return value then decides, as MediaPlayer defines, whether the completion
                // callback follows.
                if (cacheStateHelper != null) {
                    cacheStateHelper.mediaPlayerError(mp, what, extra);
                }
                if (onErrorListener != null) {
                    return onErrorListener.onError(mp, what, extra);
                }
                return super.safeOnError(mp, what, extra);
            }
        });
        mediaPlayer.setOnCompletionListener(new SafeMediaPlayerOnCompletionListener() {
            @Override
            public void safeOnCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new SafeMediaPlayerOnBufferingUpdateListener() {
            @Override
            public void safeOnBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
        mediaPlayer.setOnInfoListener(new SafeMediaPlayerOnInfoListener() {
            @Override
            public boolean safeOnInfo(MediaPlayer mp, int what, int extra) {
                LogUtil.d(TAG, "media player info: " + what + " " + extra);
                if (onInfoListener != null) {
                    return onInfoListener.onInfo(mp, what, extra);
                }
                // With no caller listener, info events are reported as handled.
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new SafeOnVideoSizeChangedListener() {
            @Override
            public void safeOnVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                }
                // While output goes to another Surface, the size is still recorded and reported,
                // but no matrix is applied, since it would act on this view and not on that
                // Surface.
                if (anotherSurface != null) {
                    return;
                }
                LogUtil.i(TAG, width + " " + height);
                int measuredWidth;
                int measuredHeight;
                if (getParent() instanceof View) {
                    measuredWidth = ((View) getParent()).getMeasuredWidth();
                    measuredHeight = ((View) getParent()).getMeasuredHeight();
                } else {
                    measuredWidth = getMeasuredWidth();
                    measuredHeight = getMeasuredHeight();
                }
                Matrix matrix = adjustVideoRadio(measuredWidth, measuredHeight);
                if (!useTransform) {
                    changeViewSize(measuredWidth, measuredHeight, matrix);
                } else {
                    setTransform(matrix);
                    // Redraws with the new transform; postInvalidate may be called from any
                    // thread.
                    postInvalidate();
                }
            }
        });
        setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * Clears the previous helper's listener first, so its timer or posted callbacks can no longer
     * reach the caller. A null helper is replaced by a default one. The cache listener is copied
     * in here, and setDataSource failures are only printed.
     */
    public void setVideoPath(String filePath, NotifyCacheStateHelper helper) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (cacheStateHelper != null) {
                cacheStateHelper.clear();
            }
            cacheStateHelper = helper;
            if (cacheStateHelper == null) {
                cacheStateHelper = new NotifyCacheStateHelper();
            }
            cacheStateHelper.setCachePreparedListener(onCachePreparedListener);
            MediaPlayerUtil.setDataSource(mediaPlayer, cacheStateHelper, filePath);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
