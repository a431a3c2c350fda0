/*
 * Edits a text-compare ActionItem in a dialog: bindAction sets the action and its index,
 * bindContent fills the title, text, timeout and four choice sections from it, and onConfirmClick
 * validates the inputs and writes them back. The four ActionTarget fields are handed to
 * ScriptSettingItemNextHelper along with the action's current values and become the action's
 * targets on confirm. As the ChoiceClickListener passed to populateChoices, the dialog keeps at
 * most one section's choice list visible.
 */
package setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ScriptSettingItemNextHelper;

import app.ui.dialog.BaseDialog;

import ken.android.binding.DlgScriptRecordActionTxtSetting_ViewBinding;
import ken.android.binding.DlgScriptSettingItemNext_ViewBinding;

import com.xbclick.R;
import model.ActionItem;
import model.ActionTarget;
import model.ConditionType;
import listener.ChoiceClickListener;

public class TxtActionSetting extends BaseDialog<DlgScriptRecordActionTxtSetting_ViewBinding> implements ChoiceClickListener {
    public ActionItem action;
    public int actionIndex;

    /**
     * These are the working targets for the compare type and the three outcomes. Only the timeout
     * target starts as STOP; the others use the no-argument constructor.
     */
    public ActionTarget matchType = new ActionTarget();
    public ActionTarget matchAction = new ActionTarget();
    public ActionTarget notMatchAction = new ActionTarget();
    public ActionTarget matchTimeoutAction = new ActionTarget(ConditionType.STOP);

    public TxtActionSetting(Context context) {
        super(context);
    }

    @Override
    public DlgScriptRecordActionTxtSetting_ViewBinding createBinding() {
        return new DlgScriptRecordActionTxtSetting_ViewBinding();
    }

    @Override
    public void registerListeners() {

    }

    /**
     * Makes item's choice layout visible only when it equals the clicked view, and gone otherwise.
     */
    public final void setChoiceVisible(DlgScriptSettingItemNext_ViewBinding item, View click) {
        item.dlg_script_setting_item_next_choice_layout.setVisibility(
                click.equals(item.dlg_script_setting_item_next_choice_layout) ? View.VISIBLE : View.GONE
        );
    }

    public void bindAction(ActionItem action, int actionIndex) {
        this.action = action;
        this.actionIndex = actionIndex;
    }

    /**
     * Applied to all four sections, so opening one list closes the other three.
     */
    @Override
    public void onChoiceClick(View click) {
        setChoiceVisible(binding.dlg_script_record_action_txt_setting_match_type, click);
        setChoiceVisible(binding.dlg_script_record_action_txt_setting_match_action, click);
        setChoiceVisible(binding.dlg_script_record_action_txt_setting_not_match_action, click);

        setChoiceVisible(binding.dlg_script_record_action_txt_setting_match_timeout_action, click);
    }

    @Override
    public void bindContent() {
        onShow();

        // actionIndex + 1 turns the zero-based index into a one-based label: 0 shows "1".
        String title = getFormattedString(R.string.script_record_action_config_title, String.valueOf(actionIndex + 1), action.name);
        binding.dlg_script_record_action_txt_setting_title.setText(title);

        int padding = getResources().getDimensionPixelSize(R.dimen.script_record_setting_page_title_size);

        // No input type is set here, so any text is allowed. action.value must be non-null because
        // its length places the cursor after it.
        binding.dlg_script_setting_item_match_txt.dlg_script_setting_item_match_txt_value.setText(action.value);
        binding.dlg_script_setting_item_match_txt.dlg_script_setting_item_match_txt_value.setSelection(action.value.length());

        // eqItems supplies the compare options for text, and the dialog itself is passed as the
        // listener that receives choice clicks.
        ScriptSettingItemNextHelper.populateChoices(context,
                binding.dlg_script_record_action_txt_setting_scroll,
                binding.dlg_script_record_action_txt_setting_match_type,
                action, ScriptSettingItemNextHelper.eqItems,
                action.compareType, matchType,
                getString(R.string.script_record_action_choice_title_opertation), padding, "", this);

        ScriptSettingItemNextHelper.bindFixedValue(context,
                binding.dlg_script_record_action_txt_setting_match_action,
                action, action.matchAction, matchAction,
                getString(R.string.script_record_action_choice_title_when_match),
                padding, getString(R.string.script_record_setting_match_action_txt));

        ScriptSettingItemNextHelper.bindFixedValue(context,
                binding.dlg_script_record_action_txt_setting_not_match_action,
                action, action.notMatchAction, notMatchAction,
                getString(R.string.script_record_action_choice_title_when_not_match),
                padding, getString(R.string.script_record_setting_not_match_action_txt));

        // The timeout is kept in milliseconds but edited in whole seconds: 4999 shows "4" and is
        // saved back as 4000.
        binding.dlg_script_setting_item_match_times.dlg_script_setting_item_match_times_value.setText(String.valueOf(action.timeout / 1000));

        ScriptSettingItemNextHelper.bindFixedValue(context,
                binding.dlg_script_record_action_txt_setting_match_timeout_action,
                action, action.timeoutAction, matchTimeoutAction,
                getString(R.string.script_record_action_choice_title_when_match_timeout),
                padding, "");

        // The buttons are wired by resource id here rather than through the binding fields.
        bindCancelOnClickById(R.id.dlg_script_record_two_btn_cancel);
        bindConfirmOnClickById(R.id.dlg_script_record_two_btn_sure);
    }

    @Override
    public void onConfirmClick(View click) {
        try {
            String txt = binding.dlg_script_setting_item_match_txt.dlg_script_setting_item_match_txt_value.getText().toString();
            // Only an empty string is rejected; text made of spaces passes TextUtils.isEmpty and
            // is stored as is.
            if (TextUtils.isEmpty(txt)) {
                ScriptRecordApp.instance.showToast(R.string.script_record_msg_match_txt_null);
                return;
            }

            String times = binding.dlg_script_setting_item_match_times.dlg_script_setting_item_match_times_value.getText().toString();
            long repeatTime;
            try {
                // Any value Long.parseLong accepts is taken, including 0. A blank or non-numeric
                // field shows a toast and leaves the action unchanged.
                repeatTime = Long.parseLong(times);
            } catch (Exception e) {
                e.printStackTrace();
                ScriptRecordApp.instance.showToast(R.string.script_record_msg_repeat_times_input_error);
                return;
            }

            // The match and not-match targets must not be NONE. The timeout target is left
            // unchecked and starts as STOP.
            if (TextUtils.equals(matchAction.type, ConditionType.NONE.name())) {
                ScriptRecordApp.instance.showToast(R.string.script_record_msg_when_match_null);
                return;
            }

            if (TextUtils.equals(notMatchAction.type, ConditionType.NONE.name())) {
                ScriptRecordApp.instance.showToast(R.string.script_record_msg_when_not_match_null);
                return;
            }

            // This is reached only after every check, so the action never holds a partly validated
            // edit. The targets are assigned by reference.
            action.value = txt;
            action.timeout = repeatTime * 1000;
            action.compareType = matchType;
            action.matchAction = matchAction;
            action.notMatchAction = notMatchAction;
            action.timeoutAction = matchTimeoutAction;

        } catch (Exception e) {
            return;
        }

        super.onConfirmClick(click);
    }

}
