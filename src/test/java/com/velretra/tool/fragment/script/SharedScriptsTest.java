/*
 * Covers the server-backed script pages: the share tab's hot list with paging, downloading and its
 * failure, and running a downloaded script as a click plan. It also covers the detail page with
 * its ad and VIP button, closing detail for a missing or rejected script, and the "my shared"
 * pager split by review state. Only the server is started in setUp, so each test publishes scripts
 * and sets config before it opens Home. Every network answer arrives off the main thread, so the
 * tests wait on visible results with waitUntil.
 */
package com.velretra.tool.fragment.script;

import static com.velretra.tool.fragment.script.ScriptTests.idle;
import static com.velretra.tool.fragment.script.ScriptTests.row;
import static com.velretra.tool.fragment.ShellTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.fragment.HomeFragment;
import com.velretra.tool.fragment.HomeScriptFragment;
import com.velretra.tool.fragment.WebViewFragment;
import com.xbclick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.assist.AppConfigManager;
import app.automation.ScriptFiles;
import app.nav.IntentUtils;
import app.worker.WorkerPool;
import server.AppServer;
import store.ScriptFavoriteStore;

/** Home, "share" tab and "my shared": the server's lists, detail, download, run. */
@RunWith(RobolectricTestRunner.class)
public class SharedScriptsTest {
    private AppServer server;
    /**
     * Set by hotList or by a test that starts Home itself, and used to reach the other tabs
     * afterwards.
     */
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        server = ScriptTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ScriptListFragment hotList() throws InterruptedException {
        // Starts Home, switches to the share tab and waits for the hot list's first page, which is
        // its first pager fragment.
        home = ScriptTests.startHome();
        ScriptListFragment hot = (ScriptListFragment) ScriptTests.shareTab(home).presenter.fragments.get(0);
        waitUntil(() -> !hot.items.isEmpty());
        return hot;
    }

    @Test
    public void hotListRowDownloadsAfterRewardAdIntoDownloadedTab() throws Exception {
        // These bytes become the downloadable file, so a successful download leaves a non-empty
        // click file under the returned id.
        String id = ScriptTests.publish(server, "auto like", "someone", "published", "{\"id\":\"x\"}".getBytes());
        ScriptListFragment hot = hotList();
        View row = row(hot, 0);
        assertEquals("auto like", ((TextView) row.findViewById(R.id.fragment_script_item_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvVip).getVisibility());

        // Run on a script not yet downloaded fetches it; the download is done once the favourites
        // store has an entry. After that the file exists, the success toast shows, the downloaded
        // tab lists the id, and the row's button reads "运行".
        row.findViewById(R.id.fragment_script_item_run).performClick();
        waitUntil(() -> !ScriptFavoriteStore.getAll().isEmpty());
        idle();
        assertTrue(ScriptFiles.getClickFile(id).length() > 0);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        MyDownloadListFragment downloaded = (MyDownloadListFragment) ScriptTests.scriptTab(home).presenter.fragments.get(1);
        assertEquals(id, downloaded.items.get(0).id);
        assertEquals("运行", ((TextView) row(hot, 0).findViewById(R.id.fragment_script_item_run)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // PAGE_SIZE plus five scripts fill the first page and leave five for the second.
        for (int i = 0; i < AppServer.PAGE_SIZE + 5; i++) {
            ScriptTests.publish(server, "script " + i, "someone", "published", "{}".getBytes());
        }
        ScriptListFragment hot = hotList();
        assertEquals(AppServer.PAGE_SIZE, hot.items.size());
        // Laying out the first row gives the list a size, so the large scroll reaches its end and
        // loads the next page.
        row(hot, 0);
        hot.recyclerView.scrollBy(0, 100000);
        waitUntil(() -> hot.items.size() == AppServer.PAGE_SIZE + 5);
    }

    @Test
    public void failedDownloadSaysSoAndKeepsNothing() throws Exception {
        // Publishing with no file gives a URL the server cannot serve, so the download fails.
        ScriptTests.publish(server, "broken", "someone", "published", null);
        ScriptListFragment hot = hotList();
        row(hot, 0).findViewById(R.id.fragment_script_item_run).performClick();
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ScriptFavoriteStore.getAll().isEmpty());
    }

    @Test
    public void downloadedScriptRunsAsClickPlan() throws Exception {
        // The config value is set before Home starts so that the app reads it at startup.
        ScriptTests.config(server, "adFunctionStatus", 1);
        // Running a plan goes through the accessibility service, so it must be connected first.
        ScriptTests.connectAccessibility();
        String id = ScriptTests.publish(server, "run me", "someone", "published", "{\"frequency\":3}".getBytes());
        ScriptListFragment hot = hotList();
        row(hot, 0).findViewById(R.id.fragment_script_item_run).performClick();
        waitUntil(() -> !ScriptFavoriteStore.getAll().isEmpty());

        HomeScriptFragment scripts = ScriptTests.scriptTab(home);
        // Home goes back to the script tab and then to its second page, the downloaded list, so
        // that list's rows are built.
        home.setCurrentItem(0);
        scripts.setCurrentItem(1);
        idle();
        MyDownloadListFragment downloaded = (MyDownloadListFragment) scripts.presenter.fragments.get(1);
        row(downloaded, 0).findViewById(R.id.fragment_script_item_run).performClick();
        idle();
        // The plan handed to WorkerPool's manager has the script's id and the frequency 3 from the
        // downloaded file, so the file's content was loaded, not only the list entry.
        assertEquals(id, WorkerPool.getInstance().getManager().plan.id);
        assertEquals(3, WorkerPool.getInstance().getManager().plan.frequency);
    }

    @Test
    public void rowOpensDetailWithBannerAndVipButtonOpensVipPage() throws Exception {
        // Config, privacy agreement and SDK start all come before Home opens, so the detail page
        // can fill its ad layout.
        ScriptTests.config(server, "detailsFeedSwitch", "0");
        AppConfigManager.getInstance().agreePrivacyPermission();
        ((BaseApplication) RuntimeEnvironment.getApplication()).initSdks();
        ScriptTests.publish(server, "with detail", "someone", "published", "{}".getBytes());
        ScriptListFragment hot = hotList();
        Activity host = hot.getActivity();
        // Tapping the row starts the detail page from the list's activity, and startNext hosts it.
        row(hot, 0).performClick();
        Activity detailHost = ScriptTests.startNext(host);
        com.velretra.tool.fragment.script.ScriptDetailFragment detail =
                (com.velretra.tool.fragment.script.ScriptDetailFragment) ((com.velretra.base.activity.BaseActivity) detailHost).fragment;
        // The name arrives from the server asynchronously, so the test waits for it before
        // checking the bottom bar.
        waitUntil(() -> "with detail".contentEquals(detail.nameView.getText()));
        assertEquals(View.VISIBLE, detail.bottomLayout.getVisibility());
        assertEquals("下载", detail.downloadView.getText().toString());
        // The ad layout is ready once it is visible and holds exactly one child.
        waitUntil(() -> detail.adLayout.getVisibility() == View.VISIBLE && detail.adLayout.getChildCount() == 1);

        // The VIP button starts a page that hosts WebViewFragment, named by the EXTRA_F_CLASS
        // extra.
        row(hot, 0).findViewById(R.id.tvVip).performClick();
        Intent vip = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), vip.getStringExtra(IntentUtils.EXTRA_F_CLASS));
    }

