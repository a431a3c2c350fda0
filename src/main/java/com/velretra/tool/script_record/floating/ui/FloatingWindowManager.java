/*
 * Owns the script recorder's four floating windows and moves the user between them: main toolbar,
 * record-action, run and test-run. Each show method creates its window once, wires its listeners,
 * calls initWindow, adds it to the shared windows list and shows it, after telling ScriptRecordApp
 * the floating UI is visible. Close listeners chain the windows: run and record-action return to
 * the main toolbar, and test-run returns to record-action. When there is no current window,
 * onResume uses ScriptRecordApp's floatingState and currentPlan to rebuild the right one, unless
 * suspend was called since the last show.
 */
package com.velretra.tool.script_record.floating.ui;

import app.floating.window.FloatingWindowBase;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.AutoClicker;
import com.velretra.tool.script_record.listener.OnCloseListener;
import com.velretra.tool.script_record.listener.RecordEventListener;

import callback.ScriptStartListener;

import record.RecordReporter;

import util.Logger;

import model.FloatingState;
import model.RecordPlan;

import app.ui.dialog.ScriptRecordStarter;

public class FloatingWindowManager extends app.floating.window.FloatingWindowManager {
    public static final String TAG = "FloatingWindowManager";

    /**
     * Each window is null until first shown. closeWindows clears the last three so they are
     * rebuilt, while the main toolbar is kept.
     */
    public FloatingScriptRecordMain recordMainWindow;
    public FloatingScriptRun runWindow;
    public FloatingScriptRecordAction recordActionWindow;
    public FloatingScriptTestRun testRunWindow;

    /**
     * Set by suspend and cleared by every showWindow. While it is set, onResume does nothing.
     */
    public boolean suspended = false;

    @Override
    public void showWindow(FloatingWindowBase window) {
        suspended = false;
        super.showWindow(window);
    }

    @Override
    public void setupWindows() {
        if (recordMainWindow == null) {
            recordMainWindow = new FloatingScriptRecordMain();
            recordMainWindow.setWindowManager(windowManager);
            recordMainWindow.setContext(context);

            recordMainWindow.setListener(new RecordEventListener() {
                @Override
                public void onRecordClick() {
                    RecordReporter.reportTool("\u811a\u672c\u5f55\u5236\uff08\u5f00\u59cb\u5f55\u5236\uff09");
                    RecordReporter.reportRecordStart();
                    showRecordActionWindow();
                }

                @Override
                public void onSubjectClick(String position) {
                    ScriptRecordApp.instance.openSubject(position);
                }

                @Override
                public void onFolderClick() {
                    RecordReporter.reportTool("\u811a\u672c\u5f55\u5236\uff08\u811a\u672c\uff09");
                    ScriptRecordApp.instance.openFolder(context);
                }
            });

            recordMainWindow.setFloatingListener(new OnCloseListener() {
                @Override
                public void onClose(int x, int y) {
                    // Closing the main toolbar tears down every window and marks the floating UI
                    // hidden.
                    closeWindows();

                    ScriptRecordApp.instance.setFloatingShowing(false);
                }
            });
            recordMainWindow.initWindow();

            // Added only on first creation, so windows holds at most one main toolbar.
            windows.add(recordMainWindow);
        }

        ScriptRecordApp.instance.setFloatingShowing(true);
        showWindow(recordMainWindow);
    }

    public void suspend() {
        suspended = true;
    }

