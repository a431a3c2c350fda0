/*
 * Presenter base for script lists: while active it listens to the script-list notifier, ad manager
 * and member-status manager, and it defers list reloads until the fragment is resumed. Starting a
 * script looks for a non-empty local file; if one exists it opens the recorded or click script
 * behind an accessibility check, otherwise it may show a reward ad and then downloads the file.
 * Deleting removes the store entry and local file, then notifies listeners with the list mode so
 * matching subclasses reload. An optional native ad row is inserted at getSelectedIndex once it
 * loads.
 */
package app.script.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.App;
import com.velretra.tool.adapter.ScriptListAdapter;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.fragment.script.ScriptShareFragment;
import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ScriptRecordFiles;
import com.xbclick.R;

import ad.reward.RewardAdManager;
import app.assist.AccessibilityHelper;
import app.assist.AdManager;
import app.assist.AppConfigManager;
import app.assist.MemberStatusManager;
import app.assist.ScriptListNotifier;
import app.automation.ScriptFiles;
import app.data.CloudScript;
import app.data.VipInfo;
import app.floating.FloatWindowObserver;
import dialog.ScriptEditDialog;
import app.ad.AdView;
import util.ToastHelper;
import contract.ScriptListView;
import popup.ConfirmDialog;
import base.DialogBase;
import store.CacheHelper;
import store.ScriptFavoriteStore;
import manager.DialogManager;
import app.download.FileDownloader;
import app.net.DownloadCallback;
import mvp.ListPresenter;

import java.io.File;

/**
 * 脚本列表基类 Fragment，封装了列表展示、广告展示、脚本分享、下载、删除等通用逻辑。
 * 子类只需实现 getListType() 和各 onXxx 回调方法来定制具体行为。
 */
