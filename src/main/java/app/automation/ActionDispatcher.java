/*
 * A lazily created singleton that passes events on: point windows register as
 * FloatingTargetListeners, and ClickExecutor calls onTargetSelected before each gesture and onStop
 * when a run ends. Both events go to every listener in the order they were added.
 */
package app.automation;

import app.floating.callback.FloatingTargetListener;

import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the point windows which target the executor is playing, so it is highlighted, and when the run stops.
 */
public class ActionDispatcher {
    /**
     * Volatile, so the double-checked creation in getInstance never hands out an object that is
     * not fully built.
     */
    public static volatile ActionDispatcher instance;
    public final CopyOnWriteArrayList<FloatingTargetListener> listeners = new CopyOnWriteArrayList<>();

    public static ActionDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActionDispatcher.class) {
                if (instance == null) {
                    instance = new ActionDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(FloatingTargetListener listener) {
        // Null and duplicate listeners are ignored, so a window registered twice is still called
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FloatingTargetListener listener) {
        listeners.remove(listener);
    }

    public void onTargetSelected(FloatingTargetBean target) {
        // The copy-on-write list lets a listener remove itself during the loop without breaking
        // it.
        for (FloatingTargetListener listener : listeners) {
            listener.onTargetSelected(target);
        }
    }

    public void onStop() {
        for (FloatingTargetListener listener : listeners) {
            listener.onStop();
        }
    }
}