    @Test
    public void detailOfUnknownOrOthersForbiddenScriptCloses() throws Exception {
        // Two cases must both close with the "脚本不存在" toast: an id this test never published, and a
        // rejected script owned by another user.
        String rejected = ScriptTests.publish(server, "rejected", "someone", "reject", "{}".getBytes());
        for (String mapId : new String[]{"424242", rejected}) {
            // The detail page is built straight from an intent that names its fragment class and
            // map_id.
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.velretra.base.activity.BaseActivity.class)
                    .putExtra(IntentUtils.EXTRA_F_CLASS, com.velretra.tool.fragment.script.ScriptDetailFragment.class.getName())
                    .putExtra("map_id", mapId);
            Activity page = org.robolectric.Robolectric.buildActivity(com.velretra.base.activity.BaseActivity.class, intent).setup().get();
            waitUntil(page::isFinishing);
            assertEquals("脚本不存在", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void mySharedTabsListOwnScriptsByReviewState() throws Exception {
        String me = AppConfigManager.getInstance().getUserId(true);
        ScriptTests.publish(server, "mine published", me, "published", "{}".getBytes());
        // The pending script stays a draft; the rejected one starts as a draft and the server's
        // review then rejects it with the reason "too vague".
        ScriptTests.publish(server, "mine pending", me, "draft", "{}".getBytes());
        String rejected = ScriptTests.publish(server, "mine rejected", me, "draft", "{}".getBytes());
        server.review(rejected, "reject", "too vague");
        // A published script owned by someone else must not show in any of the device user's tabs.
        ScriptTests.publish(server, "not mine", "someone", "published", "{}".getBytes());

        home = ScriptTests.startHome();
        HomeScriptFragment scripts = ScriptTests.scriptTab(home);
        // The notice shows once a rejected script of this user is known; tapping it hides the
        // notice and opens the "my shared" pager on its fail tab, index 2.
        waitUntil(() -> scripts.unpassNotice.getVisibility() == View.VISIBLE);
        scripts.unpassNotice.performClick();
        idle();
        assertEquals(View.GONE, scripts.unpassNotice.getVisibility());
        MySharePagerFragment shared = (MySharePagerFragment) scripts.presenter.fragments.get(2);
        assertEquals(2, shared.viewPager.getCurrentItem());
        assertTrue(shared.failTab.isSelected());
        ScriptListFragment failed = (ScriptListFragment) shared.presenter.fragments.get(2);
        waitUntil(() -> !failed.items.isEmpty());
        // The rejection reason is shown after a fixed prefix.
        assertEquals("审核不通过：too vague",
                ((TextView) row(failed, 0).findViewById(R.id.fragment_script_item_reason)).getText().toString());

        // Clicking a tab moves the pager, and later setting the pager selects the matching tab, so
        // both directions are checked.
        shared.pendingTab.performClick();
        idle();
        assertEquals(1, shared.viewPager.getCurrentItem());
        assertTrue(shared.pendingTab.isSelected());
        ScriptListFragment pending = (ScriptListFragment) shared.presenter.fragments.get(1);
        waitUntil(() -> !pending.items.isEmpty());
        assertEquals("mine pending", pending.items.get(0).title);

        shared.viewPager.setCurrentItem(0);
        idle();
        assertTrue(shared.publishTab.isSelected());
        ScriptListFragment published = (ScriptListFragment) shared.presenter.fragments.get(0);
        waitUntil(() -> !published.items.isEmpty());
        // Exactly one published script is listed, so the other user's script is filtered out.
        assertEquals(1, published.items.size());
        assertEquals("mine published", published.items.get(0).title);
    }
}
