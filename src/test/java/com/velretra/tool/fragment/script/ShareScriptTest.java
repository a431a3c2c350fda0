/*
 * Tests sharing a saved click plan. setUp saves one plan, taps its share button in the "my
 * scripts" list and hosts the form page the app starts. Each test fills in the title and
 * description and submits, then inspects the server. A short title is refused with a toast; a
 * valid share uploads the file and closes the form. An app chosen through the searchable
 * installed-app picker is sent with the share as packageName and appName.
 */
package com.velretra.tool.fragment.script;

import static com.velretra.tool.fragment.script.ScriptTests.idle;
import static com.velretra.tool.fragment.script.ScriptTests.row;
import static com.velretra.tool.fragment.ShellTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.velretra.base.activity.BaseActivity;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.fragment.local.LocalFragment;
import com.xbclick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.automation.ScriptFiles;
import app.data.CloudScript;
import app.script.ui.ScriptCollectFragment;
import server.AppServer;

/** My scripts' "share": the form, its checks, the app picker and the upload. */
@RunWith(RobolectricTestRunner.class)
public class ShareScriptTest {
    private AppServer server;
    private Activity formHost;
    private ScriptShareFragment form;

    @Before
    public void setUp() throws Exception {
        server = ScriptTests.startServer();
        ScriptTests.connectAccessibility();
        MyScriptListFragment list = (MyScriptListFragment) ScriptTests.scriptTab(ScriptTests.startHome()).presenter.fragments.get(0);
        FloatingPointPlanBean plan = new FloatingPointPlanBean();
        plan.id = "plan-share";
        plan.planName = "share me";
        ScriptFiles.saveClickFile(plan);
        ScriptCollectFragment.saveScript(CloudScript.convertClick(plan));
        idle();
        row(list, 0).findViewById(R.id.fragment_script_my_item_share).performClick();
        formHost = ScriptTests.startNext(list.getActivity());
        // The share form is the fragment hosted by the started BaseActivity.
        form = (ScriptShareFragment) ((BaseActivity) formHost).fragment;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void fill(String title, String description) {
        form.titleEdit.setText(title);
        form.descEdit.setText(description);
        formHost.findViewById(R.id.fragment_script_share_submit).performClick();
        idle();
    }

    private JSONObject shared() {
        // The first script the server holds; it is read only after a single share, so it is the
        // one just uploaded.
        return server.scripts.values().iterator().next();
    }

    @Test
    public void tooShortTitleIsRefused() {
        // "ab" has two characters, below the three-to-thirty range the refusal toast states, so
        // nothing reaches the server.
        fill("ab", "long enough description");
        assertEquals("标题需为3到30个字", ShadowToast.getTextOfLatestToast());
        assertTrue(server.scripts.isEmpty());
    }

    @Test
    public void shareWithoutAppUploadsFileAndWaitsForReview() throws Exception {
        fill("share me", "clicks the sign-in button");
        // The upload answers on OkHttp's threads, and the form finishing marks that it succeeded.
        waitUntil(formHost::isFinishing);
        assertEquals("分享成功，等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("share me", shared().getString("title"));
        // No app was picked, so the share carries no packageName.
        assertNull(shared().getString("packageName"));
        // downloadUrl ends in /files/ and a key; removing everything up to that point leaves the
        // key the server stored the upload under.
        assertTrue(server.files.containsKey(shared().getString("downloadUrl").replaceAll(".*/files/", "")));
    }

    @Test
    public void appPickedThroughSearchGoesWithTheShare() throws Exception {
        install("com.example.weather", "Weather");
        install("com.example.notes", "Notes");
        form.appIcon.performClick();
        Activity pickerHost = ScriptTests.startNext(formHost);
        LocalFragment picker = (LocalFragment) ((BaseActivity) pickerHost).fragment;
        // The picker lists just the two packages installed above.
        assertEquals(2, picker.items.size());

        // The search text "wea" leaves a single row, the weather app.
        picker.inputView.setText("wea");
        idle();
        assertEquals(1, picker.items.size());
        // Tapping the row selects it, and the search button then confirms, closes the picker and
        // hands the chosen app back to the form.
        row(picker, 0).performClick();
        picker.searchButton.performClick();
        idle();
        assertTrue(pickerHost.isFinishing());
        assertEquals("Weather", form.appNameView.getText().toString());

        fill("share me", "clicks the sign-in button");
        waitUntil(formHost::isFinishing);
        assertEquals("com.example.weather", shared().getString("packageName"));
        assertEquals("Weather", shared().getString("appName"));
    }

    private static void install(String packageName, String label) {
        // Registers the package with the shadow package manager; nonLocalizedLabel gives it a
        // visible name without any resources.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
