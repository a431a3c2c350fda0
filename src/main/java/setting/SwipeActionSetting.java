package setting;

import android.content.Context;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ScriptSettingItemNextHelper;

import app.ui.dialog.BaseDialog;

import ken.android.binding.DlgScriptRecordActionSwipeSetting_ViewBinding;

import res.R;
import model.ActionItem;
import model.ActionTarget;

public class SwipeActionSetting extends BaseDialog<DlgScriptRecordActionSwipeSetting_ViewBinding> {
    public ActionItem action;
    public int actionIndex;

    public ActionTarget swipeMode = new ActionTarget();

    public SwipeActionSetting(Context context) {
        super(context);
    }

    @Override
    public DlgScriptRecordActionSwipeSetting_ViewBinding createBinding() {
        return new DlgScriptRecordActionSwipeSetting_ViewBinding();
    }

    @Override
    public void registerListeners() {
    }

    public void bindAction(ActionItem action, int actionIndex) {
        this.action = action;
        this.actionIndex = actionIndex;
    }

    @Override
    public void bindContent() {
        onShow();

        String title = ScriptRecordApp.instance.getString(R.string.script_record_action_config_title, String.valueOf(actionIndex + 1), action.name);
        binding.dlg_script_record_action_swipe_setting_title.setText(title);

        String times = String.valueOf(action.repeatTimes);
        binding.dlg_script_record_action_swipe_setting_times.setInputValue(times, times.length());

        binding.dlg_script_record_action_swipe_setting_delay.setUnitOneProperties(
                String.valueOf(action.delayMin)
        );
        binding.dlg_script_record_action_swipe_setting_delay.setUnitTwoProperties(
                String.valueOf(action.delayMax)
        );

        ScriptSettingItemNextHelper.showChoices(context, binding.dlg_script_record_action_swipe_setting_scroll, binding.dlg_script_setting_item_next,
                action, ScriptSettingItemNextHelper.noneAndNextItems,
                action.nextAction, swipeMode);

        bindConfirmOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_cancel);
        bindCancelOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure);
    }

    @Override
    public void onCancelClick(View click) {
        int repeatTotalTimes = -1;
        try {
            repeatTotalTimes = Integer.parseInt(binding.dlg_script_record_action_swipe_setting_times.getUnitOneProperties());
        } catch (Exception e) {

        }

        if (repeatTotalTimes < 0) {
            try {
                ScriptRecordApp.instance.showHint(R.string.script_record_msg_task_repeat_times_rule_first);
                return;
            } catch (Exception e) {

            }
        } else {
            long delayMin = -1;
            long delayMax = -1;

            try {
                delayMin = Integer.parseInt(binding.dlg_script_record_action_swipe_setting_delay.getUnitOneProperties());
            } catch (Exception e) {

            }

            try {
                delayMax = Integer.parseInt(binding.dlg_script_record_action_swipe_setting_delay.getUnitTwoProperties());
            } catch (Exception e) {

            }

            try {
                if (delayMin < 0 || delayMax < 0 || delayMin > delayMax) {
                    ScriptRecordApp.instance.showHint(R.string.script_record_msg_task_repeat_delay_rule);
                    return;
                }

                action.repeatTimes = repeatTotalTimes;
                action.delayMin = delayMin;
                action.delayMax = delayMax;
                action.nextAction = swipeMode;
            } catch (Exception e) {
                return;
            }
            super.onCancelClick(click);
        }
    }
}
