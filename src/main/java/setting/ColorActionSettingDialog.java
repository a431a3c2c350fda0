/*
 * Edits a color-match action. bindContent shows the stored color and fills the match count in
 * seconds from timeout. It binds the match type and the match, no-match and timeout targets
 * through the helper, each with its own holder. onConfirmClick parses the count and refuses a NONE
 * match or no-match target. It then stores the count in milliseconds and replaces the action's
 * targets with the holders. onChoiceClick opens only the clicked target choice layout.
 */
package setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ui.dialog.BaseDialog;
import listener.ChoiceClickListener;
import model.ActionItem;
import model.ActionTarget;
import model.ConditionType;
import com.xbclick.R;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ScriptSettingItemNextHelper;

import ken.android.binding.DlgScriptRecordActionColorSetting_ViewBinding;
import ken.android.binding.DlgScriptSettingItemNext_ViewBinding;

/**
 * Dialog for a color-match action: match type, match count, and the targets for match, no match
 * and timeout. As the ChoiceClickListener, it toggles which target choice layout is open.
 */
public class ColorActionSettingDialog extends BaseDialog<DlgScriptRecordActionColorSetting_ViewBinding> implements ChoiceClickListener {
    public ActionItem recordAction;

    /**
     * The helper fills these holders. On confirm they replace recordAction.matchAction and
     * recordAction.notMatchAction, and each is refused while its type is still NONE.
     */
    public ActionTarget matchActionHolder = new ActionTarget();
    public ActionTarget notMatchActionHolder = new ActionTarget();
    /**
     * The timeout target starts as STOP, and onConfirmClick never checks it, so it may be saved as
     * STOP.
     */
    public ActionTarget timeoutActionHolder = new ActionTarget(ConditionType.STOP);
    public int actionIndex;
    /**
     * Collects the match-type selection. On confirm it becomes recordAction.compareType.
     */
    public ActionTarget compareTypeHolder = new ActionTarget();

    public ColorActionSettingDialog(Context context) {
        super(context);
    }

    @Override
    public DlgScriptRecordActionColorSetting_ViewBinding createBinding() {
        return new DlgScriptRecordActionColorSetting_ViewBinding();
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
        String actionName = getFormattedString(R.string.action_setting_title, String.valueOf(actionIndex + 1), recordAction.name);
        binding.dlg_script_record_action_color_setting_title.setText(actionName);

        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.setting_item_padding);

        // The stored color is the decimal text in value. If it does not parse as an int, the
        // swatch shows 0.
        int color = 0;
        try {
            color = Integer.parseInt(this.recordAction.value);
        } catch (Exception ignored) {
        }
        binding.dlg_script_setting_item_match_color.dlg_script_setting_item_match_color_value.setColor(color);

        // Passing this as the listener routes clicks on these choices to onChoiceClick.
        ScriptSettingItemNextHelper.populateChoices(
                context,
                binding.dlg_script_record_action_color_setting_scroll,
                binding.dlg_script_record_action_color_setting_match_type,
                recordAction,
                ScriptSettingItemNextHelper.eqMinorErrorItems,
                recordAction.compareType,
                compareTypeHolder,
                getString(R.string.match_type_title),
                defaultPadding,
                "",
                this
        );

        // Timeout is kept in milliseconds but edited in seconds. onConfirmClick multiplies the
        // entered count by 1000, so entering 3 saves 3000.
        String matchTimesStr = String.valueOf(recordAction.timeout / 1000);
        binding.dlg_script_setting_item_match_times.dlg_script_setting_item_match_times_value.setText(matchTimesStr);
        binding.dlg_script_setting_item_match_times.dlg_script_setting_item_match_times_value.setSelection(matchTimesStr.length());

        ScriptSettingItemNextHelper.bindFixedValue(
                context,
                binding.dlg_script_record_action_color_setting_match_action,
                recordAction,
                recordAction.matchAction,
                matchActionHolder,
                getString(R.string.match_action_title),
                defaultPadding,
                getString(R.string.match_action_tip)
        );

        ScriptSettingItemNextHelper.bindFixedValue(
                context,
                binding.dlg_script_record_action_color_setting_not_match_action,
                recordAction,
                recordAction.notMatchAction,
                notMatchActionHolder,
                getString(R.string.not_match_action_title),
                defaultPadding,
                getString(R.string.not_match_action_tip)
        );

        ScriptSettingItemNextHelper.bindFixedValue(
                context,
                binding.dlg_script_record_action_color_setting_match_timeout_action,
                recordAction,
                recordAction.timeoutAction,
                timeoutActionHolder,
                getString(R.string.match_timeout_action_title),
                defaultPadding,
                ""
        );

        bindCancelOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_cancel);
        bindConfirmOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure);
    }

    @Override
    public void onConfirmClick(View v) {
        // Any exception during the checks or writes ends the confirm silently, without the base
        // confirm handling.
        try {
            String matchTimes = binding.dlg_script_setting_item_match_times.dlg_script_setting_item_match_times_value.getText().toString();
            long matchTimesInt;
            try {
                matchTimesInt = Long.parseLong(matchTimes);
            } catch (Exception ignored) {
                ScriptRecordApp.instance.showToast(R.string.match_times_invalid);
                return;
            }

            // Holder types are compared against the enum name as strings.
            if (TextUtils.equals(matchActionHolder.type, ConditionType.NONE.name())) {
                ScriptRecordApp.instance.showToast(R.string.match_action_required);
                return;
            }

            if (TextUtils.equals(notMatchActionHolder.type, ConditionType.NONE.name())) {
                ScriptRecordApp.instance.showToast(R.string.not_match_action_required);
                return;
            }

            // Seconds are converted back to milliseconds, for example 3 becomes 3000.
            recordAction.timeout = matchTimesInt * 1000;

            recordAction.compareType = compareTypeHolder;
            recordAction.matchAction = matchActionHolder;
            recordAction.notMatchAction = notMatchActionHolder;
            recordAction.timeoutAction = timeoutActionHolder;
        } catch (Exception ignored) {
            return;
        }

        super.onConfirmClick(v);
    }

    /**
     * v is the clicked choice layout. Each of the three target items shows its layout only when it
     * is v and hides it otherwise, so at most one stays open. The match-type layout is not touched
     * here.
     */
    @Override
    public void onChoiceClick(View v) {
        showChoiceLayout(binding.dlg_script_record_action_color_setting_match_action, v);
        showChoiceLayout(binding.dlg_script_record_action_color_setting_not_match_action, v);
        showChoiceLayout(binding.dlg_script_record_action_color_setting_match_timeout_action, v);
    }

    public final void showChoiceLayout(DlgScriptSettingItemNext_ViewBinding viewBinding, View v) {
        // equals on a View compares identity, so only this item's own layout counts as a match.
        viewBinding.dlg_script_setting_item_next_choice_layout.setVisibility(v.equals(viewBinding.dlg_script_setting_item_next_choice_layout) ? View.VISIBLE : View.GONE);
    }
}
