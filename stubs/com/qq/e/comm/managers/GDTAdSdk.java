// Stand-in for the Tencent ad SDK's entry (com.qq.e.comm.managers.GDTAdSdk): remembers the app id; the
// stand-in ads fail to load until it has one.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTAdSdk {
    private static String appId;

    /**
     * The context is ignored here, unlike in the real SDK.
     */
    public static void init(Context context, String id) {
        appId = id;
    }

    public static boolean isInitialized() {
        return !TextUtils.isEmpty(appId);
    }
}
