/*
 * Robolectric helpers for the auto-click tests, built around one connected WorkerService.
 * connectService clears the app singletons, enables accessibility, lists the service in secure
 * settings, connects it and keeps it in the static service field. hostPage and click drive the UI
 * and then drain the main looper through idle, so posted work has run before a test asserts.
 * gestures reads what the shadow of that stored service recorded, so connectService must run first
 * in every test; bounds and duration then read the first stroke of each gesture.
 */
package com.velretra.tool.autoclick;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.GestureDescription;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.Fragment;

import com.velretra.base.activity.BaseActivity;
import com.velretra.tool.service.WorkerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.automation.ActionDispatcher;
import app.automation.ClickExecutor;
import app.plan.PointPlanStore;
import app.worker.WorkerPool;

/** The accessibility service as the user enables it, a page host, and readings of the dispatched gestures. */
public final class ClickerTestSupport {
    /**
     * Set by connectService and read by gestures. It is static, so it keeps the previous test's
     * service until connectService replaces it.
     */
    public static WorkerService service;

    /** Accessibility on, the service listed in the settings and connected. */
    public static WorkerService connectService() {
        // The singletons are cleared first, so each test builds them fresh and does not reuse
        // state left by an earlier test in the same JVM.
        AutoApplication.instance = null;
        WorkerPool.instance = null;
        ClickExecutor.instance = null;
        ActionDispatcher.instance = null;
        PointPlanStore.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // The manager flag and the settings entry are both set before setupService, so code that
        // checks either one sees this service as enabled.
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                app.getPackageName() + "/" + WorkerService.class.getName());
        // setupService creates the service without connecting it, which is why onServiceConnected
        // is called explicitly on the next line.
        service = Robolectric.setupService(WorkerService.class);
        service.onServiceConnected();
        return service;
    }

    public static <A extends BaseActivity> A hostPage(Class<A> host, Class<? extends Fragment> page) {
        // The host reads the fragment to show from the "f_class" extra, which holds the page's
        // class name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host).putExtra("f_class", page.getName());
        ActivityController<A> controller = Robolectric.buildActivity(host, intent).setup();
        idle(0);
        return controller.get();
    }

    public static void click(View view) {
        view.performClick();
        idle(0);
    }

    /**
     * Runs the tasks that are due now, then, if millis > 0, moves the clock forward by millis and
     * runs the delayed tasks that fall due. idle(0) runs only what is already due.
     */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper();
        if (millis > 0) {
            ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    public static List<GestureDescription> gestures() {
        List<GestureDescription> list = new ArrayList<>();
        for (ShadowAccessibilityService.GestureDispatch dispatch : shadowOf(service).getGesturesDispatched()) {
            list.add(dispatch.description());
        }
        return list;
    }

    /** Bounds of the gesture's first stroke: a tap has left == right, a swipe spans its line. */
    public static RectF bounds(GestureDescription gesture) {
        RectF rect = new RectF();
        // With exact = true, a tap at (x, y) gives the rect (x, y, x, y).
        gesture.getStroke(0).getPath().computeBounds(rect, true);
        return rect;
    }

    public static long duration(GestureDescription gesture) {
        return gesture.getStroke(0).getDuration();
    }
}
