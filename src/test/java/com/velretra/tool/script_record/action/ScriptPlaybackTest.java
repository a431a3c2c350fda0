/*
 * Runs recorded scripts end to end under Robolectric. Each test builds actions in the recorder's
 * 640 x 940 coordinates and saves them as a plan. It loads the plan into the run window, taps
 * start and answers the capture prompt with a fake projection grant. playUntil then acts as the
 * device: it completes every gesture the accessibility service dispatched, paints the test's
 * screen bitmap into each new capture surface and advances the main looper until the run ends. The
 * assertions read the dispatched gesture paths and global actions back from the shadow service.
 */
package com.velretra.tool.script_record.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ImageReader;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.view.Surface;

import com.velretra.tool.app.OcrActivity;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.script_record.ScriptRecordApp;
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
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.assist.ScreenCapture;
import model.ActionItem;
import model.ActionPoint;
import model.ActionTarget;
import model.ActionType;
import model.ConditionType;
import model.RecordPlan;

/**
 * A saved recording run from its run window on the accessibility service: the screen-capture
 * permission through OcrActivity and ScreenShotService, the gestures, the checks on the captured
 * screen (native graphics draw the "screen" into the projection's surface).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptPlaybackTest {
    WorkerService service;
    ShadowAccessibilityService accessibility;
    /**
     * The bitmap painted as the captured screen; while it is null, capture surfaces are never
     * painted, as in refusedCaptureStartsNoRun.
     */
    Bitmap screen;
    /**
     * The last surface painted, so each capture surface gets the bitmap once; a surface that
     * replaces it is painted again.
     */
    Surface drawn;

    @Before
    public void connectService() {
        // These static instances outlive a single test, so they are cleared before the service
        // connects; otherwise one test's capture, runner or recorder would carry into the next.
        ScreenCapture.instance = null;
        AutoClicker.instance = null;
        ActionRecorder.instance = null;
        service = Robolectric.setupService(WorkerService.class);
        // setupService only creates the service, so the accessibility connection callback is made
        // by hand.
        service.onServiceConnected();
        accessibility = shadowOf(service);
        // the first hardware canvas loads the native renderer; done here so a capture's 300 ms
        // wait for a frame is not spent on it
        ImageReader warmUp = ImageReader.newInstance(8, 8, 1, 1);
        warmUp.getSurface().unlockCanvasAndPost(warmUp.getSurface().lockHardwareCanvas());
        warmUp.close();
    }

    static ActionPoint point(float x, float y, long duration) {
        ActionPoint point = new ActionPoint();
        // The recorded, touch and screen coordinates get the same value, so the player reaches the
        // same point whichever of them it reads.
        point.x = point.touchX = point.screenX = x;
        point.y = point.touchY = point.screenY = y;
        point.duration = duration;
        return point;
    }

    /** An action recorded on a 640 x 940 screen (twice Robolectric's 320 x 470). */
    static ActionItem action(String id, ActionType type, ActionPoint... points) {
        ActionItem item = new ActionItem();
        item.id = id;
        item.type = type.name();
        // The player scales by the ratio of this size to the 320 x 470 test screen, so a recorded
        // (400, 600) is tapped at (200, 300).
        item.screenWidth = 640;
        item.screenHeight = 940;
        for (ActionPoint point : points) {
            item.points.add(point);
        }
        return item;
    }

    static ActionItem check(String id, ActionType type, String value, ConditionType compare, ConditionType matched, ConditionType notMatched, ConditionType timeout, ActionPoint... points) {
        // A condition step: value is compared with the captured region by compare, and the
        // matched, not matched and timeout targets pick what follows.
        ActionItem item = action(id, type, points);
        item.value = value;
        item.compareType = new ActionTarget(compare);
        item.matchAction = new ActionTarget(matched);
        item.notMatchAction = new ActionTarget(notMatched);
        item.timeoutAction = new ActionTarget(timeout);
        // This timeout runs on the looper clock that playUntil moves by its tick, not on wall
        // time.
        item.timeout = 3000;
        return item;
    }

    /** A TARGET action as the recorder's "add point" panel makes it: the back key. */
    ActionItem backKey() {
        FloatingTargetBean bean = new FloatingTargetBean();
        bean.setClickType(6);
        bean.setLocation(new int[]{0, 0});
        return ActionItem.create(service, bean, "back");
    }

    /** Saves the plan as the recorder does and opens it as My scripts' "run" does. */
    FloatingScriptRunHandle open(ActionItem... actions) {
        RecordPlan plan = RecordPlan.create();
        plan.name = "Test plan";
        plan.containsText = true;
        plan.actions = new ArrayList<>(List.of(actions));
        // loadScript looks the plan up by its id, so the plan must be saved first.
        ScriptRecordFiles.saveRecord(plan);
        ScriptRecordApp.instance.loadScript(plan.id, plan.name);
        // Runs what loadScript posted to the main looper before start() reaches the run window.
        ShadowLooper.idleMainLooper();
        return new FloatingScriptRunHandle();
    }

    class FloatingScriptRunHandle {
        /** Taps the run window's status button and answers the capture permission prompt. */
        void start(boolean allow) throws Exception {
            ScriptRecordApp.instance.getFloatingWindowManager().runWindow.binding.floating_script_run_status.performClick();
            // The status button starts OcrActivity to ask for capture; building it from that
            // recorded intent makes it request the system prompt.
            Intent ocr = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            OcrActivity activity = Robolectric.buildActivity(OcrActivity.class, ocr).setup().get();
            Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
            // A refusal carries no data, as from the system; an approval carries the fake
            // projection token.
            shadowOf(activity).receiveResult(prompt, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, allow ? projectionGrant() : null);
            // Robolectric only records started services, so a ScreenShotService started by the
            // approval is created and given its start command here; after a refusal nothing was
            // started and this is skipped.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(ScreenShotService.class, started).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** The result intent of the system's capture prompt, carrying a projection token. */
    public static Intent projectionGrant() throws Exception {
        final Binder token = new Binder();
        // IMediaProjection is not in the public SDK, so it is loaded by name and answered by a
        // dynamic proxy.
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("asBinder")) {
                return token;
            }
            // Calls that return boolean get true, calls that return int get 0, and all others get
            // null.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? (Object) 0 : null;
        });
        // attachInterface makes the token's queryLocalInterface return the proxy, so the
        // projection is found in-process without IPC.
        token.attachInterface((IInterface) projection, type.getName());
        Intent data = new Intent();
        // The IBinder overload of putExtra is hidden, so it is called through reflection.
        Intent.class.getMethod("putExtra", String.class, IBinder.class).invoke(data, MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return data;
    }

    /**
     * Plays the device: completes each dispatched gesture, shows the screen bitmap in every new
     * capture surface, and moves the clock on by tick (the checks' timeouts run on that clock),
     * until done holds (or 30 s pass).
     */
    void playUntil(BooleanSupplier done, Duration tick) throws Exception {
        // A wall-clock cap, since done may never hold if a run stalls.
        long end = System.currentTimeMillis() + 30000;
        int completed = 0;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock by tick and runs what fell due; with
            // Duration.ZERO it only runs work that is already due.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(tick);
            List<ShadowAccessibilityService.GestureDispatch> gestures = accessibility.getGesturesDispatched();
            // completed counts the gestures already answered, so each gesture's callback fires
            // exactly once across loops.
            for (; completed < gestures.size(); completed++) {
                gestures.get(completed).callback().onCompleted(gestures.get(completed).description());
            }
            ScreenCapture capture = ScreenCapture.getInstance();
            // The virtual display exists only while a capture is set up, so a null display or
            // surface skips painting for this loop.
            Surface surface = capture.virtualDisplay == null ? null : capture.virtualDisplay.getSurface();
            if (screen != null && surface != null && surface != drawn) {
                drawn = surface;
                Canvas canvas = surface.lockHardwareCanvas();
                canvas.drawBitmap(screen, 0, 0, null);
                surface.unlockCanvasAndPost(canvas);
            }
            // Only the main looper is driven here, so a real pause gives work on other threads
            // time to move on between loops.
            Thread.sleep(20);
        }
        // A final idle runs what the last loop's callbacks posted before the assertions read the
        // result.
        ShadowLooper.idleMainLooper();
    }

    boolean ended() {
        // runner is also null before a run starts, so a dispatched gesture is required as well;
        // without it playUntil would stop at once.
        return AutoClicker.getInstance().runner == null && accessibility.getGesturesDispatched().size() > 0;
    }

    float[] start(int gesture) {
        // approximate returns triples of fraction, x and y, so indices 1 and 2 hold the stroke's
        // first x and y.
        float[] points = accessibility.getGesturesDispatched().get(gesture).description().getStroke(0).getPath().approximate(1f);
        return new float[]{points[1], points[2]};
    }

    float[] end(int gesture) {
        float[] points = accessibility.getGesturesDispatched().get(gesture).description().getStroke(0).getPath().approximate(1f);
        // The last two entries are the final point's x and y.
        return new float[]{points[points.length - 2], points[points.length - 1]};
    }

    @Test
    public void playsClickSwipeAndColourCheck() throws Exception {
        // green reads the same whichever way the renderer orders red and blue
        screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.GREEN);
        // Halved onto this screen, the click (400, 600) lands at (200, 300) and the swipe runs
        // from y 800 to 200, that is 400 to 100. The green pixel at (20, 20) matches, so GOON
        // leads on to the click at (40, 40), which becomes (20, 20).
        open(action("1", ActionType.CLICK, point(400, 600, 50)),
                action("2", ActionType.SWIPE, point(100, 800, 10), point(100, 200, 300)),
                check("3", ActionType.COLOR, String.valueOf(Color.GREEN), ConditionType.EQ, ConditionType.GOON, ConditionType.STOP, ConditionType.STOP, point(20, 20, 0)),
                action("4", ActionType.CLICK, point(40, 40, 50)), backKey()).start(true);

        playUntil(this::ended, Duration.ZERO);

        // the click, the swipe, and the click after the matched colour, scaled to this screen
        assertEquals(3, accessibility.getGesturesDispatched().size());
        assertEquals(200f, start(0)[0], 0.5f);
        assertEquals(300f, start(0)[1], 0.5f);
        assertEquals(400f, start(1)[1], 0.5f);
        assertEquals(100f, end(1)[1], 0.5f);
        assertEquals(20f, start(2)[0], 0.5f);
        // the point added from the clicker panel: its back key
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), accessibility.getGlobalActionsPerformed());
        assertFalse(AutoClicker.getInstance().isRunning());
        // A finished run puts the status button back to its start label.
        assertEquals(service.getString(R.string.script_run_start), ScriptRecordApp.instance.getFloatingWindowManager().runWindow.binding.floating_script_run_status.getText().toString());
    }

    @Test
    public void colourWithinToleranceMatchesAnRgbValue() throws Exception {
        screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.GREEN);
        // pure green as RGB without alpha: fewer than six hex digits
        open(check("1", ActionType.COLOR, String.valueOf(Color.GREEN & 0xFFFFFF), ConditionType.MINOR_ERROR, ConditionType.CLICK, ConditionType.STOP, ConditionType.STOP,
                point(20, 20, 0))).start(true);

        playUntil(() -> AutoClicker.getInstance().runner == null, Duration.ZERO);

        // The one gesture is the CLICK chosen on a match within tolerance; STOP on no match would
        // dispatch none.
        assertEquals(1, accessibility.getGesturesDispatched().size());
    }

    @Test
    public void textCheckMatchesTheRecognisedText() throws Exception {
        screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        // The text sits near the top of a white screen. The recorded region (0, 0) to (640, 400)
        // becomes (0, 0) to (320, 200) here and covers the text's baseline at y 120.
        canvas.drawText("HELLO WORLD", 20, 120, paint);
        // matched: click in the checked region (its middle); not matched: stop
        open(check("1", ActionType.TXT, "WORLD", ConditionType.CONTAINS, ConditionType.CLICK, ConditionType.STOP, ConditionType.STOP,
                point(0, 0, 0), point(640, 400, 0))).start(true);

        playUntil(this::ended, Duration.ZERO);

        // Only the click chosen on a match; STOP would have ended the run without one.
        assertEquals(1, accessibility.getGesturesDispatched().size());
        assertNull(AutoClicker.getInstance().runner);
    }

    @Test
    public void refusedCaptureStartsNoRun() throws Exception {
        open(check("1", ActionType.TXT, "A", ConditionType.EQ, ConditionType.CLICK, ConditionType.STOP, ConditionType.STOP,
                point(0, 0, 0), point(100, 100, 0))).start(false);

        // A refused prompt starts no ScreenShotService and no runner, and nothing is tapped.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(AutoClicker.getInstance().runner);
        assertEquals(0, accessibility.getGesturesDispatched().size());
    }

    @Test
    public void timeoutSetToNextGoesOnFromItsTarget() throws Exception {
        // the checked region lies off this screen, so no capture has a result and the check times out
        ActionItem text = check("1", ActionType.TXT, "A", ConditionType.EQ, ConditionType.CLICK, ConditionType.STOP, ConditionType.NEXT,
                point(1000, 1000, 0), point(1100, 1100, 0));
        // With the NEXT target set to "3", the timeout skips action 2; only the click recorded at
        // (300, 300), that is x 150 here, is dispatched.
        text.timeoutAction.targetId = "3";
        open(text, action("2", ActionType.CLICK, point(100, 100, 50)), action("3", ActionType.CLICK, point(300, 300, 50))).start(true);

        // A 1 s tick moves the looper clock, so the 3000 timeout passes after a few loops instead
        // of in real seconds.
        playUntil(this::ended, Duration.ofSeconds(1));

        assertEquals(1, accessibility.getGesturesDispatched().size());
        assertEquals(150f, start(0)[0], 0.5f);
        assertNull(AutoClicker.getInstance().runner);
    }
}
