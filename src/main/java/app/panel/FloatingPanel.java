/*
 * Recorder panel dialog. Most of its buttons build a FloatingTargetBean of a given click type, add
 * it as a target and close the panel. loadLayout wires the click-type buttons through bindItem,
 * which also reports the button's label through RecordReporter. The sure and long-press buttons
 * are wired separately. createTarget gives every target one click and adds extra settings for
 * types 4 and 3. The long-press button reuses type 1 with a press time of 10 000 ms.
 */
package app.panel;

import android.view.View;

import app.autoclick.property.BaseFloatingDialog;

import com.xbclick.R;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import record.RecordReporter;

public class FloatingPanel extends BaseFloatingDialog {
    
    /**
     * Press time in milliseconds for the long-press target, 10 000 ms, matching its ten-second
     * label.
     */
    public static final long LONG_PRESS_MS = 10000L;
    
    private void onSureClicked(View view) {
        // Opens dialog 2 with a new FloatingDlgBean, then dismisses this panel.
        showDialog(2, new FloatingDlgBean());
        dismissDialog();
    }
    
    private void onLongPressAdd(View view) {
        RecordReporter.reportTool("录制器加点（长按10秒）");
        FloatingTargetBean bean = this.createTarget(1);
        bean.setPressTime(LONG_PRESS_MS);
        addTarget(bean);
        dismissDialog();
    }
    
    @Override
    public void loadLayout() {
        // The superclass setup runs first. Every findViewById below reads contentView.
        super.loadLayout();
        bindItem(R.id.recorder_click, 0, "录制器加点（单击）");
        bindItem(R.id.recorder_double_click, 4, "录制器加点（双击）");
        bindItem(R.id.recorder_random_click, 3, "录制器加点（单击随机区域）");
        bindItem(R.id.recorder_swipe, 2, "录制器（滑动）");
        bindItem(R.id.recorder_home, 5, "录制器加点（主页键）");
        bindItem(R.id.recorder_back, 6, "录制器加点（返回键）");
        bindItem(R.id.recorder_message, 7, "录制器加点（消息键）");
        contentView.findViewById(R.id.recorder_sure).setOnClickListener(this::onSureClicked);
        contentView.findViewById(R.id.recorder_long_press).setOnClickListener(this::onLongPressAdd);
    }
    
    /**
     * Each listener captures its own clickType and message, so each click builds a fresh target.
     * addTarget runs before dismissDialog, so the target is added before the panel closes.
     */
    public final void bindItem(int viewId, final int clickType, final String message) {
        contentView.findViewById(viewId)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordReporter.reportTool(message);
                        FloatingTargetBean bean = createTarget(clickType);
                        addTarget(bean);
                        dismissDialog();
                    }
                });
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.layout_recorder_panel;
    }
    
    /**
     * Worked example: clickType 3 gives one click with a random offset of 20. clickType 4 gives
     * one click with the double-click interval enabled. Other types, such as 0 or 5, set only the
     * click count and the type.
     */
    public final FloatingTargetBean createTarget(int clickType) {
        FloatingTargetBean created = new FloatingTargetBean();
        created.setClickTimes(1);
        created.setClickType(clickType);
        // 4 为双击，3 为单击随机区域
        if (clickType == 4) {
            created.enableDoubleClickInterval();
        } else if (clickType == 3) {
            created.setRandomOffset(20);
        }
        return created;
    }
}
