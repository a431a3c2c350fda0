/*
 * Supplies the user agent for requests and caches it in the SDK's shared preferences under the key
 * user_agent.
 */
package com.meishu.sdk.core.utils;

import android.content.Context;
import android.webkit.WebSettings;

import com.meishu.sdk.base.BaseAdSdk;

/**
 * 公共请求参数工具类
 */
public class BaseRequestUtil {

    public static String userAgent;

    /**
     * Prefers the stored value and asks WebSettings for the default agent only when none is
     * stored, then saves that agent. Each call overwrites the static field with what it reads, so
     * a value from setUserAgent survives only if reading throws. Errors are swallowed, and the
     * field is returned as it stood.
     */
    public static String getUserAgent(Context context) {
        try {
            userAgent = BaseAdSdk.getSharedPreferences().getString("user_agent", null);
            if (null == userAgent) {
                userAgent = WebSettings.getDefaultUserAgent(context);
                if (null != userAgent) {
                    BaseAdSdk.getSharedPreferences().edit().putString("user_agent", userAgent).apply();
                }
            }
        } catch (Throwable t) {

        }
        return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        BaseRequestUtil.userAgent = userAgent;
    }

}
