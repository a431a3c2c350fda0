/*
 * Drives the script-recording floating toolbar together with a full-screen accessibility overlay,
 * switching between idle, click recording, text/color/number capture and list-editing modes.
 * Button handlers and onBeforeShow route into startRecordMode, startRecording and showList. These
 * set the shared mode in ScriptRecordApp.instance.floatingState, toggle toolbar buttons and show
 * or hide the overlay. Recorded actions live in the ActionRecorder singleton and on-screen targets
 * in the FloatingController singleton; this class listens to both and refreshes the list adapter
 * and overlay selection when they change. initView must run first: it wires the buttons, registers
 * the listeners and builds the overlay through addActionLayout, which later methods dereference.
 */
package com.velretra.tool.script_record.floating.ui;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import callback.ActionListener;
import listener.FloatingRecordListener;
import app.floating.window.FloatingBindingWindow;
import model.ActionItem;
import model.ActionType;
import model.FloatingState;
import model.RecordPlan;
import app.overlay2.ClickTypeFormatter;
import app.panel.FloatingController;
import record.RecordReporter;
import com.xbclick.R;
import app.ui.dialog.ConfirmDialog;
import dialog.SaveDialog;
import util.Logger;
import app.ui.item.FloatingActionItemHolder;

import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ActionRecorder;
import com.velretra.tool.autoclick.widget.FloatingLayout;
import com.velretra.tool.script_record.script.multi.SimpleOnScreenShotPermissionResultListener;

