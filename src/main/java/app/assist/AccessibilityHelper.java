/*
 * Checks whether the app's WorkerService accessibility service is ready, meaning accessibility is
 * enabled, the service is listed and it is running. When it is not ready, shows a permission
 * dialog that sends the user to the accessibility settings. Two flags carry state across that
 * trip: the grant button sets awaitingGrant, and onAppResumed sets returnedFromSettings.
 * finishIfEnabled reports the open event once both flags are set and the service is ready, then
 * clears both. Cancel also clears both, so a later resume does nothing.
 */
package app.assist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.service.WorkerService;

import dialog.AccessiblePermissionDialog;

import manager.DialogManager;

import util.ToastHelper;

import base.DialogBase;

public class AccessibilityHelper {
    /**
     * Double-checked locking on a volatile field creates one shared instance lazily.
     */
    public static volatile AccessibilityHelper instance;
    /**
     * Set by the grant button and cleared by cancel or by a completed check; onAppResumed ignores
     * resumes while it is false.
     */
    public boolean awaitingGrant;
    /**
     * Only onAppResumed sets this, so checkOnVisible cannot finish the flow until the app has been
     * resumed after the grant click.
     */
    public boolean returnedFromSettings;

    public static final AccessibilityHelper getInstance() {
        if (instance == null) {
            synchronized (AccessibilityHelper.class) {
                if (instance == null) {
                    instance = new AccessibilityHelper();
                }
            }
        }
        return instance;
    }

    private void onGrantClicked(Context context, View v) {
        AnalyticsEvents.reportPermWindowConfirm();
        awaitingGrant = true;
        returnedFromSettings = false;
        openAccessibilitySettings(context);
    }

    private void onCancelClicked(View v) {
        awaitingGrant = false;
        returnedFromSettings = false;
        AnalyticsEvents.reportPermDialogCancel();
    }

    public void ensureEnabled(Context context, Runnable onSuccess) {
        // When all three checks pass, onSuccess runs at once and no dialog is shown; onSuccess is
        // not kept for after a grant.
        if (isAccessibilityReady()) {
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }
        DialogBase dialog = new AccessiblePermissionDialog(context, shouldShowDialog());
        dialog.setConfirmListener(v -> this.onGrantClicked(context, v));
        dialog.setCancelListener(v -> this.onCancelClicked(v));
        AnalyticsEvents.reportPermWindowShow();
        DialogManager.getInstance().show(context, dialog);
    }

    public boolean isAccessibilityReady() {
        return isAccessibilityEnabled() && isServiceListed() && WorkerService.running;
    }

    public final boolean isAccessibilityEnabled() {
        AccessibilityManager am = (AccessibilityManager) BaseApplication.instance.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled();
    }

    public final boolean isServiceListed() {
        // Builds package/fully-qualified-class, the form each entry of the enabled-services
        // setting is compared against, ignoring case.
        String serviceName = String.format("%s/%s", BaseApplication.instance.getPackageName(), WorkerService.class.getName());
        String enabledServices = Settings.Secure.getString(BaseApplication.instance.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A null setting falls through to false.
        if (enabledServices != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(enabledServices);
            for (String component : splitter) {
                if (component.equalsIgnoreCase(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // true when the service is partly set up but not fully working
    public boolean shouldShowDialog() {
        boolean enabled = isAccessibilityEnabled();
        boolean listed = isServiceListed();
        boolean running = WorkerService.running;
        // Examples: listed but not enabled gives true; nothing set up gives false; all three true
        // gives false.
        return (listed || running) && !(enabled && listed && running);
    }

    public void onAppResumed() {
        if (!awaitingGrant) {
            return;
        }
        returnedFromSettings = true;
        finishIfEnabled();
    }

    public void checkOnVisible() {
        finishIfEnabled();
    }

    public final void finishIfEnabled() {
        // Clears both flags before reporting, so the open event is reported once per grant click.
        if (awaitingGrant && returnedFromSettings && isAccessibilityReady()) {
            awaitingGrant = false;
            returnedFromSettings = false;
            AnalyticsEvents.reportPermOpen();
        }
    }

    public void openAccessibilitySettings(Context context) {
        Intent intent = new Intent("com.samsung.accessibility.installed_service");
        // A vendor-specific settings action is tried first; if no activity resolves it, the
        // standard accessibility settings screen is used.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        // NEW_TASK lets this start from a non-Activity context, and CLEAR_TASK replaces any task
        // the settings activity already has.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String serviceName = context.getPackageName() + "/" + WorkerService.class.getName();
        Bundle bundle = new Bundle();
        // The component name goes both as a direct extra and inside a bundle under the
        // show-fragment-args key.
        bundle.putString(":settings:fragment_args_key", serviceName);
        intent.putExtra(":settings:fragment_args_key", serviceName);
        intent.putExtra(":settings:show_fragment_args", bundle);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.getInstance().show(BaseApplication.instance, "未找到无障碍服务");
        }
    }
}
