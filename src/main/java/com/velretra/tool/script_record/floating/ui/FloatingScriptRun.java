/*
 * Runs a saved RecordPlan from a floating window. AutoClicker calls back into this window through
 * FloatingMoveListener; it is registered in initView and removed in onDestroy. Press, move,
 * release and system-action callbacks go straight to the overlay view when it exists. startScript
 * and stopScript post UI changes that flip the status button, the stored floating state and
 * whether the window can be dragged. The status button starts a run only after a screenshot
 * permission request succeeds, and setScript must be called before the window is shown because
 * onBeforeShow reads the plan's name.
 */
package com.velretra.tool.script_record.floating.ui;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import app.floating.window.FloatingWindowBase;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.AutoClicker;
import com.velretra.tool.script_record.script.multi.SimpleOnScreenShotPermissionResultListener;

import callback.FloatingMoveListener;

import record.RecordReporter;

import touch.FloatingTouchView;

import util.Logger;

import ken.android.binding.FloatingScriptRun_ViewBinding;

import com.xbclick.R;

import model.FloatingState;
import model.RecordPlan;

/**
 * Floating control window for running a saved plan. It switches between a start state and a stop
 * state, and it forwards touch-indicator events from AutoClicker to a separate full-screen
 * overlay view.
 */
public class FloatingScriptRun extends FloatingWindowBase<FloatingScriptRun_ViewBinding> implements FloatingMoveListener {
    public static final String TAG = "FloatingScriptRun";
    /**
     * Plan to run. onBeforeShow reads its name, and the status button reads its containsText flag
     * and passes it to startRun.
     */
    public RecordPlan script;
    /**
     * Overlay that draws touch indicators. It is created once in addActionLayout and removed in
     * onDestroy, and it stays null until initView runs, which is why every forwarding method
     * checks it.
     */
    public FloatingTouchView floatingView;

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();

        binding.floating_script_run_name.setText(script.name);
        // The button is matched to AutoClicker's current state, so a window shown again during a
        // run comes up in its stop look.
        if (AutoClicker.getInstance().isRunning()) {
            startScript();
        } else {
            stopScript();
        }
    }

    @Override
    public void onPress(float x, float y, boolean isClick) {
        // Each AutoClicker touch callback goes to the overlay, or is dropped while the overlay is
        // null.
        if (floatingView != null) {
            floatingView.onActionDown(x, y, isClick);
        }
    }

    @Override
    public void onRelease(float x, float y, boolean isClick) {
        if (floatingView != null) {
            floatingView.onActionUp(x, y, isClick);
        }
    }

    // Full-screen, non-touchable overlay for the touch indicator view
    public final void addActionLayout() {
        Logger.d("addActionLayout", context);

        // Reusing an existing view keeps a single overlay per window instance.
        if (floatingView == null) {
            floatingView = new FloatingTouchView(ScriptRecordApp.instance);
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // layoutInDisplayCutoutMode exists only from API 28, so older versions keep the default
        // cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // With FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE, touches and key input go to what lies
        // beneath the overlay, not to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        layoutParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        windowManager.addView(floatingView, layoutParams);

        floatingView.setVisibility(View.GONE);
    }

    @Override
    public void onSystemAction(int mode, float x, float y) {
        if (floatingView != null) {
            floatingView.onAction(mode, x, y);
        }
    }

    @Override
    public FloatingScriptRun_ViewBinding createBinding() {
        return new FloatingScriptRun_ViewBinding();
    }

    @Override
    public void onMove(float x, float y, boolean isClick) {
        if (floatingView != null) {
            floatingView.onActionMove(x, y, isClick);
        }
    }

    public void setScript(RecordPlan script) {
        this.script = script;
    }

    @Override
    public void startScript() {
        // The work is posted, so the change happens after this call returns, in the order the
        // callbacks were posted.
        post(new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.onRunStarted();
                }
                // The window is pinned while a run is active and becomes movable again in
                // stopScript.
                binding.root.setCanMove(false);

                // In the stop state the button offers stopping and is shown selected.
                setFloatingState(FloatingState.FloatingScriptRun_Stop);
                binding.floating_script_run_status.setText(R.string.script_run_stop);
                binding.floating_script_run_status.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_script_run_stop, 0, 0, 0);
                binding.floating_script_run_status.setSelected(true);
            }
        });
    }

    @Override
    public void stopScript() {
        post(new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.onRunStopped();
                }
                // Dragging is unlocked, and the button returns to its start look, unselected.
                binding.root.setCanMove(true);

                setFloatingState(FloatingState.FloatingScriptRun_Start);
                binding.floating_script_run_status.setText(R.string.script_run_start);
                binding.floating_script_run_status.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_script_run_start, 0, 0, 0);
                binding.floating_script_run_status.setSelected(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception here, such as the overlay not being attached, is ignored so the
            // listener is still removed below.
            windowManager.removeViewImmediate(floatingView);
        } catch (Exception e) {

        }
        // Pairs with the addListener call in initView.
        AutoClicker.getInstance().removeListener(this);
    }

    @Override
    public void initView() {
        Logger.d(TAG, "bindView", context);

        binding.floating_script_run_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running plan is paused, and in this branch the click handler itself unlocks
                // the window and sets the start look.
                if (AutoClicker.getInstance().isRunning()) {
                    binding.root.setCanMove(true);

                    RecordReporter.reportTool("\u811a\u672c\u5f55\u5236\uff08\u6682\u505c\u811a\u672c\uff09");

                    AutoClicker.getInstance().pauseRun();
                    // 界面变化
                    setFloatingState(FloatingState.FloatingScriptRun_Start);
                    binding.floating_script_run_status.setText(R.string.script_run_start);
                    binding.floating_script_run_status.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_script_run_start, 0, 0, 0);
                } else {
                    // Dragging is locked before permission is requested; the fail callback unlocks
                    // it again.
                    binding.root.setCanMove(false);
                    // The permission requested depends on script.containsText, so script must be
                    // non-null here.
                    ScriptRecordApp.instance.requestScreenShotPermission(context, script.containsText, new SimpleOnScreenShotPermissionResultListener(){
                        @Override
                        public void OnReqPermissionSuc() {
                            // startRun is called only inside this success callback, so a denied
                            // request never starts a run.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d(FloatingScriptRun.TAG, "startOcr", mContext);
                                    // 启动脚本
                                    AutoClicker.getInstance().startRun(mContext, script);
                                    // 界面变化
                                    setFloatingState(FloatingState.FloatingScriptRun_Stop);
                                    binding.floating_script_run_status.setText(R.string.script_run_stop);
                                    binding.floating_script_run_status.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_script_run_stop, 0, 0, 0);
                                }
                            });

                        }

                        @Override
                        public void OnReqPermissionFail() {
                            // No run starts, so the window may be moved again.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    binding.root.setCanMove(true);
                                }
                            });
                        }
                    }.setContext(context));
                    // Marked as requested as soon as the request is made, whatever its later
                    // outcome.
                    ScriptRecordApp.instance.setPermissionRequested(true);
                }
            }
        });

        binding.floating_script_run_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The run is paused before closing. The manager's close listener then rebuilds the
                // main toolbar through setupWindows.
                AutoClicker.getInstance().pauseRun();
                onClose(layoutParams.x, layoutParams.y);
            }
        });

        // Registering before addActionLayout means callbacks can arrive while floatingView is
        // still null, and the null checks cover that gap.
        AutoClicker.getInstance().addListener(this);

        addActionLayout();
    }
}
