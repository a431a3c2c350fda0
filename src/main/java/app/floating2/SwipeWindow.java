/*
 * A full-screen overlay that draws swipe gestures on a SwipeCanvasView; each public method just
 * passes its work on to that canvas. loadLayout assigns swipeCanvas, so clearSwipes, resetCanvas
 * and drawTarget throw a NullPointerException if called before it. The window starts at position
 * 0,0 and matches the parent in both width and height.
 */
package app.floating2;

import android.view.WindowManager;

import com.xbclick.R;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.autoclick.widget.SwipeCanvasView;

/**
 * 手势
 */
public class SwipeWindow extends FloatingWindowBase {

    public SwipeCanvasView swipeCanvas;

    public SwipeWindow() {
        // 初始位置
        position = new int[]{0, 0};

        // FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches and key input pass through to the
        // windows below, so the canvas only displays.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // 覆盖整个屏幕
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * 清空所有滑动轨迹
     */
    public void clearSwipes() {
        swipeCanvas.clearTargets();
    }


    /**
     * 重绘画布
     */
    public void resetCanvas() {
        swipeCanvas.redraw();
    }

    /**
     * 更新手势链
     *
     * @param aTarget 要绘制或移除的目标
     * @param remove        是否移除
     */
    public void drawTarget(FloatingTargetBean aTarget, boolean remove) {
        // When remove is true the target is taken off the canvas; otherwise it is added.
        if (remove) {
            swipeCanvas.removeTarget(aTarget);
        } else {
            swipeCanvas.addTarget(aTarget);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.b0;
    }

    @Override
    public void loadLayout() {
        super.loadLayout();
        // Dragging is turned off because this window covers the whole screen and must stay fixed.
        contentView.setCanMove(false);

        swipeCanvas = contentView.findViewById(R.id.n4);
    }
}
