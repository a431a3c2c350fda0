/*
 * Floating main toolbar of the script recorder. It wires its close, folder, record and subject
 * buttons, stores its visible state in ScriptRecordApp, and forwards button presses to a
 * RecordEventListener set from outside. The window implements RecordEventListener itself, and each
 * callback passes to the outer listener only when one is set. With no listener, the folder, record
 * and subject buttons do nothing beyond their local steps.
 */
package com.velretra.tool.script_record.floating.ui;

import android.view.View;

import app.floating.window.FloatingWindowBase;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ActionRecorder;
import com.velretra.tool.script_record.listener.RecordEventListener;

import ken.android.binding.FloatingScriptRecordMain_ViewBinding;

import record.RecordReporter;

import model.FloatingState;

public class FloatingScriptRecordMain extends FloatingWindowBase<FloatingScriptRecordMain_ViewBinding> implements RecordEventListener {
    public RecordEventListener listener;

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        // Showing this window begins an empty recording. The state is set so the manager's resume
        // path lands on the main toolbar, and earlier recorded actions are dropped.
        ScriptRecordApp.instance.setFloatingState(FloatingState.FloatingScriptRecordMain);

        ActionRecorder.getInstance().clearAll();
    }

    @Override
    public FloatingScriptRecordMain_ViewBinding createBinding() {
        return new FloatingScriptRecordMain_ViewBinding();
    }

    public void setListener(RecordEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRecordClick() {
        if (listener != null) {
            listener.onRecordClick();
        }
    }

    @Override
    public void onSubjectClick(String position) {
        if (listener != null) {
            listener.onSubjectClick(position);
        }
    }

    @Override
    public void onFolderClick() {
        if (listener != null) {
            listener.onFolderClick();
        }
    }

    @Override
    public void initView() {
        binding.floating_script_record_main_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordReporter.reportTool("\u811a\u672c\u5f55\u5236\uff08\u5173\u95ed\uff09");

                RecordReporter.reportFloatingToolbarClosed();
                // A null state makes the manager's resume path fall back to setupWindows. onClose
                // passes the window's current x and y to its close listener.
                ScriptRecordApp.instance.setFloatingState(null);
                onClose(layoutParams.x, layoutParams.y);
            }
        });

        binding.floating_script_record_main_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFolderClick();
            }
        });

        binding.floating_script_record_main_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state switches to the record-action window before the listener runs, so a
                // resume in the middle of recording reopens that window.
                ActionRecorder.getInstance().clearAll();
                ScriptRecordApp.instance.setFloatingState(FloatingState.FloatingScriptRecordAction);
                onRecordClick();
            }
        });

        binding.floating_script_record_main_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null position is passed on to the subject opener.
                onSubjectClick(null);
            }
        });
    }
}
