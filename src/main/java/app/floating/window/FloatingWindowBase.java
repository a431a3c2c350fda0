/*
 * Base for overlay windows that WindowManager shows as accessibility overlays, each built from a
 * ViewBinding. initWindow must run first: it creates and inflates the binding, routes the root
 * FloatingLayout's change events to this object, then calls the subclass's initView.
 * updateWindowPosition adds the root view on first use and relays it out afterwards. It takes x
 * and y from screenPosition, which drag callbacks write into. Close and size events go to the
 * floatingListener that the manager sets, and onDestroy detaches the view.
 */
package app.floating.window;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.autoclick.widget.FloatingLayout;
import app.floating.callback.ConfigurationListener;
import app.floating.callback.FloatingDragListener;
import app.floating.callback.FloatingLifecycle;
import com.velretra.tool.script_record.listener.OnCloseListener;

import app.overlay2.PositionStore;
import model.FloatingState;

import ken.android.binding.ViewBinding;

public abstract class FloatingWindowBase<VB extends ViewBinding> implements FloatingDragListener, FloatingLifecycle, OnCloseListener, ConfigurationListener {

    public static final String TAG = "a";

    /**
     * Read from PositionStore when the window is constructed. Index 0 holds x and index 1 holds y.
     * onViewMoved writes into this array, and updateWindowPosition copies it into layoutParams.
     */
    public int[] screenPosition = PositionStore.getInstance().getPosition();

    /**
     * Built once in the constructor and later changed by setFocusableFlag and
     * updateWindowPosition. Changes reach the screen only through addView or updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;

    /**
     * Null until initWindow runs. getRootView then throws NullPointerException, while the
     * view-changing methods catch and print it.
     */
    public VB binding;

    /**
     * Must be set through setWindowManager before the window is shown or removed, because every
     * add, update and remove call uses it.
     */
    public WindowManager windowManager;

    public Context context;

    /**
     * Set through setFloatingListener. While it is null, close and size events are dropped.
     */
    public OnCloseListener floatingListener;

    public FloatingWindowBase() {
        layoutParams = new WindowManager.LayoutParams();
        // Android allows TYPE_ACCESSIBILITY_OVERLAY windows to be added only from an accessibility
        // service's context.
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;

        // setFocusableFlag later replaces this whole set of flags, which drops
        // FLAG_IGNORE_CHEEK_PRESSES.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | // 窗口不会接收输入事件
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | // 允许窗口覆盖整个屏幕
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
        // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets the overlay extend
        // into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // With TOP and START gravity, layoutParams.x and y are offsets from the top-start corner,
        // so screenPosition holds coordinates measured from that corner.
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        // WRAP_CONTENT sizes the window to its root view rather than to the whole screen.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置软键盘行为
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        // Hides the status and navigation bars while this window is in front. With sticky
        // immersive mode, a swipe shows them only briefly.
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    public abstract VB createBinding();

    public abstract void initView();

    /**
     * Declared final so every window runs the same order: create the binding, inflate it, attach
     * the layout listener, then call initView.
     */
    public final void initWindow() {
        binding = createBinding();
        ScriptRecordApp.instance.inflate(binding);
        // The cast throws ClassCastException if the root is not a FloatingLayout. A null root only
        // skips the listener.
        FloatingLayout floatingLayout = (FloatingLayout) binding.getRootView();
        if (floatingLayout != null) {
            floatingLayout.setOnFloatingLayoutChangeListener(this);
        }
        initView();
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * remove window
     */
    public void removeWindow() {
        // removeViewImmediate detaches the view synchronously. Any exception, such as the view not
        // being attached or binding being null, is printed and swallowed, so a second call only
        // logs.
        try {
            windowManager.removeViewImmediate(binding.getRootView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before show the window, change something
     */
    public void onBeforeShow() {

    }

    /**
     * Delegates to the app object; the window keeps no copy of the state.
     */
    public void setFloatingState(FloatingState floatingState) {
        ScriptRecordApp.instance.setFloatingState(floatingState);
    }

    public void post(Runnable runnable) {
        ScriptRecordApp.instance.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        ScriptRecordApp.instance.postDelayed(runnable, delay);
    }

    /**
     * Copies screenPosition into layoutParams, then attaches or relays out the root view. For
     * example, after a drag to (120, 400), the window's top-start corner lands at x 120 and y 400.
     * Errors, including a null windowManager, are printed and swallowed.
     */
    public void updateWindowPosition() {
        layoutParams.x = screenPosition[0];
        layoutParams.y = screenPosition[1];
        try {

            // getParent is null before the first addView and again after removeWindow. A window
            // removed by showWindow's loop is therefore added back here the next time it is shown.
            if (binding.getRootView().getParent() == null) {
                windowManager.addView(binding.getRootView(), layoutParams);
            } else {
                windowManager.updateViewLayout(binding.getRootView(), layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches whether the window receives touches; it never takes focus.
     */
    public void setFocusableFlag(boolean touchable) {
        // Both branches keep NOT_FOCUSABLE. NOT_TOUCH_MODAL lets touches outside the window reach
        // the windows behind it, while NOT_TOUCHABLE passes every touch through.
        if (touchable) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        // Update window
        try {
            // Only an attached window is updated. A detached window takes the new flags at its
            // next addView in updateWindowPosition.
            if (binding.getRootView().getParent() != null) {
                windowManager.updateViewLayout(binding.getRootView(), layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewMoved(View w, int x, int y) {
        // Writes into screenPosition rather than layoutParams, so updateWindowPosition stays the
        // one place that copies coordinates into layoutParams.
        screenPosition[0] = x;
        screenPosition[1] = y;
        updateWindowPosition();
    }

    @Override
    public void onViewReleased(View w, int x, int y) {
        // Applies the final position first, then saves it through PositionStore. Positions reached
        // during the drag are not saved.
        onViewMoved(w, x, y);
        PositionStore.getInstance().savePosition(x, y);
    }

    /**
     * Closes this window: the manager's listener decides what shows next.
     */
    @Override
    public void onClose(int x, int y) {
        // Without a listener the close is ignored and the window stays on screen.
        if (floatingListener != null) {
            floatingListener.onClose(x, y);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Only forwards the event; this base never changes the layoutParams size itself.
        if (floatingListener != null) {
            floatingListener.onSizeChanged(w, h);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Only detaches the view; the binding and the listener stay referenced.
        removeWindow();
    }

    public View getRootView() {
        // Throws NullPointerException before initWindow runs, because binding is still null.
        return binding.getRootView();
    }

    public Resources getAppResources() {
        // Application resources, independent of the context set by setContext.
        return ScriptRecordApp.instance.getResources();
    }

    public void setContext(Context context) {
        // Only stored here; nothing in this base class reads context.
        this.context = context;
    }

    public void setFloatingListener(OnCloseListener listener) {
        this.floatingListener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
