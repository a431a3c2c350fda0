/*
 * Each test starts its own AppServer on a free port and points the app at it through a system
 * property. It then opens InitActivity as Home and clicks through member status, the watch-ad
 * dialog, the ad gate and the free-time gift. Results are checked on both sides: toasts, dialogs
 * and views in the app, and the account's VIP record read back from the server. Network replies
 * arrive on other threads and reach the UI through the main looper, so every wait goes through
 * waitFor, which idles that looper while it polls.
 */
package app.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velretra.base.app.BaseApplication;
import com.velretra.tool.app.InitActivity;
import com.xbclick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import config.AppConfig;
import dialog.WatchAdDialog;
import dialog.WelfareTakeDialog;
import manager.DialogManager;
import popup.LoadingDialog;
import server.AppServer;

/**
 * Member status, the ad gate, reward ads and the free-time gift, from Home to the server
 * replacement and back.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTimeTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private AppServer server;
    private Activity home;
    /**
     * Device id used as the account key when setting and reading the server's VIP record.
     */
    private String account;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getBaseUrl reports the one chosen.
        server = AppServer.start(0);
        // Set before Home opens, so the app's first requests already go to this server.
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        account = AppConfigManager.getInstance().getDeviceId(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openHome() {
        // setup() runs the activity through create, start and resume, so Home's startup requests
        // are sent at once.
        home = Robolectric.buildActivity(InitActivity.class).setup().get();
    }

    /**
     * Polls the condition every 10 ms for up to 5 s, idling the main looper each round so
     * callbacks posted from network threads run; a condition that is already true returns at once
     * without idling.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Checked before idling, so a condition still false after 5000 ms fails with this
            // message instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private long remainTime() {
        // Holds the server's monitor while reading, so the read cannot interleave with other code
        // synchronized on the same object; the value is in milliseconds, as the assertions compare
        // it.
        synchronized (server) {
            return server.vipInfo(account).getLongValue("remainTime");
        }
    }

    private WatchAdDialog openWatchAdDialog() throws InterruptedException {
        home.findViewById(R.id.fragment_home_watch_ad).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WatchAdDialog);
        return (WatchAdDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsTheMemberStatusTheServerKeeps() throws Exception {
        // Written before Home opens, so its first status request already finds this member record.
        server.setVip(account, "1", 0);
        openHome();
        waitFor(() -> AppConfigManager.getInstance().hasAdLimitInfo());
        // One more idle lets the UI update posted after the info arrived run before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = home.findViewById(R.id.fragment_home_watch_status);
        // The resource holds HTML, and the plain text of its parsed form is what the status view
        // should display.
        assertEquals(android.text.Html.fromHtml(home.getString(R.string.text_ad_no_limit)).toString(), status.getText().toString());
        assertTrue(BaseApplication.instance.lifetimeVip);
    }

    @Test
    public void watchingAnAdFromHomeEarnsFreeTime() throws Exception {
        openHome();
        WatchAdDialog dialog = openWatchAdDialog();
        ViewGroup tasks = dialog.findViewById(R.id.dlg_watch_ad_task);
        assertEquals(2, tasks.getChildCount());
        dialog.findViewById(R.id.dlg_watch_ad_watch).performClick();
        // The first task row turns selected once the reward is credited.
        waitFor(() -> tasks.getChildAt(0).findViewById(R.id.layout_task_status).isSelected());
        // Two minutes with a 10 s tolerance: any value from 110000 to 130000 ms passes.
        assertEquals(2 * 60_000L, remainTime(), 10_000L);
        assertEquals(home.getString(R.string.toast_reward, "2"), ShadowToast.getTextOfLatestToast());
        waitFor(() -> AppConfigManager.getInstance().getFreeAdLimitInfo().remainTime > 0);
    }

    @Test
    public void aFailedAdLoadClosesTheLoadingAndShowsItsMessage() throws Exception {
        openHome();
        WatchAdDialog dialog = openWatchAdDialog();
        // Makes the next ad load fail with this text, which the app must then show as a toast.
        TTAdSdk.nextLoadError = "暂无广告";
        dialog.findViewById(R.id.dlg_watch_ad_watch).performClick();
        waitFor(() -> "暂无广告".equals(ShadowToast.getTextOfLatestToast()));
        Dialog loading = DialogManager.getInstance().find(home, LoadingDialog.class);
        // Passes whether the loading dialog was never created or was dismissed.
        assertFalse(loading != null && loading.isShowing());
        assertTrue(dialog.findViewById(R.id.dlg_watch_ad_watch).isEnabled());
        // Exactly zero, because a failed load must credit nothing.
        assertEquals(0, remainTime());
    }

    @Test
    public void theAdGateAsksForAnAdOnlyWithoutFreeTime() throws Exception {
        openHome();
        // Waits for the server's limit info, so checkAdAllowed decides on the server's answer
        // rather than on an empty cache.
        waitFor(() -> AppConfigManager.getInstance().getFreeAdLimitInfo() != null);
        // With no free time the gate refuses and opens WatchAdDialog instead.
        assertFalse(AdManager.getInstance().checkAdAllowed(home));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WatchAdDialog);
        // Dismissed so the welfare dialog becomes the latest one for the next lookup.
        ShadowDialog.getLatestDialog().dismiss();
        new WelfareTakeDialog(home).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_welfare_take).performClick();
        waitFor(() -> AppConfigManager.getInstance().getFreeAdLimitInfo().remainTime > 0);
        assertTrue(AdManager.getInstance().checkAdAllowed(home));
    }

    @Test
    public void theFreeTimeGiftIsGivenOnceAndARefusalShowsTheServersMessage() throws Exception {
        openHome();
        new WelfareTakeDialog(home).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_welfare_take).performClick();
        waitFor(() -> home.getString(R.string.toast_free_time_take_success, "30").equals(ShadowToast.getTextOfLatestToast()));
        // Thirty minutes, 1800000 ms, give or take 60 s.
        assertEquals(30 * 60_000L, remainTime(), 60_000L);
        new WelfareTakeDialog(home).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_welfare_take).performClick();
        // The second take is refused, and the toast shows the server's text as it was sent.
        waitFor(() -> "今日已领取".equals(ShadowToast.getTextOfLatestToast()));
        // Unchanged, because the refused take added nothing.
        assertEquals(30 * 60_000L, remainTime(), 60_000L);
    }

    @Test
    public void anUnreachableServerIsToldAndTheLoadingCloses() throws Exception {
        openHome();
        // Home has already loaded against the working server, so only the click's request goes to
        // port 1 on loopback, where nothing is expected to listen.
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
        home.findViewById(R.id.fragment_home_watch_ad).performClick();
        waitFor(() -> home.getString(R.string.net_error_server_not_reach).equals(ShadowToast.getTextOfLatestToast()));
        Dialog loading = DialogManager.getInstance().find(home, LoadingDialog.class);
        assertFalse(loading != null && loading.isShowing());
    }

    @Test
    public void buyVipOpensTheVipPage() {
        openHome();
        home.findViewById(R.id.fragment_home_buy_vip).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Only the string form of the extras is searched, so the web URL may sit in any extra.
        assertTrue(started.getExtras().toString().contains(AppConfig.getWebUrl()));
    }
}
