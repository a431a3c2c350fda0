/*
 * A floating marker for one FloatingTargetBean. Its label shows the target id, with an S or E
 * prefix for the two ends of a swipe, or the id plus a letter for a random action. Its icon image
 * and alpha show the click type and whether this target is the one being run. loadLayout registers
 * the window with ActionDispatcher and binds labelView and iconView; onDestroy unregisters it.
 * Because the views exist only after loadLayout, bindTarget, setTarget, updateLabel and
 * updateStyle must run after it. onTargetSelected is called for every dispatched target and turns
 * the highlight on or off. Dragging the window notifies both quit and dismiss listeners.
 */
package app.floating2;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.automation.ActionDispatcher;

import app.floating.callback.FloatingDismissListener;
import app.floating.callback.FloatingQuitListener;
import app.floating.callback.FloatingTargetListener;

import com.velretra.tool.autoclick.AutoApplication;
import com.xbclick.R;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;

/**
 * 点击目标悬浮窗：显示编号和点击类型图标，长按打开设置。
 */
public class TargetWindow extends FloatingWindowBase implements FloatingTargetListener {
    public TextView labelView;
    public ImageView iconView;
    public FloatingQuitListener listener;
    public FloatingDismissListener swipeListener;
    /**
     * Which end of a swipe this window marks: true means the start. It chooses the S or E prefix
     * and whether the start or end location is used.
     */
    public boolean startSide = true;
    public FloatingTargetBean target;

    public TargetWindow() {
        // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public FloatingTargetBean getTarget() {
        return target;
    }


    public void setTarget(FloatingTargetBean aTarget) {
        bindTarget(aTarget, true);
    }

    /**
     * The label is the number followed by LETTERS[index]; an index outside LETTERS throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String formatLabel(int baseId, int index) {
        return baseId + AutoApplication.LETTERS[index];
    }

    public void bindViews() {
        labelView = contentView.findViewById(R.id.m6);
        iconView = contentView.findViewById(R.id.p2);

        FrameLayout container = contentView.findViewById(R.id.A2);
        // A long press opens the settings dialog for this target. Returning false marks the long
        // press as not handled.
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FloatingDlgBean data = new FloatingDlgBean();
                data.floatingTargetBean = target;
                showDialog(3, data);
                return false;
            }
        });
    }


    public void refreshLabel() {
        updateLabel();
    }

    public void setListener(FloatingQuitListener listener) {
        this.listener = listener;
    }

    public void setSwipeListener(FloatingDismissListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public void loadLayout() {
        super.loadLayout();
        ActionDispatcher.getInstance().addListener(this);
        bindViews();
    }

    /**
     * Click types 5, 6 and 7 always use their own icon. Every other type switches between h1 when
     * selected and g1 when not. The icon is dimmed to 0.55 only when the target is a system action
     * and is selected; for example, a selected system action of type 2 shows h1 at 0.55 alpha.
     */
    public final void updateStyle(boolean selected) {
        int drawable;
        // 5、6、7 类型使用固定图标，其余按是否选中切换
        switch (target.getClickType()) {
            case 5 -> drawable = R.drawable.s1;
            case 6 -> drawable = R.drawable.q1;
            case 7 -> drawable = R.drawable.u1;
            default -> drawable = selected ? R.drawable.h1 : R.drawable.g1;
        }

        iconView.setImageResource(drawable);

        float alpha = (target.isSystemAction() && selected) ? 0.55f : 1f;
        iconView.setAlpha(alpha);
        labelView.setTextColor(getAppResources().getColor(R.color.j0));
    }

    public final void updateLabel() {
        if (target.isSwipe()) {
            // 滑动的起点/终点分别标注 S/E
            labelView.setText((startSide ? "S" : "E") + target.getId());
        } else if (target.isRandomAction()) {
            labelView.setText(formatLabel(target.getId(), target.getRandomIndex()));
        } else {
            labelView.setText(String.valueOf(target.getId()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.c0;
    }

    /**
     * For a swipe, the window position comes from the start or end location according to
     * aStartSide. Other targets always use getLocation, and startSide is stored but not used in
     * their label.
     */
    public void bindTarget(FloatingTargetBean aTarget, boolean aStartSide) {
        target = aTarget;
        startSide = aStartSide;
        if (aTarget.isSwipe()) {
            this.position = aStartSide ? aTarget.getLocation() : aTarget.getEndLocation();
        } else {
            position = aTarget.getLocation();
        }
        updateLabel();
        // The marker size is written onto the bean itself, so anything else holding the same bean
        // sees the new size.
        target.setSize((int) getAppResources().getDimension(R.dimen.D5));
        // Binding always resets the icon to the unselected style.
        updateStyle(false);
    }

    @Override
    public void onViewMoved(View v, int x, int y) {
        super.onViewMoved(v, x, y);

        // Listeners are told only after the base class has handled the move.
        if (listener != null) {
            listener.onQuit();
        }

        if (swipeListener != null) {
            swipeListener.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Without this, the dispatcher would keep calling onTargetSelected on a destroyed window.
        ActionDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onStop() {
        try {
            // After 500 ms the highlight is cleared. Any exception, such as a NullPointerException
            // from an unbound contentView, is swallowed.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateStyle(false);
                }
            }, 500);
        } catch (Exception e) {
            //No op
        }
    }

    @Override
    public void onTargetSelected(FloatingTargetBean aSelectedBean) {
        try {
            if (aSelectedBean != null && target != null) {
                boolean selected = false;
                // A window is highlighted only if it is attached and its id matches. For a random
                // bean, the executing random index must also equal this window's random index. For
                // example, with id 2 running index 1, the window for index 1 lights up and the
                // window for index 0 gets updateStyle(false). Every window that does not match is
                // reset the same way, which clears the previous highlight.
                if (isAttached() && aSelectedBean.getId() == target.getId()) {
                    if (!aSelectedBean.isRandom() ||
                            (aSelectedBean.isRandom() && aSelectedBean.getExecuteRandomIndex() == target.getRandomIndex())) {
                        selected = true;
                    }
                }
                updateStyle(selected);
            }
        } catch (Exception e) {
            //No op
        }
    }
}
