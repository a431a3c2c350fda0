package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the reward-video ad SDK's entry point (no ad network here): every load fills at
 * once with a video that "plays" to its end, verifies its reward and closes. A test may set
 * {@link #nextLoadError} to have the next load fail as an ad network without fill would.
 */
public class TTAdSdk {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final AdManager adManager = new AdManager();
    /** When set, the next load fails with this message (code 20001) and the field is cleared. */
    public static String nextLoadError;

    public static AdManager getAdManager() {
        return adManager;
    }

    public static class AdManager {
        /**
         * Ignores context and needs no TTAdSdk.init, which the real SDK requires before loading.
         */
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
