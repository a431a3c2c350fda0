/*
 * Wraps the SDK's SharedPreferences so string values are stored encoded with
 * SecurityHelper.encodeDefault and decoded with decodeWrapper when read. Empty keys are ignored by
 * both methods.
 */
package com.meishu.sdk.core.utils;

import android.text.TextUtils;

import com.meishu.sdk.base.BaseAdSdk;

public class SPEncryptUtils {

    public static String getString(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        String result = null;
        // A missing entry, a decode failure or a value that decodes to empty all return defValue.
        try {
            result = BaseAdSdk.getSharedPreferences().getString(key, null);
            if (!TextUtils.isEmpty(result)) {
                result = SecurityHelper.decodeWrapper(result);
            }
        } catch (Exception ignored) {
        }
        return TextUtils.isEmpty(result) ? defValue : result;
    }

    public static void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String valueEncode;
        try {
            valueEncode = SecurityHelper.encodeDefault(value);
            // apply() writes asynchronously, so a failure at write time is not seen by this catch.
            BaseAdSdk.getSharedPreferences().edit().putString(key, valueEncode).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
