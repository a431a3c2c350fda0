/*
 * Records a view's on-screen position and size at its first global layout, then tests whether a
 * screen point falls inside that rectangle.
 */
package com.meishu.sdk.core.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.SoftReference;

public class ViewClickChecker {
    private final int[] location = new int[2];
    private int width;
    private int height;

    public ViewClickChecker(View view) {
        if (view == null) {
            return;
        }
        try {
            // If the soft reference is cleared, the resulting exception is caught and the listener
            // stays registered.
            final SoftReference<View> softView = new SoftReference<>(view);

            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        width = softView.get().getWidth();
                        height = softView.get().getHeight();
                        softView.get().getLocationOnScreen(location);
                        softView.get().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isClickView(float x, float y) {
        try {
            // Edges are excluded. Before the first layout, width and height are 0, so every point
            // gives false. For a view at (100, 200) sized 50 by 40, the point (120, 220) is
            // inside, but any point with x=100 is not.
            return x > location[0] && x < (location[0] + width)
                    && y > location[1] && y < (location[1] + height);
        } catch (Exception e) {
            return false;
        }
    }
}
