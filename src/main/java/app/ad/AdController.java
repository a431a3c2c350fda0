/*
 * Wraps the ad SDK (GDTAdSdk) for the app's full-screen ads. initialize must run once with the app
 * id before any ad object is built. show builds a splash ad for the splash position and passes
 * each SDK callback one to one to the AdListener. showInterstitial loads and shows an interstitial
 * by itself. The latest splash ad is kept so onDestroy can release it.
 */
package app.ad;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import app.floating.AdListener;

/**
 * The splash ad: shows the ad SDK's splash ad in the container and relays its events to the AdListener
 * (ready and shown, countdown, click, close then onCallback to go on, or onFail).
 */
public class AdController implements AdPresenter {
    public static final String APP_ID = "YOUR_GDT_APP_ID";
    public static final String SPLASH_POS_ID = "YOUR_GDT_SPLASH_POS_ID";
    public static final String INTERSTITIAL_POS_ID = "YOUR_GDT_INTERSTITIAL_POS_ID";

    private SplashAD splashAD;

    public AdController(Activity activity) {
    }

    /**
     * Must run before any SplashAD, UnifiedInterstitialAD or UnifiedBannerView is created; appId
     * is passed on as given, and APP_ID is not read here.
     */
    public static void initialize(Application application, String appId) {
        GDTAdSdk.init(application, appId);
    }

    /**
     * The splash ad needs nothing set up on the activity before it is shown.
     */
    public static void prepare(Activity activity) {
    }

    /**
     * The interstitial ad (App.showAd): shown over the activity as soon as it arrives; none when the SDK
     * has none to give.
     */
    public static void showInterstitial(final Activity activity) {
        // The ad object is not kept in a field: it is shown from the receive callback, and a
        // missing ad (onNoAD) is dropped without a report.
        new UnifiedInterstitialAD(activity, INTERSTITIAL_POS_ID, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive(UnifiedInterstitialAD ad) {
                // The ad may arrive after the user has left, so it is not shown over a finishing
                // activity.
                if (!activity.isFinishing()) {
                    ad.show();
                }
            }

            @Override
            public void onNoAD(AdError error) {
            }
        }).loadAD();
    }

    @Override
    public void show(Activity activity, ViewGroup container, final AdListener listener) {
        // Each call builds a new SplashAD and overwrites the field, so onDestroy releases only the
        // latest one.
        splashAD = new SplashAD(activity, SPLASH_POS_ID, new SplashADListener() {
            @Override
            public void onADLoaded() {
                listener.onAdReady();
            }

            @Override
            public void onADPresent() {
                listener.onAdShow();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                listener.onCountdown(millisUntilFinished);
            }

            @Override
            public void onADClicked() {
                listener.onClick();
            }

            @Override
            public void onADDismissed() {
                // Close is reported before onCallback, so the listener sees the ad close before it
                // is told to go on.
                listener.onAdClose();
                listener.onCallback();
            }

            @Override
            public void onNoAD(AdError error) {
                // The SDK's AdError is reduced to its code and message; after a failure neither
                // onAdClose nor onCallback comes from here, so the listener must go on by itself.
                listener.onFail(error.getErrorCode(), error.getErrorMsg());
            }
        });
        // Fetching and showing are one step: the ad appears in container as soon as it loads, with
        // no separate show call.
        splashAD.fetchAndShowIn(container);
    }

    /**
     * The splash ad keeps its own countdown; nothing to do when the screen comes back.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // Null until show has run, so a destroy before any show does nothing.
        if (splashAD != null) {
            splashAD.destroy();
        }
    }
}
