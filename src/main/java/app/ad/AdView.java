/*
 * Loads one banner ad at a time and turns the SDK listener's callbacks into hooks that do nothing
 * until overridden. A subclass places the view passed to onAdLoaded in its layout and calls
 * destroy when the page goes away. The activity given to the constructor is not kept; load takes
 * its own.
 */
package app.ad;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * A banner ad for a page: load fetches it, the hooks below report it (callers override the ones they use),
 * destroy releases it.
 */
public class AdView {
    public static final String BANNER_POS_ID = "YOUR_GDT_BANNER_POS_ID";

    private UnifiedBannerView bannerView;

    public AdView(Activity activity) {
    }

    public void load(Activity activity) {
        // The previous banner is released first, so at most one stays alive and a second load
        // replaces the ad instead of adding another.
        destroy();
        bannerView = new UnifiedBannerView(activity, BANNER_POS_ID, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                // The banner view itself is handed over; nothing here attaches it, so the hook
                // must place it.
                onAdLoaded(bannerView);
            }

            @Override
            public void onNoAD(AdError error) {
                onAdFailed();
            }

            @Override
            public void onADExposure() {
                onAdShown();
            }

            @Override
            public void onADClicked() {
                onAdClicked();
            }

            @Override
            public void onADClosed() {
                onAdClosed();
            }
        });
        bannerView.loadAD();
    }

    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            // Clearing the field makes a second destroy, or the destroy at the start of load, do
            // nothing.
            bannerView = null;
        }
    }

    public void onAdLoaded(View adView) {
    }

    public void onAdFailed() {
    }

    public void onAdShown() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    /**
     * For ads that play to an end (video); the banner never does.
     */
    public void onAdFinished() {
    }
}
