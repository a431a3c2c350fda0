/*
 * Tests the screen recorder that the record card on Home's script tab opens on the accessibility
 * service. Touches on a floating recording layer become tap, swipe and colour actions, which are
 * edited in floating dialogs and saved as a record plan file plus a CloudScript entry. Saved
 * recordings are listed, deleted or played from the toolbar's chooser. Setup enables
 * accessibility, uses up the day's reward count, clears the recorder singletons, connects
 * WorkerService and clicks the record card. Every floating window hangs off
 * ScriptRecordApp.instance's window manager, where top() finds the dialog shown last.
 */
package com.velretra.tool.script_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velretra.base.activity.BaseActivity;
import com.velretra.tool.app.OcrActivity;
import com.velretra.tool.fragment.HomeScriptFragment;
import com.velretra.tool.fragment.script.MyScriptListFragment;
import com.velretra.tool.script_record.action.ActionRecorder;
import com.velretra.tool.script_record.action.AutoClicker;
import com.velretra.tool.script_record.action.ScriptPlaybackTest;
import com.velretra.tool.script_record.action.ScriptRecordFiles;
import com.velretra.tool.script_record.floating.ui.FloatingWindowManager;
import com.velretra.tool.script_record.widget.PropertiesItemView;
import com.velretra.tool.script_record.widget.ScriptRecordActionLayout;
import com.velretra.tool.service.ScreenShotService;
import com.velretra.tool.service.WorkerService;
import com.xbclick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

import app.assist.AppConfigManager;
import app.assist.ScreenCapture;
import app.assist.ScriptListNotifier;
import app.data.CloudScript;
import model.ActionItem;
import model.ActionType;
import model.ConditionType;
import model.RecordPlan;
import store.CacheHelper;

/** The recorder as Home's record card opens it on the accessibility service. */
@RunWith(RobolectricTestRunner.class)
public class ScriptRecorderTest {
    /**
     * Read after the record card is clicked; every floating window the tests touch is reached
     * through it.
     */
    FloatingWindowManager manager;
    /**
     * The window manager the floating windows are added to; top() reads its views in the order
     * they were added.
     */
    WindowManager windowManager;
    /**
     * Its list of dispatched gestures shows what recording and playback sent to the screen.
     */
    WorkerService service;
    /**
     * Hosts HomeScriptFragment; myScripts() reads that page's list.
     */
    BaseActivity home;