public abstract class BaseScriptListFragment<IModel extends ScriptListView> extends ListPresenter<IModel, CloudScript>
        implements ScriptListNotifier.ScriptListListener, AdManager.AdCallback, MemberStatusManager.MemberStatusListener {

    public boolean pendingDisplay; // 是否延迟展示数据（等待 Fragment resumed 后展示）
    /**
     * Set true in onFragmentResume and false in onFragmentPause; tryPresent reloads only while it
     * is true, so a reload requested during pause waits for the next resume.
     */
    public boolean isResumed;
    /**
     * Created only by loadAd and destroyed in onUnregisterListeners; it stays null when no ad slot
     * is declared or the config disallows the ad.
     */
    public AdView nativeAdLoader; // 原生广告加载器

    public void onScriptSelected(CloudScript script) {
    }

    /**
     * 是否为本地缓存模式
     */
    public boolean isLocalCacheMode() {
        return false;
    }

    /**
     * 列表类型，用于区分当前展示的是收藏还是缓存等不同场景
     */
    public ScriptListAdapter.ListMode getListType() {
        return ScriptListAdapter.ListMode.Other;
    }

    /**
     * With the base getSelectedIndex returning -1 this does nothing; only a subclass that declares
     * an ad slot gets an immediate view refresh here.
     */
    @Override
    public void onRegistered() {
        int selectIndex = getSelectedIndex();
        if (selectIndex < 0) {
            return;
        }
        refreshView();
    }

    /**
     * 广告插入位置，小于 0 表示不插入
     */
    public int getSelectedIndex() {
        return -1;
    }

    @Override
    public void onRegisterListeners() {
        // Each listener added here is removed again in onUnregisterListeners; keep the two methods
        // in step when adding a registration.
        super.onRegisterListeners();
        ScriptListNotifier.getInstance().addListener(this);
        AdManager.getInstance().addListener(this);
        MemberStatusManager.getInstance().addListener(this);
    }

    @Override
    public void onScriptChanged(CloudScript script) {
    }

    @Override
    public void onAdEvent(VipInfo vipInfo) {
    }

    @Override
    public void onMemberChanged(boolean isVip) {
        // Marks a reload as owed instead of reloading at once. Example: membership changes while
        // paused, so nothing happens until onFragmentResume calls tryPresent and the list reloads
        // once.
        pendingDisplay = true;
        tryPresent();
    }

    @Override
    public void onUnregisterListeners() {
        super.onUnregisterListeners();
        // Null unless loadAd created a loader.
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        ScriptListNotifier.getInstance().removeListener(this);
        AdManager.getInstance().removeListener(this);
        MemberStatusManager.getInstance().removeListener(this);
    }

    /**
     * Null scripts are ignored; nothing is removed until the user confirms, which runs
     * deleteScript with the clicked view.
     */
    public void showDeleteConfirm(Context context, CloudScript script1) {
        if (script1 == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setShowCancel(true);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setMessage(BaseApplication.instance.getString(R.string.text_delete_notice));
        dialog.setConfirmListener(v -> {
            deleteScript(script1, v);
        });
        DialogManager.getInstance().show(context, dialog);
    }

    public void showScriptOptions(Context context, CloudScript script1) {
        if (script1 == null) {
            return;
        }
        DialogBase menuDialog = new ScriptEditDialog(context, script1);
        // Confirming the options dialog passes the script to the view's onScriptUpdated through
        // onShareClick.
        menuDialog.setConfirmListener(v -> {
            onShareClick(script1, v);
        });
        DialogManager.getInstance().show(context, menuDialog);
    }

    private void onShareClick(CloudScript script1, View v) {
        ui.onScriptUpdated(script1);
    }

    public void openShareScript(Context context, CloudScript script1) {
        if (script1 == null) {
            return;
        }
        ScriptShareFragment.start(context, script1);
    }

    /**
     * 删除脚本：清除本地记录和本地文件，并通知列表
     */
    private void deleteScript(CloudScript script1, View v) {
        // Cache mode removes the entry from CacheHelper and every other list removes it from
        // ScriptFavoriteStore; the file below is deleted in both cases.
        if (isLocalCacheMode()) {
            CacheHelper.remove(script1.id);
        } else {
            ScriptFavoriteStore.remove(script1.id);
        }
        // 删除本地脚本文件
        File file;
        // Recorded scripts and click scripts live in different files chosen by type, the same rule
        // startScriptAction uses.
        if (script1.type == CloudScript.TYPE_RECORD) {
            file = ScriptRecordFiles.getRecordFile(script1.id);
        } else {
            file = ScriptFiles.getClickFile(script1.id);
        }
        if (file != null && file.exists()) {
            file.delete();
        }
        // Notifying last, with this list's mode, lets subclasses whose onItemAction matches that
        // mode reload after the entry and file are already gone.
        ScriptListNotifier.getInstance().notifyItemAction(getListType(), script1);
    }

    public void refreshView() {
        ui.onListChanged();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The flag is set before tryPresent so a reload left pending by onMemberChanged during
        // pause runs now.
        isResumed = true;
        tryPresent();
    }

    public final void loadAd() {
        // Nothing is loaded when the index is negative, which is the base default, or when
        // canShowSplashAd is false.
        int selIndex = getSelectedIndex();
        if (selIndex >= 0) {
            if (AppConfigManager.getInstance().canShowSplashAd()) {
                nativeAdLoader = new AdView(activity) {
                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdFailed() {
                        refreshView();
                    }

                    @Override
                    public void onAdLoaded(View nativeAdView) {
                        // Refreshes first, then inserts the ad row at the index read again at load
                        // time rather than the one seen when loadAd ran.
                        refreshView();
                        openAdFromView(nativeAdView, getSelectedIndex());
                    }

                    @Override
                    public void onAdClosed() {
                        refreshView();
                    }
                };
                nativeAdLoader.load(activity);
            }
        }
    }

    public void openAdFromView(View nativeAdView, int selectedIndex) {
        // The ad row is an otherwise empty CloudScript that carries only the native view.
        CloudScript adScript = new CloudScript();
        adScript.adNativeView = nativeAdView;
        ui.insertItem(adScript, selectedIndex);
    }

    public final void tryPresent() {
        // Both conditions are required; the flag is cleared before reload so each pending request
        // produces one reload.
        if (isResumed && pendingDisplay) {
            pendingDisplay = false;
            ui.reload();
        }
    }

    @Override
    public void onFragmentPause() {
        // Once cleared, later onMemberChanged calls only mark the reload as pending until the next
        // resume.
        isResumed = false;
        super.onFragmentPause();
    }

    @Override
    public void onScriptRemoved(CloudScript script1) {
    }

    @Override
    public void onScriptUpdated(CloudScript script1) {
    }

    /**
     * 执行脚本操作：
     * - 录屏脚本（type=1）：本地 record 文件存在则打开播放；否则下载
     * - 自动点击脚本（type 非1）：本地 click 文件存在则加载执行；否则下载
     */
    public void startScriptAction(Context context, CloudScript script1) {
        if (script1 == null) {
            return;
        }
        // Both branches follow the same pattern and differ only in file location, opener and
        // download helper.
        if (script1.type == CloudScript.TYPE_RECORD) {
            //录屏脚本
            File recordFile = ScriptRecordFiles.getRecordFile(script1.id);
            // A file that is missing or zero bytes long counts as not downloaded; for example a
            // 0-byte record file goes to the download branch.
            if (recordFile.exists() && recordFile.length() >= 1) {
                exitLoadingAd();
                // When checkAdAllowed returns false the tap does nothing further; otherwise the
                // script opens only when ensureEnabled runs its callback.
                if (AdManager.getInstance().checkAdAllowed(activity)) {
                    AccessibilityHelper.getInstance().ensureEnabled(context, () -> {
                        openRecordedScript(script1);
                    });
                }
            } else {
                enterLoadingAd();
                // The download starts only once runAfterAd decides the reward-ad step is done or
                // not needed.
                runAfterAd(script1, () -> {
                    retryDownloadFromFile(script1, recordFile);
                });
            }
        } else {
            //自动点击脚本
            File clickFile = ScriptFiles.getClickFile(script1.id);
            if (clickFile.exists() && clickFile.length() >= 1) {
                exitLoadingAd();
                if (AdManager.getInstance().checkAdAllowed(activity)) {
                    AccessibilityHelper.getInstance().ensureEnabled(context, () -> {
                        openAutoScript(script1);
                    });
                }

            } else {
                enterLoadingAd();
                runAfterAd(script1, () -> {
                    retryAutoScriptDownload(script1, clickFile);
                });
            }
        }
    }

    /**
     * 打开自动点击脚本，展示广告后加载执行
     */
    private void openAutoScript(CloudScript script1) {
        // loadPlan is called right after showAd returns; nothing here waits for the ad to close.
        App.showAd(activity, null);
        AutoApplication.getInstance().loadPlan(script1.id, script1.title);
    }

    /**
     * 下载自动点击脚本
     */
    private void retryAutoScriptDownload(CloudScript script1, File clickFile) {
        downloadScript(script1, clickFile);
    }

    /**
     * 下载脚本到指定文件
     */
    private void retryDownloadFromFile(CloudScript script1, File recordFile) {
        downloadScript(script1, recordFile);
    }

    /**
     * 打开录屏脚本播放，展示广告后加载播放
     */
    private void openRecordedScript(CloudScript script1) {
        App.showAd(activity, null);
        ScriptRecordApp.instance.loadScript(script1.id, script1.title);
    }

    /**
     * 执行下载：从云端下载脚本文件到指定路径
     */
    public final void downloadScript(CloudScript script1, File file) {
        // Both callbacks are wrapped in runOnUi before showing toasts or touching stores;
        // shouldCancel always returns false, so nothing here cancels the download.
        FileDownloader.download(script1.downloadUrl, file, new DownloadCallback() {

            @Override
            public boolean shouldCancel() {
                return false;
            }

            @Override
            public void onFailure() {
                runOnUi(() -> {
                    ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_script_download_fail));
                });
            }

            @Override
            public void onComplete(long total, long completed, boolean success) {
                runOnUi(() -> {
                    // A successful download is added to ScriptFavoriteStore whichever list started
                    // it, then notifyUpdated announces it; an unsuccessful completion shows
                    // nothing here.
                    if (success) {
                        ScriptFavoriteStore.add(script1);
                        ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_script_download_success));
                        ScriptListNotifier.getInstance().notifyUpdated(script1);
                    }
                });
            }
        });
    }

    /**
     * 需要广告，则展示激励广告后再执行回调，否则直接执行
     */
    public final void runAfterAd(CloudScript script1, Runnable onAdClosed) {
        // The callback runs at once for a null script, for a script whose downloadNeedAd is false,
        // or when isAppConfigEnabled is true; a null callback is allowed on every path.
        if (script1 == null || !script1.downloadNeedAd()) {
            if (onAdClosed != null) {
                onAdClosed.run();
            }
            return;
        }
        if (AppConfigManager.getInstance().isAppConfigEnabled()) {
            if (onAdClosed != null) {
                onAdClosed.run();
            }
            return;
        }
        // Otherwise a fresh RewardAdManager is made per call and the callback runs only from
        // onSwitch, so if that event never fires the download never starts.
        RewardAdManager rewardAdManager = new RewardAdManager(activity);

        rewardAdManager.loadAdWithFlag(activity, false, new FloatWindowObserver() {
            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public void onSuccess(int process) {
            }

            @Override
            public void onStart(int process) {
            }

            @Override
            public void onTick(int process) {
            }

            @Override
            public void onSwitch(int process) {
                if (onAdClosed != null) {
                    onAdClosed.run();
                }
            }

            @Override
            public void onStop(int process) {
            }

            @Override
            public void onProgress(int process, int code, String msg) {
                // Messages from the reward ad flow are shown to the user as toasts.
                ToastHelper.getInstance().show(activity, msg);
            }

            @Override
            public void onRelease() {
            }
        });
    }

    /**
     * Called before the download route; exitLoadingAd is called before the local-file route.
     */
    public void enterLoadingAd() {
        App.reportCode(5);
    }

    public void exitLoadingAd() {
        App.reportCode(6);
    }
}
