/*
 * Starts the application: tracks activities, connects the auto-click part, and starts the outside
 * SDKs only when privacy consent is already stored. Static helpers gate interstitial ads on the
 * app config, send funnel codes to analytics, and open customer service from the config.
 */
package com.velretra.tool;

import android.app.Activity;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.autoclick.AutoApplication;

import app.ad.AdController;
import app.assist.AnalyticsEvents;
import app.assist.AppConfigManager;
import app.assist.ShanYanLoginManager;
import app.assist.WeChatHelper;
import app.assist.AutoClickLauncher;
import app.floating.ActivityTracker;
import app.floating.AdListener;
import app.floating.FloatingAdHelper;

/**
 * The application.
 */
public class App extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before anything else, so ActivityTracker sees every activity the app creates.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        AutoApplication.attach(this, new AutoClickLauncher());
        // A later launch skips the consent dialog, so the SDKs start here once consent is on record.
        if (AppConfigManager.getInstance().isPrivacyPermissionAgreed()) {
            initSdks();
        }
    }

    @Override
    public void initSdks() {
        WeChatHelper.getInstance().init(this);
        FloatingAdHelper.init(this, AdController.APP_ID);
        ShanYanLoginManager.getInstance().init(this);
        // Runs after the SDKs above are set up, so the config it refreshes can be read by the ad
        // and service helpers.
        AppConfigManager.getInstance().refreshAppConfig();
    }

    /** Shows an interstitial ad where ads are allowed. */
    public static void showAd(Activity activity, AdListener listener) {
        // Both the user-level switch and the config's screen-ad switch must be on; otherwise
        // nothing is shown.
        if (AppConfigManager.getInstance().isAdShown() && AppConfigManager.getInstance().getAppConfig().isScreenAdOn()) {
            AdController.showInterstitial(activity);
        }
    }

    /** Reports a step of the funnel (1 watch ad, 2 VIP, 4 record, 5 download, 6 run...). */
    public static void reportCode(int code) {
        // The code travels as a string parameter of the "report_code" event, e.g. 5 becomes "5".
        AnalyticsEvents.reportEvent("report_code", "code", String.valueOf(code));
    }

    /** Opens customer service. */
    public static void openCustomerService(Activity activity) {
        WeChatHelper.getInstance().openCustomerService(AppConfigManager.getInstance().getAppConfig());
    }
}
