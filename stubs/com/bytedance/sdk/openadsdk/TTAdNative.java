package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's loader: answers a reward-video load on the main thread, with a loaded
 * and cached ad, or with the error a test asked for through TTAdSdk.nextLoadError.
 */
public class TTAdNative {

    /**
     * Loads nothing and only posts the result; the real loader fetches an ad over the network.
     */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        String error = TTAdSdk.nextLoadError;
        TTAdSdk.nextLoadError = null;
        TTAdSdk.mainHandler.post(() -> {
            if (error != null) {
                listener.onError(20001, error);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
