/*
 * Reports a dragged view's x and y while it moves, and once more on release.
 */
package app.floating.callback;

import android.view.View;

public interface FloatingDragListener {

    // 拖动中
    void onViewMoved(View view, int x, int y);

    // 拖动结束
    void onViewReleased(View view, int x, int y);
}
