package app.autoclick.property;

import android.view.View;

import com.xbclick.R;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;

/**
 * Menu for adding one new target. Each entry logs an event, builds a FloatingTargetBean, adds it
 * and closes the menu.
 */
public class ClickerAddDialog extends BaseFloatingDialog {

    /**
     * Long-press duration in milliseconds: 10000 ms = 10 s, the same unit LongPressDialog passes
     * to setPressTime.
     */
    public static final long LONG_PRESS_MS = 10000;

    @Override
    public void loadLayout() {
        super.loadLayout();

        contentView.findViewById(R.id.add_single_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u52a0\u70b9\uff08\u5355\u51fb\uff09");
                clickWithType(0);
            }
        });

        contentView.findViewById(R.id.add_double_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u52a0\u70b9\uff08\u53cc\u51fb\uff09");
                clickWithType(4);
            }
        });

        contentView.findViewById(R.id.add_random_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u52a0\u70b9\uff08\u5355\u51fb\u968f\u673a\u533a\u57df\uff09");
                clickWithType(3);
            }
        });

        // Opens dialog type 2 with an empty bean instead of adding a target, so no event is logged
        // and no click count is set.
        contentView.findViewById(R.id.add_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(2, new FloatingDlgBean());
                dismissDialog();
            }
        });

        contentView.findViewById(R.id.add_swipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u52a0\u70b9\uff08\u6ed1\u52a8\uff09");
                clickWithType(2);
            }
        });

        contentView.findViewById(R.id.press_10s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u52a0\u70b9\uff08\u957f\u630910\u79d2\uff09");
                FloatingTargetBean longPressTarget = new FloatingTargetBean();
                // Built by hand because clickWithType sets no press time. Click times is left
                // unset here.
                longPressTarget.setClickType(1);
                longPressTarget.setPressTime(LONG_PRESS_MS);
                addTarget(longPressTarget);
                dismissDialog();
            }
        });

        contentView.findViewById(R.id.add_home_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u52a0\u70b9\uff08\u4e3b\u9875\u952e\uff09");
                clickWithType(5);
            }
        });

        contentView.findViewById(R.id.add_back_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u52a0\u70b9\uff08\u8fd4\u56de\u952e\uff09");
                clickWithType(6);
            }
        });

        contentView.findViewById(R.id.add_message_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u52a0\u70b9\uff08\u6d88\u606f\u952e\uff09");
                clickWithType(7);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_add_click;
    }

    /**
     * All single-action entries share this path, with one click each. Only type 4 (double click
     * button) gets the double-click interval. Only type 3 (random area button) gets a random
     * offset of 20.
     */
    public final void clickWithType(int clickType) {
        FloatingTargetBean target = new FloatingTargetBean();
        target.setClickTimes(1);
        target.setClickType(clickType);
        if (4 == clickType) {
            target.enableDoubleClickInterval();
        }
        if (3 == clickType) {
            target.setRandomOffset(20);
        }
        addTarget(target);
        dismissDialog();

    }
}