    @Before
    public void openRecorderFromHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                app.getPackageName() + "/" + WorkerService.class.getName());
        // today's rewarded ads are watched, so the ad gate lets the record card through
        for (int i = 0; i < AppConfigManager.getInstance().getAppConfig().dayLimit; i++) {
            AppConfigManager.getInstance().incrementFreeRewardCount();
        }
        // Clearing these singletons keeps actions and list listeners from an earlier test out of
        // this one.
        ActionRecorder.instance = null;
        ScriptListNotifier.instance = null;
        service = Robolectric.setupService(WorkerService.class);
        service.onServiceConnected();
        // The "f_class" extra names the fragment that the generic BaseActivity hosts.
        Intent intent = new Intent(app, BaseActivity.class).putExtra("f_class", HomeScriptFragment.class.getName());
        home = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        click(home.findViewById(R.id.fragment_home_script_record_layout));
        manager = ScriptRecordApp.instance.floatingWindowManager;
        windowManager = (WindowManager) ScriptRecordApp.instance.getSystemService(Context.WINDOW_SERVICE);
    }

    static void click(View view) {
        view.performClick();
        // The looper is drained after each click, so the windows and dialogs the click posts exist
        // before the next lookup.
        ShadowLooper.idleMainLooper();
    }

    /** The window added last to the service's window manager: the dialog just shown. */
    View top() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The last view in the list is taken as the newest window, so a test must look a dialog up
        // right after the click that opens it.
        return views.get(views.size() - 1);
    }

    void touch(View layer, int action, float x, float y) {
        // Down time and event time are both now, x and y are in the layer's own coordinates, and
        // the event is recycled once dispatched because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        layer.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Row of a floating list, as its adapter builds it. */
    static View row(ListView list, int position) {
        // A fresh view is built with no convertView; its buttons work through the adapter's
        // listeners even though the view is not the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Toolbar → record, a tap and a swipe on the recording layer, then pause into the list. */
    List<ActionItem> recordTapAndSwipe() {
        // Record shows the recording layer. A tap lands at (100, 200) and a swipe runs from (300,
        // 400) through (300, 600) to (300, 900). The start button then pauses recording and shows
        // the action list.
        click(manager.recordMainWindow.binding.floating_script_record_main_record);
        View layer = manager.recordActionWindow.layoutBinding.root;
        touch(layer, MotionEvent.ACTION_DOWN, 100, 200);
        touch(layer, MotionEvent.ACTION_UP, 100, 200);
        touch(layer, MotionEvent.ACTION_DOWN, 300, 400);
        touch(layer, MotionEvent.ACTION_MOVE, 300, 600);
        touch(layer, MotionEvent.ACTION_UP, 300, 900);
        click(manager.recordActionWindow.binding.floating_script_record_action_start);
        // The items returned are the ones the dialogs edit later, which
        // recordSetAndSaveIntoMyScripts relies on when it checks the tap after its settings are
        // saved.
        return ActionRecorder.getInstance().getActions();
    }

    /** The action window's save, under this name. */
    void saveAs(String name) {
        // Save opens a name dialog, which is filled and confirmed.
        click(manager.recordActionWindow.binding.floating_script_record_action_save);
        View save = top();
        ((android.widget.TextView) save.findViewById(R.id.dlg_script_record_setting_name)).setText(name);
        click(save.findViewById(R.id.dlg_script_record_two_btn_sure));
    }

    /** The chooser that the toolbar's folder opens. */
    ListView chooser() {
        click(manager.recordMainWindow.binding.floating_script_record_main_folder);
        // The folder button opens a dialog listing the saved recordings.
        return top().findViewById(R.id.dlg_script_list_content);
    }

    /** Home's 我的脚本 list. */
    List<CloudScript> myScripts() {
        HomeScriptFragment scripts = (HomeScriptFragment) home.fragment;
        return ((MyScriptListFragment) scripts.presenter.fragments.get(0)).items;
    }

    @Test
    public void recordSetAndSaveIntoMyScripts() {
        List<ActionItem> actions = recordTapAndSwipe();
        // Down and up at one point gives a CLICK; down, move and up gives a SWIPE whose last point
        // is the up position, y 900.
        assertEquals(2, actions.size());
        ActionItem tap = actions.get(0);
        ActionItem swipe = actions.get(1);
        assertEquals(ActionType.CLICK.name(), tap.type);
        assertEquals(100f, tap.points.get(0).touchX, 0);
        assertEquals(ActionType.SWIPE.name(), swipe.type);
        assertEquals(900f, swipe.points.get(swipe.points.size() - 1).touchY, 0);
        assertTrue(tap.screenWidth > 0);
        // both touches reached the app below as gestures
        assertEquals(2, shadowOf(service).getGesturesDispatched().size());

        // the tap's settings: 3 times, then jump to the swipe
        click(row(manager.recordActionWindow.binding.floating_script_record_action_list, 0).findViewById(R.id.floating_script_record_action_item_edit));
        // The settings dialog for the tap, the newest window.
        View settings = top();
        ((PropertiesItemView) settings.findViewById(R.id.dlg_script_setting_item_times)).unitOneEdit.setText("3");
        View next = settings.findViewById(R.id.dlg_script_setting_item_next);
        // The jump-type selector opens; its second choice is picked, and then row 1 of the action
        // list that appears, which is the swipe, becomes the jump target.
        click(next.findViewById(R.id.dlg_script_setting_item_next_type));
        ViewGroup choices = next.findViewById(R.id.dlg_script_setting_item_next_choice_content);
        click(choices.getChildAt(1));
        click(row(top().findViewById(R.id.dlg_script_action_next_choice_content), 1));
        click(settings.findViewById(R.id.dlg_script_record_two_btn_sure));
        assertEquals(3, tap.repeatCount);
        assertEquals(ConditionType.NEXT.name(), tap.jumpTarget.type);
        assertEquals(swipe.id, tap.jumpTarget.targetId);

        saveAs("Morning taps");

        // The newest cache entry is the recording, and its file parsed back as a RecordPlan keeps
        // the repeat count and the link to the swipe's id.
        CloudScript mine = CacheHelper.getAll().get(0);
        assertEquals("Morning taps", mine.title);
        assertEquals(CloudScript.TYPE_RECORD, mine.type);
        RecordPlan saved = JSON.parseObject(util.FileUtil.readFile(ScriptRecordFiles.getRecordFile(mine.id)), RecordPlan.class);
        assertEquals(2, saved.actions.size());
        assertEquals(3, saved.actions.get(0).repeatCount);
        assertEquals(saved.actions.get(1).id, saved.actions.get(0).jumpTarget.targetId);
        // Saving empties the recorder, ready for the next recording.
        assertTrue(ActionRecorder.getInstance().isEmpty());
    }

    @Test
    public void badRepeatCountIsRefused() {
        ActionItem tap = recordTapAndSwipe().get(0);
        click(row(manager.recordActionWindow.binding.floating_script_record_action_list, 0).findViewById(R.id.floating_script_record_action_item_edit));
        View settings = top();
        ((PropertiesItemView) settings.findViewById(R.id.dlg_script_setting_item_times)).unitOneEdit.setText("-2");
        click(settings.findViewById(R.id.dlg_script_record_two_btn_sure));
        assertEquals(ScriptRecordApp.instance.getString(R.string.times_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, tap.repeatCount);
        assertNotNull(settings.getParent());
    }

    @Test
    public void deleteFromTheChooserTakesItOffMyScripts() {
        recordTapAndSwipe();
        saveAs("Old record");
        String id = CacheHelper.getAll().get(0).id;
        assertEquals(1, myScripts().size());

        ListView list = chooser();
        assertEquals(1, list.getAdapter().getCount());
        // Delete only asks; after the confirm, the file is gone, the chooser is empty, and Home's
        // list is empty too.
        click(row(list, 0).findViewById(R.id.dlg_script_list_item_del));
        click(top().findViewById(R.id.dlg_script_record_two_btn_sure));
        assertFalse(ScriptRecordFiles.getRecordFile(id).exists());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(myScripts().isEmpty());
    }

    @Test
    public void aRecordingRunTwiceFromTheChooserPlaysItsActionsOnceEachTime() throws Exception {
        recordTapAndSwipe();
        saveAs("Two touches");
        List<ShadowAccessibilityService.GestureDispatch> gestures = shadowOf(service).getGesturesDispatched();
        // Recording itself dispatched gestures, so each run is measured from this count.
        int recorded = gestures.size();
        click(row(chooser(), 0).findViewById(R.id.dlg_script_list_item_run));
        for (int run = 1; run <= 2; run++) {
            int done = gestures.size();
            // The run window's status button starts a run.
            click(manager.runWindow.binding.floating_script_run_status);
            // the device completes each gesture until the run ends (it plays on its own thread)
            for (long end = System.currentTimeMillis() + 10000; AutoClicker.getInstance().runner != null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                // Completing each new gesture lets the player move on; the loop ends once
                // AutoClicker's runner clears, or after ten seconds.
                for (; done < gestures.size(); done++) {
                    gestures.get(done).callback().onCompleted(gestures.get(done).description());
                }
                ShadowLooper.idleMainLooper();
            }
            // After run n the total is recorded plus 2n; with the two recorded gestures, run 2
            // expects 2 + 4 = 6. So each run plays both actions exactly once and the visible list
            // still holds two.
            assertEquals(recorded + 2 * run, gestures.size());
            assertEquals(2, ActionRecorder.getInstance().getVisibleActions().size());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourCheckFromThePickedPixel() throws Exception {
        // The capture singleton is cleared so this test gets a new projection and virtual display.
        ScreenCapture.instance = null;
        click(manager.recordMainWindow.binding.floating_script_record_main_record);
        // Paint needs screen capture, so it starts OcrActivity to ask for it.
        click(manager.recordActionWindow.binding.floating_script_record_action_paint);
        // the capture request granted through OcrActivity, the projection held by ScreenShotService
        Application app = RuntimeEnvironment.getApplication();
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The capture request is granted with a projection result, and ScreenShotService is then
        // started with the intent the app issued.
        shadowOf(ocr).receiveResult(shadowOf(ocr).getNextStartedActivityForResult().intent, Activity.RESULT_OK, ScriptPlaybackTest.projectionGrant());
        Robolectric.buildService(ScreenShotService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        ScriptRecordActionLayout layer = manager.recordActionWindow.layoutBinding.root;
        // The tap at (50, 60) picks the pixel, and sure confirms the pick.
        touch(layer, MotionEvent.ACTION_DOWN, 50, 60);
        touch(layer, MotionEvent.ACTION_UP, 50, 60);
        click(manager.recordActionWindow.layoutBinding.floating_script_record_action_layout_sure);
        // the screen (green: the same whichever way the renderer orders red and blue) drawn into each capture surface
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.GREEN);
        List<ActionItem> actions = ActionRecorder.getInstance().getActions();
        Surface drawn = null;
        // Until the colour action appears, each new virtual display surface gets the green screen
        // drawn into it once, and the looper is drained so the capture can read it.
        for (long end = System.currentTimeMillis() + 10000; actions.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            VirtualDisplay display = ScreenCapture.getInstance().virtualDisplay;
            if (display != null && display.getSurface() != drawn) {
                drawn = display.getSurface();
                Canvas canvas = drawn.lockHardwareCanvas();
                canvas.drawBitmap(screen, 0, 0, null);
                drawn.unlockCanvasAndPost(canvas);
            }
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, actions.size());
        ActionItem colour = actions.get(0);
        assertEquals(ActionType.COLOR.name(), colour.type);
        // The colour is stored as the decimal string of its int.
        assertEquals(String.valueOf(Color.GREEN), colour.value);
        assertEquals(50f, colour.points.get(0).x, 0);
        assertEquals(60f, colour.points.get(0).y, 0);

        // Saving here keeps the name dialog's default, confirmed unchanged.
        click(manager.recordActionWindow.binding.floating_script_record_action_save);
        click(top().findViewById(R.id.dlg_script_record_two_btn_sure));
        RecordPlan saved = JSON.parseObject(util.FileUtil.readFile(ScriptRecordFiles.getRecordFile(CacheHelper.getAll().get(0).id)), RecordPlan.class);
        // The picked colour is kept in the saved record file as well.
        assertEquals(String.valueOf(Color.GREEN), saved.actions.get(0).value);
    }
}
