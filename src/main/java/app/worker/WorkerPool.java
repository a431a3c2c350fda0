/*
 * A process-wide singleton in front of the floating-window manager and the click executor. show,
 * loadPlan and start create the manager on first use. stop tears it down and sets it to null, so
 * the next use builds a fresh one. onGestureQueued reads PresetLoader's static pending target and
 * count and starts the executor with that one target. onExecutorFinished sends the end of a run to
 * the manager when one exists, or else to the application.
 */
package app.worker;

import android.content.Context;
import android.content.res.Configuration;

import app.automation.ClickExecutor;
import app.automation.PresetLoader;
import app.floating2.FloatingWindowManager;

import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the clicker's host context (the accessibility service) and owns the FloatingWindowManager of its
 * floating windows; easy-mode gestures queued in PresetLoader are handed from here to the ClickExecutor.
 */
public class WorkerPool {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile WorkerPool instance;
    /**
     * Null until first use and again after stop; test it before use, as stop and
     * onExecutorFinished do.
     */
    public FloatingWindowManager manager;

    public static WorkerPool getInstance() {
        if (instance == null) {
            synchronized (WorkerPool.class) {
                if (instance == null) {
                    instance = new WorkerPool();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        AutoApplication application = AutoApplication.getInstance();
        // Null before the application instance exists.
        return application == null ? null : application.getAccessibilityService();
    }

    public final FloatingWindowManager getManager() {
        // Created on the first call and reused until stop clears it.
        if (manager == null) {
            manager = new FloatingWindowManager();
        }
        return manager;
    }

    /** A saved plan becomes the panel's current plan. */
    public void show(FloatingPointPlanBean plan) {
        getManager().onPlanUpdated(plan);
    }

    /** Replaces the panel's points with the plan's and shows the panel. */
    public void loadPlan(FloatingPointPlanBean plan) {
        getManager().onPlanAdded(plan);
    }

    /** Shows the control panel. */
    public void start() {
        getManager().selectItem(0);
    }

    /** Stops clicking and removes every floating window. */
    public void stop() {
        // The executor is stopped first, even when no manager exists, so an easy-mode run ends
        // too.
        ClickExecutor.getInstance().stopExecutor();
        if (manager != null) {
            manager.hideAll();
            // The manager is set to null after being destroyed, so getManager builds a new one
            // instead of reusing destroyed windows.
            manager.destroyAll();
            manager = null;
        }
    }

    /**
     * Does exactly what stop does.
     */
    public void reset() {
        stop();
    }

    /** Runs the gesture queued by PresetLoader, repeated its count of times (0: until stopped). */
    public void onGestureQueued() {
        FloatingTargetBean target = PresetLoader.pending;
        // Without a pending target nothing runs. The target is not cleared here, so calling again
        // replays it.
        if (target == null) {
            return;
        }
        List<FloatingTargetBean> targets = new ArrayList<>();
        targets.add(target);
        // The repeat count comes from PresetLoader, and both intervals come from the target
        // itself.
        ClickExecutor.getInstance().startExecutor(PresetLoader.pendingCount, target.getClickInterval(),
                target.getClickTwoInterval(), targets);
    }

    /** A run ended by itself: the panel shows stopped, or easy mode stops. */
    public void onExecutorFinished() {
        // Whether a manager exists is what tells panel mode from easy mode here.
        if (manager != null) {
            manager.stopConnectorRecording();
        } else if (AutoApplication.getInstance() != null) {
            AutoApplication.getInstance().stop(true);
        }
    }

    public void onLowMemory() {
        // Nothing is cached here beyond the windows on screen.
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarded only while a manager exists; otherwise there are no windows to lay out again.
        if (manager != null) {
            manager.onConfigurationChanged(newConfig);
        }
    }
}
