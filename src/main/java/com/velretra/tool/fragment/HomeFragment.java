/*
 * Hosts the app's main screen: a toolbar with a settings menu, a side drawer of help, update,
 * share and about entries, an ad-free and VIP panel, and a two-page pager. initTabs builds the
 * pages as the script page (0) and the shared-script page (1). The tab text views follow the pager
 * through selectTab, which is called from initView and from onPageSelected. Most click handlers
 * report an analytics event, then hand off to the presenter, AdManager or another activity. The
 * HomeModel methods at the end refresh the free-time text, the version status, the update dialog
 * and the ad notices.
 */
package com.velretra.tool.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velretra.base.app.BaseApplication;
import com.velretra.base.fragment.ViewPagerFragment;
import com.velretra.base.model.IViewPagerModel;
import com.velretra.base.widget.actionbar.ActionBarTitleView;
import com.velretra.tool.App;
import com.velretra.tool.app.AboutActivity;
import com.velretra.tool.app.SettingActivity;
import com.velretra.tool.model.HomeModel;
import com.xbclick.R;

import app.data.AppConfig;
import app.data.VersionInfo;
import app.data.VipInfo;

import dialog.UpdateDialog;

import util.DateFormatter;
import util.ToastHelper;

import app.assist.AdManager;
import app.assist.AnalyticsEvents;
import app.assist.AppConfigManager;

import popup.ConfirmDialog;

import presenter.HomePresenter;

import manager.DialogManager;

import app.click.DebouncedClickListener;

import channel.ChannelInfo;

/**
 * 主页。
 */

public class HomeFragment extends ViewPagerFragment<HomePresenter> implements IViewPagerModel, HomeModel {
    /**
     * Drawer line that updateVersionStatus writes to; it is assigned in initDrawer.
     */
    public TextView updateStatus;
    public TextView shareTab;
    public TextView scriptTab;

