/*
 * Converts dip to pixels with the context's display density.
 */
package util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds: 10 dip at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
