/*
 * Shared base for floating overlay windows: it builds WindowManager layout parameters, adds or
 * updates the inflated content view at a stored position, and forwards target and dialog calls to
 * optional collaborators. A subclass supplies getLayoutId. loadLayout and setWindowManager must
 * come before applyLayout, because both contentView and windowManager are dereferenced there, and
 * any exception is only logged. Drags arrive through onViewMoved, which writes the position array
 * and lays the window out again. Each forwarding method does nothing, or returns null, false or an
 * empty list, while its listener is unset.
 */
package app.floating2;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.floating.callback.ConfigurationListener;
import app.floating.callback.FloatingDialogCallback;
import app.floating.callback.FloatingDragListener;
import app.floating.callback.FloatingLifecycle;
import app.floating.callback.FloatingPlanListener;
import app.floating.callback.FloatingSizeListener;
import app.floating.callback.FloatingTargetManager;

import util.Logger;

import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.autoclick.widget.FloatingLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class FloatingWindowBase
        implements FloatingDragListener, FloatingLifecycle,
        FloatingSizeListener, ConfigurationListener, FloatingDialogCallback,
        FloatingTargetManager {
    public static final String TAG = "b";

    /**
     * Taken from AutoApplication.getButtonSize(). Index 0 and index 1 become layoutParams.x and
     * layoutParams.y in applyLayout, and onViewMoved overwrites them in place.
     */
    public int[] position;
    public FloatingLayout contentView;
    public WindowManager.LayoutParams layoutParams;
    public FloatingSizeListener moveListener;
    public FloatingDialogCallback dialogListener;
    public FloatingTargetManager controller;
    public FloatingPlanListener stateListener;
    public WindowManager windowManager;

    public FloatingWindowBase() {
        this.position = AutoApplication.getInstance().getButtonSize();
        this.layoutParams = new WindowManager.LayoutParams();
        // An accessibility overlay window is added through an accessibility service's
        // WindowManager, which is supplied through setWindowManager.
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
        // With START|TOP gravity, layoutParams.x and y are offsets from the top-left corner, so
        // position[0] = 100 places the window 100 px from the left edge.
        this.layoutParams.gravity = Gravity.START | Gravity.TOP;
        // WRAP_CONTENT: the window sizes itself to its content.
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    public void setController(FloatingTargetManager controller) {
        this.controller = controller;
    }

    public void setStateListener(FloatingPlanListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setMoveListener(FloatingSizeListener listener) {
        this.moveListener = listener;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * Copies position into the params, then adds the view if it has no parent or updates it if it
     * is already attached. The parent check keeps addView from being called twice on one view.
     * Failures are logged, not thrown.
     */
    public void applyLayout() {
        try {
            this.layoutParams.x = this.position[0];
            this.layoutParams.y = this.position[1];
            if (this.contentView.getParent() == null) {
                this.windowManager.addView(this.contentView, this.layoutParams);
                return;
            }
            this.windowManager.updateViewLayout(this.contentView, this.layoutParams);
        } catch (Exception exception) {
            Logger.error(exception.getMessage(), exception);
        }
    }

    /**
     * focusable=true leaves the window touchable and lets outside touches pass through; false adds
     * FLAG_NOT_TOUCHABLE, so all touches go to the windows behind it. Both branches replace the
     * whole flag set, including flags a subclass constructor set. The view is updated only when
     * pack is true and it is attached; otherwise the new flags take effect at the next
     * applyLayout.
     */
    public void setFocusable(boolean focusable, boolean pack) {
        try {
            if (focusable) {
                this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            if (pack && this.contentView.getParent() != null) {
                this.windowManager.updateViewLayout(this.contentView, this.layoutParams);
            }
        } catch (Exception exception) {
            Logger.error(exception.getMessage(), exception);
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
    }

    /**
     * Drag callback that stores the new top-left coordinates and lays the window out again at
     * once, so it moves with each reported step.
     */
    @Override // app.floating.callback.FloatingDragListener
    public void onViewMoved(View view, int x, int y) {
        this.position[0] = x;
        this.position[1] = y;
        applyLayout();
    }

    @Override // app.floating.callback.FloatingDragListener
    public void onViewReleased(View view, int x, int y) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The target methods from here on delegate to controller and do nothing while it is unset.
     * ControlPanel calls some of them, such as setTargetChecked, without qualification.
     */
    @Override // app.floating.callback.FloatingTargetManager
    public void addTarget(FloatingTargetBean targetBean) {
        if (this.controller != null)
            this.controller.addTarget(targetBean);
    }

    @Override // app.floating.callback.FloatingTargetManager
    public void removeTarget(FloatingTargetBean targetBean) {
        if (this.controller != null)
            this.controller.removeTarget(targetBean);
    }

    @Override // app.floating.callback.FloatingTargetManager
    public List<FloatingTargetBean> getTargets() {
        if (this.controller != null)
            return this.controller.getTargets();
        return null;
    }

    @Override // app.floating.callback.FloatingTargetManager
    public void clearTargets() {
        if (this.controller != null)
            this.controller.clearTargets();
    }

    /**
     * ControlPanel calls this with (0, 0) on close; what those values mean is left to
     * moveListener.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        if (this.moveListener != null)
            this.moveListener.onSizeChanged(width, height);
    }

    @Override // app.floating.callback.FloatingDialogCallback
    public void hideDialog(Class windowClass) {
        if (this.dialogListener != null)
            this.dialogListener.hideDialog(windowClass);
    }

    /**
     * The dialog type code and bean pass through unchanged to dialogListener.
     */
    @Override // app.floating.callback.FloatingDialogCallback
    public void showDialog(int type, FloatingDlgBean dlgBean) {
        if (this.dialogListener != null)
            this.dialogListener.showDialog(type, dlgBean);
    }

    @Override // app.floating.callback.FloatingTargetManager
    public void updateTarget(FloatingTargetBean targetBean) {
        if (this.controller != null)
            this.controller.updateTarget(targetBean);
    }

    @Override // app.floating.callback.FloatingTargetManager
    public void setTargetChecked(boolean checked, FloatingTargetBean targetBean) {
        if (this.controller != null)
            this.controller.setTargetChecked(checked, targetBean);
    }

    @Override // app.floating.callback.FloatingTargetManager
    public void refresh() {
        if (this.controller != null)
            this.controller.refresh();
    }

    @Override // app.floating.callback.FloatingTargetManager
    public boolean isEditing() {
        if (this.controller != null)
            return this.controller.isEditing();
        return false;
    }

    @Override // app.floating.callback.FloatingTargetManager
    public void setEditing(boolean editing) {
        if (this.controller != null)
            this.controller.setEditing(editing);
    }

    public View getContentView() {
        return this.contentView;
    }

    /**
     * Unlike getTargets, this returns an empty list instead of null when there is no controller,
     * so a caller may call size() on the result directly.
     */
    @Override // app.floating.callback.FloatingTargetManager
    public List<TargetWindow> getTargetItems() {
        if (this.controller != null)
            return this.controller.getTargetItems();
        return new ArrayList<TargetWindow>();
    }

    public Resources getAppResources() {
        return AutoApplication.getInstance().getResources();
    }

    /**
     * Inflates the layout through the application and registers this object as the layout's change
     * listener. The cast requires the layout's root to be a FloatingLayout. If inflation yields
     * null, no listener is registered.
     */
    public void loadLayout() {
        this.contentView =
                (FloatingLayout) AutoApplication.getInstance().inflateView(getLayoutId());
        if (this.contentView != null) {
            this.contentView.setOnFloatingLayoutChangeListener(this);
        }
        Logger.d(TAG, "mContentView", this.contentView);
    }

    public abstract int getLayoutId();

    /**
     * True once applyLayout has added the view and it has not been removed, judged by the view
     * having a parent.
     */
    public boolean isAttached() {
        return this.contentView != null &&
                this.contentView.getParent() != null;
    }

    /**
     * Calls removeViewImmediate with no precondition checks and prints any exception.
     * detachQuietly below first checks the manager, the view and its parent.
     */
    public void removeView() {
        try {
            this.windowManager.removeViewImmediate(this.contentView);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setDialogListener(FloatingDialogCallback listener) {
        this.dialogListener = listener;
    }

    public void detachQuietly() {
        try {
            if (this.windowManager != null &&
                    this.contentView != null &&
                    this.contentView.getParent() != null)
                this.windowManager.removeViewImmediate(this.contentView);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
