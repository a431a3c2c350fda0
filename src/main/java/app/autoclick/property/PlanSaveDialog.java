package app.autoclick.property;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xbclick.R;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.widget.PropertiesItemView;

import util.DensityUtil;

/**
 * Edits name, frequency and interval bounds of bean.floatingPointPlanBean, then plays the plan.
 * The bean and its plan must be non-null before loadLayout, because both are dereferenced there.
 */
public class PlanSaveDialog extends BaseFloatingDialog {

    public PropertiesItemView frequencyView, intervalView;

    public EditText nameEdit;

    public FloatingPointPlanBean plan;

    @Override
    public void loadLayout() {
        super.loadLayout();

        AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u811a\u672c\uff08\u4fdd\u5b58\uff09");
        frequencyView = contentView.findViewById(R.id.plan_frequency);
        intervalView = contentView.findViewById(R.id.plan_interval);
        nameEdit = contentView.findViewById(R.id.plan_name);

        TextView titleView = contentView.findViewById(R.id.dlg_title);
        titleView.setText(bean.create ? R.string.plan_save_title_create : R.string.plan_save_title_edit);

        plan = bean.floatingPointPlanBean;

        // intervalView holds both interval bounds. frequencyView holds only the frequency.
        // onConfirm reads them back the same way.
        intervalView.setUnitMinProperties(String.valueOf(plan.intervalMin));
        intervalView.setUnitMaxProperties(String.valueOf(plan.intervalMax));
        frequencyView.setUnitMinProperties(String.valueOf(plan.frequency));
        nameEdit.setText(plan.planName);
    }

    @Override
    public boolean isCancelable() {
        // Logs each time the cancel button asks whether cancelling is allowed, then keeps the base
        // rule.
        AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u811a\u672c\uff08\u4fdd\u5b58\u53d6\u6d88\uff09");
        AutoApplication.getInstance()
                .recordEvent("liandian_save", "save_fail", "\u70b9\u51fb\u4fdd\u5b58\u5f39\u7a97\u7684\u53d6\u6d88\u6309\u94ae");
        return super.isCancelable();
    }

    @Override
    public void onConfirm(View view) {
        if (plan == null) {
            return;
        }
        AutoApplication.getInstance().recordLiandianqi("\u8fde\u70b9\u5668\u811a\u672c\uff08\u4fdd\u5b58\u6210\u529f\uff09");
        AutoApplication.getInstance()
                .recordEvent("liandian_save", "save_success",
                "\u70b9\u51fb\u4fdd\u5b58\u5f39\u7a97\u7684\u4fdd\u5b58\u6309\u94ae");
        // The name is trimmed first, so a name of only spaces counts as empty. The accepted length
        // is 1 to 20 characters.
        String name = nameEdit.getText().toString().trim();
        if (name.length() < 1) {
            AutoApplication.getInstance().showToastResSilent(R.string.plan_name_empty);
            return;
        }
        if (name.length() < 0 || name.length() > 20) {
            AutoApplication.getInstance().showToastResSilent(R.string.plan_name_too_long);
            return;
        }

        String frequencyStr = frequencyView.getUnitMinProperties();
        if (frequencyStr.length() < 1) {
            AutoApplication.getInstance().showToastResSilent(R.string.plan_frequency_empty);
            return;
        }
        int frequency = 0;
        try {
            frequency = Integer.parseInt(frequencyStr);
        } catch (Exception e) {

        }

        // Both bounds must be filled in. Text that fails to parse stays 0, and the check below
        // then rejects it.
        String intervalStr = intervalView.getUnitMinProperties();
        String maxIntervalStr = intervalView.getUnitMaxProperties();
        if (intervalStr.length() < 1 || maxIntervalStr.length() < 1) {
            AutoApplication.getInstance().showToastResSilent(R.string.plan_interval_invalid);
            return;
        }

        long intervalMin = 0;
        try {
            intervalMin = Long.parseLong(intervalStr);
        } catch (Exception e) {

        }
        long intervalMax = 0;
        try {
            intervalMax = Long.parseLong(maxIntervalStr);
        } catch (Exception e) {

        }
        // Each bound must be at least 20 and the minimum must not exceed the maximum. For example,
        // 30..50 passes, while 50..30 and 10..50 are rejected.
        if (intervalMin < 20 || intervalMax < 20 || intervalMin > intervalMax) {
            AutoApplication.getInstance().showToastResSilent(R.string.plan_interval_invalid);
            return;
        }

        // The plan is written only after every check passes, so a rejected input leaves it
        // unchanged.
        plan.frequency = frequency;
        plan.planName = name;
        plan.intervalMin = intervalMin;
        plan.intervalMax = intervalMax;

        // Records the current screen size with the plan. If metrics are unavailable, the previous
        // w and h stay.
        DisplayMetrics displayMetrics = DensityUtil.getDisplayMetrics(AutoApplication.getInstance());
        if (displayMetrics != null) {
            plan.w = displayMetrics.widthPixels;
            plan.h = displayMetrics.heightPixels;
        }

        AutoApplication.getInstance().playPlan(plan);
        dispatchSure(view);
        dismissDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_plan_save;
    }
}
