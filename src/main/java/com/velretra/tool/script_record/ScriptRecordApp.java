package com.velretra.tool.script_record;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.velretra.tool.app.OcrActivity;
import com.velretra.tool.fragment.UserGuidePagerFragment;
import com.velretra.tool.script_record.action.ScriptRecordFiles;
import com.velretra.tool.script_record.floating.ui.FloatingWindowManager;
import com.velretra.tool.script_record.script.multi.SimpleOnScreenShotPermissionResultListener;
import com.velretra.tool.service.ScreenShotService;

import app.assist.AnalyticsEvents;
import app.data.CloudScript;
import app.script.ui.ScriptCollectFragment;

import ken.android.binding.ViewBinding;

import model.FloatingState;
import model.RecordPlan;

import util.FileUtil;
import util.JsonMapper;

/**
 * The script recorder's application object, created on the accessibility service's context (as
 * AutoApplication is) so its windows can be accessibility overlays. It owns the recorder's
 * FloatingWindowManager and the state the windows restore from.
 */
public class ScriptRecordApp extends Application {

    public static ScriptRecordApp instance;

    public AccessibilityService accessibilityService;
    public FloatingWindowManager floatingWindowManager;
    public FloatingState floatingState;
    public RecordPlan currentPlan;
    public boolean floatingShowing;
    public boolean permissionRequested;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Called by the accessibility service when it connects; the service is the base context.
     */
    public static void attach(AccessibilityService service) {
        ScriptRecordApp application = new ScriptRecordApp();
        application.accessibilityService = service;
        application.attachBaseContext(service);
        application.onCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public AccessibilityService getAccessibilityService() {
        return accessibilityService;
    }

    public Context getContext() {
        return this;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public void showToast(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    public <T extends ViewBinding> T inflate(T binding) {
        binding.inflate(LayoutInflater.from(this));
        return binding;
    }

    public View inflate(int layoutId) {
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    public void setFloatingState(FloatingState floatingState) {
        this.floatingState = floatingState;
    }

    public void setFloatingShowing(boolean floatingShowing) {
        this.floatingShowing = floatingShowing;
    }

    public void setCurrentPlan(RecordPlan currentPlan) {
        this.currentPlan = currentPlan;
    }

    public void setPermissionRequested(boolean permissionRequested) {
        this.permissionRequested = permissionRequested;
    }

    public final FloatingWindowManager getFloatingWindowManager() {
        if (floatingWindowManager == null) {
            floatingWindowManager = new FloatingWindowManager();
        }
        return floatingWindowManager;
    }

    /**
     * Shows the recorder's toolbar.
     */
    public void startRecord() {
        getFloatingWindowManager().setupWindows();
    }

    /**
     * Opens the recorded-script chooser.
     */
    public void openFolder(Context context) {
        getFloatingWindowManager().startScriptRecording();
    }

    /**
     * Opens the tutorial, as the home page's tutorial link does.
     */
    public void openSubject(String position) {
        UserGuidePagerFragment.startFirstTab(this);
    }

    public void onEvent(String category, String action, String label) {
        AnalyticsEvents.reportEvent(category, action, label);
    }

    /**
     * Reads the record saved under the id and shows the run window for it.
     */
    public void loadScript(String id, String title) {
        String json = FileUtil.readFile(ScriptRecordFiles.getRecordFile(id));
        RecordPlan plan = JsonMapper.getInstance().fromJson(json, RecordPlan.class);
        if (plan == null) {
            showToast(com.xbclick.R.string.script_not_found);
            return;
        }
        plan.id = id;
        plan.name = title;
        getFloatingWindowManager().showRunWindow(plan);
    }

    /**
     * Puts a saved recording into My scripts and goes back to the toolbar.
     */
    public void saveRecordPlan(RecordPlan plan, Runnable onSuccess, Runnable onFailure) {
        try {
            ScriptCollectFragment.saveScript(CloudScript.convertRecord(plan));
        } catch (Exception e) {
            e.printStackTrace();
            onFailure.run();
            return;
        }
        onSuccess.run();
        getFloatingWindowManager().setupWindows();
    }

    /**
     * Asks for the screen-capture permission when the plan needs the screen; otherwise reports
     * success at once.
     */
    public void requestScreenShotPermission(Context context, boolean needCapture, SimpleOnScreenShotPermissionResultListener listener) {
        if (needCapture) {
            OcrActivity.start(context, listener);
        } else {
            listener.OnReqPermissionSuc();
        }
    }

    /**
     * Reports the colour of the screen pixel at (x, y).
     */
    public void captureColor(Context context, float x, float y, SimpleOnScreenShotPermissionResultListener listener) {
        ScreenShotService.captureColor(context, x, y, listener);
    }

    /**
     * Reports the text recognised in the screen region (left, top) - (right, bottom).
     */
    public void captureRegion(Context context, int left, int top, int right, int bottom, SimpleOnScreenShotPermissionResultListener listener) {
        ScreenShotService.captureRegion(context, left, top, right, bottom, listener);
    }
}
