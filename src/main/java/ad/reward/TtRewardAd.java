/*
 * Loads a reward video through the ad SDK's TTAdNative, shows it once it is cached, and relays its
 * playback events to a FloatWindowObserver. loadRewardAdInternal checks the code id, builds an
 * AdSlot and hands a RewardVideoLoadListener to the SDK. On load, that listener stores the ad on
 * the outer TtRewardAd and attaches a RewardInteractionListener; on cache, it posts a
 * ShowRewardTask to the UI thread. The outer fields rewardVideoAd and rewardCached are written by
 * the listeners and read by the show task. When tracking was requested, the showing activity is
 * registered in AdActivityRegistry, and it is unregistered on close, skip, video error or destroy.
 */
package ad.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import app.adregistry.AdActivityRegistry;
import ad.base.BaseRewardAd;

import app.floating.ActivityTracker;
import app.floating.FloatWindowListenerHub;
import app.floating.FloatWindowObserver;

import util.Logger;

public class TtRewardAd extends BaseRewardAd {
    private static final String TAG = "b";
    /**
     * Set by registerActivity and cleared by unregisterActivity; remembers which activity to
     * remove from the registry.
     */
    private Activity activity;
    private TTAdNative adNative;
    /**
     * True once the SDK reports the video cached. It is reset to false when a new ad loads and is
     * checked before showing.
     */
    private boolean rewardCached;
    /**
     * The most recently loaded ad. It is cleared by onDestroy, or at show time when the observer
     * reports ready.
     */
    private TTRewardVideoAd rewardVideoAd;

    public TtRewardAd(Context context) {
        super(context);
        initAdNative(context);
    }

