/*
 * A RelativeLayout that holds a banner ad and tells the ad's interaction listener about one
 * exposure, the first time the view becomes visible on screen. setBannerAd must store the ad
 * before that moment: the once-only flag is set even when no ad is present yet, so a later ad
 * would never be reported.
 */
package com.meishu.sdk.ad.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.utils.LogUtil;
import com.meishu.sdk.platform.ad_adapter.banner.MsBannerAd;

public class MsBannerRootView extends RelativeLayout {
    private static final String TAG = MsBannerRootView.class.getSimpleName();

    private MsBannerAd nativeBannerAd;
    /**
     * Never reset here, so reusing this view for another ad reports no new exposure.
     */
    private boolean isAdExposured;
    @SuppressWarnings("unused")
    private IBannerAdListener adListener;

    public MsBannerRootView(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isAdExposured) {
            // The visibility argument may belong to an ancestor, so isShown also checks that this
            // view and all its ancestors are visible and attached.
            if (visibility == VISIBLE && isShown()) {
                // Report the exposure only once, the first time the view is actually shown
                isAdExposured = true;
                LogUtil.d(TAG, "send onADExposure");
                // Posting delays the callback until the current dispatch ends; the ad and listener
                // are read only when the runnable runs.
                post(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        if (nativeBannerAd != null && nativeBannerAd.getInteractionListener() != null) {
                            nativeBannerAd.getInteractionListener().onAdExposure();
                        }
                    }
                });
            }
        }
    }

    public void setBannerAd(MsBannerAd nativeBannerAd) {
        this.nativeBannerAd = nativeBannerAd;
    }

    public MsBannerRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsBannerRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
