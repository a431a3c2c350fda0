/*
 * Tests the about page against a local AppServer that is started before each test and stopped
 * after it. The tests cover the update check and download, the rows that open pages, and the
 * ten-tap version gesture. The activity is built from the intent that AboutActivity.start sends,
 * so the page gets the same extras as a real launch. Server answers arrive asynchronously, so the
 * tests poll with ShellTests.waitUntil rather than only draining the looper.
 */
package com.velretra.tool.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.velretra.tool.app.AboutActivity;
import com.xbclick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.nav.IntentUtils;
import config.AppConfig;
import dialog.UpdateDialog;
import popup.ConfirmDialog;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    private AppServer server;
    private AboutActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity exists, so the page's first requests reach it.
        server = ShellTests.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // Draining the main looper runs the work the page posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps the update row, waits until the latest dialog is an UpdateDialog and returns it. It
     * times out if the server reports no newer version.
     */
    private UpdateDialog checkUpdate() throws Exception {
        activity.findViewById(R.id.fragment_about_update).performClick();
        ShellTests.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkUpdateShowsNewerVersionAndDownloadsIt() throws Exception {
        byte[] apk = "new version package".getBytes();
        // A version code of Integer.MAX_VALUE is always higher than the installed one. false marks
        // the update as not forced, which is why the close view stays visible.
        server.publishVersion(Integer.MAX_VALUE, "9.9.9", false, "修复了录制的问题", apk);
        UpdateDialog dialog = checkUpdate();
        assertEquals(View.VISIBLE, dialog.closeView.getVisibility());
        assertTrue(dialog.apkInfoView.getText().toString().contains("9.9.9"));
        assertTrue(dialog.contentView.getText().toString().endsWith("更新内容：\n修复了录制的问题"));

        dialog.downloadView.performClick();
        // a second tap while downloading finds the button disabled
        assertFalse(dialog.downloadView.isEnabled());
        ShellTests.waitUntil(() -> activity.getString(R.string.text_installing).equals(dialog.downloadView.getText().toString()));
        // The package is saved in the external cache as app-<versionName>.apk, here app-9.9.9.apk,
        // and must match the published bytes exactly.
        File file = new File(activity.getExternalCacheDir(), "app-9.9.9.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void forcedUpdateHidesCloseAndFailedDownloadOffersRedownload() throws Exception {
        server.publishVersion(Integer.MAX_VALUE, "9.9.9", true, "", new byte[]{1});
        // Clearing the server's files removes the package, so the download fails. The button then
        // offers redownload and is enabled again.
        server.files.clear();
        UpdateDialog dialog = checkUpdate();
        assertEquals(View.GONE, dialog.closeView.getVisibility());

        dialog.downloadView.performClick();
        ShellTests.waitUntil(() -> activity.getString(R.string.text_redownload).equals(dialog.downloadView.getText().toString()));
        assertTrue(dialog.downloadView.isEnabled());
    }

    @Test
    public void rowsOpenTheirPages() {
        activity.findViewById(R.id.fragment_about_privacy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The privacy row opens a WebViewFragment page, with the URL and title passed as extras.
        assertEquals(WebViewFragment.class.getName(), page.getStringExtra(IntentUtils.EXTRA_F_CLASS));
        assertEquals(AppConfig.PRIVACY_POLICY_URL, page.getStringExtra(IntentUtils.EXTRA_URL));
        assertEquals(activity.getString(R.string.text_about_privacy), page.getStringExtra(IntentUtils.EXTRA_F_TITLE));
        activity.findViewById(R.id.fragment_about_logout).performClick();
        assertEquals(AppConfig.LOGOUT_URL, shadowOf(activity).getNextStartedActivity().getStringExtra(IntentUtils.EXTRA_URL));
    }

    @Test
    public void tenVersionTapsWithinTwoSecondsShowEnvironment() {
        View version = activity.findViewById(R.id.tvVersion);
        // The nine taps land at 0, 200, …, 1600 ms and the clock ends at 1800 ms. The tenth tap
        // comes 1800 ms after the first, inside the two-second window, so the dialog appears only
        // then.
        for (int i = 0; i < 9; i++) {
            version.performClick();
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        }
        assertNull(ShadowDialog.getLatestDialog());
        version.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }
}
