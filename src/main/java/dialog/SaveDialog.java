package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;

import app.ui.dialog.BaseDialog;

import com.xbclick.R;

import ken.android.binding.DlgScriptRecordSetting_ViewBinding;

import model.RecordPlan;

import util.DateFormatter;

/**
 * Floating dialog that names a recording and sets how many times it runs (0 = without end) and
 * the delay range between runs. Confirm writes them into the plan, then runs confirmListener.
 */
public class SaveDialog extends BaseDialog<DlgScriptRecordSetting_ViewBinding> {
    public RecordPlan plan;

    public SaveDialog(Context context) {
        super(context);
    }

    public void setPlan(RecordPlan plan) {
        this.plan = plan;
    }

    @Override
    public DlgScriptRecordSetting_ViewBinding createBinding() {
        return new DlgScriptRecordSetting_ViewBinding();
    }

    @Override
    public void registerListeners() {
    }

    @Override
    public void bindContent() {
        String name = TextUtils.isEmpty(plan.name) ? getFormattedString(R.string.record_default_name, DateFormatter.formatTime(System.currentTimeMillis())) : plan.name;
        binding.dlg_script_record_setting_name.setText(name);
        binding.dlg_script_record_setting_times.setUnitOneProperties(String.valueOf(plan.times));
        binding.dlg_script_record_setting_delay.setUnitOneProperties(String.valueOf(plan.minDelay));
        binding.dlg_script_record_setting_delay.setUnitTwoProperties(String.valueOf(plan.maxDelay));
        bindCancelOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_cancel);
        bindConfirmOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure);
    }

    @Override
    public void onConfirmClick(View view) {
        String name = binding.dlg_script_record_setting_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ScriptRecordApp.instance.showToast(R.string.record_name_empty);
            return;
        }
        int times = -1;
        try {
            times = Integer.parseInt(binding.dlg_script_record_setting_times.getUnitOneProperties());
        } catch (Exception ignored) {
        }
        if (times < 0) {
            ScriptRecordApp.instance.showToast(R.string.times_invalid);
            return;
        }
        long minDelay = -1;
        long maxDelay = -1;
        try {
            minDelay = Long.parseLong(binding.dlg_script_record_setting_delay.getUnitOneProperties());
            maxDelay = Long.parseLong(binding.dlg_script_record_setting_delay.getUnitTwoProperties());
        } catch (Exception ignored) {
        }
        if (minDelay < 0 || maxDelay < 0 || minDelay > maxDelay) {
            ScriptRecordApp.instance.showToast(R.string.delay_range_invalid);
            return;
        }
        plan.name = name;
        plan.times = times;
        plan.minDelay = minDelay;
        plan.maxDelay = maxDelay;
        super.onConfirmClick(view);
    }
}
