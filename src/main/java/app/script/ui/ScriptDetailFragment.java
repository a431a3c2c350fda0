/*
 * Shows a cloud script's details, downloads its file on demand and launches it. initData first
 * shows the current script, then fetches details by mapId; the response replaces script and drives
 * the view and the banner ad. onRunClicked picks a record or auto-click file by script type. It
 * downloads the file, possibly after a reward ad, when it is missing or empty, and otherwise runs
 * it once accessibility is ensured. Reward registrations set pendingRun, which is applied only
 * while the page is resumed. Listeners added in onCreated are removed in onDestroyed.
 */
package app.script.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.App;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ScriptRecordFiles;
import com.xbclick.R;

import app.ad.AdView;
import app.assist.AccessibilityHelper;
import app.assist.AdManager;
import app.assist.AppConfigManager;
import app.assist.AnalyticsEvents;
import app.assist.MemberStatusManager;
import app.assist.ScriptListNotifier;
import app.automation.ScriptFiles;
import base.BasePresenter;
import store.ScriptFavoriteStore;
import app.data.CloudScript;
import app.data.VipInfo;
import app.download.FileDownloader;
import app.floating.FloatWindowObserver;
import app.net.DownloadCallback;
import app.net.RequestCallback;
import response.ApiResponse;
import contract.ScriptDetailView;
import app.script.request.ScriptDetailRequest;
import util.ToastHelper;
import ad.reward.RewardAdManager;

import java.io.File;

/**
 * 云端脚本详情。
 * <p>负责：</p>
 * <ul>
 *   <li>根据 ID 加载详情，并在权限不足时自动退出。</li>
 *   <li>区分录制/自动点击脚本，管理广告播放流程。</li>
 *   <li>根据缓存状态提供“下载/运行”交互，下载完成后同步刷新列表。</li>
 * </ul>
 */
public class ScriptDetailFragment extends BasePresenter<ScriptDetailView> implements AdManager.AdCallback, MemberStatusManager.MemberStatusListener {
    /** 从参数中携带的脚本 ID。 */
    public String mapId;

    /** 当前展示的脚本详情对象。 */
    public CloudScript script;

    /** 是否已处于 Resumed 状态。 */
    public boolean resumed;

    /** 是否需要在页面恢复后刷新状态。 */
    public boolean pendingRun;

