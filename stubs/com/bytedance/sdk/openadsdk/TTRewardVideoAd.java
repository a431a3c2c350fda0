package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for a loaded reward video: showing it plays it through on the main thread (shown,
 * completed, reward verified, closed) and reports each step to the interaction listener.
 */
public class TTRewardVideoAd {
    public RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the activity and scene, shows nothing, reports show, completion, reward and close in
     * one posted task, and never calls onRewardArrived.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        TTAdSdk.mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
            listener.onAdClose();
        });
    }

    public MediationManager getMediationManager() {
        return new MediationManager();
    }

    public static class MediationManager {
        public EcpmInfo getShowEcpm() {
            return new EcpmInfo();
        }
    }

    /** No ad network: no price. */
    public static class EcpmInfo {
        public String getEcpm() {
            return "0";
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