import ken.android.binding.FloatingScriptRecordActionLayout_ViewBinding;
import ken.android.binding.FloatingScriptRecordAction_ViewBinding;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FloatingScriptRecordAction extends FloatingBindingWindow<ActionItem, FloatingScriptRecordAction_ViewBinding, FloatingActionItemHolder> implements ActionListener, FloatingController.TargetCallback {
    public static final String TAG = "FloatingScriptRecordAction";
    /**
     * Receives the plan built by the test-run button; when null, a test run still stops targets
     * and hides the overlay but runs nothing.
     */
    public TestRunListener listener;
    /**
     * Window parameters of the overlay; rebuilt by addActionLayout and changed in place by
     * updateWindowFlags before applyWindowLayout pushes them to the window manager.
     */
    public WindowManager.LayoutParams overlayParams;
    /**
     * Binding of the full-screen overlay; null until addActionLayout runs, and most methods
     * dereference it without checking, showNoticeInfo being the exception.
     */
    public FloatingScriptRecordActionLayout_ViewBinding layoutBinding;

    public interface TestRunListener {
        void onTestRun(RecordPlan plan);
    }

    @Override
    public int getLayoutId() {
        return R.layout.floating_script_record_action_item;
    }

    public void addActionLayout() {
        Logger.d("addActionLayout", context);
        // The overlay binding and its listener are built only once. Later calls reuse them but
        // rebuild overlayParams and apply it again. This must run before any method that touches
        // layoutBinding.root.
        if (layoutBinding == null) {
            layoutBinding = new FloatingScriptRecordActionLayout_ViewBinding();
            ScriptRecordApp.instance.inflate(layoutBinding);
            layoutBinding.root.setViewBinding(layoutBinding);
            // A request to show the list also makes the toolbar visible again, because capture
            // notices hide it through showNoticeInfo; touchability changes go through
            // updateWindowFlags.
            layoutBinding.root.setOnScriptRecordActionEventListener(new FloatingRecordListener() {
                @Override
                public void onShowList() {
                    showList();
                    binding.getRootView().setVisibility(View.VISIBLE);
                }

                @Override
                public void onWindowFlagChanged(boolean touchable) {
                    updateWindowFlags(touchable);
                }
            });
        }
        layoutBinding.root.setContext(context);
        overlayParams = new WindowManager.LayoutParams();
        // Accessibility overlay windows can only be added from an accessibility service's context.
        overlayParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        // 设置图片格式，效果为背景透明
        overlayParams.format = PixelFormat.RGBA_8888;
        overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        overlayParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // From API 28 the overlay may extend into short-edge display cutouts, so its full-screen
        // area covers the notch region too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            overlayParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // 设置可以显示在状态栏上
        overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        overlayParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        overlayParams.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The flags set above equal the touchable set in updateWindowFlags, so both must change
        // together. The overlay is attached or updated here, then it and the list panel start
        // hidden until a record mode or showList makes them visible.
        applyWindowLayout();
        layoutBinding.root.setVisibility(View.GONE);
        binding.floating_script_record_action_content.setVisibility(View.GONE);
    }


    @Override
    public void initView() {
        super.initView();
        // Close asks to stop recording; stopRecording decides whether to prompt for saving.
        binding.floating_script_record_action_close.setOnClickListener(v -> {
            stopRecording();
        });
        // Start toggles: while recording it pauses and opens the list; otherwise it stops all
        // targets and resumes click recording. resetToIdle fires this same handler through
        // callOnClick.
        binding.floating_script_record_action_start.setOnClickListener(v -> {
            if (ActionRecorder.getInstance().isRecording()) {
                RecordReporter.reportTool("脚本录制（暂停录制）");
                ActionRecorder.getInstance().stopRecording();
                showList();
            } else {
                RecordReporter.reportTool("脚本录制（继续录制）");
                FloatingController.getInstance().stopAll();
                startClickRecord();
            }
        });
        binding.floating_script_record_action_txt.setOnClickListener(v -> {
            RecordReporter.reportTool("脚本录制（文字识别）");
            startRecordMode(FloatingState.FloatingScriptRecordActionRecord_TXT);
        });
        binding.floating_script_record_action_test_run.setOnClickListener(v -> {
            if (ActionRecorder.getInstance().isEmpty()) {
                ScriptRecordApp.instance.showToast(R.string.test_run_empty);
                return;
            }
            FloatingController.getInstance().stopAll();
            // Selections are cleared before the overlay is hidden, because
            // updateRecordRootSelection does nothing once the overlay is GONE.
            updateRecordRootSelection(true);
            layoutBinding.root.setVisibility(View.GONE);
            RecordReporter.reportTool("脚本录制（试运行）");
            RecordReporter.reportScriptRun();
            if (listener != null) {
                RecordPlan plan = RecordPlan.create();
                plan.actions = ActionRecorder.getInstance().getActions();
                plan.containsText = ActionRecorder.getInstance().hasTextInputs();
                listener.onTestRun(plan);
            }
        });
        binding.floating_script_record_action_paint.setOnClickListener(v -> {
            RecordReporter.reportTool("脚本录制（颜色识别）");
            startRecordMode(FloatingState.FloatingScriptRecordActionRecord_COLOR);
        });
        binding.floating_script_record_action_number.setOnClickListener(v -> {
            RecordReporter.reportTool("脚本录制（数值识别）");
            startRecordMode(FloatingState.FloatingScriptRecordActionRecord_NUMBER);
        });
        binding.floating_script_record_action_content.setVisibility(View.GONE);
        // The toolbar root is cast to FloatingLayout, so the layout's root view must be of that
        // type.
        binding.floating_script_record_action_list.setFloatingLayout((FloatingLayout) binding.getRootView());
        bindingHolder.setItems(ActionRecorder.getInstance().getActions());
        binding.floating_script_record_action_list.setAdapter(bindingHolder);
        binding.floating_script_record_action_save.setOnClickListener(v -> {
            RecordReporter.reportTool("脚本录制（保存脚本）");
            showSaveDialog();
        });
        // Listeners are registered before addActionLayout so recorder and controller events reach
        // this window from the start.
        registerRecordListeners();
        binding.floating_script_record_action_add.setOnClickListener(this::onAddClicked);
        addActionLayout();

        // Stopping the recorder here makes every freshly initialized window start paused, whatever
        // state the singleton kept.
        ActionRecorder.getInstance().stopRecording();
    }

    @Override
    public FloatingScriptRecordAction_ViewBinding createBinding() {
        return new FloatingScriptRecordAction_ViewBinding();
    }

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();

            // Restores the UI from the shared floatingState so reopening the window resumes the
            // last mode. Null or any state not listed, such as the idle FloatingScriptRecordAction
            // value, falls back to resetToIdle, which presses the start button.
            if (ScriptRecordApp.instance.floatingState == null) {
                resetToIdle();
            } else {
                switch (ScriptRecordApp.instance.floatingState) {
                    case FloatingScriptRecordAction_List:
                        showList();
                        break;
                    case FloatingScriptRecordActionRecord_TXT:
                    case FloatingScriptRecordActionRecord_COLOR:
                    case FloatingScriptRecordActionRecord_NUMBER:
                        startRecordMode(ScriptRecordApp.instance.floatingState);
                        break;
                    case FloatingScriptRecordActionRecord_NOR:
                        startClickRecord();
                        break;
                    default: {
                        resetToIdle();
                    }
                }
            }
    }

    @Override
    public FloatingActionItemHolder createHolder() {
        return new FloatingActionItemHolder();

    }

    @Override
    public void onActionsChanged(List<ActionItem> actions) {
        // The empty placeholder is shown exactly when the action list is empty; showList also
        // calls this to sync it on entry.
        if (actions.isEmpty()) {
            binding.floating_script_record_action_none.setVisibility(View.VISIBLE);
        } else {
            binding.floating_script_record_action_none.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChanged(ActionItem item) {
        bindingHolder.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(ActionItem item) {
        // After removal the adapter is refreshed and the remaining targets are renumbered from the
        // shortened list, then the overlay selection is rebuilt.
        ActionRecorder.getInstance().removeAction(item);
        bindingHolder.notifyDataSetChanged();
        FloatingController.getInstance().renumberTargets(ActionRecorder.getInstance().getActions());
        updateRecordRootSelection(false);

    }

    /**
     * cancelSelect true passes null to clear the overlay's highlighted items; false passes the
     * recorder's visible actions. Nothing happens while the overlay is hidden, so callers that
     * hide it must call this first.
     */
    public final void updateRecordRootSelection(boolean cancelSelect) {
        if (layoutBinding.root.getVisibility() == View.VISIBLE) {
            List<ActionItem> selects;
            if (cancelSelect) {
                selects = null;
            } else {
                selects = ActionRecorder.getInstance().getVisibleActions();
            }
            layoutBinding.root.setRecordItems(selects);
        }
    }

    @Override
    public ActionItem createTargetItem(FloatingTargetBean bean) {
        ActionItem item = ActionItem.create(context, bean, ClickTypeFormatter.describeClickType(bean));
        ActionRecorder.getInstance().addAction(item, false);
        // Targets are numbered 1-based from their position in the recorder: an item landing at
        // index 2 gets id 3.
        bean.setId(ActionRecorder.getInstance().indexOfAction(item.id) + 1);
        bindingHolder.notifyDataSetChanged();
        updateRecordRootSelection(false);
        return item;
    }

    private void onStopDialogSave(View v) {
        showSaveDialog();
    }

    @Override
    public void onActionRemoved(ActionItem item) {
        // Null removals are ignored; otherwise only the overlay selection is refreshed, not the
        // adapter.
        if (item == null) {
            return;
        }
        updateRecordRootSelection(false);
    }

    /**
     * Also called again from onAddClicked, so this window is the controller's listener whenever
     * the panel is opened.
     */
    public void registerRecordListeners() {
        FloatingController.getInstance().setListener(this);
        ActionRecorder.getInstance().addListener(this);
    }

    /**
     * 公共：开始录制时
     */
    public final void startRecording(ActionType recordType, FloatingState state, int noticeImageResource) {
        //单击动作
        if (ActionType.CLICK.equals(recordType)) {
            // Click recording starts the recorder, keeps the toolbar visible with the notice, then
            // startRecordMode(NOR) takes its default branch and starts the timer; that branch
            // never re-enters startRecording, so the two methods do not loop.
            ActionRecorder.getInstance().startRecording();
            showNoticeInfo(recordType, FloatingState.FloatingScriptRecordActionRecord_NOR, 0, true);
            startRecordMode(FloatingState.FloatingScriptRecordActionRecord_NOR);
        } else {
            // Capture modes first clear the selection, make the overlay let touches through and
            // pause the recorder while the screenshot permission is requested.
            updateRecordRootSelection(true);
            updateWindowFlags(false);
            ActionRecorder.getInstance().stopRecording();
            ScriptRecordApp.instance.requestScreenShotPermission(context, true, new SimpleOnScreenShotPermissionResultListener() {
                @Override
                public void OnReqPermissionSuc() {
                    // Permission granted: touch is restored, the state recorded, and the notice
                    // posted to run on a later message-loop pass with the toolbar hidden.
                    updateWindowFlags(true);
                    ScriptRecordApp.instance.setFloatingState(state);
                    ScriptRecordApp.instance.post(new Runnable() {
                        @Override
                        public void run() {
                            showNoticeInfo(recordType, state, noticeImageResource, false);
                        }
                    });
                }

                @Override
                public void onReqResultCancel() {
                    // Cancel and failure share this path: touch is restored and the list is shown
                    // instead of the capture mode.
                    FloatingScriptRecordAction.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateWindowFlags(true);
                            showList();
                        }
                    });
                }

                @Override
                public void OnReqPermissionFail() {
                    onReqResultCancel();
                }
            });
        }
    }

    /**
     * false adds FLAG_NOT_TOUCHABLE so touches go to the windows beneath the overlay; true
     * restores the set used in addActionLayout. The change takes effect right away through
     * applyWindowLayout.
     */
    public final void updateWindowFlags(boolean touchable) {
        if (touchable) {
            overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        } else {
            // 额外带 FLAG_NOT_TOUCHABLE，不接收触摸
            overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        applyWindowLayout();
    }

    public final void applyWindowLayout() {
        try {
            // Adds the overlay when it has no parent and updates it otherwise; window manager
            // exceptions are printed and swallowed so callers carry on.
            if (layoutBinding.root.getParent() == null) {
                windowManager.addView(layoutBinding.root, overlayParams);
            } else {
                windowManager.updateViewLayout(layoutBinding.root, overlayParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the save dialog can take it as a method reference; it only reports the cancel.
     */
    public static void onSaveCancelClicked(View v) {
        RecordReporter.reportTool("脚本录制（保存取消）");
        RecordReporter.reportSaveResult(false);
    }

    public final void startClickRecord() {
        // Each wrapper fixes one ActionType and state; capture types pass the notice drawable
        // shown on the overlay, click passes 0.
        startRecording(ActionType.CLICK, FloatingState.FloatingScriptRecordActionRecord_NOR, 0);
    }

    public final void startTxtRecord() {
        startRecording(ActionType.TXT, FloatingState.FloatingScriptRecordActionRecord_TXT, R.drawable.notice_txt);
    }

    public final void startColorRecord() {
        startRecording(ActionType.COLOR, FloatingState.FloatingScriptRecordActionRecord_COLOR, R.drawable.notice_color);
    }

    public final void startNumberRecord() {
        startRecording(ActionType.NUMBER, FloatingState.FloatingScriptRecordActionRecord_NUMBER, R.drawable.notice_number);
    }

    public void setListener(TestRunListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The overlay is a separate window from the toolbar, so it is removed here; an
            // exception, such as when it was never attached, is printed and ignored.
            windowManager.removeViewImmediate(layoutBinding.root);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActionRecorder.getInstance().removeListener(this);
        FloatingController.getInstance().releaseAll();
    }

    /**
     * 公共：停止录制时
     */
    public final void stopRecording() {
        // Targets stop before anything else, so none keep running while the dialog is open.
        FloatingController.getInstance().stopAll();
        // Clears every target and action, hides the overlay, and closes the window back to the
        // toolbar.
        Runnable doStop = new Runnable() {
            @Override
            public void run() {
                layoutBinding.root.setVisibility(View.GONE);
                FloatingController.getInstance().releaseAll();
                ActionRecorder.getInstance().clearAll();
                // onClose receives the toolbar window's current x and y.
                FloatingScriptRecordAction.this.onClose(layoutParams.x, layoutParams.y);
            }
        };
        // With actions recorded, a dialog offers saving, which opens the save dialog and clears
        // nothing, or exiting, which runs doStop; with none, doStop runs at once.
        if (!ActionRecorder.getInstance().isEmpty()) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(ScriptRecordApp.instance.getResources().getString(R.string.stop_record_title));
            dialog.setSureText(ScriptRecordApp.instance.getResources().getString(R.string.save_script));
            dialog.setCancelText(ScriptRecordApp.instance.getResources().getString(R.string.exit_without_save));
            dialog.setConfirmListener(this::onStopDialogSave);
            dialog.setCancelListener(v -> doStop.run());
            dialog.show();
        } else {
            doStop.run();
        }
    }

    private void onAddClicked(View v) {
        RecordReporter.reportTool("录制器（加点）");
        registerRecordListeners();
        // loadIfNeeded receives the current actions so the panel's targets match them before it
        // opens.
        FloatingController.getInstance().loadIfNeeded(ActionRecorder.getInstance().getActions());
        FloatingController.getInstance().showPanel();
    }

    public final void startRecordMode(FloatingState state) {
        // Targets stop and the state is stored first; the toolbar look then follows whether the
        // recorder is running: running shows pause and the timer, paused shows continue.
        FloatingController.getInstance().stopAll();
        ScriptRecordApp.instance.setFloatingState(state);
        if (ActionRecorder.getInstance().isRecording()) {
            setToolbarMode(true);
            binding.floating_script_record_action_start.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_record_pause, 0, 0);
            updateTimerText();
        } else {
            setToolbarMode(false);
            binding.floating_script_record_action_start.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_record_continue, 0, 0);
            binding.floating_script_record_action_start.setText(R.string.continue_record);
        }
        // 根据不同类型的录制模式进行特定处理
        layoutBinding.root.setVisibility(View.VISIBLE);
        binding.floating_script_record_action_content.setVisibility(View.GONE);
        // Capture states hand off to startRecording with their notice image; any other state, such
        // as NOR, starts the once-per-second timer.
        switch (state) {
            case FloatingScriptRecordActionRecord_TXT:
                startTxtRecord();
                break;
            case FloatingScriptRecordActionRecord_COLOR:
                startColorRecord();
                break;
            case FloatingScriptRecordActionRecord_NUMBER:
                startNumberRecord();
                break;
            default:
                scheduleTimerUpdate();
        }
    }

    public final void scheduleTimerUpdate() {
        // Reposts itself every 1000 ms and ends by itself once the recorder is no longer
        // recording.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActionRecorder.getInstance().isRecording()) {
                    updateTimerText();
                    scheduleTimerUpdate();
                }
            }
        }, 1000);
    }

    public final void resetToIdle() {
        // Sets the idle state and start-button look, hides overlay and list, then presses start so
        // the normal start/pause handler runs immediately.
        FloatingController.getInstance().stopAll();
        binding.floating_script_record_action_start.setText(R.string.start_record);
        ScriptRecordApp.instance.setFloatingState(FloatingState.FloatingScriptRecordAction);
        binding.floating_script_record_action_start.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_record_start, 0, 0);
        layoutBinding.root.setVisibility(View.GONE);
        binding.floating_script_record_action_content.setVisibility(View.GONE);
        setToolbarMode(true);
        binding.floating_script_record_action_start.callOnClick();
    }

    public final void showList() {
        // List mode: the toolbar shows save, test run and add, and the overlay and list become
        // visible before selections are refreshed; finally the controller reloads targets from the
        // actions.
        setToolbarMode(false);
        binding.floating_script_record_action_add.setVisibility(View.VISIBLE);
        ScriptRecordApp.instance.setFloatingState(FloatingState.FloatingScriptRecordAction_List);
        binding.floating_script_record_action_start.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_record_continue, 0, 0);
        binding.floating_script_record_action_start.setText(R.string.continue_record);
        layoutBinding.root.setVisibility(View.VISIBLE);
        binding.floating_script_record_action_content.setVisibility(View.VISIBLE);
        onActionsChanged(ActionRecorder.getInstance().getActions());
        bindingHolder.notifyDataSetChanged();
        updateRecordRootSelection(false);
        FloatingController.getInstance().loadTargets(ActionRecorder.getInstance().getActions());
    }

    public final void setToolbarMode(boolean record) {
        // true is the recording toolbar, with move visible and save and test run hidden; false is
        // the reverse. Add is always hidden here, and showList re-shows it afterwards.
        binding.floating_script_record_action_save.setVisibility(record ? View.GONE : View.VISIBLE);
        binding.floating_script_record_action_test_run.setVisibility(record ? View.GONE : View.VISIBLE);
        binding.floating_script_record_action_add.setVisibility(View.GONE);
        binding.floating_script_record_action_move.setVisibility(record ? View.VISIBLE : View.GONE);
    }

    public final void showNoticeInfo(ActionType recordType, FloatingState state, int noticeImageResource, boolean show) {
        Logger.d(TAG, "showNoticeInfo", recordType, state, layoutBinding);
        // show only controls the toolbar: click recording keeps it visible, capture modes hide it
        // while the overlay displays the notice. Nothing happens before the overlay exists.
        if (layoutBinding != null) {
            ScriptRecordApp.instance.setFloatingState(state);

            binding.root.setVisibility(show ? View.VISIBLE : View.GONE);
            layoutBinding.root.showNotice(recordType, noticeImageResource);
        }
    }

    public final void updateTimerText() {
        long millis = ActionRecorder.getInstance().getElapsedTime();
        // Minutes are not wrapped at an hour: 125000 ms gives 2 and 5, shown as 02:05; 3725000 ms
        // gives 62:05.
        String timeText = String.format(Locale.ENGLISH, "%02d:%02d", millis / 60000, (millis % 60000) / 1000);
        binding.floating_script_record_action_start.setText(timeText);
    }

    public final void showSaveDialog() {
        FloatingController.getInstance().stopAll();
        // Nothing to save gives a toast; otherwise a fresh plan is filled by the dialog and, on
        // confirm, by the recorder.
        if (ActionRecorder.getInstance().isEmpty()) {
            ScriptRecordApp.instance.showToast(R.string.save_empty);
            return;
        }

        SaveDialog dialog = new SaveDialog(context);
        RecordPlan plan = RecordPlan.create();
        dialog.setPlan(plan);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordReporter.reportTool("脚本录制（保存成功）");
                RecordReporter.reportSaveResult(true);
                updateRecordRootSelection(true);
                plan.containsText = ActionRecorder.getInstance().hasTextInputs();
                File record = ActionRecorder.getInstance().saveRecord(plan);
                // A null or missing file ends with a toast and leaves both windows visible for
                // another attempt.
                if (record == null || !record.exists()) {
                    ScriptRecordApp.instance.showToast(R.string.save_failed);
                    return;
                }
                layoutBinding.root.setVisibility(View.GONE);
                binding.root.setVisibility(View.GONE);
                // Both windows are hidden while ScriptRecordApp stores the plan; the first
                // callback clears targets and actions, the second deletes the written file and
                // brings the toolbar back.
                ScriptRecordApp.instance.saveRecordPlan(plan, this::finishRecording,
                        () -> discardRecordFile(record));
            }

            private void finishRecording() {
                FloatingController.getInstance().releaseAll();
                ActionRecorder.getInstance().clearAll();
                RecordReporter.reportTool("脚本录制（停止录制）");
            }

            private void discardRecordFile(File record) {
                record.delete();
                binding.root.setVisibility(View.VISIBLE);
            }
        });
        dialog.setCancelListener(FloatingScriptRecordAction::onSaveCancelClicked);
        dialog.show();
    }
}
