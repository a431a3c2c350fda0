/*
 * Tests the home screen hosted by InitActivity against a local AppServer. The tests cover the
 * tabs, the toolbar menu, the drawer entries, the update entry, the status lines, the back-press
 * exit and late network answers. Each drawer click goes through clickDrawer, which drains the
 * looper and returns the next started intent. Server-driven values, such as the app config and the
 * version check, arrive asynchronously. They are awaited with ShellTests.waitUntil, and the server
 * is changed before initSdks is called so the new values are fetched.
 */
package com.velretra.tool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velretra.base.activity.BaseActivity;
import com.velretra.base.app.BaseApplication;
import com.velretra.tool.app.AboutActivity;
import com.velretra.tool.app.InitActivity;
import com.velretra.tool.app.SettingActivity;
import com.xbclick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.assist.AppConfigManager;
import app.net.BaseRequest;
import app.nav.IntentUtils;
import config.AppConfig;
import dialog.UpdateDialog;
import popup.ConfirmDialog;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private AppServer server;
    private InitActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        server = ShellTests.startServer();
        activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The home page is the fragment held by the activity, so the tests reach its views and
        // presenter directly.
        home = (HomeFragment) activity.fragment;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks a drawer view, drains the looper and returns the intent it started, consuming it; the
     * result is null if nothing was started.
     */
    private Intent clickDrawer(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsSwitchBetweenScriptAndSharePages() {
        home.shareTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share tab is pager page 1, and the presenter's fragment list holds a
        // HomeShareFragment at that index.
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(home.shareTab.isSelected());
        assertTrue(home.presenter.fragments.get(1) instanceof HomeShareFragment);

        home.scriptTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(home.scriptTab.isSelected());
    }

    @Test
    public void settingMenuOpensSettings() {
        // performIdentifierAction fires the menu item's handler without inflating any menu UI.
        home.toolbar.getMenu().performIdentifierAction(R.id.home_menu_setting, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SettingFragment.class.getName(), next.getStringExtra(IntentUtils.EXTRA_F_CLASS));
    }

    @Test
    public void drawerOpensGuideTabsAboutAndShare() {
        // The how-to-use entry reaches the tabbed guide with "index_main" set to 0, and -1 would
        // mean the extra is missing.
        assertEquals(0, clickDrawer(R.id.layout_home_how_use).getIntExtra("index_main", -1));
        assertEquals(AboutActivity.class.getName(), clickDrawer(R.id.layout_home_about_us).getComponent().getClassName());
        Intent share = clickDrawer(R.id.layout_home_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps an ACTION_SEND intent inside a chooser, so the inner action is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void helpOpensGuideOnItsSecondWebTab() {
        Intent help = clickDrawer(R.id.layout_home_drawer_help);
        BaseActivity guide = Robolectric.buildActivity(BaseActivity.class, help).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UserGuidePagerFragment pager = (UserGuidePagerFragment) guide.fragment;
        // Help opens the two-tab guide on tab 1, and that tab's WebView has loaded
        // SECOND_GUIDE_URL.
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals(2, pager.tabLayout.getChildCount());
        WebViewFragment page = (WebViewFragment) pager.presenter.fragments.get(1);
        assertEquals(AppConfig.SECOND_GUIDE_URL, page.webView.getUrl());
    }

    @Test
    public void addGroupOpensTheServersGroup() throws Exception {
        // The group number is put on the server before initSdks fetches the config. The test waits
        // until AppConfigManager holds it, then expects a VIEW link ending in uin=123456.
        server.appConfig.put("qqGroup", "123456");
        BaseApplication.instance.initSdks();
        ShellTests.waitUntil(() -> "123456".equals(AppConfigManager.getInstance().getAppConfig().qqGroup));
        Intent group = clickDrawer(R.id.layout_home_add_group);
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertTrue(group.getDataString().endsWith("uin=123456"));
    }

    @Test
    public void updateEntryTellsLatestThenOffersNewerVersion() throws Exception {
        activity.findViewById(R.id.layout_home_update).performClick();
        // With no version published, the check answers with an already-latest toast and shows no
        // dialog.
        ShellTests.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.text_already_new_version), ShadowToast.getTextOfLatestToast());

        // After a newer version is published, the same entry shows an UpdateDialog and writes the
        // version into the status line.
        server.publishVersion(Integer.MAX_VALUE, "9.9.9", false, "", new byte[]{1, 2, 3});
        activity.findViewById(R.id.layout_home_update).performClick();
        ShellTests.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals(String.format(activity.getString(R.string.text_new_version), "9.9.9"),
                ((TextView) activity.findViewById(R.id.layout_home_update_status)).getText().toString());
    }

    @Test
    public void statusLinesFollowVersionCheckAndAppConfig() throws Exception {
        String latest = activity.getString(R.string.text_already_new_version);
        // The home page starts its version check by itself, so the test waits for the status text
        // instead of tapping.
        ShellTests.waitUntil(() -> latest.equals(home.updateStatus.getText().toString()));
        assertTrue(home.watchStatus.getText().toString().startsWith("剩余免广告时长"));

        // the config arrives (at consent) after Home has shown its defaults
        server.appConfig.put("vipPrice", "12");
        server.appConfig.put("awardTime", "5");
        BaseApplication.instance.initSdks();
        // The expected VIP notice is the formatted HTML resource rendered to plain text, so markup
        // does not break the comparison.
        String price = Html.fromHtml(activity.getString(R.string.dlg_watch_ad_vip_notice, "12")).toString();
        ShellTests.waitUntil(() -> price.equals(home.buyVipNotice.getText().toString()));
        // An awardTime of "5" is shown as 5 minutes in the ad notice.
        assertEquals("看一次广告，免广告 5 分钟", home.watchAdNotice.getText().toString());
    }

    @Test
    public void longPressOnScriptTabShowsDeviceInfo() {
        // A long press on the script tab opens a ConfirmDialog with device details, and its close
        // button is hidden.
        home.scriptTab.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(((ConfirmDialog) dialog).message.toString().contains("机型="));
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_close).getVisibility());
    }

    @Test
    public void secondBackPressWithinTimeExits() {
        // The first back press only shows a toast; a second press inside the time limit finishes
        // the activity.
        activity.onBackPressed();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listAnswersThatLandAfterHomeClosedAreDropped() throws Exception {
        synchronized (server) {
            // A second home page is created and destroyed while this thread holds the server's
            // monitor.
            Robolectric.buildActivity(InitActivity.class).setup().pause().stop().destroy();
        }
        // The test waits until OkHttp has no running or queued calls, then drains the looper so
        // any callbacks run after destroy. The test passes if nothing throws.
        ShellTests.waitUntil(() -> BaseRequest.client.dispatcher().runningCallsCount()
                + BaseRequest.client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
