/*
 * Loads, lays out and shows one splash ad for a SplashAdImpl, and moves a shared SplashState
 * through its resource, render and show stages. loadSplashAd stores the slot and listeners, starts
 * the default-image download and installs a show hook. startRenderSplashAd then inflates either
 * the full-screen splash layout or the native card layout once, and fetches the image, GIF or
 * video. When the main material fails or times out, it falls back to the downloaded video cover or
 * the default image. Once a resource is ready, startRender fires onAdReady if render(), show() or
 * auto-render asked for it, and realShow later exposes the ad. Timer threads, download callbacks
 * and a worker pool hand results back through volatile flags, a CountDownLatch and posts to the UI
 * thread.
 */
package com.meishu.sdk.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meishu.sdk.R;
import com.meishu.sdk.ad.nativ.INativeAdListener;
import com.meishu.sdk.ad.nativ.IPreparedStartPlayListener2;
import com.meishu.sdk.ad.nativ.NativeAdData;
import com.meishu.sdk.ad.nativ.NormalMediaView;
import com.meishu.sdk.ad.splash.ISplashAdListener;
import com.meishu.sdk.ad.splash.MsSplashRootView;
import com.meishu.sdk.ad.splash.SplashAdImpl;
import com.meishu.sdk.ad.splash.SplashAdSlot;
import com.meishu.sdk.ad.splash.SplashSkipView;
import com.meishu.sdk.base.BaseAdSdk;
import com.meishu.sdk.cache.DefImageUtil;
import com.meishu.sdk.cache.ImageSourceHelper;
import com.meishu.sdk.cache.OnImageDownloadListener;
import com.meishu.sdk.cache.OnImageDownloadListener2;
import com.meishu.sdk.core.ad.AdType;
import com.meishu.sdk.core.ad.BaseAdSlot;
import com.meishu.sdk.core.ad.recycler.NativeAdMediaListener;
import com.meishu.sdk.core.bquery.BQuery;
import com.meishu.sdk.core.exception.ErrorCodeUtil;
import com.meishu.sdk.core.router.log.bean.CodeMsg;
import com.meishu.sdk.core.router.log.bean.LoadResState;
import com.meishu.sdk.core.router.log.bean.ShowAdState;
import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.safe.SafeTimerTask;
import com.meishu.sdk.core.safe.SafeViewOnClickListener;
import com.meishu.sdk.core.service.logrecord.LevelLog;
import com.meishu.sdk.core.service.logrecord.LogDataUtil;
import com.meishu.sdk.core.utils.BasePackConfigUtil;
import com.meishu.sdk.core.utils.ClickHandler;
import com.meishu.sdk.core.utils.ClickUtil;
import com.meishu.sdk.core.utils.DimensionUtils;
import com.meishu.sdk.core.utils.HttpGetBitmapCallback;
import com.meishu.sdk.core.utils.ImageUtil;
import com.meishu.sdk.core.utils.LocalThreadPools;
import com.meishu.sdk.core.utils.LogUtil;
import com.meishu.sdk.core.utils.MacroUtil;
import com.meishu.sdk.core.utils.MemoryUtil;
import com.meishu.sdk.core.utils.PackConfigUtil;
import com.meishu.sdk.core.utils.SdkHandler;
import com.meishu.sdk.core.utils.SplashBitmapUtil;
import com.meishu.sdk.core.utils.UiUtil;
import com.meishu.sdk.core.view.DownloadView;
import com.meishu.sdk.core.view.SwipeView;
import com.meishu.sdk.core.view.gif.GifImageView;
import com.meishu.sdk.platform.ad_adapter.recycler.MsAdMediaListenerAdapter;
import com.meishu.sdk.platform.ad_adapter.splash.MsAdNativeWrapper;
import com.meishu.sdk.platform.ad_adapter.splash.ShakeResult;
import com.meishu.sdk.platform.ad_adapter.splash.ShakeUtil;
import com.meishu.sdk.platform.ad_adapter.splash.SplashAdListenerAdapter;
import com.meishu.sdk.platform.ad_adapter.state.SplashState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AD业务处理流程
 *
 */

public class AdNative {
    /**
     * Five-second limit shared by the show-timeout monitor and the image resource monitor. Both
     * monitors only log or report when it passes; neither closes the ad or changes SplashState.
     */
    private static final int SPLASH_TIMEOUT = 5000;
    private static final String TAG = "AdNative";
    /**
     * Optional skip view supplied by the host. When it is set, loadSplashAdOk hides the built-in
     * skip view and makes this one visible once the skip view's show time has elapsed.
     */
    private View customSkipButton;
    // 是否自动展示
    private boolean autoShow;
    /**
     * The ad object handed to every listener. It is created in loadSplashAd and later given the
     * root view, the media view and the skip view as loading proceeds.
     */
    private SplashAdImpl nativeAd;
    private SplashAdSlot adSlot;
    /**
     * Root view that startRenderSplashAd inflates from the splash layout or the native card
     * layout, chosen by the slot's ad type; later steps look up their child views in it.
     */
    private MsSplashRootView adRoot;
    /**
     * Replaced by the show container's context in startRenderSplashAd when a container is passed,
     * so inflation and display metrics then come from that container rather than the constructor
     * argument.
     */
    private Context context;
    /**
     * Adapter that receives the load, ready, exposure, click, skip and failure callbacks. Its
     * isHasExposed() gates every click handler, and once it is true sendADError returns without
     * reporting.
     */
    private SplashAdListenerAdapter adListener;
    //视频是否已加载完成（超时的时候使用）
    private volatile boolean isVideoLoadedSucc = false;
    //视频时间是否到达
    private volatile boolean isVideoTimeArrive = false;
    //视频模式的视频封面图  (用于视频播放失败的时候替换视频为图片)
    private volatile byte[] splashVideoCover = null;
    //视频模式视频封面图是否下载成功
    private volatile Boolean videoCoverLoadRes;
    //默认底图是否下载成功
    private volatile Boolean defImageLoadRes;
    //资源加载等待
    private CountDownLatch splashResLoadWait;
    /**
     * Logging and loader context. It is passed to every LevelLog call and read in
     * startRenderSplashAd for the accepted ad width, the accepted height and the video mute
     * setting.
     */
    private MsAdNativeWrapper wrapper;
    /**
     * Set from the splash config's getAr() in loadSplashAd; a value of 1 makes resources start
     * loading right away instead of waiting for render() or show().
     */
    private int loadType;

    /**
     * Three timestamps that getStat() joins. startTime is set once for the video path or the first
     * image load, failTime on the first failure or video fallback, and successTime when a resource
     * is shown.
     */
    private long startTime;
    private long failTime;
    private long successTime;

    /**
     * Player created anew by each video load; startRender reads it back through
     * nativeAd.getMediaView() rather than this field.
     */
    private NormalMediaView mediaView;
    /**
     * Zero until the first exposure of a shake or turn ad generates a random id. The same id
     * registers the ShakeUtil listener and later removes it in onShake.
     */
    private int shakeId;
    /**
     * Error report URLs read from the slot in loadSplashAd; sendADError uses them only when
     * PackConfigUtil.verbosity is above 0.
     */
    private String[] errorUrls;
    /**
     * Becomes true once render() is called. It lets tryStartRender act, is one of the three render
     * triggers, and makes the e5 log in sendADError carry 2 instead of 1.
     */
    private boolean isCalledRender;
    /**
     * Becomes true once the host shows the ad. realShow does nothing without it, and it is one of
     * the three triggers checked before onAdReady.
     */
    private boolean isCalledAdShow;
    /**
     * Passed to loadSplashAd. It makes resources load immediately and lets startRender run without
     * an explicit render() call.
     */
    private boolean isAutoRender;
    /**
     * State shared with the caller. This class moves resource state 0 to 1 to 2, render state 0 to
     * 4 (or to 6 on failure), and show state 0 to 7 to 8.
     */
    private final SplashState splashState;

    /**
     * Only stores references; nothing is loaded until loadSplashAd is called.
     */
    public AdNative(@NonNull Context context, @NonNull SplashState splashState) {
        this.context = context;
        this.splashState = splashState;
    }

