/*
 * Opens an ad's deep link, either through MsOpenDeepLinkActivity or directly from the given
 * context, and reports the result back through a single listener on the singleton. On the direct
 * path, getInner checks the deep-link token against a signature of the link plus the init UUID. A
 * match lets DeepLinkIntentChecker build the intent; otherwise inner parses the URI as a plain
 * browsable intent. Each branch sends a dp start report tagged with a different priority number.
 * Results reach the listener only while an activity is resumed, and the listener is dropped after
 * one call.
 */
package com.meishu.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meishu.sdk.activity.MsOpenDeepLinkActivity;
import com.meishu.sdk.base.BaseAdSdk;
import com.meishu.sdk.core.MSAdConfig;
import com.meishu.sdk.core.router.helper.AppStateNotifyServiceHelper;
import com.meishu.sdk.core.router.service.IAppStateNotifyService;
import com.meishu.sdk.core.service.MsLifecycleUtil;

import java.net.URISyntaxException;

public class OpenDeepLinkUtil {
    private static final String TAG = "OpenDeepLinkUtil";
    /**
     * Set through setJumpDeepLinkListener on the singleton and cleared by notifyJumpDeepLinkRes
     * after one call, so each registration gets at most one result.
     */
    private OnOpenDeepLinkListener openDeepLinkListener;
    private static boolean isInner = true;

    public interface OnOpenDeepLinkListener {
        void onOpenDeepLinkRes(boolean isOpen);
    }

    public static OpenDeepLinkUtil getInstance() {
        return OpenDeepLinkUtil.OpenDeepLinkUtilHolder.instance;
    }

    public void setJumpDeepLinkListener(OnOpenDeepLinkListener listener) {
        this.openDeepLinkListener = listener;
    }


    private OpenDeepLinkUtil() {

    }

    /**
     * The holder is loaded on the first getInstance call, so the singleton is created lazily and
     * once, without explicit locking.
     */
    public static class OpenDeepLinkUtilHolder {
        private static final OpenDeepLinkUtil instance = new OpenDeepLinkUtil();

        private OpenDeepLinkUtilHolder() {
        }
    }

    /**
     * An empty or null dp array skips reporting entirely, so callers may pass null.
     */
    private static void dpReport(String[] dp, int priority) {
        if (dp != null && dp.length > 0) {
            ClickHandler.dpStartReport(MacroUtil.replaceDpStartSign(dp, priority));
        }
    }

    /**
     * Priority tags used here: 4 for an empty token, 2 for a signature mismatch, 1 when the
     * checker returns an intent, and 3 when it returns none or throws. Returns null only when the
     * fallback parse fails.
     */
    private static Intent getInner(Context context, String deeplink, String deepLinkToken,String[] dp) {
        try {
            // The do-while(false) acts as a breakable block: every break, and the case where the
            // checker returns null, falls through to the plain inner parse below.
            do {
                if (TextUtils.isEmpty(deepLinkToken)) {
                    dpReport(dp, 4);
                    break;
                }
                try {
                    // A token that fails to decode throws into the inner catch, which reports 3
                    // and still falls back to the plain intent.
                    String decodedToken = new String(SecurityHelper.decode(deepLinkToken));
                    BaseAdSdk.adConfig();

                    // the token must match the signature of the deeplink and the init UUID
                    if (!decodedToken.equals(DeepLinkSignUtil.sign(deeplink + MSAdConfig.initUUID()))) {
                        dpReport(dp, 2);
                        break;
                    }

                    Intent checkOpenIntent = DeepLinkIntentChecker.getOpenIntent(deeplink, context);
                    if (checkOpenIntent != null) {
                        dpReport(dp, 1);
                        return checkOpenIntent;
                    }

                    dpReport(dp, 3);
                } catch (Throwable e) {
                    dpReport(dp, 3);
                    break;
                }
            } while (false);
            return inner(deeplink,dp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws URISyntaxException on a malformed link, which getInner's outer catch turns into a
     * null return.
     */
    private static Intent inner(String deepLink,String[] dp) throws URISyntaxException {
        Intent intent;

        intent = Intent.parseUri(deepLink, 0);

        // Adding BROWSABLE and clearing the component and selector make the intent resolve only
        // through matching intent filters, not through a target named inside the URI.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        // setFlags replaces any flags parsed from the URI, and NEW_TASK is required when the
        // context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    public static void innerOpenDeepLink(final Context context,
                                         String deeplink, String deepLinkToken,String[] dp,boolean isMsActivity) {
        // The activity path hands the raw link and token over unchecked. The direct path first
        // registers an OpenAppDialogStateChecker so app-state changes after the launch are
        // observed.
        if(isMsActivity) {
            MsOpenDeepLinkActivity.startOpenDeepLinkActivity(context, deeplink, deepLinkToken,dp);
        }else {
            AppStateNotifyServiceHelper.addOnAppStateListener(new OpenAppDialogStateChecker());
            innerOpenDeepLinkOld(context,deeplink, deepLinkToken,dp);
        }
    }

    private static void innerOpenDeepLinkOld(final Context context,
                                             String deeplink, String deepLinkToken,String[] dp) {
        try {
            Intent intent = getInner(context,deeplink, deepLinkToken, dp);
            // The intent is passed to ClickHandler only once PackConfigUtil.flagBeanList has been
            // loaded.
            if (PackConfigUtil.flagBeanList != null) {
                ClickHandler.handleDeepLinkIntent(deeplink, intent);
            }
            context.startActivity(intent);
            return;
        }catch (Throwable e) {
            LogUtil.d("ClickHandler", "jumpDeepLink2 error");
            e.printStackTrace();
        }
    }

    /**
     * If no activity is resumed, a one-shot listener delivers the result on the next resume and
     * then unregisters itself, so later resumes do not report again.
     */
    public static void notifyJumpDeepResForOldFunc(final boolean res){
        if (MsLifecycleUtil.curIsResume()) {
            notifyJumpDeepLinkRes(res);
        }else {
            AppStateNotifyServiceHelper.addOnAppStateListener(new IAppStateNotifyService.OnAppStateListener() {
                @Override
                public void onActivityResume(Activity topActivity) {
                    notifyJumpDeepLinkRes(res);
                    AppStateNotifyServiceHelper.removeOnAppStateListener(this);
                }

                @Override
                public void onActivityPause(Activity topActivity) {

                }

                @Override
                public void onAppStateUpdate(boolean appIsResumed) {

                }
            });
        }
    }

    public static void notifyJumpDeepLinkRes(boolean isOpen){
        try {
            if (getInstance().openDeepLinkListener != null){
                getInstance().openDeepLinkListener.onOpenDeepLinkRes(isOpen);
                // Clearing after the call means a second notification, for example from the resume
                // path, is ignored until a new listener is set.
                getInstance().openDeepLinkListener = null;
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
