/*
 * Forwards reward-ad load requests to one BaseRewardAd delegate, a TtRewardAd built in the
 * constructor, and passes the resume and destroy lifecycle calls through to it. Each public load
 * method is a convenience overload. It fills in a fixed code id, an empty or supplied user id and
 * extra, and a false or supplied tracking flag, then funnels into loadAdInternal. With no
 * delegate, a load reports progress with code -1 to the observer instead of loading.
 */
package ad.reward;

import android.app.Activity;
import android.content.Context;

import ad.base.BaseRewardAd;

import app.floating.FloatWindowObserver;

public class RewardAdManager {

    /**
     * Set once in the constructor; destroy, loadAdInternal and resume each null-check it before
     * use.
     */
    private BaseRewardAd delegate;

    public RewardAdManager(Context context) {
        this.delegate = new TtRewardAd(context);
    }

    public void destroy() {
        if (this.delegate != null) {
            this.delegate.onDestroy();
        }
    }

    public void loadAd(Activity activity, FloatWindowObserver floatWindowObserver) {
        loadAdWithFlag(activity, false, floatWindowObserver);
    }

    public void loadAdWithFlag(Activity activity, boolean trackActivity, FloatWindowObserver floatWindowObserver) {
        loadAdInternal(activity, "YOUR_REWARD_CODE_ID_1", "", null, trackActivity, floatWindowObserver);
    }

    public void loadAdWithIds(Activity activity, String userId, String extra, FloatWindowObserver floatWindowObserver) {
        loadAdWithIdsFlag(activity, userId, extra, false, floatWindowObserver);
    }

    /**
     * Uses a second fixed code id. TtRewardAd leaves a blank userId or extra off the ad slot, so
     * empty strings are harmless here.
     */
    public void loadAdWithIdsFlag(Activity activity, String userId, String extra, boolean trackActivity, FloatWindowObserver floatWindowObserver) {
        loadAdInternal(activity, "YOUR_REWARD_CODE_ID_2", userId, extra, trackActivity, floatWindowObserver);
    }

    /**
     * Lets the caller pick the code id, with tracking turned off.
     */
    public void loadAdWithSlotIds(Activity activity, String codeId, String userId, String extra, FloatWindowObserver floatWindowObserver) {
        loadAdInternal(activity, codeId, userId, extra, false, floatWindowObserver);
    }

    /**
     * All overloads end here. With a delegate present, the code id, ids, tracking flag and
     * observer pass on unchanged, and the delegate decides whether a request is made.
     */
    public void loadAdInternal(Activity activity, String codeId, String userId, String extra, boolean trackActivity, FloatWindowObserver floatWindowObserver) {
        BaseRewardAd baseRewardAd = this.delegate;
        if (baseRewardAd != null) {
            baseRewardAd.loadRewardAdInternal(activity, codeId, userId, extra, trackActivity, floatWindowObserver);
        } else {
            floatWindowObserver.onProgress(1, -1, "");
        }
    }

    public void loadDefaultAd(Activity activity, FloatWindowObserver floatWindowObserver) {
        loadDefaultAdWithFlag(activity, false, floatWindowObserver);
    }

    public void loadDefaultAdWithFlag(Activity activity, boolean trackActivity, FloatWindowObserver floatWindowObserver) {
        loadAdInternal(activity, "YOUR_REWARD_CODE_ID_3", "", null, trackActivity, floatWindowObserver);
    }

    public void resume() {
        if (this.delegate != null) {
            this.delegate.onResume();
        }
    }
}
