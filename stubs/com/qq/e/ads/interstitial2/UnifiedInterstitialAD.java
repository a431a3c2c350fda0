// Stand-in for the Tencent ad SDK's interstitial ad (com.qq.e.ads.interstitial2.UnifiedInterstitialAD).
// Loads nothing from the network: once the SDK has an app id, loadAD reports the ad received, and show
// puts a plain placeholder ad in a dialog over the activity (back or a tap outside closes it); without an
// app id it reports onNoAD.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;

    /**
     * posId is ignored, so every slot gets the same placeholder, while the real SDK loads the ad
     * of that slot.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (GDTAdSdk.isInitialized()) {
                listener.onADReceive(this);
            } else {
                listener.onNoAD(new AdError(AdError.NOT_INITIALIZED, "ad SDK not initialised"));
            }
        });
    }

    public void show() {
        TextView adView = new TextView(activity);
        adView.setText("广告");
        adView.setGravity(Gravity.CENTER);
        adView.setPadding(96, 96, 96, 96);
        adView.setTextColor(Color.BLACK);
        adView.setBackgroundColor(Color.LTGRAY);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
