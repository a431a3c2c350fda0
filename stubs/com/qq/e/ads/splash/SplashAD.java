// Stand-in for the Tencent ad SDK's splash ad (com.qq.e.ads.splash.SplashAD). Loads nothing from the
// network: once the SDK has an app id it shows a plain placeholder ad in the container for SHOW_MILLIS,
// ticking each second, then removes it and reports it dismissed; without an app id it reports onNoAD.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final long SHOW_MILLIS = 5000;

    private final Context context;
    private final SplashADListener listener;
    private CountDownTimer timer;
    private boolean destroyed;

    /**
     * posId is ignored, so every slot gets the same placeholder, while the real SDK loads the ad
     * of that slot.
     */
    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (!GDTAdSdk.isInitialized()) {
                listener.onNoAD(new AdError(AdError.NOT_INITIALIZED, "ad SDK not initialised"));
                return;
            }
            final TextView adView = new TextView(context);
            adView.setText("广告");
            adView.setGravity(Gravity.CENTER);
            adView.setTextColor(Color.BLACK);
            adView.setBackgroundColor(Color.LTGRAY);
            adView.setOnClickListener(v -> listener.onADClicked());
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADLoaded();
            listener.onADPresent();
            timer = new CountDownTimer(SHOW_MILLIS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    listener.onADTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    container.removeView(adView);
                    listener.onADDismissed();
                }
            }.start();
        });
    }

    public void destroy() {
        destroyed = true;
        if (timer != null) {
            timer.cancel();
        }
    }
}
