/*
 * Test-run window opened from the record-action window. It starts its plan automatically shortly
 * after it appears and closes itself when stopScript is called. Like the full run window, it
 * registers with AutoClicker in initView and forwards touch callbacks to a full-screen overlay. In
 * onDestroy it removes the overlay and unregisters. The window is pinned in place for its whole
 * life. setScript must be called before the delayed start fires, because the permission request
 * reads script.containsText.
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

import touch.FloatingTouchView;

import util.Logger;

import ken.android.binding.FloatingScriptTestRun_ViewBinding;

import model.RecordPlan;

public class FloatingScriptTestRun extends FloatingWindowBase<FloatingScriptTestRun_ViewBinding> implements FloatingMoveListener {
    public static final String TAG = "FloatingScriptTestRun";
    /**
     * Plan to test. It is read only when the delayed permission request runs.
     */
    public RecordPlan script;
    public FloatingTouchView floatingView;

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();

        if (AutoClicker.getInstance().isRunning()) {
            // Here startScript only notifies the overlay, and no new run is requested.
            startScript();
        } else {
            if (floatingView != null) {
                // The overlay is reset to its stopped state before the delayed start.
                floatingView.onRunStopped();
            }
            // The permission request and run start happen 500 ms after the window is shown, not
            // during show, and only when no run is going (a re-show on resume keeps the run).
            postDelayed(this::startRunDelayed, 500);
        }
    }

    private void startRunDelayed() {
        requestScreenshotPermission();
    }

    // Full-screen, non-touchable overlay for the touch indicator view
    public final void addRunPositionLayout() {
        Logger.d("addScriptRecordRunPosLayout", context);

        // Reused across calls, so there is a single overlay per window instance.
        if (floatingView == null) {
            floatingView = new FloatingTouchView(ScriptRecordApp.instance);
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Not touchable and not focusable, so input goes to what lies beneath the overlay.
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
    public FloatingScriptTestRun_ViewBinding createBinding() {
        return new FloatingScriptTestRun_ViewBinding();
    }

    public final void requestScreenshotPermission() {
        // Only the success path is handled. On denial no run starts and nothing else in this
        // window changes.
        ScriptRecordApp.instance.requestScreenShotPermission(context, script.containsText, new SimpleOnScreenShotPermissionResultListener(){
            @Override
            public void OnReqPermissionSuc() {
                // Posted, so startRun runs through the window's queue after the permission result
                // arrives.
                post(() -> {
                    AutoClicker.getInstance().startRun(mContext, script);
                });
            }
        }.setContext(context));
        // Set right after asking, regardless of the outcome.
        ScriptRecordApp.instance.setPermissionRequested(true);
    }

    public void setScript(RecordPlan script) {
        this.script = script;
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

    @Override
    public void onSystemAction(int mode, float x, float y) {
        if (floatingView != null) {
            floatingView.onAction(mode, x, y);
        }
    }

    @Override
    public void onMove(float x, float y, boolean isClick) {
        if (floatingView != null) {
            floatingView.onActionMove(x, y, isClick);
        }
    }

    @Override
    public void startScript() {
        post(new Runnable() {
            @Override
            public void run() {
                // Unlike the full run window, starting changes no buttons; only the overlay is
                // notified.
                if (floatingView != null) {
                    floatingView.onRunStarted();
                }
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
                // Closing hands the position to the manager's close listener, which destroys this
                // window and reopens the record-action window.
                onClose(layoutParams.x, layoutParams.y);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions, such as the overlay not being attached, are ignored so the listener
            // removal below still happens.
            windowManager.removeViewImmediate(floatingView);
        } catch (Exception e) {

        }
        AutoClicker.getInstance().removeListener(this);
    }

    @Override
    public void initView() {
        Logger.d(TAG, "bindView", context);

        // Pinned for the whole test run; nothing in this class unpins it.
        binding.root.setCanMove(false);

        // Both buttons only pause the run. This class closes the window only in stopScript.
        binding.floating_script_test_run_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoClicker.getInstance().pauseRun();
            }
        });

        binding.floating_script_test_run_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoClicker.getInstance().pauseRun();
            }
        });

        // Registered before the overlay exists, and the forwarding methods' null checks cover that
        // gap.
        AutoClicker.getInstance().addListener(this);
        addRunPositionLayout();
    }
}
