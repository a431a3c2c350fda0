/*
 * Holds the process-wide Application and SDK settings in static fields. It also offers helpers for
 * lifecycle registration, the WebView data directory, the user agent, device info, metadata
 * lookups, runtime permission requests and building AdViews from an AdConfig. getApp and
 * getAppContext fill sApp lazily from AppHelper when init was never called.
 */
package com.qy.sdk.c;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.qy.sdk.core.lifecycle.ActivityLifecycleHelper;
import com.qy.sdk.core.model.AdConfig;
import com.qy.sdk.core.render.ViewFactory;
import com.qy.sdk.core.render.ViewParams;
import com.qy.sdk.core.util.DeviceInfoHelper;
import com.qy.sdk.core.util.MetaDataUtil;
import com.qy.sdk.core.util.ProcessUtil;
import com.qy.sdk.core.util.UserAgentUtil;
import com.qy.sdk.core.view.AdView;

public class QYAdUtils {

    /**
     * Set only through init; read by getApp, getAppContext and the helpers that need a Context.
     */
    public static Application sApp;

    public static String appKey = "";
    public static String versionName = "";
    public static String channelId = "";
    public static int adSlotType = 0;
    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;
    public static boolean enablePermissionCheck = true;
    public static boolean enableIpLocation = true;
    public static boolean enableCache = true;
    public static boolean secureMode = false;
    public static String platformId = "";

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Null is ignored. Otherwise, whichever branch runs, sApp ends up as the given application, so
     * the last non-null call wins.
     */
    public static void init(Application context) {
        if (null == context) {
            return;
        }

        if (null == sApp) {
            sApp = context;
            return;
        }

        if (sApp.equals(context)) {
            return;
        }
        sApp = context;
    }

    public static void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleHelper.getInstance());
    }

    /**
     * From API 28, processes must not share a WebView data directory. Any process other than the
     * main package process therefore gets processName + ".lx_suffix", and this must run before
     * that process uses a WebView.
     */
    public static void setWebViewDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtil.getProcessName();
            if (!getAppContext().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName + ".lx_suffix");
            }
        }
    }

    /**
     * get current ua
     */
    public static String getMyUserAgent() {
        return UserAgentUtil.getUserAgent(getAppContext());
    }

    public static String getDeviceInfo(Context context) {
        return DeviceInfoHelper.getInstance().getDeviceInfo(context);
    }

    public static String id(Context context, String key) {
        return MetaDataUtil.getValue(context, key);
    }


    /**
     * The loop stops at the first permission not granted and requests the whole PERMISSIONS array
     * at once with request code 10, which the activity's onRequestPermissionsResult receives.
     * Below API 23, nothing is requested.
     */
    public static void checkPermission(Activity activity) {
        for (String perm : PERMISSIONS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                // 没有授权，编写申请权限代码
                activity.requestPermissions(PERMISSIONS, 10);
                return;
            }
        }
    }

    public static String getAppKey(Context context) {
        // The value is read through id under the key "QYName".
        return id(context, "QYName");
    }


    /**
     * Falls back to AppHelper.getApplication(); if that is null, init ignores it and null is
     * returned.
     */
    public static Application getApp() {
        if (null != sApp) {
            return sApp;
        }

        init(AppHelper.getApplication());
        return sApp;
    }

    /**
     * Behaves the same as getApp, but typed as Context.
     */
    public static Context getAppContext() {
        if (null != sApp) {
            return sApp;
        }

        init(AppHelper.getApplication());
        return sApp;
    }

    /**
     * Copies the slot, ad, template, type, timeout, bid floor and platform fields from adConfig
     * into a new ViewParams, adds displayDuration and index, and lets ViewFactory build the view
     * for the given type and parent.
     */
    public static AdView buildAdView(int type, View parent, AdConfig adConfig, int displayDuration, Object data, int index) {
        ViewParams viewParams = new ViewParams();
        viewParams.slotId = adConfig.slotId;
        viewParams.adId = adConfig.adId;
        viewParams.displayDuration = displayDuration;
        viewParams.templateId = adConfig.templateId;
        viewParams.adType = adConfig.adType;
        viewParams.timeout = adConfig.timeout;
        viewParams.bidFloor = adConfig.bidFloor;
        viewParams.platform = adConfig.platform;
        viewParams.index = index;
        return ViewFactory.create(type, parent, viewParams);
    }

}
