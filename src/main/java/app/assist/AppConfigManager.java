/*
 * Every value is read from and written to one SharedPreferences file on each call, with no copy
 * kept in memory, so a write made with apply is seen by the next read. The app config and the
 * member status are stored as fastjson strings: refreshAppConfig and saveUserInfo write them, and
 * the can-show checks parse them again on every call. The checks build on each other in layers:
 * the server's adFunctionStatus and the membership flag give isAdShown, and each ad placement adds
 * its own config switch on top of that.
 */
package app.assist;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velretra.base.app.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import app.data.AppConfig;
import app.data.VipInfo;
import app.net.RequestCallback;
import manager.UserManager;
import request.AppConfigRequest;
import response.ApiResponse;

/**
 * Keeps what the app knows of itself and its user (SharedPreferences): the privacy consent, the
 * device id, the server's app config and the member status (VipInfo), and answers the ad and
 * member questions asked across the app from them.
 */
public class AppConfigManager {
    public static final String PREFS = "app_config";
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_APP_CONFIG = "app_config";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_REWARD_DAY = "reward_day";
    public static final String KEY_REWARD_COUNT = "reward_count";
    public static final AppConfigManager instance = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return instance;
    }

    /**
     * Opened through the application object, so it works from any caller but needs
     * BaseApplication.instance to be set first.
     */
    public SharedPreferences prefs() {
        return BaseApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isPrivacyPermissionAgreed() {
        return prefs().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public void agreePrivacyPermission() {
        prefs().edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
    }

    /**
     * The id the app made for this install; without one yet, create makes and keeps it, else the
     * system's ANDROID_ID stands in.
     */
    public String getDeviceId(boolean create) {
        String id = prefs().getString(KEY_DEVICE_ID, null);
        if (id == null && create) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_DEVICE_ID, id).apply();
        }
        // Reached only when create is false and nothing is stored: ANDROID_ID is returned but not
        // saved, so a later call with create true stores a new UUID instead.
        if (id == null) {
            id = Settings.Secure.getString(BaseApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /** Who the server counts as the user: the signed-in user, else this device. */
    public String getUserId(boolean create) {
        String userId = UserManager.getInstance().getUserId();
        // A null or empty signed-in id falls back to the device id, and create is passed through.
        return TextUtils.isEmpty(userId) ? getDeviceId(create) : userId;
    }

    /** The server's config as last loaded; its defaults until then. */
    public AppConfig getAppConfig() {
        String json = prefs().getString(KEY_APP_CONFIG, null);
        // Parsed again on every call, so each caller gets a new object, and changes made to it are
        // not saved.
        return json == null ? new AppConfig() : JSON.parseObject(json, AppConfig.class);
    }

    /** Loads the app config from the server, keeps it and tells the ad listeners (Home's notices). */
    public void refreshAppConfig() {
        AppConfigRequest request = new AppConfigRequest();
        request.setCallback(new RequestCallback<AppConfig>() {
            @Override
            public void onSuccess(ApiResponse<AppConfig> response) {
                // Only onSuccess is handled here, and null data leaves the stored config as it
                // was.
                if (response.data != null) {
                    prefs().edit().putString(KEY_APP_CONFIG, JSON.toJSONString(response.data)).apply();
                    // Listeners receive the stored member status, which is null when no user info
                    // has been saved.
                    AdManager.getInstance().notifyAdEvent(getFreeAdLimitInfo());
                }
            }
        });
        request.execute();
    }

    /** Keeps the member status (VipInfo JSON) the server answered. */
    public void saveUserInfo(String json) {
        prefs().edit().putString(KEY_USER_INFO, json).apply();
    }

    public VipInfo getFreeAdLimitInfo() {
        String json = prefs().getString(KEY_USER_INFO, null);
        // A null or empty JSON string gives null, so callers must check the result before use.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, VipInfo.class);
    }

    /** A bought membership (lifetime or timed): no ad limit at all. */
    public boolean hasAdLimitInfo() {
        VipInfo info = getFreeAdLimitInfo();
        return info != null && info.isVip();
    }

    public boolean isVip() {
        return hasAdLimitInfo();
    }

    /** Ads are switched off for the whole app by the server's config. */
    public boolean isAppConfigEnabled() {
        // Any nonzero adFunctionStatus counts, and it makes isAdShown false for every user.
        return getAppConfig().adFunctionStatus != 0;
    }

    public String today() {
        // Day key in local time in yyyyMMdd form; Locale.US keeps the digits Latin whatever the
        // device language is.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public int getFreeRewardCount() {
        // A count saved on an earlier day reads as 0, so the daily count resets without any
        // scheduled job.
        return today().equals(prefs().getString(KEY_REWARD_DAY, null)) ? prefs().getInt(KEY_REWARD_COUNT, 0) : 0;
    }

    /** Counts today's rewarded ads. */
    public void incrementFreeRewardCount() {
        // Today's key is written together with the count, so the first reward of a new day stores
        // 1 and not the old total plus one.
        prefs().edit().putString(KEY_REWARD_DAY, today()).putInt(KEY_REWARD_COUNT, getFreeRewardCount() + 1).apply();
    }

    /**
     * The user must watch an ad before going on: no membership, no day without limit, no free time
     * left, and today's rewards not used up.
     */
    public boolean isAdLimitAllowed() {
        VipInfo info = getFreeAdLimitInfo();
        // A bought membership, a trial membership or a positive remainTime each return false
        // before the daily count is checked.
        if (hasAdLimitInfo() || info != null && (info.isTrialVip() || info.remainTime > 0)) {
            return false;
        }
        // With dayLimit 3, counts 0 to 2 give true and a count of 3 gives false; a dayLimit of 0
        // or less always gives false.
        return getFreeRewardCount() < getAppConfig().dayLimit;
    }

    /** Ads may show: the app's ads are on and the user is no member. */
    public boolean isAdShown() {
        // Needs ads switched on (adFunctionStatus 0) and no bought membership; a trial membership
        // or free time left does not turn ads off here.
        return !isAppConfigEnabled() && !hasAdLimitInfo();
    }

    /** The splash (open-screen) ad. */
    public boolean canShowNativeAd() {
        // Each placement check below is isAdShown plus the one config switch on its line, so
        // switching ads off for the app or buying a membership hides all of them.
        return isAdShown() && getAppConfig().isCoopenAdOn();
    }

    /** The native ad row of the shared-script lists. */
    public boolean canShowSplashAd() {
        return isAdShown() && getAppConfig().isShareScriptFeedOn();
    }

    /** The banner of the home script page. */
    public boolean canShowBannerAd() {
        return isAdShown() && getAppConfig().isHomeFeedOn();
    }

    /** The banner of the script detail page. */
    public boolean isAdEnabled() {
        return isAdShown() && getAppConfig().isDetailsFeedOn();
    }
}
