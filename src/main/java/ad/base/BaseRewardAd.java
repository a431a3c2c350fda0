/*
 * Base for reward-video ad sources: subclasses implement both load calls and the release hook, and
 * may override the resume hook, which does nothing by default.
 */
package ad.base;

import android.app.Activity;
import android.content.Context;

import app.floating.FloatWindowObserver;

/**
 * A reward-video ad source: loads an ad for a code id and user, and reports to the observer.
 */
public abstract class BaseRewardAd {
    public final Context context;

    public BaseRewardAd(Context context) {
        this.context = context;
    }

    public abstract void loadRewardAd(Activity activity, String codeId, String userId, String extra, FloatWindowObserver floatWindowObserver);

    public abstract void loadRewardAdInternal(Activity activity, String codeId, String userId, String extra, boolean trackActivity, FloatWindowObserver floatWindowObserver);

    public abstract void onDestroy();

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onResume() {
    }
}
