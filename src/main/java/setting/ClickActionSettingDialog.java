/*
 * Edits a recorded action's repeat count, delay range, position jitter and next-step target.
 * bindContent fills the fields from recordAction and passes its jumpTarget plus inputHolder to the
 * next-choice helper. onConfirmClick parses each field and stops with a toast at the first invalid
 * one. Otherwise it writes every value back and hands off to the base confirm handling.
 */
package setting;

import android.content.Context;
import android.view.View;

import app.ui.dialog.BaseDialog;
import model.ActionItem;
import model.ActionTarget;
import com.xbclick.R;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ScriptSettingItemNextHelper;

import ken.android.binding.DlgScriptRecordActionClickSetting_ViewBinding;

public class ClickActionSettingDialog extends BaseDialog<DlgScriptRecordActionClickSetting_ViewBinding> {

    public ActionItem recordAction;

    /**
     * Handed to the next-choice helper to collect the selection. On confirm, this same object
     * becomes recordAction.jumpTarget.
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
     * Must be called before bindContent, which reads recordAction and actionIndex.
     */
    public void setActionData(ActionItem recordAction, int index) {
        this.recordAction = recordAction;
        this.actionIndex = index;
    }

    @Override
    public void registerListeners() {
    }

    @Override
    public void bindContent() {
        onShow();
        // The title shows a 1-based position, so actionIndex 0 is displayed as 1.
        String actionName = ScriptRecordApp.instance.getString(R.string.action_setting_title, String.valueOf(actionIndex + 1), recordAction.name);
        binding.dlg_script_record_action_click_setting_title.setText(actionName);

        String timesStr = String.valueOf(recordAction.repeatCount);
        // Passing the text length places the cursor at the end of the prefilled value.
        binding.dlg_script_setting_item_times.setUnitOneWithSelection(timesStr, timesStr.length());

        String leftDelayStr = String.valueOf(recordAction.minDelay);
        binding.dlg_script_setting_item_delay.setUnitOneWithSelection(leftDelayStr, leftDelayStr.length());

        String rightDelayStr = String.valueOf(recordAction.maxDelay);
        binding.dlg_script_setting_item_delay.setUnitTwoWithSelection(rightDelayStr, rightDelayStr.length());

        binding.dlg_script_setting_item_location.setUnitOneProperties(String.valueOf(recordAction.jitter));

        ScriptSettingItemNextHelper.showChoices(
                context,
                binding.dlg_script_record_action_click_setting_scroll,
                binding.dlg_script_setting_item_next,
                recordAction,
                ScriptSettingItemNextHelper.noneAndNextItems,
                recordAction.jumpTarget,
                inputHolder
        );

        bindCancelOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_cancel);
        bindConfirmOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure);
    }

    @Override
    public void onConfirmClick(View v) {
        // The -1 default stays when parsing fails. Empty text, non-numeric text and negative
        // numbers are therefore all rejected by the same < 0 check, while zero is accepted.
        int times = -1;
        try {
            times = Integer.parseInt(binding.dlg_script_setting_item_times.getUnitOneProperties());
        } catch (Exception ignored) {

        }
        if (times < 0) {
            try {
                // A failure while showing the toast is swallowed, and the method still returns
                // without saving.
                ScriptRecordApp.instance.showToast(R.string.times_invalid);
            } catch (Exception ignored) {
            }
            return;
        }

        long timeMin = -1;
        try {
            // Parsed as int and widened to long, so text outside int range fails to parse and
            // leaves -1.
            timeMin = Integer.parseInt(binding.dlg_script_setting_item_delay.getUnitOneProperties());
        } catch (Exception ignored) {

        }

        long timeMax = -1;
        try {
            timeMax = Integer.parseInt(binding.dlg_script_setting_item_delay.getUnitTwoProperties());
        } catch (Exception ignored) {

        }


        // Equal bounds are accepted, for example 100 and 100 for a fixed delay. Entering 10 and 5
        // is rejected.
        if (timeMin < 0 || timeMax < 0 || timeMin > timeMax) {
            ScriptRecordApp.instance.showToast(R.string.delay_range_invalid);
            return;
        }

        int location = -1;
        try {
            location = Integer.parseInt(binding.dlg_script_setting_item_location.getUnitOneProperties());
        } catch (Exception ignored) {

        }
        if (location < 0) {
            ScriptRecordApp.instance.showToast(R.string.location_invalid);
            return;
        }

        // Fields are assigned only after all three checks pass. jumpTarget becomes the holder
        // object itself rather than a copy of its contents.
        this.recordAction.repeatCount = times;
        this.recordAction.minDelay = timeMin;
        this.recordAction.maxDelay = timeMax;
        this.recordAction.jitter = location;
        this.recordAction.jumpTarget = inputHolder;

        super.onConfirmClick(v);
    }

}
