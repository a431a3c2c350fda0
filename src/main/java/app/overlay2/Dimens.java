/*
 * Converts dp sizes to pixels once, when the class loads, using the system display density.
 */
package app.overlay2;

import android.content.res.Resources;

/**
 * Fixed sizes of the floating windows and their drawings, in pixels of the device's density.
 */
public class Dimens {
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static final int STRIPE_STROKE_SIZE = dp(2);
    public static final int defaultPosition = dp(60);
    public static final int screenMargin = dp(24);
    public static final int colorSpanSize = dp(12);
    public static final int textOffset = dp(4);
    public static final int popupElevation = dp(4);
    public static final int popupOffsetY = dp(4);
    public static final int titlePaddingEnd = dp(16);

    public static int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.75, dp(2) is
        // 5.5+0.5=6.0, giving 6, and dp(60) is 165.5, giving 165.
        return (int) (value * DENSITY + 0.5f);
    }
}
