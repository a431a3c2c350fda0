/*
 * Floating control bar that starts and stops a run over the controller's targets and, while idle,
 * offers close, add, remove, save, script and show/hide actions. loadLayout first inflates the
 * view through the base class, then looks up each view and attaches its listener, so the view
 * fields stay null until it has run. The running flag is set only by the run button's click
 * handler and cleared only by stopRunning, and the close, add, remove, save and script handlers
 * each return early while it is true. pointsVisible decides whether the controller is in editing
 * mode. Target calls and dialogs go through the base class, which forwards them to the controller
 * and dialog listener when these are set.
 */
package app.floating2;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.automation.ActionDispatcher;

import app.floating.callback.ThrottledClickListener;

import com.xbclick.R;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import java.util.List;

public class ControlPanel extends FloatingWindowBase {
    public View divider;
    public TextView saveText;
    public ImageView closeButton, addButton, runButton;
    public ImageView scriptButton;
    public ImageView toggleButton;
    /**
     * running is true from a successful run click until stopRunning. pointsVisible starts true, so
     * targets begin in editing mode until the toggle button flips it.
     */
    public boolean running = false, pointsVisible = true;
    public ImageView removeButton;
    public TextView toggleText;
    /**
     * Read from a boolean resource in loadLayout; when false, starting a run hides the editing
     * controls through setControlsVisible(false).
     */
    public boolean showControlsWhileRunning;

    public ControlPanel() {
        // Replaces the base flags. FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the
        // windows behind it, FLAG_WATCH_OUTSIDE_TOUCH still reports them as outside events, and
        // the base's FLAG_IGNORE_CHEEK_PRESSES is dropped. A later setFocusable call overwrites
        // this whole set again.
        super.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // layoutInDisplayCutoutMode exists only from API 28; short-edges mode lets the panel
        // extend into a cutout on the short edges of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public boolean isRunningNow() {
        return running;
    }

    /**
     * Flips pointsVisible, updates the icon and label, and puts the controller in editing mode
     * exactly when points are shown. It returns at once while no controller is set, so the flag
     * and the icon stay in step.
     */
    public final void toggleVisibility() {
        if (super.controller == null) {
            return;
        }
        if (pointsVisible) {
            pointsVisible = false;
        } else {
            pointsVisible = true;
        }
        updateToggleIcon(pointsVisible);
        super.controller.setEditing(pointsVisible);
        AutoApplication.getInstance().recordLiandianqi(pointsVisible ? "连点器（显示）" : "连点器（隐藏）");
    }

    /**
     * Only turns editing back on when points are shown; when they are hidden it leaves the
     * controller's editing state as it is.
     */
    public void showIfVisible() {
        if (pointsVisible) {
            super.controller.setEditing(true);
        }
    }

    public void updateToggleIcon(boolean shown) {
        if (shown) {
            toggleButton.setImageDrawable(getAppResources().getDrawable(R.drawable.ic_points_shown));
        } else {
            toggleButton.setImageDrawable(getAppResources().getDrawable(R.drawable.ic_points_hidden));
        }
        // toggleText is null-checked because findViewById returns null when the layout has no such
        // view; toggleButton is used without a check.
        if (toggleText != null) {
            toggleText.setText(shown ? R.string.points_shown : R.string.points_hidden);
        }
    }

