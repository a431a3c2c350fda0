/*
 * Static helpers around the system's battery-optimization exemption: one state check, two system
 * screens, and a confirm dialog whose button opens the request screen. Every screen is opened
 * through the private startActivity.
 */
package app.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.xbclick.R;

import manager.DialogManager;
import popup.ConfirmDialog;

/**
 * Battery-optimization exemption: its state, the system request for it, the system list of exempt
 * apps and a guide dialog leading to the request.
 */
public class BatteryOptimizationHelper {

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Before Android 6.0 there is no such optimization, so the app counts as exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If no PowerManager is returned, the app counts as not exempt.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void requestIgnoreBatteryOptimizations(Context context) {
        // The package: URI names this app, so the system asks about this app alone instead of
        // showing the whole list.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        startActivity(context, intent);
    }

    public static void openBatterySettings(Context context) {
        startActivity(context, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    public static void showBatteryGuideDialog(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(context.getString(R.string.text_battery_guide_title));
        dialog.setMessage(context.getString(R.string.text_battery_guide_message));
        dialog.setConfirmText(R.string.text_battery_guide_confirm);
        // The request runs only when the user confirms; the dialog does not check whether the app
        // is already exempt.
        dialog.setConfirmListener(v -> requestIgnoreBatteryOptimizations(context));
        DialogManager.getInstance().show(context, dialog);
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or the
        // system refuses the launch; an ActivityNotFoundException on a device without that screen
        // goes up to the caller.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