    /** 控制广告的加载与展示。 */
    public AdView adHelper;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        mapId = args.getString("map_id");
    }

    @Override
    public void initData() {
        super.initData();
        AnalyticsEvents.reportScriptDetail("脚本详情");
        // 先用当前数据刷新页面，然后请求详情数据
        ui.showDetail(script);
        ScriptDetailRequest request = new ScriptDetailRequest();
        request.setMapId(mapId);
        request.setCallback(new RequestCallback<CloudScript>() {
            @Override
            public void onSuccess(ApiResponse<CloudScript> response) {
                // The page may have been detached while the request ran; a null ui means there is
                // nothing to update.
                if (ui == null) {
                    return;
                }
                script = response.data;
                // A forbidden script is still shown to its owner, matched by user id; anyone else
                // gets the not-exist toast and the page closes.
                if (script.isForbid()) {
                    if (!TextUtils.equals(AppConfigManager.getInstance().getUserId(false), script.userId)) {
                        ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_script_not_exist));
                        exitPage();
                        return;
                    }
                }
                ui.showDetail(script);
                // Ad loading starts only after a successful load that passed the owner check.
                showAdIfNeeded();
            }

            @Override
            public void onFail(ApiResponse<CloudScript> response) {
                if (ui == null) {
                    return;
                }
                // Code -99 gets the same toast-and-exit as a forbidden script; any other failure
                // clears script and shows an empty detail, which also makes onRunClicked return
                // early.
                if (response.code == -99) {
                    ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_script_not_exist));
                    exitPage();
                } else {
                    script = null;
                    ui.showDetail(null);
                }
            }
        });
        request.execute();
    }

    /** 非 VIP 且开启广告时加载广告，加载完成后交给页面展示。 */
    public final void showAdIfNeeded() {
        // VIP或广告关闭，不播放广告
        if (AppConfigManager.getInstance().isVip()) {
            return;
        }

        // When the user is VIP or ads are disabled no AdView is created, so adHelper stays null
        // and onDestroyed skips destroy.
        if(!AppConfigManager.getInstance().isAdEnabled()){
            return;
        }

        adHelper = new AdView(activity) {

            @Override
            public void onAdLoaded(View view) {
                ui.showAd(view);
            }

            @Override
            public void onAdClosed() {
                ui.hideAd();
            }

            @Override
            public void onAdFinished() {
                // A finished ad is handled like a closed one and hides the ad view.
                onAdClosed();
            }

            @Override
            public void onAdShown() {

            }
        };
        // Each call replaces adHelper with a new AdView, and onDestroyed destroys whichever one it
        // holds at that time.
        adHelper.load(activity);
    }

    @Override
    public void onRegistered() {
        // Any registered reward schedules a state refresh.
        pendingRun = true;
        // If the page is paused or script is still null, the flag stays set and onResumed tries
        // again.
        runPendingIfReady();
    }

    @Override
    public void onAdEvent(VipInfo info) {
        ui.hideAd();
    }

    /** 页面处于前台且有待刷新的状态时，刷新脚本状态。 */
    public final void runPendingIfReady() {
        if (resumed && pendingRun) {
            CloudScript current = script;
            // pendingRun is cleared only when there is a script to refresh, so a refresh requested
            // before details arrive waits for a later resume.
            if (current != null) {
                pendingRun = false;
                ui.updateDownloadState(current);
            }
        }
    }

    @Override
    public void onResumed() {
        super.onResumed();
        resumed = true;
        runPendingIfReady();
    }

    @Override
    public void onPaused() {
        resumed = false;
        // Clearing resumed stops runPendingIfReady from refreshing while paused; pending refreshes
        // are applied in onResumed.
        super.onPaused();
    }

    /**
     * 根据脚本类型和本地文件状态决定下载或运行。
     * type=1 为录制脚本，其他为自动点击脚本；未下载时先下载（按需观看激励广告），已下载时直接运行。
     */
    public void onRunClicked() {
        if (script == null) {
            return;
        }
        if (script.type == CloudScript.TYPE_RECORD) {
            File file = ScriptRecordFiles.getRecordFile(script.id);
            // A missing file and a zero-length file both count as not downloaded; e.g. a 0-byte
            // file still leads to a download.
            boolean needDownload = !file.exists() || file.length() < 1;
            if (needDownload) {
                App.reportCode(5);
                AnalyticsEvents.reportScriptDetail("点击下载");
                // checkAdThen may run the download at once or only after a reward ad.
                checkAdThen(script, () -> downloadRecordFile(file));
            } else {
                App.reportCode(6);
                AnalyticsEvents.reportScriptDetail("点击运行");
                // Running needs the ad manager's check to pass, and the run itself is handed to
                // ensureEnabled rather than called directly.
                if (AdManager.getInstance().checkAdAllowed(activity)) {
                    AccessibilityHelper.getInstance().ensureEnabled(activity, () -> runRecordScript());
                }
            }
        } else {
            // Every type other than TYPE_RECORD is treated as an auto-click script with its own
            // file location.
            File file = ScriptFiles.getClickFile(script.id);
            boolean needDownload = !file.exists() || file.length() < 1;
            if (needDownload) {
                App.reportCode(5);
                AnalyticsEvents.reportScriptDetail("点击下载");
                checkAdThen(script, () -> downloadClickFile(file));
            } else {
                App.reportCode(6);
                AnalyticsEvents.reportScriptDetail("点击运行");
                if (AdManager.getInstance().checkAdAllowed(activity)) {
                    AccessibilityHelper.getInstance().ensureEnabled(activity, () -> runAutoScript());
                }
            }
        }
    }

    private void downloadRecordFile(File file) {
        // Reads the field script when the callback runs, which can be after a reward ad has
        // played.
        downloadScript(script, file);
    }

    private void runRecordScript() {
        // An ad is requested before the recorded script is loaded by id and title.
        App.showAd(activity, null);
        ScriptRecordApp.instance.loadScript(script.id, script.title);
    }

    private void downloadClickFile(File file) {
        downloadScript(script, file);
    }

    private void runAutoScript() {
        // Same order as runRecordScript, but the auto-click engine loads the plan.
        App.showAd(activity, null);
        AutoApplication.getInstance().loadPlan(script.id, script.title);
    }

    /**
     * 若脚本需要广告下载且用户不是 VIP，则先播放激励广告。
     *
     * @param power 云端脚本对象。
     * @param r    下载准备完毕后的回调。
     */
    public final void checkAdThen(CloudScript power, Runnable r) {
        // A null script, a script that needs no ad, and a VIP user all run r synchronously; e.g.
        // downloadNeedAd false runs the download right away.
        if (power == null || !power.downloadNeedAd()) {
            if (r != null) {
                r.run();
            }
            return;
        }

        if (AppConfigManager.getInstance().isVip()) {
            if (r != null) {
                r.run();
            }
            return;
        }

        RewardAdManager mobileAdHelper = new RewardAdManager(activity);
        // Of the observer hooks only onProgress, which toasts the tip, and onSwitch, which
        // continues, act; the rest are empty, so r runs only if onSwitch is called.
        mobileAdHelper.loadAdWithFlag(activity, false, new FloatWindowObserver() {

            @Override
            public void onProgress(int ad_type, int count, String tip) {
                ToastHelper.getInstance().show(ScriptDetailFragment.this.activity, tip);
            }

            @Override
            public void onSwitch(int ad_type) {
                // 激励广告完成后继续
                if (r != null) {
                    r.run();
                }
            }


            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public void onStart(int ad_type) {

            }

            @Override
            public void onSuccess(int ad_type) {

            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onStop(int ad_type) {

            }

            @Override
            public void onTick(int ad_type) {

            }
        });
    }

    /** 下载脚本文件，成功后刷新列表和页面。 */
    public final void downloadScript(final CloudScript script, final File file) {
        // The file is written at the given path; results are posted to the UI thread before
        // touching stores or views.
        FileDownloader.download(script.downloadUrl, file, new DownloadCallback() {

            @Override
            public boolean shouldCancel() {
                return false;
            }

            @Override
            public void onComplete(long total, long completed, boolean success) {
                // Progress is handled on the UI thread. Only calls with success set save the script,
                // notify lists and refresh this page while it is open.
                ScriptDetailFragment.this.runOnUi(() -> handleResult(success, script));
            }

            @Override
            public void onFailure() {
                // A failure only shows a toast; the script is not stored and the page is left as
                // it is.
                ScriptDetailFragment.this.runOnUi(() -> showFailToast());
            }

            private void handleResult(boolean success, CloudScript script) {
                if (success) {
                    // The downloaded script is added to the favorite store before lists are
                    // notified and this page's download state is refreshed.
                    ScriptFavoriteStore.add(script);
                    ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_script_download_success));
                    ScriptListNotifier.getInstance().notifyUpdated(script);
                    // The page may be gone when the download ends; storing and notifying still
                    // happen, only the view refresh is skipped.
                    if (ui != null) {
                        ui.updateDownloadState(script);
                    }
                }
            }

            private void showFailToast() {
                ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_script_download_fail));
            }
        });
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Without the matching removals in onDestroyed, the singleton managers would keep calling
        // this presenter after destruction.
        MemberStatusManager.getInstance().addListener(this);
        AdManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        MemberStatusManager.getInstance().removeListener(this);
        AdManager.getInstance().removeListener(this);
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    public void onMemberChanged(boolean isMember) {

    }
}
