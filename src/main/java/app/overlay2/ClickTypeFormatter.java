/*
 * Turns a floating target's numeric click type into a Chinese label for display, returning an
 * empty string for a null target.
 */
package app.overlay2;

import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import app.panel.FloatingPanel;

public final class ClickTypeFormatter {

    public static String describeClickType(FloatingTargetBean clickTarget) {
        if (clickTarget == null) return "";
        switch (clickTarget.getClickType()) {
            case 0:
                return "单击";
            case 1:
                // The long press gets the ten-second label only when pressTime exactly equals
                // FloatingPanel.LONG_PRESS_MS; any other duration gives the plain label.
                return clickTarget.getPressTime() == FloatingPanel.LONG_PRESS_MS ? "长按10秒" : "长按";
            case 2:
                return "滑动";
            case 3:
                return "单击（多区域随机）";
            case 4:
                return "双击";
            case 5:
                return "主页键";
            case 6:
                return "返回键";
            case 7:
                return "打开通知栏";
            // Codes outside 0 to 7 fall back to the unknown-action label.
            default:
                return "未知动作";
        }
    }
}
