/*
 * Exercises the "my scripts" page of Home's script tab against locally saved click plans. setUp
 * starts the server and connects the accessibility service before Home is built, then keeps the
 * first page of the script tab's pager. Each plan is written as a file under its id and registered
 * as a CloudScript, and the list picks it up once the looper drains. The tests check the row's
 * text and buttons, the rename dialog with its length limit and frequency field, and confirmed
 * deletion, which removes both the cache entry and the file.
 */
package com.velretra.tool.fragment.script;

import static com.velretra.tool.fragment.script.ScriptTests.idle;
import static com.velretra.tool.fragment.script.ScriptTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.fragment.HomeScriptFragment;
import com.xbclick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.automation.ScriptFiles;
import com.alibaba.fastjson.JSON;
import util.FileUtil;
import app.data.CloudScript;
import app.script.ui.ScriptCollectFragment;
import server.AppServer;
import store.CacheHelper;

/** Home, "my scripts" tab: the plans saved on this device, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyScriptsTest {
    private AppServer server;
    /**
     * The script tab's first pager page, held for every test.
     */
    private MyScriptListFragment list;

    @Before
    public void setUp() throws Exception {
        server = ScriptTests.startServer();
        ScriptTests.connectAccessibility();
        HomeScriptFragment scripts = ScriptTests.scriptTab(ScriptTests.startHome());
        list = (MyScriptListFragment) scripts.presenter.fragments.get(0);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees its port and threads before the next test
        // starts one.
        server.stop();
    }

    private CloudScript saveClickPlan(String name) {
        // Does what the app does when a plan is saved: the plan file is written under plan.id,
        // then the converted script is stored through ScriptCollectFragment.saveScript. The id is
        // "plan-" plus the name, so "old name" gives the file "plan-old name" that the edit test
        // reads back.
        FloatingPointPlanBean plan = new FloatingPointPlanBean();
        plan.id = "plan-" + name;
        plan.planName = name;
        ScriptFiles.saveClickFile(plan);
        CloudScript script = CloudScript.convertClick(plan);
        ScriptCollectFragment.saveScript(script);
        idle();
        return script;
    }

    @Test
    public void emptyListSaysSo() {
        assertTrue(list.items.isEmpty());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    @Test
    public void savedPlanShowsAsRowWithItsButtons() {
        saveClickPlan("daily sign-in");
        assertEquals(1, list.items.size());
        View row = row(list, 0);
        assertEquals("daily sign-in", ((TextView) row.findViewById(R.id.fragment_script_my_item_name)).getText().toString());
        // The badge shows the click-plan type for a script converted with convertClick.
        assertEquals("连点", ((TextView) row.findViewById(R.id.fragment_script_my_item_barge)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.fragment_script_my_item_share).getVisibility());
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test
    public void editRenamesAndRefusesTooLongName() {
        saveClickPlan("old name");
        row(list, 0).findViewById(R.id.fragment_script_my_item_edit).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_script_edit_name).getRootView();
        EditText name = dialog.findViewById(R.id.dlg_script_edit_name);

        // A name this long must be refused: the dialog stays open and the cached title does not
        // change.
        name.setText("a name far longer than twenty");
        dialog.findViewById(R.id.dlg_sure).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("old name", CacheHelper.getAll().get(0).title);

        name.setText("new name");
        ((EditText) dialog.findViewById(R.id.dlg_script_edit_frequency).findViewById(R.id.MIN_INPUT)).setText("7");
        dialog.findViewById(R.id.dlg_sure).performClick();
        idle();
        assertEquals("new name", CacheHelper.getAll().get(0).title);
        // The file is still found under the original id, so a rename changes only the title, while
        // the frequency 7 is written into the plan file's JSON.
        assertEquals(7, JSON.parseObject(FileUtil.readFile(ScriptFiles.getClickFile("plan-old name"))).getIntValue("frequency"));
        assertEquals("new name", ((TextView) row(list, 0).findViewById(R.id.fragment_script_my_item_name)).getText().toString());
    }

    @Test
    public void deleteAfterConfirmRemovesEntryAndFile() {
        CloudScript script = saveClickPlan("to delete");
        File file = ScriptFiles.getClickFile(script.id);
        assertTrue(file.exists());

        // Delete only opens a confirmation; the dialog's sure button removes the cache entry, the
        // file and the row.
        row(list, 0).findViewById(R.id.fragment_script_my_item_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_sure).performClick();
        idle();

        assertTrue(CacheHelper.getAll().isEmpty());
        assertFalse(file.exists());
        assertTrue(list.items.isEmpty());
    }
}