    /**
     * Shows or hides the editing controls as one group. runButton and toggleButton are not in the
     * group, so they stay usable during a run. Any exception, such as from a view that is still
     * null before loadLayout, is swallowed.
     */
    public void setControlsVisible(final boolean visible) {
        try {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
            saveText.setVisibility(visible ? View.VISIBLE : View.GONE);
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            scriptButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            addButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            removeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Always re-enables dragging and shows the controls, even when idle, and then returns false if
     * nothing was running. During a run it restores the run icon, clears the controller's targets,
     * clears the flag and calls ActionDispatcher.onStop(). The true result lets the run button's
     * touch listener consume the press.
     */
    public boolean stopRunning() {
        contentView.setCanMove(true);
        setControlsVisible(true);
        if (!running) {
            return false;
        }
        if (super.controller != null) {
            runButton.setImageDrawable(getAppResources().getDrawable(R.drawable.ic_run));
            super.controller.clearTargets();
        }
        running = false;
        ActionDispatcher.getInstance().onStop();
        AutoApplication.getInstance().recordLiandianqi("停止运行");
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.floating_control_panel;
    }

    @Override
    public void loadLayout() {
        super.loadLayout();
        showControlsWhileRunning = getAppResources().getBoolean(R.bool.show_controls_while_running);

        toggleText = getContentView()
                .findViewById(R.id.tv_toggle);

        divider = getContentView()
                .findViewById(R.id.v_divider);
        saveText = getContentView()
                .findViewById(R.id.tv_save);
        closeButton = getContentView()
                .findViewById(R.id.iv_close);

        // On close while idle, if there are targets and editing is on, a dialog asks whether to
        // save. Confirm opens dialog type 8 with a plan built from the targets. Cancel, like the
        // path with no targets or no editing, calls onSizeChanged(0, 0), which the base class
        // forwards to moveListener.
        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (running) {
                            return;
                        }
                        // The confirm listener below builds its plan from this list reference,
                        // captured at click time.
                        List<FloatingTargetBean> targetItems =
                                controller == null
                                        ? null
                                        : controller.getTargets();
                        boolean isEditing = controller == null ? false : controller.isEditing();
                        if (targetItems != null
                                && !targetItems.isEmpty()
                                && isEditing) {
                            FloatingDlgBean params = new FloatingDlgBean();
                            params.content =
                                    getAppResources()
                                            .getString(R.string.save_plan_prompt);
                            params.cancelText =
                                    getAppResources()
                                            .getString(R.string.dialog_cancel);
                            params.sureText =
                                    getAppResources()
                                            .getString(R.string.dialog_sure);
                            params.sureListener =
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            FloatingDlgBean planDlgBean = new FloatingDlgBean();
                                            planDlgBean.floatingPointPlanBean =
                                                    FloatingPointPlanBean.create(targetItems);
                                            showDialog(8, planDlgBean);
                                        }
                                    };
                            params.cancelListener =
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            onSizeChanged(0, 0);
                                        }
                                    };
                            showDialog(1, params);
                        } else {
                            onSizeChanged(0, 0);
                        }
                    }
                });

        runButton = getContentView()
                .findViewById(R.id.iv_run);

        // The touch listener runs before click handling. On ACTION_DOWN during a run, stopRunning
        // returns true, which consumes the gesture so no click follows. When idle it returns false
        // and the click listener below starts the run.
        runButton.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            return stopRunning();
                        }
                        return false;
                    }
                });

        runButton.setOnClickListener(
                new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        if (running) {
                            stopRunning();
                        } else {
                            // Starting needs at least one TargetWindow. Dragging is then locked,
                            // the flag is set, the controls may be hidden, the icon switches to
                            // running and controller.refresh() is called. With an empty list a
                            // no-points toast appears and the method returns before anything is
                            // recorded.
                            if (controller != null) {
                                List<TargetWindow> items = controller.getTargetItems();
                                if (items != null && items.size() > 0) {
                                    contentView.setCanMove(false);
                                    running = true;
                                    if (!showControlsWhileRunning)
                                        setControlsVisible(false);
                                    runButton.setImageDrawable(getAppResources().getDrawable(
                                            R.drawable.ic_running));
                                    controller.refresh();
                                } else {
                                    AutoApplication.getInstance().showToastResSilent(R.string.no_points);
                                    return;
                                }
                            }
                            AutoApplication.getInstance().recordLiandianqi("连点器（执行）");
                            AutoApplication.getInstance().recordEvent("liandian_run", "liandian_run", "运行连点器脚本");
                        }
                    }
                });

        scriptButton = getContentView()
                .findViewById(R.id.iv_script);

        addButton = getContentView()
                .findViewById(R.id.iv_add);

        addButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (running) {
                            return;
                        }
                        showDialog(6, new FloatingDlgBean());
                        AutoApplication.getInstance().recordLiandianqi("连点器（加点）");
                    }
                });

        removeButton = getContentView()
                .findViewById(R.id.iv_remove);

        removeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (running) {
                            return;
                        }
                        // Forwards to the controller through the base class with checked set to
                        // true and a new, empty FloatingTargetBean.
                        setTargetChecked(true, new FloatingTargetBean());
                        AutoApplication.getInstance().recordLiandianqi("连点器（减点）");
                    }
                });

        // Saving needs both targets and editing mode. With targets but editing off, a not-editing
        // toast appears. With no targets or no controller, a no-points toast appears. Otherwise
        // dialog type 8 opens directly with a plan built from the targets, without the
        // confirmation the close button shows.
        saveText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (running) {
                            return;
                        }
                        List<FloatingTargetBean> items =
                                controller == null
                                        ? null
                                        : controller.getTargets();
                        if (items != null && !items.isEmpty()) {
                            boolean editing = controller == null ? false : controller.isEditing();
                            if (!editing) {
                                AutoApplication.getInstance().showToastResSilent(R.string.not_editing);
                                return;
                            }
                            FloatingDlgBean planDlgBean = new FloatingDlgBean();
                            planDlgBean.floatingPointPlanBean = FloatingPointPlanBean.create(items);
                            showDialog(8, planDlgBean);
                        } else {
                            AutoApplication.getInstance().showToastResSilent(R.string.no_points);
                        }
                    }
                });

        toggleButton = getContentView()
                .findViewById(R.id.iv_toggle);
        // Toggles on ACTION_DOWN and consumes the touch, so this view never produces a click.
        // There is no running check, so points can be shown or hidden during a run.
        toggleButton.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            toggleVisibility();
                            return true;
                        }
                        return false;
                    }
                });

        scriptButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (running) {
                            return;
                        }
                        AutoApplication.getInstance().recordLiandianqi("连点器（脚本）");
                        AutoApplication.getInstance().initService();
                    }
                });
        // Ends with the controls visible, matching the idle state in which running is false.
        setControlsVisible(true);
    }
}