    public void closeWindows() {
        // Windows whose getRootView() is null are skipped. An exception from one window's
        // onDestroy is printed and does not stop the others.
        for (FloatingWindowBase floatingWindowBase : windows) {
            if (floatingWindowBase.getRootView() == null) {
                continue;
            }

            try {
                floatingWindowBase.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only these three are dropped from the list. The main toolbar stays in windows and is
        // reused by the next setupWindows.
        if (runWindow != null) {
            windows.remove(runWindow);
            runWindow = null;
        }

        if (recordActionWindow != null) {
            windows.remove(recordActionWindow);
            recordActionWindow = null;
        }

        if (testRunWindow != null) {
            windows.remove(testRunWindow);
            testRunWindow = null;
        }
    }

    public void startScriptRecording() {
        // All windows come down before the starter dialog shows. Its three choices lead to
        // recording, to running a chosen plan, or back to the main toolbar.
        removeAllWindows();

        ScriptRecordStarter scriptRecordStarter = new ScriptRecordStarter(context);
        scriptRecordStarter.setListener(new ScriptStartListener() {
            @Override
            public void onStartRecord() {
                ScriptRecordApp.instance.setFloatingShowing(true);
                showRecordActionWindow();
            }

            @Override
            public void onRunScript(RecordPlan script) {
                showRunWindow(script);
            }

            @Override
            public void onBackToMain() {
                setupWindows();
            }
        });

        scriptRecordStarter.show();
    }

    public void showRunWindow(RecordPlan script) {
        // Stored first so onResume can reopen this window with the same plan.
        ScriptRecordApp.instance.setCurrentPlan(script);

        if (runWindow == null) {
            runWindow = new FloatingScriptRun();
            runWindow.setWindowManager(windowManager);
            runWindow.setContext(context);

            runWindow.setFloatingListener(new OnCloseListener() {
                @Override
                public void onClose(int x, int y) {
                    setupWindows();
                }
            });
            runWindow.initWindow();

            windows.add(runWindow);
        }

        ScriptRecordApp.instance.setFloatingShowing(true);
        // setScript comes before showWindow because the run window reads the plan's name while
        // being shown.
        runWindow.setScript(script);
        showWindow(runWindow);
    }

    public void showRecordActionWindow() {
        if (recordActionWindow == null) {
            recordActionWindow = new FloatingScriptRecordAction();
            recordActionWindow.setWindowManager(windowManager);
            recordActionWindow.setContext(context);

            recordActionWindow.setFloatingListener(new OnCloseListener() {
                @Override
                public void onClose(int x, int y) {
                    setupWindows();
                }
            });

            recordActionWindow.setListener(new FloatingScriptRecordAction.TestRunListener() {
                @Override
                public void onTestRun(RecordPlan testScript) {
                    // Test runs are opened from the record-action window through this listener.
                    FloatingWindowManager.this.showTestRunWindow(testScript);
                }
            });

            recordActionWindow.initWindow();

            windows.add(recordActionWindow);
        }

        ScriptRecordApp.instance.setFloatingShowing(true);
        // Called on each show, not only at creation.
        recordActionWindow.registerRecordListeners();
        showWindow(recordActionWindow);
    }

    public void showTestRunWindow(RecordPlan testScript) {
        if (testRunWindow == null) {
            FloatingScriptTestRun windowBase = new FloatingScriptTestRun();
            testRunWindow = windowBase;
            windowBase.setWindowManager(windowManager);
            windowBase.setContext(context);

            windowBase.setFloatingListener(new OnCloseListener() {
                @Override
                public void onClose(int x, int y) {
                    // The state becomes the action list, so a later resume reopens the
                    // record-action window.
                    ScriptRecordApp.instance.setFloatingState(FloatingState.FloatingScriptRecordAction_List);

                    // The closed window is destroyed and dropped from the list, so the next test
                    // run builds a new one.
                    windowBase.onDestroy();
                    windows.remove(windowBase);
                    // The field is cleared only if it still points to this instance. If
                    // closeWindows already cleared it and a newer window took its place, that
                    // newer window is kept.
                    if (testRunWindow == windowBase) {
                        testRunWindow = null;
                    }

                    showRecordActionWindow();
                }
            });
            windowBase.initWindow();

            windows.add(windowBase);
        }

        ScriptRecordApp.instance.setFloatingShowing(true);
        // The plan is set before showing, because the test-run window reads it when its delayed
        // start fires 500 ms after show.
        testRunWindow.setScript(testScript);
        showWindow(testRunWindow);
    }

    @Override
    public void onDestroy() {
        // A running plan is paused before the base teardown.
        if (AutoClicker.getInstance().isRunning()) {
            AutoClicker.getInstance().pauseRun();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // While suspended, resume leaves the windows as they are.
        if (suspended) {
            return;
        }

        Logger.d(TAG, "onResume", "mFloatingBase", currentWindow, ScriptRecordApp.instance.floatingState);

        // With no current window, the stored state chooses what to rebuild. Any record-action
        // state reopens that window, and a run state reopens the run window only when a current
        // plan exists. Every other state, including null, ends at the main toolbar.
        if (currentWindow == null) {
            if (ScriptRecordApp.instance.floatingState != null) {
                switch (ScriptRecordApp.instance.floatingState) {
                    case FloatingScriptRecordAction:
                    case FloatingScriptRecordAction_List:
                    case FloatingScriptRecordActionRecord_NOR:
                    case FloatingScriptRecordActionRecord_TXT:
                    case FloatingScriptRecordActionRecord_COLOR:
                    case FloatingScriptRecordActionRecord_NUMBER:
                        showRecordActionWindow();
                        return;
                    case FloatingScriptRun_Start:
                    case FloatingScriptRun_Stop:
                        // Without a current plan, the run case leaves the switch and reaches
                        // setupWindows below.
                        if (ScriptRecordApp.instance.currentPlan != null) {
                            showRunWindow(ScriptRecordApp.instance.currentPlan);
                            return;
                        }
                }

                setupWindows();
            } else {
                setupWindows();
            }
        } else {
            showWindow(currentWindow);
        }
    }
}
