/*
 * Builds the "my scripts" page: a three-tab pager (my scripts, downloads, shared scripts), entry
 * points to the auto-clicker, recorder, easy mode and tutorial, a permission banner and an
 * optional banner ad. The banner is recomputed by refreshPermissions, which runs once from
 * initView and again on each onHomeVisibleRefresh, and it reflects accessibility readiness and
 * battery-optimization exemption. loadAd places the ad in adLayout; hideAd or the loader's close
 * and fail callbacks remove it, and the loader is destroyed with the fragment. showUnpassNotice,
 * hideAd and refreshPermissions are the HomeScriptModel callbacks.
 */
package com.velretra.tool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velretra.base.fragment.ViewPagerFragment;
import com.velretra.tool.App;
import com.velretra.tool.app.EasyActivity;
import com.velretra.tool.fragment.script.MyDownloadListFragment;
import com.velretra.tool.fragment.script.MyScriptListFragment;
import com.velretra.tool.fragment.script.MySharePagerFragment;
import com.velretra.tool.model.HomeScriptModel;
import com.velretra.tool.script_record.ScriptRecordApp;
import com.xbclick.R;

import app.ad.AdView;

import app.assist.AccessibilityHelper;
import app.assist.AdManager;
import app.assist.AnalyticsEvents;
import app.assist.AppConfigManager;
import app.assist.AutoClickLauncher;
import app.assist.BatteryOptimizationHelper;

import presenter.HomeScriptPresenter;

/**
 * 我的脚本
 */
public class HomeScriptFragment extends ViewPagerFragment<HomeScriptPresenter> implements HomeScriptModel {
    /**
     * Current ad loader; loadAd replaces it, and onDestroy destroys it if one was created.
     */
    public AdView adLoader;
    public View permissionLayout;
    public FrameLayout adLayout;
    public View adNoView;
    public View adShaderView;
    /**
     * Third pager page; onUnpassNoticeClick switches its inner pager as well.
     */
    public MySharePagerFragment myScriptPagerFragment;
    public TextView unpassNotice;
    public TextView permissionNotice;
    public TextView permissionButton;
    /**
     * The previous value of "accessibility not ready". It is used to report the prompt only on a
     * change into that state.
     */
    public boolean permissionAbnormal;

    @Override
    public String getPageName() {
        return "HomeScriptFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_script;
    }

    @Override
    public int getTabArrayId() {
        return R.array.text_script_tab;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        adShaderView = view.findViewById(R.id.fragment_home_script_ad_shader);
        adLayout = view.findViewById(R.id.fragment_home_script_ad_layout);
        adNoView = view.findViewById(R.id.fragment_home_script_ad_no);
        unpassNotice = view.findViewById(R.id.fragment_home_script_unpass_notice);

        //初始化权限状态
        permissionLayout = view.findViewById(R.id.fragment_home_permission_layout);
        permissionNotice = view.findViewById(R.id.fragment_home_permission_notice);
        permissionButton = view.findViewById(R.id.fragment_home_permission);
        // Reset for each new view, so the first abnormal state seen afterwards is reported again.
        permissionAbnormal = false;

        view.findViewById(R.id.fragment_home_script_subject).setOnClickListener(this::onSubjectClick);
        view.findViewById(R.id.fragment_home_script_click_layout).setOnClickListener(this::onClickerClick);
        view.findViewById(R.id.fragment_home_script_record_layout).setOnClickListener(this::onRecorderClick);
        view.findViewById(R.id.fragment_home_script_easy_layout).setOnClickListener(this::onEasyModeClick);
        unpassNotice.setOnClickListener(this::onUnpassNoticeClick);
        adNoView.setOnClickListener(this::onFreeAdClick);

        // Done once here, and again on each onHomeVisibleRefresh call.
        refreshPermissions(false);
    }

    private void onSubjectClick(View view) {
        AnalyticsEvents.reportHome("查看教程");
        UserGuidePagerFragment.startFirstTab(activity);
    }

    private void onClickerClick(View vi) {
        AutoClickLauncher.launchAutoClick(requireActivity());
    }

    private void startRecording() {
        // The ad request comes before recording starts.
        App.showAd(activity, null);
        ScriptRecordApp.instance.startRecord();
    }

    private void onRecorderClick(View vi) {
        App.reportCode(4);
        AnalyticsEvents.reportHome("录制器");
        // Recording starts only after the ad check passes and AccessibilityHelper has made sure
        // accessibility is enabled; startRecording is passed as the callback.
        if (!AdManager.getInstance().checkAdAllowed(activity)) {
            return;
        }
        AccessibilityHelper.getInstance().ensureEnabled(activity, this::startRecording);
    }

    private void onEasyModeClick(View view) {
        AnalyticsEvents.reportHome("简易模式");
        EasyActivity.start(activity);
    }

    private void onUnpassNoticeClick(View v) {
        try {
            // Page 2 is the shared-scripts pager added last in initTabs, and its own page 2 is
            // selected too. Any exception from these switches is ignored, so the notice is still
            // hidden and cleared.
            setCurrentItem(2);
            myScriptPagerFragment.setCurrentItem(2);
        } catch (Exception ignored) {
        }
        unpassNotice.setVisibility(View.GONE);
        presenter.clearUnpassNotice();
    }

    private void onFreeAdClick(View vi) {
        AnalyticsEvents.reportFreeAd("首页信息流免广告");
        AdManager.getInstance().openVipPage(activity);
    }