    /**
     * Kept so onVisibleRefresh can forward visibility refreshes to the script page; it is null
     * until initTabs runs.
     */
    public HomeScriptFragment scriptFragment;
    /**
     * Free-time line filled by updateFreeTime; this field and the two notice fields are assigned
     * in initAdViews.
     */
    public TextView watchStatus;
    public TextView watchAdNotice;
    public TextView buyVipNotice;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the settings item is handled here; every other item falls through to the
        // superclass, which decides whether it is consumed.
        if (R.id.home_menu_setting == item.getItemId()) {
            AnalyticsEvents.reportHome("设置");
            SettingActivity.start(activity);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getPageName() {
        return "HomeFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_home;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Keeps the tab highlight in step when the page changes by swiping as well as by tab
        // clicks.
        selectTab(position);
        // Page 1 is the shared-script page added second in initTabs, so an ad is requested each
        // time the user lands on it.
        if (position == 1) {
            App.showAd(activity, null);
        }
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        View toolbarLayout = view.findViewById(R.id.toolbarLayout);
        // The title text is set only when hasTitle reports true; the toolbar itself is always
        // configured.
        if (hasTitle()) {
            ((ActionBarTitleView) toolbarLayout.findViewById(R.id.toolbar_title)).setText(getTitleText());
        }
        // toolbar must be assigned before initDrawer runs, because the ActionBarDrawerToggle
        // created there binds to it.
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbar.setTitleMarginStart(0);
        toolbar.setTitleTextAppearance(getContext(), R.style.ActionBarTitle);
        setupToolbar(toolbar);
        scriptTab = view.findViewById(R.id.fragment_home_script);
        shareTab = view.findViewById(R.id.fragment_home_share);
        scriptTab.setOnClickListener(this::onScriptTabClick);
        shareTab.setOnClickListener(this::onShareTabClick);
        // Highlights the script tab before any page-change callback arrives, matching the pager's
        // first page.
        selectTab(0);

        initDrawer(view);
        initAdViews(view);

        // A long press on the script tab opens a dialog with no cancel button that shows
        // buildDeviceInfo. Returning true marks the long press as consumed.
        scriptTab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitle("设备信息");
                dialog.setMessage(buildDeviceInfo());
                dialog.setShowCancel(false);
                DialogManager.getInstance().show(activity, dialog);
                return true;
            }
        });
    }

    /**
     * 构建设备信息文本，长按脚本标签时弹窗展示。
     */
    public final String buildDeviceInfo() {
        // Returns newline-separated key=value lines for channel, version name, version number,
        // model and OS, e.g. a last line of "系统=Android 14 (SDK 34)". The version name and number
        // are literal text in this method rather than read at run time.
        return "渠道=" + ChannelInfo.getInstance().getChannel()
                + "\n版本名=2.0.1"
                + "\n版本号=2026111101"
                + "\n机型=" + ChannelInfo.getInstance().getModel()
                + "\n系统=" + "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    public final void initAdViews(View view) {
        // When isAppConfigEnabled is true, both the VIP layout and the watch-ad button are hidden;
        // the click listeners below are still attached.
        view.findViewById(R.id.fragment_home_vip_layout).setVisibility(AppConfigManager.getInstance().isAppConfigEnabled() ? View.GONE : View.VISIBLE);
        View watchAd = view.findViewById(R.id.fragment_home_watch_ad);
        if (AppConfigManager.getInstance().isAppConfigEnabled()) {
            watchAd.setVisibility(View.GONE);
        }
        watchAd.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                App.reportCode(1);
                AnalyticsEvents.reportHome("免广告");
                presenter.showRewardAd();
            }
        });
        view.findViewById(R.id.fragment_home_buy_vip).setOnClickListener(this::onBuyVipClick);
        watchStatus = view.findViewById(R.id.fragment_home_watch_status);
        watchAdNotice = view.findViewById(R.id.fragment_home_watch_ad_notice);
        buyVipNotice = view.findViewById(R.id.fragment_home_buy_vip_notice);
        // Fills the notices right after their fields are assigned, using the config
        // AppConfigManager already holds; a null config leaves them untouched.
        updateAdNotice(AppConfigManager.getInstance().getAppConfig());
    }

    private void onBuyVipClick(View vi) {
        App.reportCode(2);
        AnalyticsEvents.reportHome("VIP");
        AdManager.getInstance().openVipPage(activity);
    }

    public final void initDrawer(View view) {
        DrawerLayout drawer = view.findViewById(R.id.drawerLayout);
        // The toggle is added as a drawer listener and synced, so the toolbar icon matches the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.dlg_open, R.string.dlg_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // A second listener whose only job is to report an analytics event each time the drawer
        // finishes opening.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                AnalyticsEvents.reportHome("更多");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        updateStatus = drawer.findViewById(R.id.layout_home_update_status);
        drawer.findViewById(R.id.layout_home_drawer_help).setOnClickListener(this::onHelpClick);
        drawer.findViewById(R.id.layout_home_how_use).setOnClickListener(this::onHowUseClick);
        drawer.findViewById(R.id.layout_home_add_group).setOnClickListener(this::onAddGroupClick);
        drawer.findViewById(R.id.layout_home_customer_service).setOnClickListener(this::onCustomerServiceClick);
        drawer.findViewById(R.id.layout_home_update).setOnClickListener(this::onUpdateClick);
        drawer.findViewById(R.id.layout_home_share).setOnClickListener(this::onShareClick);
        drawer.findViewById(R.id.layout_home_about_us).setOnClickListener(this::onAboutClick);

        View miniGames = drawer.findViewById(R.id.layout_home_mini_games);
        // The mini-games entry gets a click handler only if it exists in the layout and is visible
        // at this moment; if the view is made visible later, it still has no handler.
        if (miniGames != null && miniGames.getVisibility() == View.VISIBLE) {
            miniGames.setOnClickListener(this::onMiniGamesClick);
        }

        // Touches on the drawer panel go to onDrawerTouch, which always consumes them.
        drawer.findViewById(R.id.fragment_home_drawer).setOnTouchListener(HomeFragment::onDrawerTouch);
    }

    /**
     * 消费抽屉区域的触摸事件，避免穿透到下层视图。
     */
    public static boolean onDrawerTouch(View v, MotionEvent event) {
        return true;
    }

    private void onShareClick(View vi) {
        AnalyticsEvents.reportHomeMore("分享");
        presenter.share();
    }

    private void onAboutClick(View vi) {
        AnalyticsEvents.reportHomeMore("关于我们");
        AboutActivity.start(activity);
    }

    private void onScriptTabClick(View vi) {
        setCurrentItem(0);
    }

    @Override
    public void initTabs() {
        // The order of addFragment calls fixes the positions used elsewhere: the script page is 0
        // and the share page is 1. Each page gets its own Bundle with has_title=false.
        scriptFragment = new HomeScriptFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        scriptFragment.setArguments(bundle);
        presenter.addFragment(scriptFragment);

        HomeShareFragment fragmentShare = new HomeShareFragment();
        bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        fragmentShare.setArguments(bundle);
        presenter.addFragment(fragmentShare);
    }

    private void onShareTabClick(View vi) {
        setCurrentItem(1);
    }

    /**
     * Position 0 or 1 marks exactly one tab as selected; any other value clears both tabs but
     * still reports the share-script event through the else branch.
     */
    public final void selectTab(int position) {
        shareTab.setSelected(position == 1);
        scriptTab.setSelected(position == 0);
        if (position == 0) {
            AnalyticsEvents.reportHome("首页");
        } else {
            AnalyticsEvents.reportShareScript("共享脚本首页");
        }
    }

    private void onAddGroupClick(View vi) {
        AnalyticsEvents.reportHomeMore("加群交流");
        presenter.joinGroup();
    }

    private void onCustomerServiceClick(View vi) {
        AnalyticsEvents.reportHomeMore("联系客服");
        App.openCustomerService(activity);
    }

    private void onUpdateClick(View v) {
        AnalyticsEvents.reportHomeMore("版本更新");
        presenter.checkUpdate();
    }

    private void onHelpClick(View v) {
        AnalyticsEvents.reportHomeMore("常见问题");
        UserGuidePagerFragment.startSecondTab(activity);
    }

    private void onHowUseClick(View view) {
        AnalyticsEvents.reportHomeMore("使用教程");
        UserGuidePagerFragment.startFirstTab(activity);
    }

    private void onMiniGamesClick(View view) {
        Intent intent = new Intent();
        // The target activity is named by its fully qualified class name within this app's package
        // rather than by a class reference.
        intent.setClassName(activity, "com.velretra.tool.xiaobai.tools.XiaobaiToolsActivity");
        activity.startActivity(intent);
    }

    @Override
    public void updateFreeTime(VipInfo vipInfo) {
        // Cases, in order: with limit info and a lifetime VIP, the no-limit text is shown; any
        // trial VIP shows today's no-limit text; with limit info and other VIP info, expireTime is
        // shown as a time; otherwise remainTime in milliseconds becomes seconds for a duration,
        // e.g. 90000 gives 90, and null info gives 0. A lifetime VIP without limit info falls
        // through to the later branches.
        boolean limitEnabled = AppConfigManager.getInstance().hasAdLimitInfo();
        if(limitEnabled && vipInfo != null && vipInfo.isLifetimeVip()) {
            watchStatus.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.text_ad_no_limit)));
        } else if(vipInfo != null && vipInfo.isTrialVip()) {
            watchStatus.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.text_ad_today_no_limit)));
        } else if(limitEnabled && vipInfo != null) {
            watchStatus.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.text_remain_free_time_2, DateFormatter.formatTime(vipInfo.expireTime))));
        } else {
            long expire = vipInfo == null ? 0 : vipInfo.remainTime / 1000;
            watchStatus.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.text_remain_free_time, DateFormatter.formatDuration(expire))));
        }
    }

    @Override
    public void updateVersionStatus(VersionInfo versionInfo) {
        // A null VersionInfo means no newer version is available.
        if(versionInfo == null) {
            updateStatus.setText(R.string.text_already_new_version);
        } else {
            updateStatus.setText(String.format(getString(R.string.text_new_version), versionInfo.versionName));
        }
    }

    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();
        if (scriptFragment != null) {
            scriptFragment.onHomeVisibleRefresh();
        }
    }

    @Override
    public void onVersionChecked(VersionInfo versionInfo, boolean manual) {
        // Null means there is no update: a manual check says so in a toast, while an automatic
        // check may open the VIP page instead if the presenter asks for it. Any non-null result
        // shows the update dialog, whether the check was manual or not.
        if(versionInfo == null) {
            if (manual) {
                ToastHelper.getInstance().show(activity, activity.getResources().getString(R.string.text_already_new_version));
            } else if(presenter.shouldOpenVipPage()) {
                AdManager.getInstance().openVipPage(activity);
            }
        } else {
            UpdateDialog dialog = new UpdateDialog(activity);
            dialog.setUpdateInfo(versionInfo);
            dialog.show();
        }
    }

    @Override
    public void updateAdNotice(AppConfig appConfig) {
        // The null checks on the two views let this run without failing before initAdViews has
        // assigned them.
        if(appConfig == null) {
            return;
        }
        if(watchAdNotice != null) {
            // awardTime and vipPrice are formatted into HTML string resources, so the resource
            // text decides the markup that is shown.
            watchAdNotice.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.text_home_watch_ad_notice, appConfig.awardTime)));
        }
        if(buyVipNotice != null) {
            buyVipNotice.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.dlg_watch_ad_vip_notice, appConfig.vipPrice)));
        }
    }
}