    /**
     * Does nothing unless tracking was requested. The chosen activity is kept in the field so a
     * later unregister removes that same one, even if the caller passes a different activity.
     */
    private void registerActivity(Activity activity, boolean trackActivity) {
        if (!trackActivity) {
            return;
        }
        // Prefer the activity currently on top over the one the ad was loaded from
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity == null) {
            topActivity = activity;
        }
        this.activity = topActivity;
        Activity activity2 = this.activity;
        if (activity2 != null) {
            AdActivityRegistry.getInstance().register(this.activity);
        }
    }

    /**
     * Prefers the stored activity over the argument, which lets onDestroy pass null. The field is
     * cleared in every case, so a repeat call unregisters only a non-null argument.
     */
    private void unregisterActivity(Activity activity) {
        Activity activity2 = this.activity;
        if (activity2 == null) {
            activity2 = activity;
        }
        if (activity2 != null) {
            AdActivityRegistry.getInstance().unregister(activity2);
        }
        this.activity = null;
    }

    /**
     * Called from the constructor; loadRewardAdInternal makes no request while adNative is null.
     */
    public void initAdNative(Context context) {
        this.adNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    @Override
    public void loadRewardAd(Activity activity, String codeId, String userId, String extra, FloatWindowObserver floatWindowObserver) {
        loadRewardAdInternal(activity, codeId, userId, extra, false, floatWindowObserver);
    }

    @Override
    public void loadRewardAdInternal(Activity activity, String codeId, String userId, String extra, boolean trackActivity, FloatWindowObserver floatWindowObserver) {
        // A blank code id or a null adNative ends the load at once, with progress code 0 sent to
        // the observer if there is one; no SDK request is made.
        if (TextUtils.isEmpty(codeId) || this.adNative == null) {
            if (floatWindowObserver != null) {
                floatWindowObserver.onProgress(1, 0, "");
                return;
            }
            return;
        }
        // onRelease is sent before the request is issued, so the observer gets it whether the load
        // later succeeds or fails.
        if (floatWindowObserver != null) {
            floatWindowObserver.onRelease();
        }
        Logger.d(TAG, "loadRewardAd", "id:", extra, codeId, userId);
        // Requests a 500 by 500 express view size and orientation value 1. The user id and the
        // mediation extra are added only when non-blank.
        AdSlot.Builder orientation = new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(500.0f, 500.0f).setOrientation(1);
        if (!TextUtils.isEmpty(userId)) {
            orientation.setUserID(userId);
        }
        if (!TextUtils.isEmpty(extra)) {
            // The extra string reaches the mediation layer as an extra object under a fixed key.
            orientation.setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("gromoreExtra", extra).build());
        }
        // The listener captures the observer, the load activity, the tracking flag and the code
        // id, so the later callbacks can use them after this method returns.
        this.adNative.loadRewardVideoAd(orientation.build(), new RewardVideoLoadListener(this, floatWindowObserver, activity, trackActivity, codeId));
    }

    public void loadRewardAdWithoutExtra(Activity activity, String codeId, String userId, FloatWindowObserver floatWindowObserver) {
        loadRewardAdInternal(activity, codeId, userId, null, false, floatWindowObserver);
    }

    @Override
    public void onDestroy() {
        unregisterActivity(null);
        // With the reference dropped, a pending ShowRewardTask finds no ad and shows nothing.
        this.rewardVideoAd = null;
    }

    /**
     * One instance per load request, so its fields describe that request alone.
     */
    public static class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
        private final String codeId;
        private final TtRewardAd ttRewardAd;
        private final FloatWindowObserver observer;
        private final Activity activity;
        /**
         * The tracking flag, handed to registerActivity when the ad shows.
         */
        private final boolean flag;

        public RewardVideoLoadListener(TtRewardAd ttRewardAd, FloatWindowObserver floatWindowObserver, Activity activity, boolean trackActivity, String codeId) {
            this.ttRewardAd = ttRewardAd;
            this.observer = floatWindowObserver;
            this.activity = activity;
            this.flag = trackActivity;
            this.codeId = codeId;
        }

        @Override
        public void onError(int code, String message) {
            // A load failure becomes a progress report carrying the SDK error code and message;
            // the stored ad and the cache flag are left untouched.
            Logger.d(TAG, "onError", "errCode:" + code, "errorMsg:" + message);
            FloatWindowObserver floatWindowObserver = this.observer;
            if (floatWindowObserver != null) {
                floatWindowObserver.onProgress(1, code, message);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Logger.d(TAG, "onRewardVideoAdLoad");
            // Resetting the cache flag stops a stale true from an earlier ad from letting the show
            // task play this one before its own cache callback.
            this.ttRewardAd.rewardCached = false;
            this.ttRewardAd.rewardVideoAd = ad;
            // Single-element arrays hold state shared across the interaction callbacks
            final boolean[] videoCompleted = {false};
            final boolean[] videoError = {false};
            final boolean[] rewardVerified = {false};
            final boolean[] closeNotified = {false};
            // Fresh flag arrays per loaded ad, so close and skip notices from one ad do not carry
            // over to the next.
            this.ttRewardAd.rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(this, videoCompleted, videoError, rewardVerified, closeNotified));
        }

        /**
         * Only the no-argument cache callback below drives showing; this overload does nothing.
         */
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
        }

        @Override
        public void onRewardVideoCached() {
            Logger.d(TAG, "onRewardVideoCached");
            this.ttRewardAd.rewardCached = true;
            // The show decision is deferred to ShowRewardTask, so the observer's readiness is read
            // when the task runs on the load activity's UI thread.
            this.activity.runOnUiThread(new ShowRewardTask(this));
        }

        public static class ShowRewardTask implements Runnable {
            private final RewardVideoLoadListener loadListener;

            public ShowRewardTask(RewardVideoLoadListener rewardVideoLoadListener) {
                this.loadListener = rewardVideoLoadListener;
            }

            @Override
            public void run() {
                // Showing needs all three: a stored ad, the cache flag set, and an observer that
                // is absent or not ready. Example: a ready observer means nothing is shown and the
                // ad reference is cleared. A null observer leaves ready false, so a cached ad
                // shows.
                FloatWindowObserver floatWindowObserver = this.loadListener.observer;
                boolean ready = false;
                if (floatWindowObserver != null && floatWindowObserver.isReady()) {
                    ready = true;
                }
                if (this.loadListener.ttRewardAd.rewardVideoAd != null && this.loadListener.ttRewardAd.rewardCached && !ready) {
                    // Shows in the load activity under the custom-scenes constant with a fixed
                    // scene label.
                    this.loadListener.ttRewardAd.rewardVideoAd.showRewardVideoAd(this.loadListener.activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_point_task");
                }
                // The observer reports ready: the cached ad is dropped instead of shown
                if (ready) {
                    this.loadListener.ttRewardAd.rewardVideoAd = null;
                }
            }
        }

        /**
         * Turns playback events into observer calls and keeps the shared flags that decide whether
         * an early-exit notice is sent.
         */
        public static class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
            private final RewardVideoLoadListener loadListener;
            private final boolean[] videoCompleted;
            private final boolean[] videoError;
            private final boolean[] rewardVerified;
            private final boolean[] closeNotified;

            public RewardInteractionListener(RewardVideoLoadListener rewardVideoLoadListener, boolean[] videoCompleted, boolean[] videoError, boolean[] rewardVerified, boolean[] closeNotified) {
                this.loadListener = rewardVideoLoadListener;
                this.videoCompleted = videoCompleted;
                this.videoError = videoError;
                this.rewardVerified = rewardVerified;
                this.closeNotified = closeNotified;
            }

            @Override
            public void onAdShow() {
                // Order on show: the observer's start call, then activity registration, then the
                // show eCPM sent to FloatWindowListenerHub with the type "reward" and this
                // request's code id.
                Logger.d(TAG, "onAdShow");
                if (this.loadListener.observer != null) {
                    this.loadListener.observer.onStart(1);
                }
                this.loadListener.ttRewardAd.registerActivity(this.loadListener.activity, this.loadListener.flag);
                // Skipped when onDestroy has already cleared the ad.
                if (this.loadListener.ttRewardAd.rewardVideoAd != null) {
                    FloatWindowListenerHub.getInstance().dispatch("reward", this.loadListener.codeId, this.loadListener.ttRewardAd.rewardVideoAd.getMediationManager().getShowEcpm().getEcpm());
                }
            }

            @Override
            public void onAdVideoBarClick() {
                // A click on the video bar reports a stop to the observer; no flags change.
                Logger.d(TAG, "onAdVideoBarClick");
                if (this.loadListener.observer != null) {
                    this.loadListener.observer.onStop(1);
                }
            }

            @Override
            public void onAdClose() {
                Logger.d(TAG, "onAdClose");
                // Unregisters first, so the registry is cleared even when there is no observer.
                this.loadListener.ttRewardAd.unregisterActivity(this.loadListener.activity);
                // The close notice goes out only when nothing else ended the ad: no completion, no
                // error, no verified reward and no earlier notice. Example: a skip sets
                // closeNotified in onSkippedVideo, so the later close sends no second notice. A
                // fully watched video sets videoCompleted, which also suppresses it.
                if (!this.videoCompleted[0] && !this.videoError[0] && !this.rewardVerified[0] && !this.closeNotified[0] && this.loadListener.observer != null) {
                    this.closeNotified[0] = true;
                    this.loadListener.observer.onNotice(1, "onAdClose");
                }
                // onSuccess is sent on every close that has an observer, whether or not the notice
                // above fired.
                if (this.loadListener.observer != null) {
                    this.loadListener.observer.onSuccess(1);
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.d(TAG, "onVideoComplete");
                // Marking completion here suppresses the later close and skip notices.
                this.videoCompleted[0] = true;
                if (this.loadListener.observer != null) {
                    this.loadListener.observer.onTick(1);
                }
            }

            @Override
            public void onVideoError() {
                Logger.d(TAG, "onVideoError");
                // Sets the error flag, which suppresses later close and skip notices, and releases
                // the registered activity right away.
                this.videoError[0] = true;
                this.loadListener.ttRewardAd.unregisterActivity(this.loadListener.activity);
                if (this.loadListener.observer != null) {
                    this.loadListener.observer.onDetail(1, "", "onVideoError");
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.d(TAG, "onRewardVerify", "verify:" + rewardVerify, "errorCode:" + errorCode, "errorMsg:" + errorMsg);
                // With no observer nothing is recorded. A later close notice needs an observer
                // too, so the unset flag changes nothing.
                if (this.loadListener.observer == null) {
                    return;
                }
                // A verified reward sets the flag and switches. A failed one switches only if
                // onIntercept returns false. Example: verify false with errorCode 5 calls
                // onIntercept(1, "5", msg); a false result still calls onSwitch, while a true one
                // stops there.
                if (rewardVerify) {
                    this.rewardVerified[0] = true;
                    this.loadListener.observer.onSwitch(1);
                } else if (!this.loadListener.observer.onIntercept(1, String.valueOf(errorCode), errorMsg)) {
                    this.loadListener.observer.onSwitch(1);
                }
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            }

            @Override
            public void onSkippedVideo() {
                Logger.d(TAG, "onSkippedVideo");
                // A skip releases the activity. The notice below uses the same conditions as
                // onAdClose and sets closeNotified, so a later onAdClose sends no second notice.
                this.loadListener.ttRewardAd.unregisterActivity(this.loadListener.activity);
                if (!this.videoCompleted[0] && !this.videoError[0] && !this.rewardVerified[0] && !this.closeNotified[0] && this.loadListener.observer != null) {
                    this.closeNotified[0] = true;
                    this.loadListener.observer.onNotice(1, "onSkippedVideo");
                }
            }
        }
    }
}
