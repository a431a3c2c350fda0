/*
 * Connects the accessibility service, opens the floating clicker from HomeScriptFragment's card
 * and drives the FloatingWindowManager that the card leaves on WorkerPool. The helpers find a
 * control in the connector panel, find an attached window of a given type among the manager's
 * windows, add a point through the add dialog, and dispatch raw touches. Runs are judged by the
 * gestures the service dispatched, read with gestures, bounds and duration, while idle advances
 * time. The settings written before each test fix every delay, so gesture counts at given moments
 * can be predicted.
 */
package com.velretra.tool.autoclick;

import static com.velretra.tool.autoclick.ClickerTestSupport.bounds;
import static com.velretra.tool.autoclick.ClickerTestSupport.click;
import static com.velretra.tool.autoclick.ClickerTestSupport.connectService;
import static com.velretra.tool.autoclick.ClickerTestSupport.duration;
import static com.velretra.tool.autoclick.ClickerTestSupport.gestures;
import static com.velretra.tool.autoclick.ClickerTestSupport.hostPage;
import static com.velretra.tool.autoclick.ClickerTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velretra.base.activity.BaseActivity;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.fragment.HomeScriptFragment;
import com.xbclick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.assist.AutoClickLauncher;
import app.automation.ScriptFiles;
import app.autoclick.property.ClickActionEditor;
import app.autoclick.property.ClickerAddDialog;
import app.autoclick.property.ContentDialog;
import app.autoclick.property.LongPressDialog;
import app.autoclick.property.PlanListDialog;
import app.autoclick.property.PlanSaveDialog;
import app.floating2.FloatingWindowBase;
import app.floating2.FloatingWindowManager;
import app.floating2.TargetWindow;
import app.plan.PointPlanStore;
import app.worker.WorkerPool;
import store.CacheHelper;

/** The floating clicker as Home's clicker card opens it, on the accessibility service Robolectric runs. */
@RunWith(RobolectricTestRunner.class)
public class ClickerPanelTest {
    /**
     * Set by openPanelFromHome; after the panel closes, WorkerPool drops its manager but this
     * field keeps the old one.
     */
    FloatingWindowManager manager;

    /**
     * Runs before each test; commit writes the settings synchronously, so they are stored before
     * the card reads them.
     */
    @Before
    public void openPanelFromHome() {
        // Settings: every run 2 rounds, 1 s apart; points wait 20 ms, swipes last 300 ms
        RuntimeEnvironment.getApplication().getSharedPreferences(AutoClickLauncher.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AutoClickLauncher.KEY_TARGET_CONFIG, "{\"frequency\":2,\"minInterval\":1000,\"maxInterval\":1000,"
                        + "\"minDelay\":20,\"maxDelay\":20,\"minSwipe\":300,\"maxSwipe\":300}").commit();
        // Connected first, because without the service the card shows the permission dialog
        // instead of the panel.
        connectService();
        BaseActivity home = hostPage(BaseActivity.class, HomeScriptFragment.class);
        click(home.findViewById(R.id.fragment_home_script_click_layout));
        manager = WorkerPool.getInstance().manager;
    }

    View panel(int id) {
        // Looks only inside the connector panel's content, not in point or dialog windows.
        return manager.connectorWindow.getContentView().findViewById(id);
    }

    <T extends FloatingWindowBase> T shown(Class<T> type) {
        // Returns the first window of the type that is attached, or null when none is, which is
        // how the tests see that a dialog has closed.
        for (FloatingWindowBase window : manager.windows) {
            if (type.isInstance(window) && window.isAttached()) {
                return type.cast(window);
            }
        }
        return null;
    }

    void addPoint(int entry) {
        click(panel(R.id.iv_add));
        // Picking an entry adds the point and closes the add dialog.
        click(shown(ClickerAddDialog.class).getContentView().findViewById(entry));
    }

