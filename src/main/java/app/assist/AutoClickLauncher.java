/*
 * Both static launchers go through AccessibilityHelper.ensureEnabled and use AutoApplication only
 * inside its callback, because gestures need the accessibility service. As a
 * FloatingWindowCallback, the instance answers the clicker panel: it reads the saved target
 * config, turns a plan into a CloudScript stored in My scripts, shows status toasts and passes
 * config events on to analytics.
 */
package app.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import app.data.CloudScript;
import app.script.ui.ScriptCollectFragment;
import app.floating.callback.FloatingWindowCallback;

import com.alibaba.fastjson.JSON;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.bean.TargetConfigBean;

/**
 * Starts the floating clicker from the app (Home's clicker card, easy mode) once the accessibility service
 * runs, and is the app's side of the clicker: the Settings screen's config, saved plans in My scripts,
 * toasts and events.
 */
public class AutoClickLauncher implements FloatingWindowCallback {
    /** Where the Settings screen saves the TargetConfigBean, as JSON. */
    public static final String PREFS_NAME = "auto_click_preferences";
    /**
     * Key under PREFS_NAME whose value getTargetConfig parses.
     */
    public static final String KEY_TARGET_CONFIG = "key_target_config";

    /** Shows the control panel. */
    public static void launchAutoClick(Activity activity) {
        // AutoApplication is resumed only inside the callback, after the service check.
        AccessibilityHelper.getInstance().ensureEnabled(activity, () -> AutoApplication.getInstance().resume());
    }

    /** Runs one gesture type with the chosen preset at a screen point, count times (0: until stopped). */
    public static void launchAutoClickRegion(Activity activity, int type, int parameterIndex, int count, int[] center) {
        AccessibilityHelper.getInstance().ensureEnabled(activity, () -> {
            AutoApplication application = AutoApplication.getInstance();
            // startRunning comes before performGesture, so the gesture is issued with the run
            // already marked as started.
            application.startRunning();
            application.performGesture(type, parameterIndex, count, center);
        });
    }

    @Override
    public void setFloatingVisible(boolean isVisible) {
        // The panel shows the run state itself; the app has nothing to add.
    }

    @Override
    public TargetConfigBean getTargetConfig() {
        // Read from AutoApplication's preferences, so it must already exist; a missing or empty
        // JSON string gives a default TargetConfigBean.
        SharedPreferences prefs = AutoApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_TARGET_CONFIG, null);
        return TextUtils.isEmpty(json) ? new TargetConfigBean() : JSON.parseObject(json, TargetConfigBean.class);
    }

    /** The panel's script button opens the app. */
    @Override
    public void showFloating(Context context) {
        // The launch intent is null when the package has no launcher activity, and then nothing
        // opens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // The context may be a service, and starting an activity from outside an activity
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void setRunning(boolean isRunning) {
        // The panel and easy mode follow AutoApplication's StateListeners.
    }

    /** A saved plan goes into My scripts, then endListener runs. */
    @Override
    public void runPlan(FloatingPointPlanBean plan, Runnable endListener, Runnable unCheckListener) {
        // The plan is converted and stored, not run; endListener then runs at once, and a null one
        // is skipped.
        ScriptCollectFragment.saveScript(CloudScript.convertClick(plan));
        if (endListener != null) {
            endListener.run();
        }
    }

    @Override
    public void updatePlanState(String message, boolean showToast) {
        // The application context is used, so the toast shows even when no activity of the app is
        // in front.
        Toast.makeText(AutoApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveConfig(String key, String value, String content) {
        // Nothing is stored: the three values go to AnalyticsEvents as one event.
        AnalyticsEvents.reportEvent(key, value, content);
    }
}