    /**
     * Runs five seconds after realShow starts the show. If the adapter has an exposure listener
     * and callOnExposure is still false, it logs f7 with a show-timeout failure. It only logs and
     * does not close the ad.
     */
    private void AdShowTimeOutMonitor() {
        try {
            new Timer().schedule(new SafeTimerTask() {
                @Override
                public void safeRun() {
                    // Cancels this one-shot task at the start of its run; the check itself is
                    // posted to the UI thread.
                    cancel();
                    //超时监控
                    SdkHandler.getInstance().runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            if (adListener != null && adListener.getSplashExposureListener() != null) {
                                // callOnExposure[0] becomes true only in exposeAd, so a false
                                // value after five seconds means exposure handling never ran.
                                if (!callOnExposure[0]) {
                                    LevelLog.log(LevelLog.LEVEL_5, "f7", wrapper,
                                            new ShowAdState().setFail(2, 9000003, "广告展示超时" + SPLASH_TIMEOUT));
                                }
                            }
                        }
                    });
                }
            }, SPLASH_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 图片资源超时监控
    private void ImageAdMonitor(SplashAdSlot adSlot) {
        // Video creatives (pattern type 2) return at once, so only image and GIF material is
        // watched here.
        try {
            if (nativeAd.getAdSlot().getAdPatternType() == 2) {
                return;
            }

            new Timer().schedule(new SafeTimerTask() {
                @Override
                public void safeRun() {

                    cancel();
                    //超时监控
                    SdkHandler.getInstance().runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            // Reports only while the ad is unexposed and render state is 4 or
                            // lower. State 6, set by sendADError, is above that, so a failure that
                            // was already reported is not reported again.
                            if (!adListener.isHasExposed() && (splashState.getRenderState() <= 4)) {
                                //此处需要报错
                                UiUtil.handleRenderErrorEvent(adSlot.getEventUrl(), ErrorCodeUtil.RES_LOAD_ERROR, "load res error " + SPLASH_TIMEOUT + "timeout,cid=" + adSlot.getCid());
                                LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(1));
                            }
                        }
                    });
                }
            }, SPLASH_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for when a resource becomes ready. It starts rendering only if auto-render, render() or
     * show() already asked for it; otherwise startRender runs later, when render() or show() finds
     * resource state 2.
     */
    private void autoHandleWhenResourceSuccess() {
        if (isAutoRender || isCalledRender || isCalledAdShow) {
            startRender();
        }
    }

    /**
     * Decides when onAdReady may fire early. The slot's own rs wins, else the global
     * BasePackConfigUtil.getRs() is used. render() and loadSplashAd pass 1, while a download start
     * or a cached resource passes 2. Example: a slot rs of 2 makes render() wait for the download
     * start.
     */
    private boolean checkRs(SplashAdSlot splashAdSlot, int rs) {
        if (splashAdSlot != null && splashAdSlot.getRs() != null) {
            return splashAdSlot.getRs() == rs;
        } else {
            return BasePackConfigUtil.getRs() == rs;
        }
    }

    /**
     * Cancels every animator that the start*Animation methods added and empties oaList. It runs on
     * skip, on time over and when the shake image leaves the window.
     */
    private void clearAnimation() {
        try {
            if (oaList == null || oaList.isEmpty()) {
                return;
            }
            for (int i = 0; i < oaList.size(); i++) {
                Animator oa = oaList.get(i);
                if (oa != null) {
                    oa.cancel();
                }
            }
            oaList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the SDK config enables click-to-close, a click also calls stop(true) on the skip view;
     * a null skip view is ignored.
     */
    private void clickToClose(SplashSkipView splashSkipView) {
        if (BaseAdSdk.adConfig().isSplashClickToClosed()) {
            if (splashSkipView != null)
                splashSkipView.stop(true);
        }
    }

    /**
     * True only when the slot has a non-empty default image URL equal to imageUrls[0], for example
     * after a fallback below writes the default URL there. Any exception, such as a null or empty
     * URL array, yields false.
     */
    private boolean curIsDefImage(BaseAdSlot adSlot) {
        try {
            return (!TextUtils.isEmpty(adSlot.getDefImage()) && adSlot.getDefImage().equals(adSlot.getImageUrls()[0]));
        } catch (Exception e) {
        }
        return false;
    }

    // 视频背景处理
    private void dealWithVideoSplashBgBitmap(ImageView splashImageBg, Bitmap ownVideoThumb, CountDownLatch countDownLatch, Boolean[] res) {
        // Runs on the worker thread started by loadVideoSplashAd. Every path, including a null
        // thumbnail or a blur failure, sets res[0] and counts the latch down, so
        // onPreparedStartPlay does not wait out its full 400 ms just because this step failed.
        if (ownVideoThumb != null) {
            try {
                if (ownVideoThumb != null) {
                    // Thumbnails in other formats are copied into ARGB_8888 first, so rsBlur
                    // always receives that format.
                    if (ownVideoThumb.getConfig() != Bitmap.Config.ARGB_8888) {
                        ownVideoThumb = ownVideoThumb.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    if (ownVideoThumb != null) {
                        // A radius 25 blur of the first video frame becomes the background behind
                        // the video.
                        final Bitmap bgBitmap = ImageUtil.rsBlur(context.getApplicationContext(), ownVideoThumb, 25);
                        if (bgBitmap != null) {
                            // The blur runs off the UI thread; only setImageBitmap is posted to
                            // the UI thread, where views must be touched.
                            SdkHandler.getInstance().runOnUiThread(new SafeRunnable() {
                                @Override
                                public void safeRun() {
                                    splashImageBg.setImageBitmap(bgBitmap);
                                }
                            });
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                res[0] = true;
                countDownLatch.countDown();
            }
        } else {
            res[0] = true;
            countDownLatch.countDown();
        }
    }

    /**
     * Scales the bitmap so its height equals the target height, keeping the aspect ratio. If the
     * scaled width falls short, the whole image is kept and a radius 25 blur is returned as
     * background; otherwise the width is cropped. Example: 1600x1000 into 1080x1920 gives scale
     * 1.92 and 3072x1920, and type 2 crops from x = 996. Returns {image, background or null}.
     */
    private static Bitmap[] fullHeightImage(Bitmap bitmap, int width, int height, int scaleType) {
        Bitmap background = null;
        int bgWidth = bitmap.getWidth();
        int bgHeight = bitmap.getHeight();

        float scale = height * (1f) / bgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bgWidth, bgHeight, matrix, false);
        int totalWidth = resizeBitmap.getWidth();
        int totalHeight = resizeBitmap.getHeight();
        // A scaled width narrower than the target keeps the image uncropped, with the blurred copy
        // meant to fill the gap behind it.
        if (totalWidth < width) {
            try {
                background = ImageUtil.rsBlur(BaseAdSdk.getContext(), resizeBitmap, 25);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            int x = 0;
            // Types 6, 2 and 1 crop the centre, type 8 keeps the right edge, and any other type
            // keeps x = 0, the left edge. For 3072 px wide into 1080, type 8 starts at x = 1992.
            if (scaleType == 6 || scaleType == 2 || scaleType == 1) {
                //从中间裁剪
                x = (totalWidth - width) / 2;
            } else if (scaleType == 8) {
                x = totalWidth - width;
            }
            resizeBitmap = Bitmap.createBitmap(resizeBitmap, x, 0, width, height, null, false);
        }
        Bitmap[] bitmaps = new Bitmap[2];
        bitmaps[0] = resizeBitmap;
        bitmaps[1] = background;
        return bitmaps;
    }

    /**
     * Mirror of fullHeightImage on the other axis. The width is matched to the target, and a
     * scaled height shorter than the target yields a radius 10 blurred background instead of a
     * crop. Example: 540x1200 into 1080x1920 gives scale 2.0 and 1080x2400, which type 3 crops
     * from y = 240.
     */
    private static Bitmap[] fullWidthImage(Bitmap bitmap, int width, int height, int scaleType) {
        Bitmap background = null;
        int bgWidth = bitmap.getWidth();
        int bgHeight = bitmap.getHeight();

        float scale = width * (1f) / bgWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bgWidth, bgHeight, matrix, false);
        int totalWidth = resizeBitmap.getWidth();
        int totalHeight = resizeBitmap.getHeight();
        // A scaled height below the target keeps the image whole and only produces the blurred
        // background.
        if (totalHeight < height) {
            try {
                background = ImageUtil.rsBlur(BaseAdSdk.getContext(), resizeBitmap, 10);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            int y = 0;
            // Types 3, 2 and 1 crop the vertical centre, type 5 keeps the bottom, and other types
            // such as 4 keep the top. For 2400 px high into 1920, type 5 starts at y = 480.
            if (scaleType == 3 || scaleType == 2 || scaleType == 1) {
                //从中间裁剪
                y = (totalHeight - height) / 2;
            } else if (scaleType == 5) {
                y = totalHeight - height;
            }
            resizeBitmap = Bitmap.createBitmap(resizeBitmap, 0, y, width, height, null, false);
        }
        Bitmap[] bitmaps = new Bitmap[2];
        bitmaps[0] = resizeBitmap;
        bitmaps[1] = background;
        return bitmaps;
    }

    /**
     * Returns the exception's message, or an empty string when e is null; the message itself can
     * still be null.
     */
    private String getErrorMsg(IOException e) {
        String msg = "";
        try {
            if (e != null) {
                msg = e.getMessage();
            }
        } catch (Exception e2) {
        }
        return msg;
    }

    /**
     * Maps a scale type to one of the two fitting helpers. Type 1 fills the target and crops the
     * overflow, types 6 to 8 always match the height, types 3 to 5 always match the width, and
     * type 9 returns the bitmap unscaled. Every other type fits the whole image inside the target
     * with a blurred background. Any Throwable returns the original bitmap with no background.
     */
    public static Bitmap[] getSplashBitmap(int scaleType, Bitmap bitmap, int width, int height) {
        Bitmap[] res;
        try {
            switch (scaleType) {
                // Example, bitmap 1080x2400 into 1080x1920: widthRatio = 1.0 and heightRatio = 1.25,
                // so the width is fitted (scale 1.0). The 2400 px height is then centre-cropped
                // from y = 240.
                case 1: {
                    float widthRatio = bitmap.getWidth() * (1f) / width;
                    float heightRatio = bitmap.getHeight() * (1f) / height;
                    if (heightRatio > widthRatio) {
                        res = fullWidthImage(bitmap, width, height, scaleType);
                    } else {
                        res = fullHeightImage(bitmap, width, height, scaleType);
                    }
                    return res;
                }
                case 6:
                case 7:
                case 8: {
                    res = fullHeightImage(bitmap, width, height, scaleType);
                    return res;
                }
                case 3:
                case 4:
                case 5: {
                    res = fullWidthImage(bitmap, width, height, scaleType);
                    return res;
                }
                // Type 9 leaves scaling to the view; setImageShowType2 then draws the bitmap with
                // FIT_XY.
                case 9: {
                    res = new Bitmap[2];
                    res[0] = bitmap;
                    return res;
                }
                // Same 1080x2400 into 1080x1920 with type 2: widthRatio is not greater than
                // heightRatio, so the height is fitted (scale 0.8). The result is 864 px wide,
                // narrower than 1080, so a blurred copy is returned as background and nothing is
                // cropped.
                default: {
                    float widthRatio = bitmap.getWidth() * (1f) / width;
                    float heightRatio = bitmap.getHeight() * (1f) / height;
                    if (widthRatio > heightRatio) {
                        res = fullWidthImage(bitmap, width, height, scaleType);
                    } else {
                        res = fullHeightImage(bitmap, width, height, scaleType);
                    }
                    return res;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new Bitmap[]{bitmap, null};
        }
    }

    // 点击区域处理
    private void handleButtonClick(final SplashAdSlot adSlot, final View jumpBtn, final SplashAdImpl nativeAd,
                                   final ISplashAdListener adListener, final SplashSkipView splashSkipView) {
        // Wires the click only when bit 2 of act_type is set; the view's visibility is left
        // unchanged.
        if ((adSlot.getAct_type() & 2) == 2) {
            jumpBtn.setOnClickListener(new SafeViewOnClickListener() {
                @Override
                public void safeOnClick(View view) {
                    // Clicks before exposure are ignored. The interaction listener is told only
                    // when getCbc() is 0, while the adapter's onAdClicked is always called before
                    // ClickHandler.handleClick.
                    if (adListener != null && adListener.isHasExposed()) {
                        nativeAd.getAdSlot().setClkActType(2);
                        if (nativeAd.getInteractionListener() != null && nativeAd.getAdSlot().getCbc() == 0) {
                            nativeAd.getInteractionListener().onAdClicked();
                        }
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                        ClickHandler.handleClick(nativeAd);
                        clickToClose(splashSkipView);
                    }
                }
            });
        }
    }

    // 点击区域处理
    private void handleSplashView(BQuery aQuery, final MsSplashRootView adRoot, final SplashAdSlot adSlot, final SplashAdImpl nativeAd,
                                  final ISplashAdListener adListener) {
        // Builds the interaction hints for the full-screen splash from act_type bit flags. Shake
        // or turn types get a shake icon, which may alternate with a swipe hint. Bit 32 without
        // 128 means swipe up, bit 128 means swipe in any direction, and bit 2 alone shows a detail
        // button. Each handler records its act type in the slot before reporting the click.
        int act_type = adSlot.getAct_type();

        //全屏点击区域
        ImageView splashClickBg = adRoot.findViewById(R.id.ms_splash_click_bg);

        //跳过区域 显示倒计时
        final SplashSkipView splashSkipView = adRoot.findViewById(R.id.ms_skipView);
        //震动区域, 显示震动手机
        RelativeLayout msShakeImgContainer = adRoot.findViewById(R.id.ms_shake_img_container);
        ImageView msShakeImg = adRoot.findViewById(R.id.ms_shake_img);
        TextView msShakeText = adRoot.findViewById(R.id.ms_shake_text);
        TextView msShakeTvText = adRoot.findViewById(R.id.ms_shake_text_bottom);
        final LinearLayout msShakeRoot = adRoot.findViewById(R.id.ms_shakeRoot);
        //按钮区域，显示点击查看详情按钮
        TextView msJump2DetailBtn = adRoot.findViewById(R.id.ms_jump_btn);
        SwipeView splashSwipeViewParent = adRoot.findViewById(R.id.ms_SwipeViewParent);
        RelativeLayout msUpMoveContainer = adRoot.findViewById(R.id.ms_up_move_container);
        ImageView msUpMove = adRoot.findViewById(R.id.ms_up_move_iv);
        ImageView msAnyMove = adRoot.findViewById(R.id.ms_any_move_iv);
        ImageView msImgAdTag = adRoot.findViewById(R.id.ms_img_ad_tag);

        // 调整按钮布局
        resetButtonLayout(adRoot, msShakeImgContainer, msShakeImg, msUpMoveContainer, msUpMove, msAnyMove,
                msShakeText, msShakeTvText, msJump2DetailBtn, splashSkipView, msImgAdTag);
        // Builds the hint text before the act_type branches; non-empty clk_area and action_desc
        // from the slot override it further down.
        setShakeText(msShakeText, msShakeTvText, adSlot);
        // 设置文字比例
        int splashDesignHeight = DimensionUtils.getSplashDesignHeight(context);
        DisplayMetrics appDisplayMetrics = context.getResources().getDisplayMetrics();
        // Sizes the text as a fraction of the design height, converted from pixels to sp. Example:
        // a design height of 1920 at scaledDensity 3 gives 38.4 px, which is 12.8 sp for the hint
        // text.
        msShakeText.setTextSize((float) (splashDesignHeight * 0.02) / appDisplayMetrics.scaledDensity);
        msShakeTvText.setTextSize((float) (splashDesignHeight * 0.018) / appDisplayMetrics.scaledDensity);
        msJump2DetailBtn.setTextSize((float) (splashDesignHeight * 0.019) / appDisplayMetrics.scaledDensity);
        (aQuery.id(R.id.ms_jump_btn)).gone();
        // The swipe layer starts hidden; only the branches for bits 32 and 128 make it visible and
        // attach a swipe listener.
        if (splashSwipeViewParent.getVisibility() != View.GONE) {
            splashSwipeViewParent.setVisibility(View.GONE);
        }
        // Cancels running animators when the shake icon leaves the window, so the animators held
        // in oaList stop along with the view.
        msShakeImg.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                clearAnimation();
            }
        });

        // First branch, for any shake or turn type. The swipe and button options are layered on
        // top of the shake icon.
        if (ClickUtil.isShakeType(adSlot.getAct_type())
                || ClickUtil.isTurnType(adSlot.getAct_type())) {
            msShakeText.setVisibility(View.VISIBLE);
            msShakeTvText.setVisibility(View.VISIBLE);
            msShakeRoot.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    // Posted so adRoot has been measured. The hint block then sits 10% of the root
                    // height above the bottom, for example 200 px for a 2000 px root.
                    int adRootHeight = adRoot.getMeasuredHeight();
                    RelativeLayout.LayoutParams shakeContainerParams = (RelativeLayout.LayoutParams) msShakeRoot.getLayoutParams();
                    shakeContainerParams.bottomMargin = (int) (adRootHeight * 0.1);
                    msShakeRoot.setLayoutParams(shakeContainerParams);
                    (aQuery.id(R.id.ms_shakeRoot)).visibility(View.VISIBLE);
                }
            });

            // Swipe up plus shake: the icons alternate every animDuration and the swipe view
            // accepts the gesture. Bit 128 takes precedence, so with both bits set the
            // any-direction branch runs instead.
            if ((adSlot.getAct_type() & 32) == 32
                    && (adSlot.getAct_type() & 128) != 128) {
                startShakeAndUpMoveAnimation(msShakeImgContainer, msShakeImg, msUpMoveContainer, msUpMove);
                //上滑 有滑动View
                // 初始化上滑View
                splashSwipeViewParent.setVisibility(View.VISIBLE);
                splashSwipeViewParent.setMoveDistance(adSlot.getAct_type(), adSlot.getPower_index());
                splashSwipeViewParent.setOnSwipeListener(new SwipeView.OnSwipeListener() {
                    @Override
                    public void onSwipe(int power) {
                        if (adListener != null && adListener.isHasExposed()) {
                            nativeAd.getAdSlot().setClkActType(32);
                            nativeAd.getAdSlot().setClkPower(power);
                            if (nativeAd.getInteractionListener() != null) {
                                nativeAd.getInteractionListener().onAdClicked();
                            }
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }

                            ClickHandler.handleClick(nativeAd);
                            clickToClose(splashSkipView);
                        }
                    }
                });

                //如果有按钮，则点击按钮上滑起效
                if ((adSlot.getAct_type() & 2) == 2) {
                    // With bit 2, the up-move icon itself is also tappable and reports act type 2.
                    msUpMoveContainer.setOnClickListener(new SafeViewOnClickListener() {
                        @Override
                        public void safeOnClick(View view) {
                            if (adListener != null && adListener.isHasExposed()) {
                                nativeAd.getAdSlot().setClkActType(2);
                                if (nativeAd.getInteractionListener() != null && nativeAd.getAdSlot().getCbc() == 0) {
                                    nativeAd.getInteractionListener().onAdClicked();
                                }
                                if (adListener != null) {
                                    adListener.onAdClicked();
                                }
                                ClickHandler.handleClick(nativeAd);
                                clickToClose(splashSkipView);
                            }
                        }
                    });
                }
            } else if ((adSlot.getAct_type() & 128) == 128) {
                // Any-direction swipe plus shake: the shake icon alternates with the expanding
                // any-move icon.
                startShakeAndAnyMoveAnimation(msShakeImgContainer, msShakeImg, msAnyMove);
                //滑动屏幕 有滑动View
                splashSwipeViewParent.setVisibility(View.VISIBLE);
                splashSwipeViewParent.setMoveDistance(adSlot.getAct_type(), adSlot.getPower_index());
                splashSwipeViewParent.setOnSwipeListener(new SwipeView.OnSwipeListener() {
                    @Override
                    public void onSwipe(int power) {
                        if (adListener != null && adListener.isHasExposed()) {
                            nativeAd.getAdSlot().setClkActType(128);
                            nativeAd.getAdSlot().setClkPower(power);
                            if (nativeAd.getInteractionListener() != null) {
                                nativeAd.getInteractionListener().onAdClicked();
                            }
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                            ClickHandler.handleClick(nativeAd);
                            clickToClose(splashSkipView);
                        }
                    }
                });
                //如果有按钮，则点击滑动图标起效
                if ((adSlot.getAct_type() & 2) == 2) {
                    msAnyMove.setOnClickListener(new SafeViewOnClickListener() {
                        @Override
                        public void safeOnClick(View view) {
                            if (adListener != null && adListener.isHasExposed()) {
                                nativeAd.getAdSlot().setClkActType(2);
                                if (nativeAd.getInteractionListener() != null && nativeAd.getAdSlot().getCbc() == 0) {
                                    nativeAd.getInteractionListener().onAdClicked();
                                }
                                if (adListener != null) {
                                    adListener.onAdClicked();
                                }
                                ClickHandler.handleClick(nativeAd);
                                clickToClose(splashSkipView);
                            }
                        }
                    });
                }
            } else {
                //震动 无滑动View
                msShakeImgContainer.setVisibility(View.VISIBLE);
                // Shake or turn without swipe: the shake icon rocks forever with
                // ValueAnimator.INFINITE instead of alternating.
                msShakeImg.setVisibility(View.VISIBLE);
                startShakeAnimation(msShakeImg, ValueAnimator.INFINITE);
            }
            //如果有按钮，则点击震动图标起效
            if ((adSlot.getAct_type() & 2) == 2) {
                // With bit 2, the shake icon reports a tap as act type 2 in every shake or turn
                // sub-case.
                msShakeImgContainer.setOnClickListener(new SafeViewOnClickListener() {
                    @Override
                    public void safeOnClick(View view) {
                        if (adListener != null && adListener.isHasExposed()) {
                            nativeAd.getAdSlot().setClkActType(2);
                            if (nativeAd.getInteractionListener() != null && nativeAd.getAdSlot().getCbc() == 0) {
                                nativeAd.getInteractionListener().onAdClicked();
                            }
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                            ClickHandler.handleClick(nativeAd);
                            clickToClose(splashSkipView);
                        }
                    }
                });
            }

        } else if ((adSlot.getAct_type() & 32) == 32
                || (adSlot.getAct_type() & 128) == 128) {
            // Second branch: swipe without shake or turn. Both texts are shown and the matching
            // arrow animation runs forever.
            msShakeText.setVisibility(View.VISIBLE);
            msShakeTvText.setVisibility(View.VISIBLE);
            // With bits 32 and 128 both set, only the any-move icon animates; the up arrow stays
            // hidden but still receives the button handler.
            if ((adSlot.getAct_type() & 32) == 32) {
                if ((adSlot.getAct_type() & 128) != 128) {
                    msUpMoveContainer.setVisibility(View.VISIBLE);
                    msUpMove.setVisibility(View.VISIBLE);
                    startAnimation(msUpMoveContainer, msUpMove, ValueAnimator.INFINITE);
                }
                //如果有按钮，则点击上滑图标起效
                handleButtonClick(adSlot, msUpMoveContainer, nativeAd, adListener, splashSkipView);
            }
            if ((adSlot.getAct_type() & 128) == 128) {
                msAnyMove.setVisibility(View.VISIBLE);
                startAnyMoveAnimation(msAnyMove, ValueAnimator.INFINITE);
                //如果有按钮，则点击滑动图标起效
                handleButtonClick(adSlot, msAnyMove, nativeAd, adListener, splashSkipView);
            }
            adSlot.getAct_type();
            // One swipe listener serves both gestures. It records act type 128 when that bit is
            // set and 32 otherwise, together with the swipe power.
            if ((adSlot.getAct_type() & 32) == 32 ||
                    ((adSlot.getAct_type() & 128) == 128)) {
                //上滑 有滑动View
                splashSwipeViewParent.setVisibility(View.VISIBLE);
                splashSwipeViewParent.setMoveDistance(adSlot.getAct_type(), adSlot.getPower_index());
                splashSwipeViewParent.setOnSwipeListener(new SwipeView.OnSwipeListener() {
                    @Override
                    public void onSwipe(int power) {
                        if (adListener != null && adListener.isHasExposed()) {
                            if ((adSlot.getAct_type() & 128) != 128) {
                                nativeAd.getAdSlot().setClkActType(32);
                            } else {
                                nativeAd.getAdSlot().setClkActType(128);
                            }
                            nativeAd.getAdSlot().setClkPower(power);
                            if (nativeAd.getInteractionListener() != null) {
                                nativeAd.getInteractionListener().onAdClicked();
                            }
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                            ClickHandler.handleClick(nativeAd);
                            clickToClose(splashSkipView);
                        }
                    }
                });
            }
        } else if ((adSlot.getAct_type() & 2) == 2) {
            //仅按钮，显示跳转按钮
            ((BQuery) aQuery.id(R.id.ms_jump_btn)).visibility(View.VISIBLE);
            // Third branch, button only. The button text comes from clk_area; otherwise one of two
            // fixed texts is chosen by whether interaction type is 1.
            if (!TextUtils.isEmpty(adSlot.getClk_area())) {
                ((BQuery) aQuery.id(R.id.ms_jump_btn)).text(adSlot.getClk_area());
            } else if (adSlot.getInteractionType() == 1) {
                ((BQuery) aQuery.id(R.id.ms_jump_btn)).text("点击按钮下载或跳转第三方应用");
            } else {
                ((BQuery) aQuery.id(R.id.ms_jump_btn)).text("点击按钮查看详情或跳转第三方应用");
            }
        }
        // Applied after all the branches, so server-supplied texts override the generated hint in
        // every case.
        if (!TextUtils.isEmpty(adSlot.getClk_area())) {
            msShakeText.setText(adSlot.getClk_area());
        }
        if (!TextUtils.isEmpty(adSlot.getAction_desc())) {
            msShakeTvText.setText(adSlot.getAction_desc());
        }
        // The source logo is loaded only when the config allows logos and the slot has one; when
        // logos are disabled, the tag view is hidden.
        if (BaseAdSdk.adConfig().showLogo()) {
            if (!TextUtils.isEmpty(adSlot.getFromLogo())) {
                (aQuery.id(R.id.ms_img_ad_tag)).image(adSlot.getFromLogo());
            }
        } else {
            (aQuery.id(R.id.ms_img_ad_tag)).visibility(View.GONE);
        }
    }

    //是否上报了e5
    private boolean hasE6Event() {
        // Reads this ad's event-time map, keyed by the hash of its info, and reports whether "e5"
        // is already recorded. Any exception along the chain counts as not recorded.
        try {
            return wrapper.getSdkAdInfo().getAppendInfo()
                    .getEventTimes(LogDataUtil.getHash(wrapper.getSdkAdInfo())).containsKey("e5");
        } catch (Exception ignore) {
        }
        return false;
    }

    // 开屏信息中 logo处理
    private void initSplashNativeAdLogo(MsSplashRootView adRoot, SplashAdSlot adSlot) {
        // Native card variant. It gives the logo pill its background, then fills the cid text and
        // logo image when present; errors are only printed.
        try {
            BQuery aQuery = new BQuery(adRoot);
            LinearLayout logoLayout = adRoot.findViewById(R.id.ms_layout_native_splash_logo_ll);
            ImageView imageView = adRoot.findViewById(R.id.ms_layout_native_splash_logo);
            TextView cid = adRoot.findViewById(R.id.ms_layout_native_splash_cid);
            logoLayout.setBackground(context.getResources().getDrawable(R.drawable.ms_black_oval_gray));
            if (!TextUtils.isEmpty(adSlot.getCid())) {
                cid.setText(adSlot.getCid());
            }
            if (!TextUtils.isEmpty(adSlot.getFromLogo())) {
                aQuery.id(imageView).image(adSlot.getFromLogo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadImageSplashAd(final ISplashAdListener adListener, final SplashAdSlot adSlot, final SplashAdImpl nativeAd,
                                   final MsSplashRootView adRoot, final BQuery aQuery, final boolean autoShow, final View customSkipButton, final int accept_ad_width, final int accept_ad_height) {
        // Convenience overload with no preloaded bytes, so the image is fetched from imageUrls[0].
        loadImageSplashAd(adListener, adSlot, nativeAd, adRoot, aQuery, autoShow, customSkipButton, accept_ad_width, accept_ad_height, null);
    }

    private void loadNativeImage(final ISplashAdListener adListener, final SplashAdSlot adSlot, final SplashAdImpl nativeAd,
                                 final MsSplashRootView adRoot, View customSkipButton) {
        // Same for the native card: no preloaded bytes, so imageUrls[0] is fetched.
        loadNativeImage(adListener, adSlot, nativeAd, adRoot, customSkipButton, null);
    }

    private void loadNativeSplash(final ISplashAdListener adListener, final SplashAdSlot adSlot, final SplashAdImpl nativeAd,
                                  final MsSplashRootView adRoot, boolean autoShow, View customSkipButton) {
        // Native card entry point. It prepares the download view, logs e4, then loads a video for
        // pattern type 2 and an image otherwise.
        new DownloadView().handleDownloadView(adRoot, adSlot);
        LevelLog.log(LevelLog.LEVEL_5, "e4", wrapper);
        if (adSlot.getAdPatternType() == 2) {
            loadNativeVideo(adListener, adSlot, nativeAd, adRoot, customSkipButton);
        } else {
            loadNativeImage(adListener, adSlot, nativeAd, adRoot, customSkipButton);
        }
    }

    private void loadNativeVideo(final ISplashAdListener adListener, final SplashAdSlot adSlot, final SplashAdImpl nativeAd,
                                 final MsSplashRootView adRoot, final View customSkipButton) {
        // Starts the cover download alongside the video, so its bytes can be ready as a fallback
        // if the player fails.
        loadSplashVideoCover(adSlot);
        mediaView = new NormalMediaView(context);
        long startTime = System.currentTimeMillis();
        // Material timeout, 2500 ms by default. It is handed to the player and also bounds the
        // fallback wait below.
        final int materialTimeout = adSlot.getMaterialTimeout(2500);
        mediaView.setPreparedStartPlayListener(new IPreparedStartPlayListener2() {
            @Override
            public void onStartDownload() {
                // A download start can make the ad ready early when rs is 2.
                tryStartRender(2);
            }

            @Override
            public void onPrepareErrorBefore() {
                //视频没有封面图，且底图也没有下载完成……
                if (videoCoverLoadRes == null ||
                        (!videoCoverLoadRes && defImageLoadRes == null)) {
                    // Waits only while the cover result is unknown, or while the cover failed and
                    // the default image result is unknown. This lets the error handler see a
                    // fallback that is about to arrive. The existing comment gives the budget.
                    LogUtil.dev(TAG, videoCoverLoadRes == null ? "wait video cover3" : "wait defImage3");
                    // The wait budget is what remains of the material timeout. Example: 2500 ms
                    // and 1800 ms since startTime leaves 700 ms. A negative remainder skips the
                    // wait.
                    splashResLoadWait(materialTimeout - (System.currentTimeMillis() - startTime));
                }
            }

            @Override
            public void onPrepareError(int errCode, final String errorMsg) {
                // Failure path. It reports the error, then falls back to the downloaded cover
                // bytes, else to the default image URL, else fails the ad. Writing the default URL
                // into imageUrls[0] makes curIsDefImage true, so a failure of the default image
                // cannot fall back again.
                final int error_code = errCode;
                final String error_msg = errorMsg;
                //判断服务器是否有下发视频的封面，使用视频的封面
                UiUtil.handleRenderResultEvent(nativeAd.getAdSlot().getEventUrl(), error_code, error_msg + " cid:" + adSlot.getCid());
                try {
                    if (splashVideoCover != null && splashVideoCover.length > 0) {
                        LogUtil.d(TAG, "native video fail. use cover");
                        // The cover URL replaces imageUrls[0], so later reports and curIsDefImage
                        // see the image actually shown.
                        adSlot.getImageUrls()[0] = adSlot.getVideo_cover();
                        MacroUtil.replaceVideoError(adSlot.getMonitorUrl());
                        loadNativeImage(adListener, adSlot, nativeAd, adRoot, customSkipButton, splashVideoCover);
                    } else if (!TextUtils.isEmpty(adSlot.getDefImage())) {
                        //判断服务器是否有下发默认图·使用默认图
                        LogUtil.d(TAG, "native video fail. use defImage");
                        adSlot.getImageUrls()[0] = adSlot.getDefImage();
                        MacroUtil.replaceVideoError(adSlot.getMonitorUrl());
                        loadNativeImage(adListener, adSlot, nativeAd, adRoot, customSkipButton);
                    } else {
                        LogUtil.d(TAG, "native video fail. invalid defImage");
                        LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(error_code));
                        sendADError(adListener, error_msg, error_code);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    sendADError(adListener, error_msg, error_code);
                    LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(error_code));
                }
            }

            @Override
            public void onPreparedStartPlay(int width, int height, boolean cacheOk) {
                try {
                    UiUtil.handleRenderResultEvent(nativeAd.getAdSlot().getEventUrl(), 200, "splash video load success");
                    // Logs s4 with resource type 2 and a cache flag; with a cached file, the ad
                    // can become ready right now.
                    LevelLog.log(LevelLog.LEVEL_5, "s4", wrapper, new LoadResState().setSuccess(2, 1, cacheOk ? 1 : 0));
                    if (cacheOk) {
                        tryStartRender(2);
                    }
                    // Wires the skip view, click areas and exposure hook before the player is
                    // configured.
                    final SplashSkipView splashSkipView = loadSplashAdOk(nativeAd, adRoot, adListener, customSkipButton);
                    //替换点击上报中的 w  h
                    mediaView.setConfigWidth(adSlot.getWidth());
                    mediaView.setConfigHeight(adSlot.getHeight());
                    // The player plays once and muted, in display mode 2, with its own source logo
                    // hidden and cleared.
                    mediaView.setPlayOnce(true);
                    mediaView.mute();
                    mediaView.setIsEyes(adSlot.getIs_eyes());
                    mediaView.setUseTransform(false);
                    mediaView.setDisplayMode(2);
                    mediaView.setFromLogoVisibility(View.GONE);
                    mediaView.setFromLogo(null);
                    mediaView.setAdListener(new INativeAdListener() {
                        @Override
                        public void onADError(String errorMsg, Integer error_code) {
                            sendADError(adListener, errorMsg, error_code);
                        }

                        @Override
                        public void onAdRenderFail(String errorMsg, int error_code) {
                            // A player failure after preparation reuses onPrepareError with
                            // VIDEO_LOAD_ERROR, so it also falls back to the cover or the default
                            // image.
                            onPrepareError(ErrorCodeUtil.VIDEO_LOAD_ERROR, "player error." + error_code + errorMsg);
                        }

                        @Override
                        public void onADExposure() {
                        }

                        @Override
                        public void onADLoaded(List<NativeAdData> list) {
                        }
                    });
                    mediaView.setNativeAdMediaListener(new MsAdMediaListenerAdapter(context, adSlot, new NativeAdMediaListener() {
                        @Override
                        public void onProgressUpdate(long current, long duration) {
                        }

                        @Override
                        public void onVideoLoaded() {
                            //展示底部其他内容，然后增加视频。
                            showLayoutByWidthHeight(null, adRoot, false, adSlot, nativeAd, adListener, mediaView);
                            // The card is built only once the video reports loaded, since it needs
                            // the player's video width and height to choose the portrait or
                            // landscape layout.
                            nativeAd.setMediaView(mediaView);
                            if (adListener != null) {
                                // The ad's reported size is taken from the player's video size
                                // once that size is known.
                                nativeAd.setWidth(mediaView.getOwnVideoView().getMediaPlayer().getVideoWidth());
                                nativeAd.setHeight(mediaView.getOwnVideoView().getMediaPlayer().getVideoHeight());
                            }
                            // The countdown is the shorter of the video length and the configured
                            // show time: a 15000 ms video with a 5000 ms show time counts down
                            // 5000 ms.
                            long videoDuration = Math.min(mediaView.getDuration(), BaseAdSdk.adConfig().getSplashShowTime());
                            // 眼心视频不重置倒计时
                            if (adSlot.getIs_eyes() != 1) {
                                splashSkipView.setTotalTime((int) videoDuration);
                            }
                        }

                        @Override
                        public void onVideoError() {
                        }

                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoPause() {
                        }

                        @Override
                        public void onVideoCompleted() {
                        }

                        @Override
                        public void onVideoResume() {
                        }

                    }));
                    mediaView.setVideoCover(adSlot.getVideo_cover());
                    mediaView.setVideoEndCover(adSlot.getVideo_endcover());

                    // Marks the resource ready. The player starts here only if rendering was
                    // already requested; otherwise startRender starts it later.
                    splashState.updateResourceState(2);

                    if (isAutoRender || isCalledRender || isCalledAdShow) {
                        mediaView.start();
                        autoHandleWhenResourceSuccess();
                    }
                } catch (Exception e) {
                    // Any setup exception is treated as a prepare error, so the same fallback
                    // chain runs.
                    onPrepareError(9000001, "splash video player init error");
                }
            }
        });
        // Starts loading; the minimum cached video time and the material timeout are handed to the
        // player.
        mediaView.setVideoPath(adSlot.getVideoUrl(), BasePackConfigUtil.getMinVideoCacheTime(), materialTimeout);
    }

    /**
     * Binds the skip countdown, click areas and exposure hook to the root view. The work is posted
     * to adRoot, while the skip view is stored and returned at once. For one ad it may run several
     * times; callOnExposure keeps the exposure setup to a single run.
     */
    private SplashSkipView loadSplashAdOk(final SplashAdImpl nativeAd, MsSplashRootView adRoot, final ISplashAdListener adListener, final View customSkipButton) {
        final SplashSkipView splashSkipView = adRoot.findViewById(R.id.ms_skipView);
        adRoot.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                try {
                    // The countdown length defaults to the configured splash show time.
                    splashSkipView.setTotalTime((int) BaseAdSdk.adConfig().getSplashShowTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The ad can ask for the built-in skip button to be hidden.
                boolean isHideSkipBtn = nativeAd.getIsHideSkipBtn();
                splashSkipView.setShow(!isHideSkipBtn);
                final SplashSkipView.OnSkipListener onSkipListener = new SplashSkipView.OnSkipListener() {
                    @Override
                    public void onSkip() {
                        LogUtil.d(TAG, "onSkip: ");
                        // Both endings clear every pending mHandler callback, which stops the
                        // alternating icon loops, and cancel animators before telling the
                        // listener. onADClosed always follows onADSkip or onADTimeOver.
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        clearAnimation();
                        if (adListener != null) {
                            adListener.onADSkip();
                            adListener.onADClosed();
                        }
                    }

                    @Override
                    public void onTimeOver() {
                        LogUtil.d(TAG, "onTimeOver: ");
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        clearAnimation();
                        if (adListener != null) {
                            adListener.onADTimeOver();
                            adListener.onADClosed();
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (adListener != null) {
                            adListener.onADTick(millisUntilFinished);
                        }
                        // Shows the custom skip button once elapsed time exceeds the skip view's
                        // show time. Example: a total of 5000 ms with 3800 ms left means 1200 ms
                        // have elapsed.
                        if ((splashSkipView.getTotalTime() - millisUntilFinished) > splashSkipView.getShowTime()) {
                            if (customSkipButton != null) {
                                customSkipButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                };
                splashSkipView.setOnSkipListener(onSkipListener);
                // A custom skip button hides the built-in one and routes its taps into the same
                // onSkip path.
                if (customSkipButton != null) {
                    customSkipButton.setOnClickListener(new SafeViewOnClickListener() {
                        @Override
                        public void safeOnClick(View view) {
                            onSkipListener.onSkip();
                        }
                    });
                    splashSkipView.setShow(false);
                }

                // Bit 1 makes the whole root tappable. The click reports act type 1 and calls
                // handleClick with false as its second argument.
                if ((nativeAd.getAdSlot().getAct_type() & 1) == 1) {
                    adRoot.setOnClickListener(new SafeViewOnClickListener() {
                        @Override
                        public void safeOnClick(View v) {
                            if (adListener != null && adListener.isHasExposed()) {
                                nativeAd.getAdSlot().setClkActType(1);
                                if (nativeAd.getInteractionListener() != null && nativeAd.getAdSlot().getCbc() == 0) {
                                    nativeAd.getInteractionListener().onAdClicked();
                                }
                                if (adListener != null) {
                                    adListener.onAdClicked();
                                }
                                ClickHandler.handleClick(nativeAd, false);
                                clickToClose(splashSkipView);
                            }
                        }
                    });
                }
                // Bit 2 wires the detail button with the same exposure and getCbc() checks as the
                // other buttons.
                if ((nativeAd.getAdSlot().getAct_type() & 2) == 2) {
                    TextView jumpBtn = adRoot.findViewById(R.id.ms_jump_btn);
                    if (jumpBtn != null) {
                        jumpBtn.setOnClickListener(new SafeViewOnClickListener() {
                            @Override
                            public void safeOnClick(View view) {
                                if (adListener != null && adListener.isHasExposed()) {
                                    nativeAd.getAdSlot().setClkActType(2);
                                    if (nativeAd.getInteractionListener() != null && nativeAd.getAdSlot().getCbc() == 0) {
                                        nativeAd.getInteractionListener().onAdClicked();
                                    }
                                    if (adListener != null) {
                                        adListener.onAdClicked();
                                    }
                                    ClickHandler.handleClick(nativeAd);
                                    clickToClose(splashSkipView);
                                }
                            }
                        });
                    }
                }
                // Only the adapter type can hold the exposure listener. If exposure already
                // happened before this post ran, the listener is called straight away so the shake
                // setup still happens.
                if (adListener instanceof SplashAdListenerAdapter) {
                    ((SplashAdListenerAdapter) adListener).setExposureListener(() -> exposeAd(nativeAd, adListener, splashSkipView));

                    if (adListener.isHasExposed() && ((SplashAdListenerAdapter) adListener).getSplashExposureListener() != null) {
                        ((SplashAdListenerAdapter) adListener).getSplashExposureListener().onExposure();
                    }
                }
            }

            private void exposeAd(SplashAdImpl nativeAd, ISplashAdListener adListener, SplashSkipView splashSkipView) {
                // callOnExposure makes the body run once per AdNative, however many times
                // loadSplashAdOk registers the listener; AdShowTimeOutMonitor reads the same flag.
                if (callOnExposure[0]) {
                    return;
                }
                callOnExposure[0] = true;

                if (ClickUtil.isTurnType(nativeAd.getAdSlot().getAct_type())
                        || ClickUtil.isShakeType(nativeAd.getAdSlot().getAct_type())) {
                    final int power_index = nativeAd.getAdSlot().getPower_index();
                    final int power_index2 = nativeAd.getAdSlot().getPower_index2();
                    final int power_type = nativeAd.getAdSlot().getPower_type();
                    int indexLocal = ShakeUtil.getInstance().indexLocal;

                    // In test mode a non-zero local index replaces the slot's power_index;
                    // otherwise the slot value is used. Example: indexLocal 0 keeps power_index.
                    final int clk_power = (indexLocal != 0 && BaseAdSdk.adConfig().isTest()) ? indexLocal : power_index;
                    // The id is kept across calls, so onShake removes the same listener entry that
                    // init registered.
                    if (shakeId == 0) {
                        shakeId = ShakeUtil.getInstance().generateRandom8Num();
                    }

                    // Start time for the turn duration stored in ShakeResult.
                    final long startShakeTime = System.currentTimeMillis();
                    ShakeUtil.getInstance().setPid(nativeAd.getAdSlot().getPosId(),nativeAd.getAdSlot().getLoadedTime(),nativeAd.getAdSlot().getDclk());
                    ShakeUtil.getInstance().init(
                            power_index2
                            , clk_power
                            , ClickUtil.getShakeType(nativeAd.getAdSlot().getAct_type())
                            , nativeAd.getAdSlot().getPower_delay()
                            , nativeAd.getAdSlot().getPower_count()
                            , shakeId
                            , nativeAd.getAdSlot().getEcpm()
                            , new ShakeUtil.OnShakeListener() {
                                @Override
                                public void onShake(int clkActType, boolean isDynamic, int direction, ShakeResult shakeResult) {
                                    // Removes this listener by shakeId before reporting the click.
                                    // The result records the time since exposure, e.g. 3400 ms
                                    // when the shake came 3.4 s after exposure.
                                    ShakeUtil.getInstance().remove(shakeId);
                                    if (shakeResult != null) {
                                        long endTime = System.currentTimeMillis();
                                        long totalTurnTime = endTime - startShakeTime;
                                        shakeResult.setTotalTurnTime(totalTurnTime);
                                    }

                                    BaseAdSlot adSlot = nativeAd.getAdSlot();
                                    adSlot.setClkActType(clkActType);
                                    adSlot.setDynamic(isDynamic);
                                    adSlot.setClkPower(direction);
                                    adSlot.setShakeResult(shakeResult);
                                    if (nativeAd.getInteractionListener() != null && nativeAd.getAdSlot().getCbc() == 0) {
                                        nativeAd.getInteractionListener().onAdClicked();
                                    }
                                    if (adListener != null) {
                                        adListener.onAdClicked();
                                    }
                                    // The slot now carries the act type, dynamic flag, direction
                                    // and shake result for click reporting; handleClick is told
                                    // whether direction is at least 50.
                                    ClickHandler.handleClick(nativeAd, direction >= 50);
                                    clickToClose(splashSkipView);
                                }
                            });

                    // Shaking is enabled only after the listener is registered, and only when the
                    // act type is a shake or turn type.
                    if (ClickUtil.isShakeOrTurn(nativeAd.getAdSlot().getAct_type())) {
                        ShakeUtil.getInstance().setCanShake(true);
                        ShakeUtil.getInstance().resumeShake();
                    }
                }
            }
        });
        // Stored synchronously, so nativeAd has the skip view even before the posted setup runs.
        nativeAd.setSkipView(splashSkipView);
        return splashSkipView;
    }

    //加载视频封面
    private void loadSplashVideoCover(SplashAdSlot adSlot) {
        // Sets videoCoverLoadRes to true only for a non-empty download, and to false for an error,
        // empty data or a missing URL. Every outcome releases any thread waiting in
        // splashResLoadWait.
        if (adSlot != null && !TextUtils.isEmpty(adSlot.getVideo_cover())) {
            adSlot.getAd_type();
            AdType.FEED.value();
            ImageSourceHelper.asyncGetImage(adSlot.getVideo_cover(), new OnImageDownloadListener() {
                public boolean calledStartDownload = false;

                @Override
                public void onImageStartDownload() {
                    //开屏开始初始化
                    calledStartDownload = true;
                }

                @Override
                public void onImageDownloadSuccess(Bitmap bitmap, byte[] data, boolean fromLocal) {
                    if (data != null && data.length > 0) {
                        // The raw bytes are kept rather than the bitmap; the fallbacks pass them
                        // as preloaded data to the image loaders.
                        splashVideoCover = data;
                        videoCoverLoadRes = true;
                        splashCountDown();
                        LogUtil.d(TAG, "download cover success");
                        UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), 200, "video cover load success cid:" + adSlot.getCid());
                    } else {
                        videoCoverLoadRes = false;
                        splashCountDown();
                        UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), ErrorCodeUtil.RES_LOAD_ERROR, "video cover load error1 cid:" + adSlot.getCid());
                    }
                }

                @Override
                public void onImageDownloadError(int error) {
                    LogUtil.d(TAG, "download cover fail");
                    videoCoverLoadRes = false;
                    splashCountDown();
                    UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), ErrorCodeUtil.RES_LOAD_ERROR, "video cover load error2 cid:" + adSlot.getCid());
                }
            });
        } else {
            LogUtil.d(TAG, "cover is null");
            videoCoverLoadRes = false;
            splashCountDown();
        }
    }

    /**
     * Full-screen video path. The root starts invisible and the still image is hidden while a
     * material-timeout timer races the player. Whichever settles first wins: the timer falls back
     * to the cover or default image unless the player has settled, and player callbacks return
     * once the timer has fired. A worker thread meanwhile prepares the blurred background shown
     * behind the video.
     */
    private void loadVideoSplashAd(final ISplashAdListener adListener, final SplashAdSlot adSlot, final SplashAdImpl nativeAd,
                                   final MsSplashRootView adRoot, final BQuery aQuery, final boolean autoShow, final View customSkipButton,
                                   final boolean videoIsMute, final int accept_ad_width, final int accept_ad_height) {
        final AtomicBoolean isLoadFailed = new AtomicBoolean(false);
        adRoot.setVisibility(View.INVISIBLE);
        (adRoot.findViewById(R.id.ms_splash_image)).setVisibility(View.GONE);
        final ImageView splashImageBg = adRoot.findViewById(R.id.ms_splash_image_bg);
        splashImageBg.setVisibility(View.VISIBLE);
        try {
            //视频加载超时后改用封面图或底图
            new Timer().schedule(new SafeTimerTask() {
                @Override
                public void safeRun() {
                    // Set before the check, so player callbacks arriving from now on return
                    // without acting and leave the fallback to this task.
                    isVideoTimeArrive = true;
                    cancel();
                    SdkHandler.getInstance().runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            try {
                                // onPrepareError also sets isVideoLoadedSucc after a player
                                // failure, once it has chosen a fallback, so this task stands down
                                // in both cases.
                                if (isVideoLoadedSucc) {
                                    //如果已经成功 直接跳出
                                    return;
                                }
                                // Fallback order: the downloaded cover bytes, then the default
                                // image URL, otherwise the ad fails with failure code 4.
                                failTime = System.currentTimeMillis();
                                if (splashVideoCover != null && splashVideoCover.length > 0) {
                                    adSlot.getImageUrls()[0] = adSlot.getVideo_cover();
                                    MacroUtil.replaceVideoError(adSlot.getMonitorUrl());
                                    // The cover bytes are passed in, so loadImageSplashAd decodes
                                    // them instead of downloading.
                                    loadImageSplashAd(adListener, adSlot, nativeAd, adRoot, aQuery, autoShow, customSkipButton, accept_ad_width, accept_ad_height, splashVideoCover);
                                } else if (!TextUtils.isEmpty(adSlot.getDefImage())) {
                                    //判断服务器是否有下发默认图·使用默认图
                                    UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), 200, "底图加载成功");
                                    adSlot.getImageUrls()[0] = adSlot.getDefImage();
                                    MacroUtil.replaceVideoError(adSlot.getMonitorUrl());
                                    // Without bytes, the default image is fetched through the
                                    // normal image path, where a failure cannot fall back again.
                                    loadImageSplashAd(adListener, adSlot, nativeAd, adRoot, aQuery, autoShow, customSkipButton, accept_ad_width, accept_ad_height);
                                } else {
                                    LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(4));
                                    sendADError(adListener, "video load error1", ErrorCodeUtil.RES_LOAD_ERROR);
                                    UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), ErrorCodeUtil.RES_LOAD_ERROR, "video timeout，image error cid:" + adSlot.getCid());
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, adSlot.getMaterialTimeout(2500));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The cover download starts after the timer is armed and runs alongside the video load.
        loadSplashVideoCover(adSlot);
        startTime = System.currentTimeMillis();
        mediaView = new NormalMediaView(context);
        // Released by the background-image task; onPreparedStartPlay waits on it for up to 400 ms
        // so the blurred background is usually in place.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // One-element holder, so the worker thread can report that the background is done.
        final Boolean[] bgImageRes = new Boolean[1];
        mediaView.setPreparedStartPlayListener(new IPreparedStartPlayListener2() {
            @Override
            public void onStartDownload() {
                tryStartRender(2);
            }

            @Override
            public void onPrepareErrorBefore() {
                // Same wait rule as the native video path, but with the fixed 2000 ms budget.
                if (videoCoverLoadRes == null ||
                        (!videoCoverLoadRes && defImageLoadRes == null)) {
                    LogUtil.dev(TAG, videoCoverLoadRes == null ? "wait video cover2" : "wait defImage2");
                    splashResLoadWait();
                }
            }

            @Override
            public void onPrepareError(int errCode, final String errorMsg) {
                UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), errCode, " video cid:" + adSlot.getCid());
                // Once the timer has fired it owns the fallback, so a late error is only reported.
                if (isVideoTimeArrive) {
                    return;
                }
                // Marks the outcome as settled, so the timer will not start a second fallback.
                isVideoLoadedSucc = true;
                failTime = System.currentTimeMillis();
                try {
                    int error_code = errCode;
                    if (splashVideoCover != null && splashVideoCover.length > 0) {
                        adSlot.getImageUrls()[0] = adSlot.getVideo_cover();
                        MacroUtil.replaceVideoError(adSlot.getMonitorUrl());
                        loadImageSplashAd(adListener, adSlot, nativeAd, adRoot, aQuery, autoShow, customSkipButton, accept_ad_width, accept_ad_height, splashVideoCover);
                    } else if (!TextUtils.isEmpty(adSlot.getDefImage())) {
                        //判断服务器是否有下发默认图·使用默认图
                        adSlot.getImageUrls()[0] = adSlot.getDefImage();
                        MacroUtil.replaceVideoError(adSlot.getMonitorUrl());
                        loadImageSplashAd(adListener, adSlot, nativeAd, adRoot, aQuery, autoShow, customSkipButton, accept_ad_width, accept_ad_height);
                    } else {
                        LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(error_code));
                        sendADError(adListener, "splash video and img load error", error_code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(errCode));
                    sendADError(adListener, "download video error01", errCode);
                }
            }

            @Override
            public void onPreparedStartPlay(int width, int height, boolean cacheOk) {
                try {
                    UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), 200, "视频加载成功");
                    // A success that arrives after the timer is ignored, because the fallback
                    // image is already loading.
                    if (isVideoTimeArrive) {
                        return;
                    }
                    successTime = System.currentTimeMillis();
                    isVideoLoadedSucc = true;
                    LevelLog.log(LevelLog.LEVEL_5, "s4", wrapper, new LoadResState().
                            setSuccess(2, LogDataUtil.getResSource(adSlot), cacheOk ? 1 : 0));
                    if (cacheOk) {
                        tryStartRender(2);
                    }
                    final SplashSkipView splashSkipView = loadSplashAdOk(nativeAd, adRoot, adListener, customSkipButton);
                    //替换点击上报中的 w  h
                    mediaView.setConfigWidth(adSlot.getWidth());
                    mediaView.setConfigHeight(adSlot.getHeight());
                    // Unlike the native card path, the player also gets the accepted container
                    // size.
                    mediaView.setContainerWidth(accept_ad_width);
                    mediaView.setContainerHeight(accept_ad_height);
                    mediaView.setPlayOnce(true);
                    // Muted first and unmuted only when the loader's video mute setting is false.
                    mediaView.mute();
                    if (!videoIsMute) {
                        mediaView.unmute();
                    }
                    mediaView.setIsEyes(adSlot.getIs_eyes());
                    mediaView.setUseTransform(false);
                    // The logo follows the global showLogo config: hidden and cleared when it is
                    // off, set from the slot when it is on.
                    if (!BaseAdSdk.adConfig().showLogo()) {
                        mediaView.setFromLogoVisibility(View.GONE);
                        mediaView.setFromLogo(null);
                    } else {
                        mediaView.setFromLogo(adSlot.getFromLogo());
                        mediaView.setFromLogoVisibility(View.VISIBLE);
                    }
                    mediaView.setAdListener(new INativeAdListener() {
                        @Override
                        public void onADLoaded(List<NativeAdData> list) {
                        }

                        @Override
                        public void onADExposure() {
                        }

                        @Override
                        public void onADError(String errorMsg, Integer error_code) {
                            sendADError(adListener, errorMsg, error_code);
                        }

                        @Override
                        public void onAdRenderFail(String errorMsg, int error_code) {
                            sendADError(adListener, errorMsg, error_code);
                        }
                    });
                    final RelativeLayout splash_video = adRoot.findViewById(R.id.ms_splash_video);
                    splash_video.setVisibility(View.VISIBLE);
                    int scaleType;
                    // A scale type of -1 means unset and is treated as 2, as in loadImageSplashAd.
                    if (adSlot.getScale_type() == -1) {
                        scaleType = 2;
                    } else {
                        scaleType = adSlot.getScale_type();
                    }
                    // Type 9 stretches the player over the whole container in display mode 2.
                    // Other types use mode 1 at full width with wrap-content height, centred in
                    // the parent.
                    if (scaleType == 9) {
                        mediaView.setDisplayMode(2);
                        splash_video.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        mediaView.setDisplayMode(1);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        splash_video.addView(mediaView, layoutParams);
                    }
                    nativeAd.setMediaView(mediaView);
                    // Example: a 3000 ms video with a 5000 ms show time counts down 3000 ms.
                    long videoDuration = Math.min(mediaView.getDuration(), BaseAdSdk.adConfig().getSplashShowTime());
                    // 眼心视频不处理
                    if (adSlot.getIs_eyes() != 1) {
                        splashSkipView.setTotalTime((int) videoDuration);
                    }
                    mediaView.setNativeAdMediaListener(new MsAdMediaListenerAdapter(context, adSlot, new NativeAdMediaListener() {
                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoLoaded() {
                            if (isLoadFailed.get()) {
                                return;
                            }
                        }

                        @Override
                        public void onVideoError() {
                        }

                        @Override
                        public void onVideoPause() {
                        }

                        @Override
                        public void onVideoResume() {
                        }

                        @Override
                        public void onVideoCompleted() {
                            // The finished flag is set for every creative. The delayed removal
                            // runs on the main looper and detaches adView from whatever ViewGroup
                            // holds it.
                            nativeAd.setVideoFinish(true);
                            //如果是眼心视频，且动画完毕，那么4秒后销毁整个view
                            if (adSlot.getIs_eyes() == 1 && nativeAd.getIsAnimFinish()) {
                                new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
                                    @Override
                                    public void safeRun() {
                                        mediaView.destroy();
                                        View adView = nativeAd.getAdView();
                                        if (adView != null) {
                                            ViewParent parent = adView.getParent();
                                            if (parent instanceof ViewGroup) {
                                                ((ViewGroup) parent).removeView(adView);
                                            }
                                        }
                                    }
                                }, 4000);
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                        }

                    }));

                    try {
                        HashMap<String, Object> stepParamsMap = new HashMap<>();
                        // Step 3 report carrying the creative type; step 2 is sent from
                        // startRenderSplashAd. A failure to report is only printed.
                        stepParamsMap.put("stepNum", 3);
                        stepParamsMap.put("msg", "video succ");
                        stepParamsMap.put("creativeType", adSlot.getAdPatternType());
                        UiUtil.reportRenderStep(nativeAd.getAdSlot().getErrorUrl(), new Gson().toJson(stepParamsMap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //显示imageview下面的背景图
                    splashImageBg.setVisibility(View.VISIBLE);
                    // Waits up to 400 ms only when the background task has not reported yet; this
                    // blocks the thread running this callback.
                    if (!Boolean.TRUE.equals(bgImageRes[0])) {
                        try {
                            countDownLatch.await(400, TimeUnit.MILLISECONDS);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // The resource is ready, so startRender may now call onAdReady and start the
                    // player.
                    splashState.updateResourceState(2);
                    autoHandleWhenResourceSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Setup exceptions run the same fallback chain as a prepare failure.
                    onPrepareError(ErrorCodeUtil.RES_LOAD_ERROR, "splash video player init error." + e);
                }
            }
        });
        // The player gets a fixed 5000 ms timeout, while the fallback timer above uses the
        // material timeout, 2500 ms by default.
        mediaView.setVideoPath(adSlot.getVideoUrl(), BasePackConfigUtil.getMinVideoCacheTime(), 5000);

        // Thumbnail extraction happens on the pool thread. With no thumbnail but a cover URL, the
        // cover becomes the background and the latch is released at once; otherwise the thumbnail
        // is blurred.
        LocalThreadPools.getInstance().execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                //获取视频的Bitmap 需要在子线程操作
                Bitmap ownVideoThumb = mediaView.getVideoThumb();
                if (ownVideoThumb == null && !TextUtils.isEmpty(adSlot.getVideo_cover())) {
                    (aQuery.id(R.id.ms_splash_image_bg)).image(adSlot.getVideo_cover(), true);
                    LogUtil.d(TAG, "splash image bg. use video cover");
                    bgImageRes[0] = true;
                    countDownLatch.countDown();
                } else {
                    dealWithVideoSplashBgBitmap(splashImageBg, ownVideoThumb, countDownLatch, bgImageRes);
                }
            }
        });
    }

    /**
     * True when preloaded bytes were passed or the current URL is the default image; such fallback
     * loads skip the render-result events and the default-image wait.
     */
    private boolean noReportEvent13(BaseAdSlot adSlot, byte[] response) {
        return response != null || curIsDefImage(adSlot);
    }

    /**
     * Runs from the render-success listener registered at show time. It proceeds only when show
     * was called, render state is 5 and show state is still 0. Moving show state to 7 first makes
     * a second call return early. It then logs e7, arms the exposure timeout, shows the ad and
     * calls onADExposure before setting show state 8.
     */
    private void realShow() {
        try {
            if (!isCalledAdShow || splashState.getRenderState() != 5 || splashState.getShowState() != 0) {
                return;
            }
            splashState.updateShowState(7);
            LevelLog.log(LevelLog.LEVEL_5, "e7", wrapper);
            AdShowTimeOutMonitor();
            nativeAd.showAdReal();
            //曝光回调
            adListener.onADExposure();
            splashState.updateShowState(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按设计高度调整按钮、文字和标识的位置比例
    private void resetButtonLayout(final MsSplashRootView adRoot, final RelativeLayout msShakeImgContainer, final ImageView msShakeImg,
                                   final RelativeLayout msUpMoveContainer, final ImageView msUpMove, final ImageView msAnyMove,
                                   final TextView msShakeText, final TextView msShakeTvText, final TextView msJump2DetailBtn,
                                   final SplashSkipView splashSkipView, final ImageView msImgAdTag) {
        // Posted to adRoot's message queue, so it runs after the current call returns. Sizes are
        // fractions of the splash design height; the side margins of the jump button and skip view
        // use the screen width.
        adRoot.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                int splashDesignHeight = DimensionUtils.getSplashDesignHeight(context);
                {
                    //设置震动图标的位置比例
                    LinearLayout.LayoutParams shakeContainerParams = (LinearLayout.LayoutParams) msShakeImgContainer.getLayoutParams();
                    // Example with a design height of 1920: the container is 263 px with a 72 px
                    // bottom margin. The any-move icon receives the same LayoutParams object.
                    int shakeContainerSize = (int) (splashDesignHeight * 13.7 / 100);
                    shakeContainerParams.width = shakeContainerSize;
                    shakeContainerParams.height = shakeContainerSize;
                    shakeContainerParams.bottomMargin = (int) (splashDesignHeight * 3.8 / 100);
                    msShakeImgContainer.setLayoutParams(shakeContainerParams);
                    msAnyMove.setLayoutParams(shakeContainerParams);

                    //設置图标的比例
                    int shakeImgSize = (int) (splashDesignHeight * 13.7 * 0.592) / 100;
                    RelativeLayout.LayoutParams shakeImgParams = (RelativeLayout.LayoutParams) msShakeImg.getLayoutParams();
                    shakeImgParams.width = shakeImgSize;
                    shakeImgParams.height = shakeImgSize;
                    shakeImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    msShakeImg.setLayoutParams(shakeImgParams);
                }

                {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msUpMoveContainer.getLayoutParams();
                    params.bottomMargin = (int) (splashDesignHeight * 2.8 / 100);
                    int shakeContainerSize = (int) (splashDesignHeight * 13.7 / 100);
                    // The up-move container is square like the shake container, with a top margin
                    // equal to its size. At 1920 that is 263 px, with a 53 px bottom margin.
                    params.topMargin = shakeContainerSize;
                    params.width = shakeContainerSize;
                    params.height = shakeContainerSize;
                    msUpMoveContainer.setLayoutParams(params);

                    RelativeLayout.LayoutParams moveBtnParams = (RelativeLayout.LayoutParams) msUpMove.getLayoutParams();
                    moveBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    moveBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    msUpMove.setLayoutParams(moveBtnParams);
                }

                {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msShakeText.getLayoutParams();
                    params.bottomMargin = (int) (splashDesignHeight * 0.9 / 100);
                    msShakeText.setLayoutParams(params);
                }

                {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msShakeTvText.getLayoutParams();
                    params.bottomMargin = (int) (splashDesignHeight * 4.9 / 100);
                    msShakeTvText.setLayoutParams(params);
                }

                {
                    DisplayMetrics appDisplayMetrics = context.getResources().getDisplayMetrics();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msJump2DetailBtn.getLayoutParams();
                    // The side margins are 13.7% of the screen width, 147 px on a 1080 px screen;
                    // the height is 6% of the design height, 115 px at 1920.
                    params.leftMargin = (int) (appDisplayMetrics.widthPixels * 13.7 / 100);
                    params.rightMargin = (int) (appDisplayMetrics.widthPixels * 13.7 / 100);
                    params.bottomMargin = (int) (splashDesignHeight * 5.7 / 100);
                    params.height = splashDesignHeight * 6 / 100;
                    msJump2DetailBtn.setLayoutParams(params);
                }

                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) splashSkipView.getLayoutParams();
                    DisplayMetrics appDisplayMetrics = context.getResources().getDisplayMetrics();
                    // The skip view sits 3.6% of the screen width from the right and 10% of it
                    // from the top: 38 px and 108 px on a 1080 px screen.
                    params.rightMargin = (int) (appDisplayMetrics.widthPixels * 3.6 / 100);
                    params.topMargin = (appDisplayMetrics.widthPixels * 10 / 100);
                    splashSkipView.setLayoutParams(params);
                }

                {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msImgAdTag.getLayoutParams();
                    params.bottomMargin = (int) (splashDesignHeight * 1.8 / 100);
                    DisplayMetrics appDisplayMetrics = context.getResources().getDisplayMetrics();
                    params.rightMargin = (int) (appDisplayMetrics.widthPixels * 3.6 / 100);
                    msImgAdTag.setLayoutParams(params);
                }
            }
        });

    }

    /**
     * Reports a render failure unless the ad is already exposed. It moves render state to 6 and
     * keeps the first failure time. If no e5 is recorded yet, it logs e5 with 2 when render() was
     * called and 1 otherwise. It then calls onAdRenderFail and, with verbosity above 0, sends the
     * error URLs.
     */
    private void sendADError(IAdListener localAdListener, String err, Integer errCode) {
        if (localAdListener instanceof SplashAdListenerAdapter
                && ((SplashAdListenerAdapter) localAdListener).isHasExposed()) {
            return;
        }
        splashState.updateRenderState(6);
        if (failTime == 0) {
            failTime = System.currentTimeMillis();
        }
        if (!hasE6Event()) {
            LevelLog.log(LevelLog.LEVEL_5, "e5", wrapper, new CodeMsg().setData(isCalledRender ? 2 : 1, ""));
        }
        if (localAdListener != null) {
            localAdListener.onAdRenderFail(err, errCode);
        }

        if (PackConfigUtil.verbosity > 0) {
            UiUtil.handleRenderErrorEvent(errorUrls, errCode, err);
        }
    }

    /**
     * Chooses how the prepared bitmap is drawn. With a blurred background the image is centred
     * unscaled; without one it uses MATRIX. Type 9 always stretches with FIT_XY, which is also the
     * fallback if setting the bitmap throws.
     */
    private void setImageShowType2(int scaleType, Bitmap bitmap, GifImageView splashImageShow, ImageView splashImageBg, Bitmap bgBitmap) {
        try {
            if (bgBitmap != null) {
                //强制从中间开始显示
                splashImageShow.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                splashImageShow.setScaleType(ImageView.ScaleType.MATRIX);
            }
            if (scaleType == 9) {
                splashImageShow.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            splashImageShow.setImageBitmap(bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
            splashImageShow.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (bgBitmap != null) {
            try {
                splashImageBg.setVisibility(View.VISIBLE);
                splashImageBg.setImageBitmap(bgBitmap);
                //255*0.75f = 191
                splashImageBg.setImageAlpha(191);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the enabled actions into one hint in the order shake, turn, swipe, tap, with a joining
     * word before each part after the first. Bit 128 wins over bit 32, so only one swipe word
     * appears. Example: bits 4 and 2 give the shake text followed by the tap text. The second line
     * is fixed.
     */
    private void setShakeText(TextView msShakeText, TextView msShakeTvText, SplashAdSlot adSlot) {
        String txt1 = "";
        if ((adSlot.getAct_type() & 4) == 4
                || (adSlot.getAct_type() & 64) == 64) {
            txt1 += "摇动手机";
        }

        if (ClickUtil.isTurnType(adSlot.getAct_type())) {
            if (TextUtils.isEmpty(txt1)) {
                txt1 += "转动手机";
            } else {
                txt1 += "或转动手机";
            }
        }

        if ((adSlot.getAct_type() & 128) == 128) {
            if (TextUtils.isEmpty(txt1)) {
                txt1 += "滑动屏幕";
            } else {
                txt1 += "或滑动屏幕";
            }
        } else if ((adSlot.getAct_type() & 32) == 32) {
            if (TextUtils.isEmpty(txt1)) {
                txt1 += "上滑屏幕";
            } else {
                txt1 += "或上滑屏幕";
            }
        }

        if ((adSlot.getAct_type() & 2) == 2) {
            if (TextUtils.isEmpty(txt1)) {
                txt1 += "点击图标";
            } else {
                txt1 += "或点击图标";
            }
        }
        msShakeText.setText(txt1);
        msShakeTvText.setText("跳转详情页或第三方应用");
    }

    private void showLayoutByWidthHeight(byte[] response, MsSplashRootView adRoot, boolean gifImage, final BaseAdSlot adSlot,
                                         final SplashAdImpl nativeAd, final ISplashAdListener adListener, final NormalMediaView mediaView) {
        // Native card layout. The media size, taken from the player, the decoded image or the GIF,
        // picks the landscape or the portrait card; a portrait card's height follows the media's
        // aspect ratio. The media goes into the card and a blurred copy fills the background. It
        // then sets the jump button's text and click handler.
        DisplayMetrics appDisplayMetrics = context.getResources().getDisplayMetrics();
        final ImageView splashBg = adRoot.findViewById(R.id.ms_layout_native_splash_bg);
        SplashSkipView splashSkipView = adRoot.findViewById(R.id.ms_skipView);
        RelativeLayout splashAdContainer = adRoot.findViewById(R.id.ms_native_splash_ad_container);
        GifImageView rightLogo = adRoot.findViewById(R.id.ms_layout_native_splash_shake_img);

        //根据视频的长宽比，创造横屏和竖屏xml
        View bodyView = View.inflate(context, R.layout.ms_layout_native_splash_1, null);
        boolean portrait = false;
        int bgWidth = 0;
        int bgHeight = 0;
        float aspectRatio;
        Bitmap blurBitmap = null;
        GifImageView msLayoutNativeSplashImageview;
        TextView msLayoutNativeSplashTitle;
        ImageView msLayoutNativeSplashIcon;
        ImageView msLayoutNativeSplashScore;
        TextView msLayoutNativeSplashDesc;
        TextView msJumpBtn;
        // Size source: the player's video size, else the decoded bitmap, else the GIF frame size
        // read through a temporary view.
        if (mediaView != null) {
            bgWidth = mediaView.getOwnVideoView().getMediaPlayer().getVideoWidth();
            bgHeight = mediaView.getOwnVideoView().getMediaPlayer().getVideoHeight();
        } else if (!gifImage) {
            blurBitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
            if (blurBitmap != null) {
                bgWidth = blurBitmap.getWidth();
                bgHeight = blurBitmap.getHeight();
            }
        } else {
            GifImageView tempImageView = new GifImageView(context);
            tempImageView.setBytes(response);
            bgWidth = tempImageView.getGifWidth();
            bgHeight = tempImageView.getGifHeight();
        }
        // Example: 720x1280 gives aspectRatio = 0.5625, below 0.67, so the portrait layout is used.
        aspectRatio = bgWidth * 1.0f / bgHeight;
        // When both sizes are 0, such as after a failed decode, the ratio is NaN and the
        // comparison is false, so the landscape layout stays.
        if (aspectRatio < 0.67) {
            bodyView = View.inflate(context, R.layout.ms_layout_native_splash_2, null);
            portrait = true;
        }
        splashAdContainer.addView(bodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout splashAdMediaContainer = bodyView.findViewById(R.id.activity_sdk_splash_mediaContainer);
        LinearLayout msLayoutNativeSplashll = bodyView.findViewById(R.id.ms_layout_native_splash_ll);
        msLayoutNativeSplashImageview = bodyView.findViewById(R.id.layout_native_splash_imageview);
        msLayoutNativeSplashTitle = bodyView.findViewById(R.id.layout_native_splash_title);
        msLayoutNativeSplashIcon = bodyView.findViewById(R.id.layout_native_splash_icon);
        msLayoutNativeSplashScore = bodyView.findViewById(R.id.layout_native_splash_score);
        msLayoutNativeSplashDesc = bodyView.findViewById(R.id.layout_native_splash_desc);
        msJumpBtn = bodyView.findViewById(R.id.ms_jump_btn);

        if (mediaView != null) {
            //展示视频
            splashAdMediaContainer.removeAllViews();
            splashAdMediaContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The thumbnail is read on the pool thread, then blurred and set as the card
            // background on the UI thread.
            LocalThreadPools.getInstance().execute(new SafeRunnable() {
                @Override
                public void safeRun() {
                    try {
                        Bitmap ownVideoThumb = mediaView.getVideoThumb();
                        if (ownVideoThumb != null) {
                            SdkHandler.getInstance().runOnUiThread(new SafeRunnable() {
                                @Override
                                public void safeRun() {
                                    try {
                                        if (ownVideoThumb != null) {
                                            final Bitmap blurBitmap = ImageUtil.rsBlur(context.getApplicationContext(), ownVideoThumb, 25);
                                            splashBg.setImageBitmap(blurBitmap);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

        } else if (gifImage) {
            msLayoutNativeSplashImageview.setBytes(response);
            nativeAd.setWidth(msLayoutNativeSplashImageview.getGifWidth());
            nativeAd.setHeight(msLayoutNativeSplashImageview.getGifHeight());
            msLayoutNativeSplashImageview.startAnimation();
        } else {
            if (blurBitmap == null) {
                blurBitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
            }

            if (blurBitmap != null) {
                msLayoutNativeSplashImageview.setImageBitmap(blurBitmap);
            }
            //模糊化图片作为背景
            Bitmap finalBlurBitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
            if (finalBlurBitmap != null) {
                splashBg.setImageBitmap(ImageUtil.rsBlur(context.getApplicationContext(), finalBlurBitmap, 25));
            }
        }

        //根据width ， height设置展示的地方的长宽高
        BQuery aQuery = new BQuery(adRoot);
        if (portrait) {
            //横竖比小于 0.67
            RelativeLayout.LayoutParams bodyLayoutParams = (RelativeLayout.LayoutParams) msLayoutNativeSplashll.getLayoutParams();
            bodyLayoutParams.width = (int) (appDisplayMetrics.widthPixels * 0.86);
            // Portrait card: 86% of the screen width, with the height scaled by the media ratio.
            // Example: a 1080 px screen and a 720x1280 video give 928 px by 1651 px. The text rows
            // are hidden.
            bodyLayoutParams.height = (int) (appDisplayMetrics.widthPixels * 0.86 * bgHeight / bgWidth);
            bodyLayoutParams.topMargin = (int) (appDisplayMetrics.heightPixels * 0.07);
            bodyLayoutParams.bottomMargin = (int) (appDisplayMetrics.heightPixels * 0.07);
            msLayoutNativeSplashll.setLayoutParams(bodyLayoutParams);
            if (ClickUtil.isShakeType(nativeAd.getAdSlot().getAct_type())
                    || (ClickUtil.isTurnType(nativeAd.getAdSlot().getAct_type()))) {
                // Shake and turn ads put the shake icon before the button text, as a 100 px square
                // with 60 px side padding.
                Drawable drawableLeft = context.getResources().getDrawable(R.drawable.ms_shake_angle);
                drawableLeft.setBounds(0, 0, 100, 100);
                msJumpBtn.setPadding(60, 0, 60, 0);
                msJumpBtn.setCompoundDrawables(drawableLeft, null, null, null);
            }
            msLayoutNativeSplashTitle.setVisibility(View.GONE);
            msLayoutNativeSplashDesc.setVisibility(View.GONE);
            msLayoutNativeSplashScore.setVisibility(View.GONE);
            msLayoutNativeSplashIcon.setVisibility(View.GONE);
        } else {
            //横竖比大于等于 0.67
            RelativeLayout.LayoutParams bodyLayoutParams = (RelativeLayout.LayoutParams) msLayoutNativeSplashll.getLayoutParams();
            bodyLayoutParams.width = (int) (appDisplayMetrics.widthPixels * 0.86);
            bodyLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bodyLayoutParams.topMargin = (int) (appDisplayMetrics.heightPixels * 0.07);
            bodyLayoutParams.bottomMargin = (int) (appDisplayMetrics.heightPixels * 0.07);
            msLayoutNativeSplashll.setLayoutParams(bodyLayoutParams);
            if (ClickUtil.isShakeType(nativeAd.getAdSlot().getAct_type())
                    || (ClickUtil.isTurnType(nativeAd.getAdSlot().getAct_type()))) {
                Drawable drawableLeft = context.getResources().getDrawable(R.drawable.ms_shake_angle);
                drawableLeft.setBounds(0, 0, 100, 100);
                msJumpBtn.setPadding(60, 0, 60, 0);
                msJumpBtn.setCompoundDrawables(drawableLeft, null, null, null);
            }
            // Landscape card: the description is shown if present, otherwise the score view
            // appears. A missing app name hides both the title and the score, and the icon is
            // loaded when a URL exists.
            if (!TextUtils.isEmpty(adSlot.getDesc())) {
                msLayoutNativeSplashDesc.setVisibility(View.VISIBLE);
                msLayoutNativeSplashDesc.setText(adSlot.getDesc());
            } else {
                msLayoutNativeSplashDesc.setVisibility(View.GONE);
                msLayoutNativeSplashScore.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(adSlot.getAppName())) {
                msLayoutNativeSplashTitle.setVisibility(View.VISIBLE);
                msLayoutNativeSplashTitle.setText(adSlot.getAppName());
            } else {
                msLayoutNativeSplashTitle.setVisibility(View.GONE);
                msLayoutNativeSplashScore.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(adSlot.getIconUrl())) {
                msLayoutNativeSplashIcon.setVisibility(View.VISIBLE);
                (aQuery.id(msLayoutNativeSplashIcon)).image(adSlot.getIconUrl());
            } else {
                msLayoutNativeSplashIcon.setVisibility(View.GONE);
            }
        }

        // The button text depends on whether interaction type is 0 and on whether the act type is
        // shake or turn; a tap always reports act type 2.
        if (adSlot.getInteractionType() == 0) {
            //跳转
            msJumpBtn.setText("点击跳转详情页或第三方应用");
            if (ClickUtil.isShakeType(nativeAd.getAdSlot().getAct_type())) {
                msJumpBtn.setText("点击/摇一摇跳转详情页");
            } else if ((ClickUtil.isTurnType(nativeAd.getAdSlot().getAct_type()))) {
                msJumpBtn.setText("点击/扭动手机跳转详情页");
            }
        } else {
            //下载
            msJumpBtn.setText("点击下载第三方应用");
            if (ClickUtil.isShakeType(nativeAd.getAdSlot().getAct_type())) {
                msJumpBtn.setText("点击/摇一摇下载第三方应用");
            } else if ((ClickUtil.isTurnType(nativeAd.getAdSlot().getAct_type()))) {
                msJumpBtn.setText("点击/扭动手机下载第三方应用");
            }
        }

        msJumpBtn.setOnClickListener(new SafeViewOnClickListener() {
            @Override
            public void safeOnClick(View view) {
                if (adListener != null && adListener.isHasExposed()) {
                    nativeAd.getAdSlot().setClkActType(2);
                    if (nativeAd.getInteractionListener() != null && nativeAd.getAdSlot().getCbc() == 0) {
                        nativeAd.getInteractionListener().onAdClicked();
                    }
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                    ClickHandler.handleClick(nativeAd);
                    clickToClose(splashSkipView);
                }
            }
        });
    }

    /**
     * Releases any thread blocked in splashResLoadWait; it is called when the cover or
     * default-image download settles. With no latch yet, it does nothing.
     */
    private void splashCountDown() {
        try {
            if (splashResLoadWait != null) {
                splashResLoadWait.countDown();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Default 2000 ms wait, the same as the cap inside splashResLoadWait(long).
     */
    private void splashResLoadWait() {
        splashResLoadWait(2000);
    }

    /*
     *   广告展示当中的动画处理
     * */
    private void startAnimation(final RelativeLayout msUpMoveContainer, final ImageView msUpMove, final int count) {
        // Moves the arrow up by the container size minus its own height, then holds it there.
        // Example: a design height of 1920 gives a size of 263; an unmeasured arrow counts as 96
        // px, so it travels 167 px.
        if (msUpMove == null) {
            return;
        }
        msUpMove.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                msUpMoveContainer.setVisibility(View.VISIBLE);
                msUpMove.setVisibility(View.VISIBLE);
                int splashDesignHeight = DimensionUtils.getSplashDesignHeight(context);
                int size = (int) (splashDesignHeight * 13.7 / 100);
                int iconHeight = msUpMove.getHeight();

                if (iconHeight == 0) {
                    iconHeight = splashDesignHeight * 5 / 100;
                }
                // The three keyframes are evenly spaced, so with animDuration 800 the climb takes
                // 400 ms and the hold 400 ms.
                ObjectAnimator oa = ObjectAnimator.ofFloat(msUpMove, "translationY", 0f, -size + iconHeight, -size + iconHeight);
                oa.setDuration(animDuration);
                oa.setRepeatCount(count);
                oa.setRepeatMode(ValueAnimator.RESTART);
                oa.start();
                oaList.add(oa);
            }
        });
    }

    /**
     * Grows the icon from zero to full size on both axes together, decelerating. The set is added
     * to oaList so clearAnimation can cancel it.
     */
    private void startAnyMoveAnimation(final ImageView msAnyMove, final int count) {
        if (msAnyMove == null) {
            return;
        }
        msAnyMove.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(msAnyMove, "scaleX", 0F, 1F);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(msAnyMove, "scaleY", 0F, 1F);
                animatorSet.setDuration(animDuration);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorX.setRepeatCount(count);
                animatorX.setRepeatMode(ValueAnimator.RESTART);
                animatorY.setRepeatCount(count);
                animatorY.setRepeatMode(ValueAnimator.RESTART);
                animatorSet.play(animatorX).with(animatorY);
                animatorSet.start();
                oaList.add(animatorSet);
            }
        });
    }

    /**
     * Two separate steps. If the resource is ready and the creative is video, start() is called on
     * the stored player. Then, while render state is still 0, it becomes 4 and onAdReady fires; e5
     * is logged with 1 only for auto-render without render(). Later calls only call start() again.
     */
    private void startRender() {
        if (splashState.getResourceState() == 2) {
            try {
                if (adSlot.getAdPatternType() == 2) {
                    NormalMediaView mediaView = nativeAd.getMediaView();
                    if (mediaView != null) {
                        mediaView.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adListener != null && splashState.getRenderState() == 0) {
            splashState.updateRenderState(4);
            if (isAutoRender && !isCalledRender) {
                LevelLog.log(LevelLog.LEVEL_5, "e5", wrapper,
                        new CodeMsg().setData(1, ""));
            }
            adListener.onAdReady(nativeAd);
        }
    }


    /**
     * Starts resource loading at most once: resource state 0 becomes 1 here, and later calls
     * return early. It inflates the splash or native card layout by ad type, resolves the ad size
     * and hands off to the image or video loader. Unsupported types fail the ad, and any Throwable
     * is reported with 9000001.
     */
    private void startRenderSplashAd(ViewGroup container) {
        try {
            if (splashState.getResourceState() != 0) {
                return;
            }
            splashState.updateResourceState(1);

            HashMap<String, Object> stepParamsMap = new HashMap<>();
            stepParamsMap.put("stepNum", 2);
            stepParamsMap.put("msg", "start create layout");
            stepParamsMap.put("creativeType", adSlot.getAdPatternType());
            UiUtil.reportRenderStep(nativeAd.getAdSlot().getErrorUrl(), new Gson().toJson(stepParamsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (container != null) {
                // The container's context replaces the one given to the constructor.
                context = container.getContext();
            }
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            int ad_type = AdType.SPLASH.value();
            // An ad type of 0 means unset and falls back to the splash type.
            if (adSlot.getAd_type() != 0) {
                ad_type = adSlot.getAd_type();
            }
            if (ad_type == AdType.SPLASH.value()) {
                adRoot = (MsSplashRootView) layoutInflater.inflate(R.layout.ms_splash_ad_layout, null);
                nativeAd.setAdRoot(adRoot);
                nativeAd.setAdView(adRoot);
                final BQuery aQuery = new BQuery(adRoot);
                // After ClickUtil.checkShakeAndTurn, the slot's act type is replaced by
                // ClickUtil.getCurrentActType before the hint views and click handlers are built
                // from it.
                adRoot.post(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        ClickUtil.checkShakeAndTurn(AdType.SPLASH.value());
                        int newAct_type = ClickUtil.getCurrentActType(nativeAd.getAdSlot().getAct_type(), AdType.SPLASH.value());
                        nativeAd.getAdSlot().setAct_type(newAct_type);
                        handleSplashView(aQuery, adRoot, adSlot, nativeAd, adListener);
                        loadSplashAdOk(nativeAd, adRoot, adListener, customSkipButton);
                        new DownloadView().handleDownloadView(adRoot, adSlot);
                    }
                });

                int adWidth = wrapper.getAdLoader().getAccept_ad_width();
                int adHeight = wrapper.getAdLoader().getAccept_ad_height();
                //如果广告宽高小于等于0，则获取父布局的宽高
                if (container != null) {
                    // The loader size comes first, then the container size, then the screen size.
                    // Example: loader 0x0 and container 1080x2000 on a 1080x2340 screen give
                    // 1080x2000; a loader width of 1200 on that screen becomes 1080.
                    adWidth = adWidth > 0 ? adWidth : container.getWidth();
                    adHeight = adHeight > 0 ? adHeight : container.getHeight();
                }
                //对宽度进行适配判断
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                if (adWidth <= 0 || adWidth > displayMetrics.widthPixels) {
                    adWidth = displayMetrics.widthPixels;
                }
                if (adHeight <= 0 || adHeight > displayMetrics.heightPixels) {
                    adHeight = displayMetrics.heightPixels;
                }
                LevelLog.log(LevelLog.LEVEL_5, "e4", wrapper);
                if (adSlot.getAdPatternType() == 2) {
                    loadVideoSplashAd(adListener, adSlot, nativeAd, adRoot, aQuery, autoShow, customSkipButton, wrapper.getAdLoader().getVideoIsMute(), adWidth, adHeight);
                } else {
                    loadImageSplashAd(adListener, adSlot, nativeAd, adRoot, aQuery, autoShow, customSkipButton, adWidth, adHeight);
                }
            } else if (ad_type == AdType.FEED.value()) {
                // Native card variant: the logo and skip view are set up in a post, while loading
                // starts immediately.
                adRoot = (MsSplashRootView) layoutInflater.inflate(R.layout.ms_layout_native_splash, null);
                nativeAd.setAdRoot(adRoot);
                nativeAd.setAdView(adRoot);
                adRoot.post(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        initSplashNativeAdLogo(adRoot, adSlot);
                        loadSplashAdOk(nativeAd, adRoot, adListener, customSkipButton);
                    }
                });
                loadNativeSplash(adListener, adSlot, nativeAd, adRoot, autoShow, customSkipButton);
            } else {
                sendADError(adListener, "unsupported type", ErrorCodeUtil.UNSUPPORTED_TYPE);
            }
        } catch (Throwable throwable) {
            try {
                UiUtil.handleRenderErrorEvent(nativeAd.getAdSlot().getErrorUrl(), 9000001, throwable.getMessage());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            throwable.printStackTrace();
        }
    }

    /**
     * Length of every hint animation and the period of the alternating icon loops.
     */
    private long animDuration = 800;
    /**
     * Counter shared by both alternating loops; even values show the shake icon and odd values the
     * swipe icon.
     */
    private int animNum = 1;
    /**
     * Static, so one Handler serves all instances; it is created with the looper of the thread
     * that first initialises this class. The skip and time-over handlers clear every callback on
     * it.
     */
    private static Handler mHandler = new Handler();
    /**
     * Every animator started here; clearAnimation cancels them and empties the list.
     */
    private List<Animator> oaList = new ArrayList<Animator>();

    /**
     * After 100 ms, and then every animDuration, switches between the shake icon and the any-move
     * icon, each playing with repeat count 1. The loop reposts itself until mHandler's callbacks
     * are removed.
     */
    private void startShakeAndAnyMoveAnimation(final RelativeLayout msShakeImgContainer, final ImageView msShakeImg, final ImageView msAnyMove) {

        mHandler.postDelayed(new SafeRunnable() {
            @Override
            public void safeRun() {
                animNum++;
                if (animNum % 2 == 0) {
                    msAnyMove.setVisibility(View.GONE);
                    msShakeImg.setVisibility(View.VISIBLE);
                    msShakeImgContainer.setVisibility(View.VISIBLE);
                    startShakeAnimation(msShakeImg, 1);
                } else {
                    msShakeImg.setVisibility(View.GONE);
                    msShakeImgContainer.setVisibility(View.GONE);
                    msAnyMove.setVisibility(View.VISIBLE);
                    startAnyMoveAnimation(msAnyMove, 1);
                }
                mHandler.postDelayed(this, animDuration);
            }
        }, 100);

    }

    /**
     * Same alternation, with the up-move arrow in place of the any-move icon. While animNum is
     * still 1, the first tick makes it 2 and shows the shake icon.
     */
    private void startShakeAndUpMoveAnimation(final RelativeLayout msShakeImgContainer, final ImageView msShakeImg, final RelativeLayout msUpMoveContainer, final ImageView msUpMove) {
        mHandler.postDelayed(new SafeRunnable() {
            @Override
            public void safeRun() {
                animNum++;
                if (animNum % 2 == 0) {
                    msUpMove.setVisibility(View.GONE);
                    msUpMoveContainer.setVisibility(View.GONE);
                    msShakeImgContainer.setVisibility(View.VISIBLE);
                    msShakeImg.setVisibility(View.VISIBLE);
                    startShakeAnimation(msShakeImg, 1);
                } else {
                    msShakeImgContainer.setVisibility(View.GONE);
                    msShakeImg.setVisibility(View.GONE);
                    startAnimation(msUpMoveContainer, msUpMove, 1);
                }
                mHandler.postDelayed(this, animDuration);
            }
        }, 100);

    }

    /**
     * Rocks the icon from 0 to -45 degrees and back over animDuration. count is the repeat count:
     * 1 inside the alternating loops, INFINITE for the shake-only case.
     */
    private void startShakeAnimation(final ImageView msShakeImg, final int count) {
        if (msShakeImg != null) {
            msShakeImg.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    ObjectAnimator oa = ObjectAnimator.ofFloat(msShakeImg, "rotation", 0f, -45f, 0f);
                    oa.setDuration(animDuration);
                    oa.setRepeatCount(count);
                    oa.setRepeatMode(ValueAnimator.RESTART);
                    oa.start();
                    oaList.add(oa);
                }
            });
        }
    }

    /**
     * Early-ready hook: it calls startRender only after render() and only for the stage that rs
     * names. Example: with rs 2, render() alone does nothing here, and the download start triggers
     * onAdReady.
     */
    private void tryStartRender(int rs) {
        if (isCalledRender && checkRs(adSlot, rs)) {
            LogUtil.i(TAG, "rs renderSuccess " + rs);
            startRender();
        }
    }

    /**
     * Example: start 1000, no failure and success 1800 give "1000.0.1800"; the string is put into
     * the monitor URL after an image is shown.
     */
    public String getStat() {
        return startTime + "." + failTime + "." + successTime;
    }

    /**
     * An array so that inner classes can flip it; it is true once exposeAd has run.
     */
    public final boolean[] callOnExposure = new boolean[]{false};

    /**
     * Entry point. It stores the inputs, starts the default-image download, builds the
     * SplashAdImpl and its show hook, reports onADLoaded, and may start loading and rendering at
     * once. It must come before render() and show(), which use the fields set here.
     */
    public void loadSplashAd(final SplashAdSlot adSlot, final SplashAdListenerAdapter localAdListener, final MsAdNativeWrapper wrapper, final View customSkipButton, final boolean autoShow, boolean isAutoRender) {
        this.adSlot = adSlot;
        this.adListener = localAdListener;
        this.wrapper = wrapper;
        this.customSkipButton = customSkipButton;
        this.autoShow = autoShow;
        this.isAutoRender = isAutoRender;
        try {
            errorUrls = adSlot.getErrorUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener reacts only to the slot's own default image URL, or to any URL when the
        // slot has none. It records the result, releases a pending splashResLoadWait and
        // unregisters itself.
        DefImageUtil.saveDefImage(adSlot.getDefImage(), false, new DefImageUtil.DefImageDownloadListener() {
            @Override
            public void downloadSuccess(String url) {
                if (TextUtils.isEmpty(adSlot.getDefImage()) || (!TextUtils.isEmpty(url) && url.equals(adSlot.getDefImage()))) {
                    defImageLoadRes = true;
                    splashCountDown();
                    DefImageUtil.removeDefImageDownload(this);
                }
            }

            @Override
            public void downloadFail(String url) {
                if (TextUtils.isEmpty(adSlot.getDefImage()) || (!TextUtils.isEmpty(url) && url.equals(adSlot.getDefImage()))) {
                    defImageLoadRes = false;
                    splashCountDown();
                    DefImageUtil.removeDefImageDownload(this);
                }
            }
        });

        // The ad object exists before loading starts, so the host can hold it from onADLoaded
        // onward.
        nativeAd = new SplashAdImpl(adSlot, wrapper, this.autoShow);
        //0 不提前初始化  1提前初始化
        loadType = 0;
        // Without a splash config, loadType stays 0 and loading waits for render() or show().
        if (BasePackConfigUtil.ad != null
                && BasePackConfigUtil.ad.getSplash() != null) {
            loadType = BasePackConfigUtil.ad.getSplash().getAr();
        }
        //设置广告的展示事件
        nativeAd.setOnAdShowListener(new SplashAdImpl.IAdShowListener() {
            @Override
            public void onShow(final ViewGroup container) {

                try {
                    // Show request. It marks the request, starts loading if nothing has begun, and
                    // renders now when resources are ready or getSplashIc() is 1. realShow is
                    // hooked to render success.
                    isCalledAdShow = true;
                    if (splashState.getResourceState() == 0) {
                        startRenderSplashAd(container);
                    }
                    if ((splashState.getResourceState() == 2)
                            || (BasePackConfigUtil.getSplashIc() == 1)) {
                        startRender();
                    }

                    // Each show call adds another render-success listener; the state checks in
                    // realShow still let the ad be shown only once.
                    splashState.addOnRenderSuccessListener(() -> realShowAd());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Armed on every show call, outside the try block, so it runs even if rendering
                // threw.
                ImageAdMonitor(adSlot);
            }

            private void realShowAd() {
                realShow();
            }
        });

        // onADLoaded fires before any material loads; the ad is only ready after onAdReady.
        if (localAdListener != null) {
            localAdListener.onADLoaded(nativeAd);
        }

        // Preloads without a container, so startRenderSplashAd uses the constructor context and
        // the loader or screen size.
        if (loadType == 1 || isAutoRender) {
            //提前初始化
            startRenderSplashAd(null);
        }

        // With auto-render and rs 1, onAdReady fires without waiting for the download.
        if (isAutoRender && checkRs(adSlot, 1)) {
            LogUtil.i(TAG, "rs renderSuccess1");
            startRender();
        }
    }

    /**
     * Render request from the host. It starts loading if nothing has begun, calls startRender if
     * resources are ready, and fires early readiness when rs is 1. While loading is still in
     * progress, the resource callbacks start rendering later because isCalledRender is now true.
     */
    public void render() {
        try {
            isCalledRender = true;
            if (splashState.getResourceState() == 0) {
                startRenderSplashAd(null);
            } else if (splashState.getResourceState() == 2) {
                startRender();
            }
            tryStartRender(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载图片或GIF
    private void loadImageSplashAd(final ISplashAdListener adListener, final SplashAdSlot adSlot, final SplashAdImpl nativeAd, final MsSplashRootView adRoot,
                                   final BQuery aQuery, final boolean autoShow, final View customSkipButton, int accept_ad_width, int accept_ad_height, final byte[] response) {
        // Full-screen image or GIF loader. It resolves the scale type and target size, then
        // fetches imageUrls[0], or decodes the given bytes, within a material timeout of 2000 ms
        // by default. On failure it tries the cached default image once before failing the ad. On
        // success it shows the GIF or scaled bitmap, marks the resource ready and may start
        // rendering.
        final ImageView splashImageBg = adRoot.findViewById(R.id.ms_splash_image_bg);
        final GifImageView splashImageShow = adRoot.findViewById(R.id.ms_splash_image);
        int scaleType = adSlot.getScale_type();
        // -1 means unset and is treated as 2, as in loadVideoSplashAd.
        final int finalScaleType = scaleType == -1 ? 2 : scaleType;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (accept_ad_width <= 0) {
            accept_ad_width = displayMetrics.widthPixels;
        }
        if (accept_ad_height <= 0) {
            accept_ad_height = displayMetrics.heightPixels;
        }
        final int finalAcceptAdWidth = accept_ad_width;
        final int finalAcceptAdHeight = accept_ad_height;
        splashImageShow.setVisibility(View.VISIBLE);

        adRoot.findViewById(R.id.ms_splash_video).setVisibility(View.GONE);

        // Kept when already set, so after a video fallback getStat still reports the video's start
        // time.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        final int materialTimeout = adSlot.getMaterialTimeout(2000);
        // Start of the budget that onFailureBefore subtracts from.
        final long loadStartTime = System.currentTimeMillis();
        //开始渲染图片
        SplashBitmapUtil.asyncGetGifOrBitmapTimeout(adSlot.getImageUrls()[0], curIsDefImage(adSlot), finalScaleType, finalAcceptAdWidth, finalAcceptAdHeight, response,
                materialTimeout, new HttpGetBitmapCallback() {
                    public boolean calledStartDownload = false;

                    @Override
                    public void onStartDownload() {
                        //开屏开始初始化
                        calledStartDownload = true;
                        tryStartRender(2);
                    }

                    @Override
                    public void onFailureBefore(int code, @Nullable IOException e) {
                        // Waits for the default image only for a first-choice download whose
                        // default-image result is still unknown, using what is left of the
                        // material timeout. Example: a 2000 ms budget with 1500 ms spent waits 500
                        // ms.
                        if (!noReportEvent13(adSlot, response) && defImageLoadRes == null) {
                            LogUtil.dev(TAG, "wait defImage");
                            splashResLoadWait(materialTimeout - (System.currentTimeMillis() - loadStartTime));
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable IOException e) {
                        try {
                            final int errorCode = code;
                            if (!noReportEvent13(adSlot, response)) {
                                UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), ErrorCodeUtil.RES_LOAD_ERROR, getErrorMsg(e) + " image error cid:" + adSlot.getCid());
                            }
                            // If the default image itself failed, there is nothing left to try.
                            if (curIsDefImage(adSlot)) {
                                LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(errorCode));
                                sendADError(adListener, "图片资源加载错误1:" + getErrorMsg(e), ErrorCodeUtil.RES_LOAD_ERROR);
                            } else {
                                //判断服务器是否有下发默认图·使用默认图
                                byte[] defImage = DefImageUtil.getDefImage(adSlot.getDefImage());
                                // A cached default image is decoded, scaled like a download and
                                // fed to onResponse with cacheOk true. If it cannot be decoded,
                                // the cached copy is deleted and the ad fails.
                                if (defImage != null && defImage.length > 0) {
                                    Bitmap defBitmap = ImageUtil.byte2Bitmap(defImage);
                                    if (defBitmap != null) {
                                        adSlot.getImageUrls()[0] = adSlot.getDefImage();
                                        Bitmap[] splashBitmapArray = SplashBitmapUtil.dealWithBitmap(defBitmap, defImage,
                                                finalScaleType, finalAcceptAdWidth, finalAcceptAdHeight);
                                        onResponse(defImage, splashBitmapArray[0], splashBitmapArray[1], true);
                                        return;
                                    } else {
                                        DefImageUtil.deleteDefImage(adSlot.getDefImage());
                                    }
                                }
                                LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(errorCode));
                                sendADError(adListener, "图片资源加载错误2:" + e, ErrorCodeUtil.RES_LOAD_ERROR);
                            }
                        } catch (IOException e1) {
                            sendADError(adListener, "图片资源加载错误3:" + e1, ErrorCodeUtil.RES_LOAD_ERROR);
                            LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(code));
                            UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), ErrorCodeUtil.RES_LOAD_ERROR, "图片资源加载错误4 cid:" + adSlot.getCid());
                        }
                    }

                    @Override
                    public void onResponse(byte[] bytes, final Bitmap bitmap, final Bitmap blurBitmap, boolean cacheOk) throws IOException {
                        try {
                            // Empty data, and data at or above the MemoryUtil limit, both go to
                            // onFailure, so they can still fall back to the default image.
                            if (bytes == null || bytes.length <= 0) {
                                onFailure(3, new IOException("图片资源加载错误9"));
                                return;
                            }
                            if (!noReportEvent13(adSlot, response)) {
                                UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), 200, "图片资源加载成功");
                            }
                            if (bytes.length >= MemoryUtil.getTraceMemory()) {
                                onFailure(9, new IOException("image error. by memory "));
                                return;
                            }
                            LevelLog.log(LevelLog.LEVEL_5, "s4", wrapper, new LoadResState().
                                    setSuccess(LogDataUtil.getResType(adSlot), LogDataUtil.getResSource(adSlot), cacheOk ? 1 : 0));
                            if (cacheOk) {
                                tryStartRender(2);
                            }
                            // GIF bytes are set on the view in a post, and the ad size is taken
                            // from the GIF frames; the bitmap arguments are not used for GIFs.
                            if (ImageUtil.isGif(bytes)) {
                                if (splashImageShow != null) {
                                    successTime = System.currentTimeMillis();
                                    loadSplashAdOk(nativeAd, adRoot, adListener, customSkipButton);
                                    //显示动画
                                    splashImageShow.post(new SafeRunnable() {
                                        @Override
                                        public void safeRun() {
                                            splashImageShow.setBytes(bytes);
                                            nativeAd.setWidth(splashImageShow.getGifWidth());
                                            nativeAd.setHeight(splashImageShow.getGifHeight());
                                            splashImageShow.startAnimation();
                                        }
                                    });
                                    try {
                                        HashMap<String, Object> stepParamsMap = new HashMap<>();
                                        stepParamsMap.put("stepNum", 3);
                                        stepParamsMap.put("msg", "image succ, gif not null");
                                        stepParamsMap.put("creativeType", adSlot.getAdPatternType());
                                        UiUtil.reportRenderStep(nativeAd.getAdSlot().getErrorUrl(), new Gson().toJson(stepParamsMap));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    successTime = System.currentTimeMillis();
                                    splashState.updateResourceState(2);
                                    autoHandleWhenResourceSuccess();
                                } else {
                                    sendADError(adListener, "图片资源加载错误5", ErrorCodeUtil.RES_LOAD_ERROR);
                                    UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), ErrorCodeUtil.RES_LOAD_ERROR, "图片资源加载错误6 cid:" + adSlot.getCid());
                                }
                            } else {
                                // Still image: the prepared bitmap and the optional blurred
                                // background go to setImageShowType2, and a null bitmap fails the
                                // ad.
                                loadSplashAdOk(nativeAd, adRoot, adListener, customSkipButton);
                                if (bitmap != null) {
                                    try {
                                        HashMap<String, Object> stepParamsMap = new HashMap<>();
                                        stepParamsMap.put("stepNum", 3);
                                        stepParamsMap.put("msg", "image succ,bitmap not null");
                                        stepParamsMap.put("creativeType", adSlot.getAdPatternType());
                                        UiUtil.reportRenderStep(nativeAd.getAdSlot().getErrorUrl(), new Gson().toJson(stepParamsMap));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    setImageShowType2(finalScaleType, bitmap, splashImageShow, splashImageBg, blurBitmap);
                                    nativeAd.setWidth(bitmap.getWidth());
                                    nativeAd.setHeight(bitmap.getHeight());
                                    successTime = System.currentTimeMillis();
                                    splashState.updateResourceState(2);

                                    // 替换监控链接中的统计参数
                                    adSlot.setMonitorUrl(MacroUtil.replaceStat(adSlot.getMonitorUrl(), getStat()));
                                    autoHandleWhenResourceSuccess();
                                } else {
                                    sendADError(adListener, "图片资源加载错误7", ErrorCodeUtil.RES_LOAD_ERROR);
                                    UiUtil.handleRenderResultEvent(adSlot.getEventUrl(), ErrorCodeUtil.RES_LOAD_ERROR, "图片资源加载错误8 cid:" + adSlot.getCid());
                                }
                            }
                        } catch (Throwable e) {
                            // Any Throwable becomes failure code 9, which can still fall back to
                            // the default image.
                            try {
                                e.printStackTrace();
                                onFailure(9, new IOException("图片资源加载错误10,"));
                            } catch (Throwable throwable) {
                                onFailure(9, new IOException("图片资源加载错误11."));
                                throwable.printStackTrace();
                            }
                        }
                    }

                });
    }

    //加载图片或GIF
    private void loadNativeImage(final ISplashAdListener adListener, final SplashAdSlot adSlot, final SplashAdImpl nativeAd, final MsSplashRootView adRoot,
                                 final View customSkipButton, final byte[] response) {
        //开始渲染图片
        long startTime = System.currentTimeMillis();
        // Native card image loader. Its flow matches loadImageSplashAd, but success hands the
        // bytes to showLayoutByWidthHeight, and the default image must also pass
        // checkDefImageValid.
        final int materialTimeout = adSlot.getMaterialTimeout(2000);
        SplashBitmapUtil.asyncGetImageTimeout(adSlot.getImageUrls()[0], curIsDefImage(adSlot), response, materialTimeout, new OnImageDownloadListener2() {
            public boolean calledStartDownload = false;

            @Override
            public void onImageStartDownload() {
                //开屏开始初始化
                calledStartDownload = true;
                tryStartRender(2);
            }

            @Override
            public void onImageDownloadErrorBefore(int errorCode) {
                if (!noReportEvent13(adSlot, response) && defImageLoadRes == null) {
                    LogUtil.dev(TAG, "wait defImage1");
                    // Same remaining-budget wait as the full-screen image path.
                    splashResLoadWait(materialTimeout - (System.currentTimeMillis() - startTime));
                }
            }

            @Override
            public void onImageDownloadError(int errorCode) {
                try {
                    if (!noReportEvent13(adSlot, response)) {
                        UiUtil.handleRenderResultEvent(nativeAd.getAdSlot().getEventUrl(),
                                ErrorCodeUtil.RES_LOAD_ERROR, "图片资源加载错误12 cid:" + adSlot.getCid());
                    }
                    if (curIsDefImage(adSlot)) {
                        sendADError(adListener, "图片资源加载错误13", ErrorCodeUtil.RES_LOAD_ERROR);
                        LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(errorCode));
                    } else {
                        //判断服务器是否有下发默认图·使用默认图
                        byte[] defImage = DefImageUtil.getDefImage(adSlot.getDefImage());
                        // A valid cached default image replaces the URL and is fed back as a
                        // cached success. No bitmap is passed, because showLayoutByWidthHeight
                        // decodes the bytes itself.
                        if (defImage != null && defImage.length > 0 && DefImageUtil.checkDefImageValid(defImage, adSlot.getDefImage())) {
                            LogUtil.d(TAG, "native image fail. use defImage");
                            adSlot.getImageUrls()[0] = adSlot.getDefImage();
                            onImageDownloadSuccess(null, defImage, true);
                        } else {
                            LogUtil.d(TAG, "native image fail. invalid defImage");
                            sendADError(adListener, "图片资源加载错误14", ErrorCodeUtil.RES_LOAD_ERROR);
                            LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(errorCode));
                        }
                    }
                } catch (Exception ex) {
                    sendADError(adListener, "图片资源加载错误15:" + ex, ErrorCodeUtil.RES_LOAD_ERROR);
                    LevelLog.log(LevelLog.LEVEL_5, "f4", wrapper, new LoadResState().setFail(errorCode));
                }
            }

            @Override
            public void onImageDownloadSuccess(Bitmap bitmap, byte[] data, boolean cacheOk) {
                try {
                    if (data == null || data.length <= 0) {
                        onImageDownloadError(4);
                        return;
                    }
                    // Data at or above the MemoryUtil limit is treated as error 9, so it can fall
                    // back like a failed download.
                    if (data.length >= MemoryUtil.getTraceMemory()) {
                        onImageDownloadError(9);
                        return;
                    }
                    if (!noReportEvent13(adSlot, response)) {
                        UiUtil.handleRenderResultEvent(nativeAd.getAdSlot().getEventUrl(), 200, "图片资源加载成功");
                    }
                    if (cacheOk) {
                        tryStartRender(2);
                    }
                    LevelLog.log(LevelLog.LEVEL_5, "s4", wrapper, new LoadResState().
                            setSuccess(LogDataUtil.getResType(adSlot), LogDataUtil.getResSource(adSlot), cacheOk ? 1 : 0));
                    // Both branches bind the skip view and then build the card; only the GIF flag
                    // differs.
                    if (ImageUtil.isGif(data)) {
                        //显示动画
                        loadSplashAdOk(nativeAd, adRoot, adListener, customSkipButton);
                        showLayoutByWidthHeight(data, adRoot, true, adSlot, nativeAd, adListener, null);
                    } else {
                        loadSplashAdOk(nativeAd, adRoot, adListener, customSkipButton);
                        showLayoutByWidthHeight(data, adRoot, false, adSlot, nativeAd, adListener, null);
                    }
                    splashState.updateResourceState(2);
                    autoHandleWhenResourceSuccess();
                } catch (Throwable ex) {
                    onImageDownloadError(9);
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Releases any earlier wait, then blocks this thread on a new latch until splashCountDown
     * reports a cover or default-image result or the time runs out. A budget of 0 or less returns
     * without waiting.
     */
    private void splashResLoadWait(long millis) {
        try {
            //取消上一个等待
            if (splashResLoadWait != null && splashResLoadWait.getCount() != 0) {
                // Releasing the previous latch lets a thread stuck on an older wait continue
                // before the new wait begins.
                splashResLoadWait.countDown();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if(millis<=0) {
            return;
        }
        try {
            splashResLoadWait = new CountDownLatch(1);
            // The wait is capped at 2000 ms whatever budget is passed. Example: 2500 ms with 600
            // ms already spent waits min(1900, 2000) = 1900 ms; 5000 ms with 100 ms spent still
            // waits only 2000 ms.
            splashResLoadWait.await(Math.min(millis, 2000), TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
