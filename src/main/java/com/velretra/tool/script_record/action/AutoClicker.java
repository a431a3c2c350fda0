package com.velretra.tool.script_record.action;

import android.content.Context;

import com.velretra.tool.script_record.ScriptRecordApp;

import callback.FloatingMoveListener;

import util.ListenerNotifier;

import java.util.ArrayList;
import java.util.List;

import model.RecordPlan;

/**
 * Singleton relay between the running ScriptRecordRun and UI listeners. Each notification is
 * handed to ScriptRecordApp.instance.post instead of being called directly, so listeners hear
 * events after the call returns and in posting order.
 */
public class AutoClicker implements FloatingMoveListener {
    public static volatile AutoClicker instance;
    /**
     * Plain list with no locking. addListener ignores duplicates.
     */
    public List<FloatingMoveListener> listeners = new ArrayList<>();
    public ScriptRecordRun runner;

    private static void dispatchPress(final List<FloatingMoveListener> list, final float x, final float y, final boolean isClick) {
        ListenerNotifier.dispatch(list, new ListenerNotifier<FloatingMoveListener>() {
            @Override
            public void accept(FloatingMoveListener floatingMoveListener) {
                floatingMoveListener.onPress(x, y, isClick);
            }
        });
    }

    private static void dispatchKey(final List<FloatingMoveListener> list, final int code, final float x, final float y) {
        ListenerNotifier.dispatch(list, new ListenerNotifier<FloatingMoveListener>() {
            @Override
            public void accept(FloatingMoveListener floatingMoveListener) {
                floatingMoveListener.onSystemAction(code, x, y);
            }
        });
    }

    private static void dispatchMove(final List<FloatingMoveListener> list, final float x, final float y, final boolean isClick) {
        ListenerNotifier.dispatch(list, new ListenerNotifier<FloatingMoveListener>() {
            @Override
            public void accept(FloatingMoveListener floatingMoveListener) {
                floatingMoveListener.onMove(x, y, isClick);
            }
        });
    }

    private static void dispatchRelease(final List<FloatingMoveListener> list, final float x, final float y, final boolean isClick) {
        ListenerNotifier.dispatch(list, new ListenerNotifier<FloatingMoveListener>() {
            @Override
            public void accept(FloatingMoveListener floatingMoveListener) {
                floatingMoveListener.onRelease(x, y, isClick);
            }
        });
    }

    private static void dispatchStop(final List<FloatingMoveListener> list) {
        ListenerNotifier.dispatch(list, new ListenerNotifier<FloatingMoveListener>() {
            @Override
            public void accept(FloatingMoveListener floatingMoveListener) {
                floatingMoveListener.stopScript();
            }
        });
    }

    private static void dispatchStart(final List<FloatingMoveListener> list) {
        ListenerNotifier.dispatch(list, new ListenerNotifier<FloatingMoveListener>() {
            @Override
            public void accept(FloatingMoveListener floatingMoveListener) {
                floatingMoveListener.startScript();
            }
        });
    }

    public static AutoClicker getInstance() {
        if (instance == null) {
            synchronized (AutoClicker.class) {
                if (instance == null) {
                    instance = new AutoClicker();
                }
            }
        }
        return instance;
    }

    @Override
    public void onRelease(final float x, final float y, final boolean isClick) {
        ScriptRecordApp.instance.post(new Runnable() {
            @Override
            public void run() {
                dispatchRelease(listeners, x, y, isClick);
            }
        });
    }

    @Override
    public void onPress(final float x, final float y, final boolean isClick) {
        ScriptRecordApp.instance.post(new Runnable() {
            @Override
            public void run() {
                dispatchPress(listeners, x, y, isClick);
            }
        });
    }

    public void addListener(FloatingMoveListener floatingMoveListener) {
        if (this.listeners.contains(floatingMoveListener)) {
            return;
        }
        this.listeners.add(floatingMoveListener);
    }

    @Override
    public void onSystemAction(final int code, final float x, final float y) {
        ScriptRecordApp.instance.post(new Runnable() {
            @Override
            public void run() {
                dispatchKey(listeners, code, x, y);
            }
        });
    }

    @Override
    public void onMove(final float x, final float y, final boolean isClick) {
        ScriptRecordApp.instance.post(new Runnable() {
            @Override
            public void run() {
                dispatchMove(listeners, x, y, isClick);
            }
        });
    }

    public boolean isRunning() {
        ScriptRecordRun scriptRecordRun = this.runner;
        return scriptRecordRun != null && scriptRecordRun.isRunning();
    }

    public void removeListener(FloatingMoveListener floatingMoveListener) {
        this.listeners.remove(floatingMoveListener);
    }

    /**
     * A previous run still going is stopped first. The screen size and the listener are set before
     * runScript, so scaling uses this device and early callbacks reach this object.
     */
    public void startRun(Context context, RecordPlan recordPlan) {
        pauseRun();
        this.runner = new ScriptRecordRun();
        this.runner.updateScreenSize(context);
        this.runner.setListener(this);
        this.runner.runScript(recordPlan);
    }

    @Override
    public void startScript() {
        ScriptRecordApp.instance.post(new Runnable() {
            @Override
            public void run() {
                dispatchStart(listeners);
            }
        });
    }

    @Override
    public void stopScript() {
        // The reference is cleared before listeners hear stopScript, so isRunning already returns
        // false when they do.
        this.runner = null;
        ScriptRecordApp.instance.post(new Runnable() {
            @Override
            public void run() {
                dispatchStop(listeners);
            }
        });
    }

    /**
     * The runner is kept, so isRunning reflects whatever stopAndReset leaves behind.
     */
    public void pauseRun() {
        ScriptRecordRun scriptRecordRun = this.runner;
        if (scriptRecordRun != null) {
            scriptRecordRun.stopAndReset();
        }
    }
}
