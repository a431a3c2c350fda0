/*
 * Asks Settings.canDrawOverlays on every call, so a grant made in system settings counts at once.
 */
package manager;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps.
 */
public class OverlayPermission {
    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
