package com.velretra.tool;

import android.app.Activity;

import com.velretra.base.app.BaseApplication;

import app.assist.AnalyticsEvents;
import app.floating.AdListener;

/**
 * The application.
 */
public class App extends BaseApplication {

    /** Shows an interstitial ad where ads are allowed. */
    public static void showAd(Activity activity, AdListener listener) {
    }

    /** Reports a step of the funnel (1 watch ad, 2 VIP, 4 record, 5 download, 6 run...). */
    public static void reportCode(int code) {
        AnalyticsEvents.reportEvent("report_code", "code", String.valueOf(code));
    }

    /** Opens customer service. */
    public static void initAdConfig(Activity activity) {
    }
}
