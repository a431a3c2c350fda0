/*
 * Tests easy mode end to end. Each test connects the service, opens EasyActivity, sets options
 * through the row dialogs and presses start. It then moves the main looper clock forward and
 * checks the gestures the service dispatched. choose opens a row's option grid and clicks a
 * position in it; chooseType taps a type button in the type dialog. The start button reads 停止
 * while a run is going and 开始 when stopped.
 */
package com.velretra.tool.autoclick;

import static com.velretra.tool.autoclick.ClickerTestSupport.bounds;
import static com.velretra.tool.autoclick.ClickerTestSupport.click;
import static com.velretra.tool.autoclick.ClickerTestSupport.connectService;
import static com.velretra.tool.autoclick.ClickerTestSupport.duration;
import static com.velretra.tool.autoclick.ClickerTestSupport.gestures;
import static com.velretra.tool.autoclick.ClickerTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accessibilityservice.GestureDescription;
import android.app.Dialog;
import android.graphics.RectF;
import android.widget.GridView;
import android.widget.TextView;

import com.velretra.tool.app.EasyActivity;
import com.velretra.tool.fragment.EasyFragment;
import com.xbclick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Easy mode: the chosen gesture runs on the demo target through the accessibility service. */
@RunWith(RobolectricTestRunner.class)
public class EasyModeTest {
    EasyActivity activity;

    @Before
    public void openEasyMode() {
        connectService();
        activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        // The 100 ms of looper time lets delayed startup work finish before any test taps a row.
        idle(100);
    }

    void choose(int row, int option) {
        click(activity.findViewById(row));
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView options = dialog.findViewById(R.id.easy_option_list);
        // The option index is passed as both position and id, with no item view.
        options.performItemClick(null, option, option);
        idle(0);
    }

    void chooseType(int typeId) {
        click(activity.findViewById(R.id.easy_type_row));
        click(ShadowDialog.getLatestDialog().findViewById(typeId));
    }

    String startLabel() {
        return ((TextView) activity.findViewById(R.id.easy_start)).getText().toString();
    }

    @Test
    public void singleClickRunsItsCountOnTheDemoTarget() {
        choose(R.id.easy_execution_count_row, 4); // 50 times
        click(activity.findViewById(R.id.easy_start));
        assertEquals("停止", startLabel());
        // Ten seconds of looper time is enough for all 50 taps to be dispatched and for the run to
        // end by itself, so the label reads 开始 again.
        idle(10000);

        int[] center = ((com.velretra.tool.widget.EasyDemoView) activity.findViewById(R.id.easy_demo)).getActionTargetCenterOnScreen();
        assertEquals(50, gestures().size());
        for (GestureDescription tap : gestures()) {
            RectF at = bounds(tap);
            // A tap's path is a single point, so its left and top are the demo target's screen
            // center.
            assertEquals(center[0], at.left, 0);
            assertEquals(center[1], at.top, 0);
            assertEquals(10, duration(tap));
        }
        assertEquals("开始", startLabel());
    }

    @Test
    public void longPressRunsUntilStopped() {
        chooseType(R.id.easy_type_long_press);
        click(activity.findViewById(R.id.easy_start));
        // After 3100 ms, three presses have been dispatched, and the first one lasts 1000 ms.
        idle(3100);
        int pressed = gestures().size();
        assertEquals(3, pressed);
        assertEquals(1000, duration(gestures().get(0)));

        click(activity.findViewById(R.id.easy_start));
        assertEquals("开始", startLabel());
        // Once stopped, ten more seconds add no gesture, so the count stays equal to pressed.
        idle(10000);
        assertEquals(pressed, gestures().size());
    }

    @Test
    public void swipeRunsAcrossThePager() {
        chooseType(R.id.easy_type_swipe);
        choose(R.id.easy_execution_count_row, 5); // once
        click(activity.findViewById(R.id.easy_start));
        idle(2000);
        assertEquals(1, gestures().size());
        GestureDescription swipe = gestures().get(0);
        assertEquals(500, duration(swipe));
        // A width above zero separates a swipe from a tap, whose bounds collapse to a point.
        assertTrue(bounds(swipe).width() > 0);
    }

    @Test
    public void changingParameterWhileRunningRequeuesTheGesture() {
        chooseType(R.id.easy_type_long_press);
        click(activity.findViewById(R.id.easy_start));
        idle(100);
        // Changing the parameter in the middle of a run gives 2000 ms presses afterwards, and the
        // run keeps going.
        choose(R.id.easy_parameter_row, 1); // 2 seconds
        idle(5000);
        GestureDescription last = gestures().get(gestures().size() - 1);
        assertEquals(2000, duration(last));
        assertTrue(com.velretra.tool.autoclick.AutoApplication.getInstance().isRunning());
    }
}