    public void onHomeVisibleRefresh() {
        // 显示时刷新一次权限状态
        if (permissionLayout != null) {
            refreshPermissions(false);
        }
    }

    public final void loadAd() {
        // The shader is hidden first so it stays hidden when banner ads are not allowed and
        // nothing is loaded.
        adShaderView.setVisibility(View.GONE);
        if (!AppConfigManager.getInstance().canShowBannerAd()) {
            return;
        }
        adLoader = new AdView(activity) {
            @Override
            public void onAdLoaded(View view) {
                // A null view is ignored and earlier content stays. Otherwise the view replaces
                // whatever adLayout held, and the shader and the ad-free button are shown.
                if (view == null) {
                    return;
                }
                adLayout.removeAllViews();
                adLayout.addView(view);
                adShaderView.setVisibility(View.VISIBLE);
                adNoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed() {
                // A failed load gets the same teardown as a closed ad.
                onAdClosed();
            }

            @Override
            public void onAdClosed() {
                adNoView.setVisibility(View.GONE);
                adShaderView.setVisibility(View.GONE);
                adLayout.removeAllViews();
            }

            @Override
            public void onAdClicked() {

            }
        };
        adLoader.load(activity);
    }

    @Override
    public void refreshPermissions(boolean toasted) {
        // The state is read and applied in refreshPermissionState, which is posted through
        // postToUi rather than run inline.
        postToUi(this::refreshPermissionState);
    }

    private void refreshPermissionState() {
        AccessibilityHelper helper = AccessibilityHelper.getInstance();
        boolean abnormal = !helper.isAccessibilityReady();
        boolean show = helper.shouldShowDialog();
        // Battery optimization is checked only when accessibility is ready, so an abnormal state
        // always keeps the banner visible.
        boolean ignoredBatteryOpt = !abnormal && BatteryOptimizationHelper.isIgnoringBatteryOptimizations(activity);
        // The banner is hidden only when accessibility is ready and the app is exempt from battery
        // optimization; in that case the texts and the button keep their previous values.
        permissionLayout.setVisibility(ignoredBatteryOpt ? View.GONE : View.VISIBLE);
        if (abnormal) {
            // 存在异常则提示重新配置
            permissionNotice.setText(show ? R.string.text_permission_enabled_abnormal : R.string.text_permission_not_enabled);
            permissionButton.setText(show ? R.string.text_restart_enable : R.string.text_enable_now);
            permissionButton.setOnClickListener(v -> onPermissionClick(show, helper, v));
        } else if (!ignoredBatteryOpt) {
            // 未忽略电池优化时提示开启
            permissionNotice.setText(R.string.text_ignore_battery_optimization_notice);
            permissionButton.setText(R.string.text_recommend_enable);
            permissionButton.setOnClickListener(this::onBatteryOptimizationClick);
        }
        // Reports only on a change from ready to not ready; refreshes giving not-ready, not-ready,
        // ready, not-ready report twice.
        if (abnormal && !permissionAbnormal) {
            // 权限提示从不可见到可见时，上报一次弹出
            AnalyticsEvents.reportPermSettingShow();
        }
        permissionAbnormal = abnormal;
        // Called on every refresh, after the banner is updated.
        helper.checkOnVisible();
    }

    private void onPermissionClick(boolean show, AccessibilityHelper helper, View vi) {
        AnalyticsEvents.reportHome(show ? "异常授权" : "授权");
        AnalyticsEvents.reportPermBannerClick();
        // A null callback means nothing runs after enabling, unlike the recorder path.
        helper.ensureEnabled(activity, null);
    }

    private void onBatteryOptimizationClick(View v) {
        AnalyticsEvents.reportHome("忽略电池优化");
        BatteryOptimizationHelper.showBatteryGuideDialog(activity);
    }

    @Override
    public void showUnpassNotice() {
        if (unpassNotice != null) {
            unpassNotice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAd() {
        // Same teardown as the loader's onAdClosed, and it works without a reference to the
        // loader.
        adNoView.setVisibility(View.GONE);
        adShaderView.setVisibility(View.GONE);
        adLayout.removeAllViews();
    }

    @Override
    public void initTabs() {
        // The order of addFragment calls sets the positions used by onTabChanged and
        // onUnpassNoticeClick: my scripts 0, downloads 1, shared 2.
        Bundle bundle;
        MyScriptListFragment fragment = new MyScriptListFragment();
        bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        fragment.setArguments(bundle);
        presenter.addFragment(fragment);

        MyDownloadListFragment downloadFragment = new MyDownloadListFragment();
        bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        downloadFragment.setArguments(bundle);
        presenter.addFragment(downloadFragment);

        myScriptPagerFragment = new MySharePagerFragment();
        bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        myScriptPagerFragment.setArguments(bundle);
        presenter.addFragment(myScriptPagerFragment);
    }

    @Override
    public void onTabChanged(int position) {
        super.onTabChanged(position);
        // Positions outside 0 to 2 report nothing.
        if (position == 0) {
            AnalyticsEvents.reportMyScript("我的脚本");
        } else if (position == 1) {
            AnalyticsEvents.reportDownloadScript("下载的脚本");
        } else if (position == 2) {
            AnalyticsEvents.reportShareScriptHome("共享的脚本");
        }
    }
}
