package com.velretra.tool.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import app.assist.AutoClickLauncher;

import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.script_record.ScriptRecordApp;

/**
 * The app's accessibility service: it dispatches the clicker's gestures and hosts its overlay windows.
 */
public class WorkerService extends AccessibilityService {
    public static volatile boolean running;

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        running = true;
        if (AutoApplication.getInstance() == null) {
            AutoApplication.attach(getApplicationContext(), new AutoClickLauncher());
        }
        AutoApplication.getInstance().setAccessibilityService(this);
        AutoApplication.getInstance().initInflater(this);
        ScriptRecordApp.attach(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        running = false;
        AutoApplication.getInstance().stop(true);
        AutoApplication.getInstance().setAccessibilityService(null);
        return super.onUnbind(intent);
    }
}
