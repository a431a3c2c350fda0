/*
 * Uses the system resources, so it needs no Context but does not reflect the app's own
 * configuration.
 */
package util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
