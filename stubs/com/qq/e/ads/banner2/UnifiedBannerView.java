// Stand-in for the Tencent ad SDK's banner ad view (com.qq.e.ads.banner2.UnifiedBannerView). Loads nothing
// from the network: once the SDK has an app id, loadAD fills the view with a plain placeholder ad and a
// close mark and reports it received (exposure when it is shown, a click, a close); without an app id it
// reports onNoAD.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    /**
     * posId is ignored, so every slot gets the same placeholder, while the real SDK loads the ad
     * of that slot.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (!GDTAdSdk.isInitialized()) {
                listener.onNoAD(new AdError(AdError.NOT_INITIALIZED, "ad SDK not initialised"));
                return;
            }
            TextView adText = new TextView(getContext());
            adText.setText("广告");
            adText.setPadding(24, 24, 24, 24);
            adText.setTextColor(Color.BLACK);
            adText.setBackgroundColor(Color.LTGRAY);
            adText.setOnClickListener(v -> listener.onADClicked());
            addView(adText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setPadding(24, 24, 24, 24);
            close.setOnClickListener(v -> {
                removeAllViews();
                listener.onADClosed();
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            listener.onADExposure();
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
