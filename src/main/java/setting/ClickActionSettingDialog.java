package setting;

import android.content.Context;
import android.view.View;

import base.BaseDialog;
import model.ActionItem;
import model.ActionTarget;
import com.xbclick.R;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ScriptSettingItemNextHelper;

import ken.android.binding.DlgScriptRecordActionClickSetting_ViewBinding;

/**
 * Dialog that edits a recorded click action's repeat count, delay range, location and next-step
 * target.
 */
public class ClickActionSettingDialog extends BaseDialog<DlgScriptRecordActionClickSetting_ViewBinding> {

    public ActionItem recordAction;

    /**
     * Handed to the next-choice helper to collect the selection. On confirm, this same object
     * becomes recordAction.nextTarget.
     */
    public ActionTarget inputHolder = new ActionTarget();
    public int actionIndex;

    public ClickActionSettingDialog(Context context) {
        super(context);
    }

    @Override
    public DlgScriptRecordActionClickSetting_ViewBinding createBinding() {
        return new DlgScriptRecordActionClickSetting_ViewBinding();
    }

    /**
     * Must be called before refreshView, which reads recordAction and actionIndex.
     */
    public void setActionData(ActionItem recordAction, int index) {
        this.recordAction = recordAction;
        this.actionIndex = index;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void refreshView() {
        initDialog();
        // actionIndex is zero-based, so the title shows it plus one: index 0 displays as "1".
        String actionName = ScriptRecordApp.app.getString(R.string.action_setting_title, String.valueOf(actionIndex + 1), recordAction.name);
        binding.dlg_script_record_action_click_setting_title.setText(actionName);

        String timesStr = String.valueOf(recordAction.times);
        binding.dlg_script_setting_item_times.setUnitOneText(timesStr, timesStr.length());

        String leftDelayStr = String.valueOf(recordAction.minDelay);
        binding.dlg_script_setting_item_delay.setUnitOneText(leftDelayStr, leftDelayStr.length());

        String rightDelayStr = String.valueOf(recordAction.maxDelay);
        binding.dlg_script_setting_item_delay.setUnitTwoText(rightDelayStr, rightDelayStr.length());

        binding.dlg_script_setting_item_location.setUnitOneProperties(String.valueOf(recordAction.location));

        ScriptSettingItemNextHelper.showChoices(
                context,
                binding.dlg_script_record_action_click_setting_scroll,
                binding.dlg_script_setting_item_next,
                recordAction,
                ScriptSettingItemNextHelper.noneAndNextItems,
                recordAction.nextTarget,
                inputHolder
        );

        setCancelView(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_cancel);
        setConfirmView(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure);
    }

    @Override
    public void onConfirm(View v) {
        // -1 marks a failed parse, so unparsable and negative input are both rejected. Zero is
        // accepted.
        int times = -1;
        try {
            times = Integer.parseInt(binding.dlg_script_setting_item_times.getUnitOneProperties());
        } catch (Exception ignored) {

        }
        if (times < 0) {
            try {
                ScriptRecordApp.app.showToast(R.string.times_invalid);
            } catch (Exception ignored) {
            }
            return;
        }

        // Both bounds go through Integer.parseInt, so text outside int range leaves -1 and is
        // rejected. Equal bounds are allowed, for example 100 and 100.
        long timeMin = -1;
        try {
            timeMin = Integer.parseInt(binding.dlg_script_setting_item_delay.getUnitOneProperties());
        } catch (Exception ignored) {

        }

        long timeMax = -1;
        try {
            timeMax = Integer.parseInt(binding.dlg_script_setting_item_delay.getUnitTwoProperties());
        } catch (Exception ignored) {

        }


        // Any exception in this block returns before super.onConfirm, which keeps the dialog open.
        try {
            if (timeMin < 0 || timeMax < 0 || timeMin > timeMax) {
                ScriptRecordApp.app.showToast(R.string.delay_range_invalid);
                return;
            }

            this.recordAction.times = times;
            this.recordAction.minDelay = timeMin;
            this.recordAction.maxDelay = timeMax;
            this.recordAction.location = Integer.parseInt(binding.dlg_script_setting_item_location.getUnitOneProperties());

            this.recordAction.nextTarget = inputHolder;

        } catch (Exception ignored) {
            return;
        }

        super.onConfirm(v);
    }

}
