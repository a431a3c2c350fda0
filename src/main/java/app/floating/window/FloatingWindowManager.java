package app.floating.window;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.velretra.tool.script_record.ScriptRecordApp;
import app.floating.callback.FloatingLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches between overlay windows. ScriptRecordApp.instance must be set before construction.
 */
public abstract class FloatingWindowManager implements FloatingLifecycle {

    public WindowManager windowManager;

    // Floating windows
    public List<FloatingWindowBase> windows = new ArrayList<>();

    public Context context;

    // The current window
    public FloatingWindowBase currentWindow;

    // Create a new FloatingManager with a WindowManager and a Context for FloatingView
    public FloatingWindowManager() {
        context = ScriptRecordApp.instance.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Init floating windows
     */
    public abstract void setupWindows();

    /**
     * Remove a floating window
     */
    public void removeWindow(FloatingWindowBase fw) {
        // Skips null windows and ones without a root. getRootView reads binding outside the try,
        // so initWindow must have run.
        if (fw == null) return;
        View view = fw.getRootView();
        if (view == null) {
            return;
        }
        try {
            fw.removeWindow();
        } catch (Exception e) {
            // nop
        }
    }

    /**
     * Remove all floating windows
     */
    public void removeAllWindows() {
        for (FloatingWindowBase window : windows) {
            removeWindow(window);
        }
    }

    /**
     * Show a floating window
     */
    public void showWindow(FloatingWindowBase fw) {
        // currentWindow is set before onBeforeShow, so the hook can already read it.
        currentWindow = fw;
        fw.onBeforeShow();
        for (FloatingWindowBase window : windows) {
            // Both directions are checked so that an asymmetric equals still spares the window
            // being shown.
            if (fw.equals(window) || window.equals(fw)) {
                continue;
            }
            View rootView = window.getRootView();
            if (rootView == null) {
                continue;
            }
            // Only attached windows are removed, since removing a detached view throws.
            if (rootView.getParent() != null) {
                try {
                    window.removeWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Shown last, after every other listed window is detached. fw does not need to be in
        // windows.
        fw.updateWindowPosition();
    }

    @Override
    public void onDestroy() {
        // Forwarded in list order. onDestroy detaches every window.
        for (FloatingWindowBase window : windows) {
            window.onDestroy();
        }
    }

    @Override
    public void onPause() {
        for (FloatingWindowBase window : windows) {
            window.onPause();
        }
    }

    @Override
    public void onResume() {
        for (FloatingWindowBase window : windows) {
            window.onResume();
        }
    }
}