    void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(0);
    }

    @Test
    public void cardShowsControlPanelAsAccessibilityOverlay() {
        assertTrue(manager.connectorWindow.isAttached());
        // An accessibility overlay window type, which the connected service can add.
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, manager.connectorWindow.layoutParams.type);
        assertTrue(AutoApplication.getInstance().isRunning());
    }

    @Test
    public void addMenuAddsEachPointType() {
        addPoint(R.id.add_single_click);
        addPoint(R.id.add_double_click);
        addPoint(R.id.add_swipe);
        addPoint(R.id.add_home_key);
        addPoint(R.id.add_back_key);
        addPoint(R.id.add_message_key);
        // press_10s adds a 10 s long press; add_custom opens LongPressDialog, where press_3s picks
        // 3 s.
        addPoint(R.id.press_10s);
        addPoint(R.id.add_custom);
        click(shown(LongPressDialog.class).getContentView().findViewById(R.id.press_3s));

        List<FloatingTargetBean> targets = manager.getTargets();
        int[] types = new int[targets.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = targets.get(i).getClickType();
        }
        // In entry order: single 0, double 4, swipe 2, home 5, back 6, notifications 7, and both
        // long presses 1, told apart only by press time.
        assertEquals("[0, 4, 2, 5, 6, 7, 1, 1]", java.util.Arrays.toString(types));
        assertEquals(10000, targets.get(6).getPressTime());
        assertEquals(3000, targets.get(7).getPressTime());
        // a swipe has a window at each end and its line on the swipe layer
        assertEquals(9, manager.targetItems.size());
        assertTrue(manager.swipeWindow.isAttached());
        assertTrue(manager.swipeWindow.swipeCanvas.targets.contains(targets.get(2)));
        // The add dialog is gone after the last pick.
        assertNull(shown(ClickerAddDialog.class));
    }

    @Test
    public void randomPointToolbarAddsAndRemovesSubPoints() {
        // A random point opens its own toolbar in place of the connector panel.
        addPoint(R.id.add_random_click);
        View toolbar = manager.toolbarWindow.getContentView();
        assertTrue(manager.toolbarWindow.isAttached());
        assertFalse(manager.connectorWindow.isAttached());

        click(toolbar.findViewById(R.id.P1));
        click(toolbar.findViewById(R.id.P1));
        // The random point starts with one sub-point and two P1 clicks add two more, giving 1A, 1B
        // and 1C as the label lists.
        assertEquals(3, manager.targetItems.size());
        assertEquals("随机点(1A,1B,1C)", ((TextView) toolbar.findViewById(R.id.S1)).getText().toString());

        click(toolbar.findViewById(R.id.R1));
        // R1 removes one sub-point.
        assertEquals(2, manager.targetItems.size());

        // Q1 closes the toolbar and brings back the connector panel.
        click(toolbar.findViewById(R.id.Q1));
        assertTrue(manager.connectorWindow.isAttached());
        assertFalse(manager.toolbarWindow.isAttached());
    }

    @Test
    public void draggingPointMovesItsWindowAndItsClicks() {
        addPoint(R.id.add_single_click);
        TargetWindow point = manager.targetItems.get(0);
        View layout = point.getContentView();
        // Down at x 5, then moves to 105 and 305: a 300 px drag with y unchanged.
        touch(layout, MotionEvent.ACTION_DOWN, 5, 5);
        touch(layout, MotionEvent.ACTION_MOVE, 105, 5);
        touch(layout, MotionEvent.ACTION_MOVE, 305, 5);
        touch(layout, MotionEvent.ACTION_UP, 305, 5);

        // Both the stored location and the window's x end at 300.
        assertEquals(300, point.getTarget().getLocation()[0]);
        assertEquals(300, point.layoutParams.x);
        click(panel(R.id.iv_run));
        // 30 ms covers the point's 20 ms delay, so the first tap has played.
        idle(30);
        RectF tap = bounds(gestures().get(0));
        // The tap lands on the point's centre, at x 300 plus half its size, within 2 px.
        assertEquals(300 + point.getTarget().getSize() / 2f, tap.left, 2);
    }

    @Test
    public void editorRefusesOutOfRangeValueThenEditsAndDeletesPoint() {
        addPoint(R.id.add_single_click);
        TargetWindow point = manager.targetItems.get(0);
        // A long click on A2 opens the editor, and idle lets it attach.
        point.getContentView().findViewById(R.id.A2).performLongClick();
        idle(0);
        ClickActionEditor editor = shown(ClickActionEditor.class);

        // A 5 ms minimum is below the 20 ms floor, so the toast names the limit and the editor
        // stays open.
        editor.delayItem.setUnitMinProperties("5");
        click(editor.getContentView().findViewById(R.id.dlg_sure));
        assertEquals("延迟时间最低为20ms", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(ClickActionEditor.class));

        editor.delayItem.setUnitMinProperties("30");
        editor.delayItem.setUnitMaxProperties("40");
        editor.clickTimesItem.setUnitMinProperties("3");
        click(editor.getContentView().findViewById(R.id.dlg_sure));
        assertNull(shown(ClickActionEditor.class));
        assertEquals(3, point.getTarget().getClickTimes());
        // The delay reads back as 30, the minimum given.
        assertEquals(30, point.getTarget().getDelayMillis());

        point.getContentView().findViewById(R.id.A2).performLongClick();
        idle(0);
        // property_first_button deletes the point, removing it from the list and detaching its
        // window.
        click(shown(ClickActionEditor.class).getContentView().findViewById(R.id.property_first_button));
        assertTrue(manager.targetItems.isEmpty());
        assertFalse(point.isAttached());
    }

    @Test
    public void toggleHidesAndShowsPoints() {
        addPoint(R.id.add_single_click);
        TargetWindow point = manager.targetItems.get(0);
        // The toggle reacts to ACTION_DOWN alone; each down flips point visibility and the label.
        touch(panel(R.id.iv_toggle), MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(point.isAttached());
        assertEquals("显示", ((TextView) panel(R.id.tv_toggle)).getText().toString());
        touch(panel(R.id.iv_toggle), MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(point.isAttached());
    }

    @Test
    public void removeButtonRemovesLastPoint() {
        addPoint(R.id.add_single_click);
        addPoint(R.id.add_double_click);
        click(panel(R.id.iv_remove));
        assertEquals(1, manager.targetItems.size());
        // The last added point, the double click, is removed; the single click, type 0, remains.
        assertEquals(0, manager.targetItems.get(0).getTarget().getClickType());
    }

    @Test
    public void runPlaysPointsInOrderForThePlanRoundsAndHighlightsThem() {
        addPoint(R.id.add_single_click);
        addPoint(R.id.add_swipe);
        FloatingTargetBean tap = manager.targetItems.get(0).getTarget();
        FloatingTargetBean swipe = manager.targetItems.get(1).getTarget();
        click(panel(R.id.iv_run));

        // Each point waits 20 ms, so at 25 ms only the tap has played, and its icon is switched to
        // h1 while it runs.
        idle(25);
        assertEquals(1, gestures().size());
        assertEquals(tap.getClickX(), bounds(gestures().get(0)).left, 2);
        assertEquals(R.drawable.h1, shadowOf(manager.targetItems.get(0).iconView.getDrawable()).getCreatedFromResId());
        idle(30);
        GestureDescription line = gestures().get(1);
        // The swipe lasts the configured 300 ms and spans from its start x to its end x, within 4
        // px.
        assertEquals(300, duration(line));
        assertEquals(swipe.getEndX() - swipe.getClickX(), bounds(line).width(), 4);
        // the second round starts after the swipe, the plan's 1 s interval and the point's delay
        idle(1300);
        // At about 1355 ms, round two has not played yet.
        assertEquals(2, gestures().size());
        idle(50);
        // 50 ms later, round two's tap and swipe have both played: 4 gestures.
        assertEquals(4, gestures().size());
        idle(2000);
        // There are two rounds only, so 2 s more adds nothing and the panel reports the run
        // finished.
        assertEquals(4, gestures().size());
        assertFalse(manager.connectorWindow.isRunningNow());
    }

    @Test
    public void stopEndsTheRun() {
        addPoint(R.id.add_single_click);
        click(panel(R.id.iv_run));
        idle(25);
        // ACTION_DOWN on the run button during a run stops it.
        touch(panel(R.id.iv_run), MotionEvent.ACTION_DOWN, 1, 1);
        int played = gestures().size();
        idle(3000);
        assertEquals(played, gestures().size());
        assertFalse(manager.connectorWindow.isRunningNow());
        // After stopping, the icon is back to g1.
        assertEquals(R.drawable.g1, shadowOf(manager.targetItems.get(0).iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeBackAndNotificationPointsPerformGlobalActions() {
        addPoint(R.id.add_home_key);
        addPoint(R.id.add_back_key);
        addPoint(R.id.add_message_key);
        click(panel(R.id.iv_run));
        // 200 ms covers the three points' 20 ms delays; the service shadow lists global actions in
        // the order they were performed.
        idle(200);
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS), shadowOf(ClickerTestSupport.service).getGlobalActionsPerformed());
    }

    /**
     * Returns the dialog's plan; when the name is refused the dialog stays open, which the save
     * test relies on.
     */
    FloatingPointPlanBean savePlan(String name) {
        click(panel(R.id.tv_save));
        PlanSaveDialog dialog = shown(PlanSaveDialog.class);
        dialog.nameEdit.setText(name);
        click(dialog.getContentView().findViewById(R.id.dlg_sure));
        return dialog.plan;
    }

    @Test
    public void saveWritesClickFileAndPutsPlanInMyScripts() {
        addPoint(R.id.add_single_click);
        // 21 characters, one over the 20-character limit, so the save is refused with a toast.
        savePlan("一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("方案名称不能超过20个字", ShadowToast.getTextOfLatestToast());

        PlanSaveDialog dialog = shown(PlanSaveDialog.class);
        dialog.nameEdit.setText("打卡");
        click(dialog.getContentView().findViewById(R.id.dlg_sure));
        assertNull(shown(PlanSaveDialog.class));
        // A saved plan has a non-empty click file, an entry with its id and title in CacheHelper,
        // and a place in PointPlanStore.
        assertTrue(ScriptFiles.getClickFile(dialog.plan.id).length() > 0);
        assertTrue(CacheHelper.getAll().stream().anyMatch(s -> s.id.equals(dialog.plan.id) && s.title.equals("打卡")));
        assertTrue(PointPlanStore.getInstance().loadPlans().contains(dialog.plan));
    }

    @Test
    public void closeWithUnsavedPointsAsksThenClosesEverything() {
        addPoint(R.id.add_single_click);
        TargetWindow point = manager.targetItems.get(0);
        click(panel(R.id.iv_close));
        ContentDialog prompt = shown(ContentDialog.class);
        // Choosing dlg_cancel on the unsaved-points prompt still closes the panel and its points,
        // ends the app's running state and clears WorkerPool's manager.
        click(prompt.getContentView().findViewById(R.id.dlg_cancel));
        assertFalse(manager.connectorWindow.isAttached());
        assertFalse(point.isAttached());
        assertFalse(AutoApplication.getInstance().isRunning());
        assertNull(WorkerPool.getInstance().manager);
    }

    @Test
    public void savedPlanLoadsFromMyScriptsRun() {
        addPoint(R.id.add_single_click);
        addPoint(R.id.add_double_click);
        FloatingPointPlanBean plan = savePlan("两点");
        // With every point saved, closing needs no prompt and clears the manager at once.
        click(panel(R.id.iv_close));
        assertNull(WorkerPool.getInstance().manager);

        // Reopens a new manager with the plan's points in saved order, so the second point keeps
        // type 4.
        AutoApplication.getInstance().loadPlan(plan.id, plan.planName);
        idle(0);
        FloatingWindowManager reopened = WorkerPool.getInstance().manager;
        assertTrue(reopened.connectorWindow.isAttached());
        assertEquals(2, reopened.targetItems.size());
        assertEquals(4, reopened.targetItems.get(1).getTarget().getClickType());
    }

    @Test
    public void planListShowsStoredPlansAndLoadsOne() {
        addPoint(R.id.add_single_click);
        FloatingPointPlanBean plan = savePlan("列表");
        // Removing the only point lets the later load be seen restoring it.
        click(panel(R.id.iv_remove));
        // Code 4 with an empty bean opens PlanListDialog, as the next lines expect.
        manager.showDialog(4, new FloatingDlgBean());
        idle(0);
        PlanListDialog list = shown(PlanListDialog.class);
        assertEquals(1, list.plans.size());
        // The first row is laid out, so clicking its name loads the plan.
        View row = list.recyclerView.getLayoutManager().findViewByPosition(0);
        assertNotNull(row);
        click(row.findViewById(R.id.item_plan_name));
        idle(0);
        assertNull(shown(PlanListDialog.class));
        assertEquals(1, manager.targetItems.size());
        // The loaded plan becomes the manager's current plan, with its single point.
        assertEquals(plan, manager.plan);
    }

    @Test
    public void ninetyNinePointsAtMost() {
        // One hundred adds are attempted: the 100th is refused with a toast, and 99 points stay.
        for (int i = 0; i < 100; i++) {
            addPoint(R.id.add_single_click);
        }
        assertEquals(99, manager.targetItems.size());
        assertEquals("同一录制最多创建99个点位", ShadowToast.getTextOfLatestToast());
    }
}
