/*
 * Edits a swipe ActionItem's repeat count, delay range and jump target in a dialog, and bindAction
 * must come first because bindContent reads action and actionIndex. The swipeMode target is handed
 * to the choice helper along with the action's current jumpTarget. It is assigned back as
 * jumpTarget on confirm, with no NONE check.
 */
package setting;

import android.content.Context;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ScriptSettingItemNextHelper;

import app.ui.dialog.BaseDialog;

import ken.android.binding.DlgScriptRecordActionSwipeSetting_ViewBinding;

import com.xbclick.R;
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

        // The title shows a one-based position: index 2 shows "3".
        String title = ScriptRecordApp.instance.getString(R.string.script_record_action_config_title, String.valueOf(actionIndex + 1), action.name);
        binding.dlg_script_record_action_swipe_setting_title.setText(title);

        String times = String.valueOf(action.repeatCount);
        binding.dlg_script_record_action_swipe_setting_times.setUnitOneWithSelection(times, times.length());

        // minDelay and maxDelay share one two-unit input, which confirm reads back as unit one and
        // unit two.
        binding.dlg_script_record_action_swipe_setting_delay.setUnitOneProperties(
                String.valueOf(action.minDelay)
        );
        binding.dlg_script_record_action_swipe_setting_delay.setUnitTwoProperties(
                String.valueOf(action.maxDelay)
        );

        ScriptSettingItemNextHelper.showChoices(context, binding.dlg_script_record_action_swipe_setting_scroll, binding.dlg_script_setting_item_next,
                action, ScriptSettingItemNextHelper.noneAndNextItems,
                action.jumpTarget, swipeMode);

        bindCancelOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_cancel);
        bindConfirmOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure);
    }

    @Override
    public void onConfirmClick(View click) {
        // -1 marks a failure: if parsing fails the value stays -1 and the negative branch below
        // shows the repeat-count toast. A count of 0 is accepted.
        int repeatTotalTimes = -1;
        try {
            repeatTotalTimes = Integer.parseInt(binding.dlg_script_record_action_swipe_setting_times.getUnitOneProperties());
        } catch (Exception e) {

        }

        if (repeatTotalTimes < 0) {
            try {
                ScriptRecordApp.instance.showToast(R.string.script_record_msg_task_repeat_times_rule_first);
                return;
            } catch (Exception e) {

            }
        } else {
            // The delays use the same -1 marker; they are parsed as int and widened to long.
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
                // Requires 0 <= min <= max: 100 and 100 pass, 200 and 100 fail, and a field left
                // at -1 by a failed parse fails too.
                if (delayMin < 0 || delayMax < 0 || delayMin > delayMax) {
                    ScriptRecordApp.instance.showToast(R.string.script_record_msg_task_repeat_delay_rule);
                    return;
                }

                // The fields change only after every check passes, and only then does the base
                // dialog's confirm handling run.
                action.repeatCount = repeatTotalTimes;
                action.minDelay = delayMin;
                action.maxDelay = delayMax;
                action.jumpTarget = swipeMode;
            } catch (Exception e) {
                return;
            }
            super.onConfirmClick(click);
        }
    }
}
