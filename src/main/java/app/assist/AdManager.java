/*
 * Runs a rewarded-ad flow and sends its results to listeners. loadAd shows a loading dialog and
 * picks a viewer id: the logged-in user id prefixed with userId_, or the device id when no user is
 * logged in. It then hands an observer to RewardAdManager. When the reward callback fires,
 * registerUser sends a RegisterRequest; on success it raises the free reward count, notifies
 * AdCallback listeners and refreshes member status. loadServerList fetches a task award list and
 * shows it in a WatchAdDialog, and checkAdAllowed uses it to decide whether an ad may start.
 */
package app.assist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.fragment.WebViewFragment;
import com.xbclick.R;

import ad.reward.RewardAdManager;

import response.ApiResponse;

import app.data.TaskAward;
import app.data.VipInfo;
import app.floating.FloatWindowObserver;

import config.AppConfig;

import dialog.WatchAdDialog;

import app.net.RequestCallback;

import manager.DialogManager;
import manager.OverlayPermission;
import manager.UserManager;

import request.RegisterRequest;
import request.ServerListRequest;

import util.JsonMapper;
import util.ListenerManager;
import util.ListenerNotifier;
import util.Logger;
import util.ToastHelper;

import popup.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager extends ListenerManager<AdManager.AdCallback> {
    /**
     * Double-checked locking on a volatile field creates one shared instance lazily.
     */
    public static final String TAG = "AdManager";
    public static volatile AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void showAd(Activity context, RewardAdManager adManager, Runnable onSuccess, Runnable onFailure) {
        // Always passes autoShow true, so a finished ad leads into loadServerList.
        loadAd(context, adManager, true, onSuccess, onFailure);
    }

    public void loadAd(Activity context, RewardAdManager adManager, boolean autoShow, Runnable onSuccess, Runnable onFailure) {
        // A null ad manager returns without any callback, so neither onSuccess nor onFailure runs.
        if (adManager == null) {
            return;
        }
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        // The loading dialog stays open until onStart or onProgress dismisses it, matched by
        // class.
        DialogManager.getInstance().show(context, dialog);
        String userId = UserManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = AppConfigManager.getInstance().getDeviceId(false);
        } else {
            userId = String.format("userId_%s", userId);
        }
        // the timestamp serves as the id of this ad view
        String adId = String.valueOf(System.currentTimeMillis());
        Map<String, String> ext = new HashMap<>();
        ext.put("ad_id", adId);

        String finalUserId = userId;
        // The close-button flag comes from app config, and ext is passed as a JSON string carrying
        // the ad id.
        adManager.loadAdWithIdsFlag(context, finalUserId, JsonMapper.getInstance().toJson(ext), AppConfigManager.getInstance().getAppConfig().isAdCloseButtonEnabled(), new FloatWindowObserver() {
            @Override
            public boolean onIntercept(int error, String code, String msg) {
                // Records a reward failure with source sdk, runs onFailure and returns true.
                AnalyticsEvents.reportRewardFail("sdk", code, msg);
                if (onFailure != null) {
                    onFailure.run();
                }
                return true;
            }

            @Override
            public void onStart(int type) {
                DialogManager.getInstance().dismiss(context, LoadingDialog.class);
                AnalyticsEvents.reportAdShow();
            }

            @Override
            public boolean isReady() {
                // Reports whether the overlay permission is granted for this context.
                return OverlayPermission.isGranted(context);
            }

            @Override
            public void onDetail(int error, String code, String msg) {
                AnalyticsEvents.reportAdFail("广告播放失败", code, msg);
            }

            @Override
            public void onSuccess(int type) {
                // Only the autoShow path goes on to fetch and show the award list.
                if (autoShow) {
                    loadServerList(context);
                }
            }

            @Override
            public void onTick(int type) {
                AnalyticsEvents.reportAdComplete();
            }

            @Override
            public void onSwitch(int type) {
                // The reward event registers adId, not the viewer id, with the server; onSuccess
                // and onFailure are passed on so they run only after the server answers.
                AnalyticsEvents.reportRewardSuccess();
                registerUser(adId, onSuccess, onFailure);
            }

            @Override
            public void onProgress(int type, int code, String msg) {
                // On a load failure the loading dialog is closed, the error is logged, tracked and
                // shown as a toast, and onFailure runs.
                DialogManager.getInstance().dismiss(context, LoadingDialog.class);
                Logger.logError(TAG, "onFail", code, msg);
                AnalyticsEvents.reportAdFail("广告加载失败", String.valueOf(code), msg);
                ToastHelper.getInstance().show(BaseApplication.instance, msg);
                if (onFailure != null) {
                    onFailure.run();
                }
            }

            @Override
            public void onNotice(int error, String msg) {
                AnalyticsEvents.reportAdFail("中途退出广告", "", msg);
            }

            @Override
            public void onStop(int error) {
            }

            @Override
            public void onRelease() {
            }
        });
    }

    public void registerServer() {
        // Listeners hear onRegistered before member status is refreshed.
        ListenerNotifier.dispatch(listeners, new ListenerNotifier<AdCallback>() {
            @Override
            public void accept(AdCallback listener) {
                listener.onRegistered();
            }
        });
        MemberStatusManager.getInstance().refreshMemberStatus();
    }

    public void notifyAdEvent(VipInfo info) {
        // Passes the inherited listener list to ListenerNotifier.dispatch with a notifier that
        // calls onAdEvent with info on each listener it receives.
        ListenerNotifier.dispatch(listeners, new ListenerNotifier<AdCallback>() {
            @Override
            public void accept(AdCallback listener) {
                listener.onAdEvent(info);
            }
        });
    }

    public final void registerUser(String userId, Runnable onSuccess, Runnable onFailure) {
        RegisterRequest request = new RegisterRequest();
        request.setUserId(userId);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // The free reward count rises only after the server accepts the registration.
                AppConfigManager.getInstance().incrementFreeRewardCount();
                AdManager.getInstance().registerServer();
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onFail(ApiResponse<String> response) {
                // Server failures are logged, tracked with source server, shown as a toast, and
                // then onFailure runs.
                Logger.logError(TAG, "onFail", response.code, response.msg);
                AnalyticsEvents.reportRewardFail("server", String.valueOf(response.code), "服务端添加失败:" + response.msg);
                ToastHelper.getInstance().show(BaseApplication.instance, response.msg);
                if (onFailure != null) {
                    onFailure.run();
                }
            }
        });
        request.execute();
    }

    public void loadServerList(Context context) {
        // With app config enabled, no list is loaded and no dialog is shown.
        if (AppConfigManager.getInstance().isAppConfigEnabled()) {
            return;
        }
        // An open loading dialog is reused, so a second one is not stacked; its message is
        // cleared.
        LoadingDialog dialog = (LoadingDialog) DialogManager.getInstance().find(context, LoadingDialog.class);
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.setMessage("");
        DialogManager.getInstance().show(context, dialog);
        ServerListRequest request = new ServerListRequest();
        request.setCallback(new RequestCallback<List<TaskAward>>() {
            @Override
            public void onSuccess(ApiResponse<List<TaskAward>> response) {
                DialogManager.getInstance().dismiss(context, LoadingDialog.class);
                List<TaskAward> data = response.data;
                // A null or empty list only closes the loading dialog; a non-empty one replaces
                // any open WatchAdDialog.
                if (data != null && !data.isEmpty()) {
                    DialogManager.getInstance().dismiss(context, WatchAdDialog.class);
                    DialogManager.getInstance().show(context, new WatchAdDialog(context, response.data));
                }
            }

            @Override
            public void onFail(ApiResponse<List<TaskAward>> response) {
                DialogManager.getInstance().dismiss(context, LoadingDialog.class);
                ToastHelper.getInstance().show(context, response.msg);
            }
        });
        request.execute();
    }

    public void openVipPage(Context context) {
        AnalyticsEvents.reportVipEnter();
        WebViewFragment.open(context, AppConfig.getWebUrl());
    }

    public boolean checkAdAllowed(Context context) {
        // Config enabled means allowed. Otherwise, when isAdLimitAllowed is true, the award list
        // is shown and false is returned, so the caller must not start the ad.
        if (AppConfigManager.getInstance().isAppConfigEnabled()) {
            return true;
        }
        if (AppConfigManager.getInstance().isAdLimitAllowed()) {
            loadServerList(context);
            return false;
        }
        return true;
    }

    /**
     * Implemented by screens that react to a completed registration or to an ad event carrying
     * VipInfo.
     */
    public interface AdCallback {

        void onRegistered();

        void onAdEvent(VipInfo info);
    }
}
