/*
 * Drives one row of the floating recorder's action list. Each row shows either an action's number
 * or its match and no-match outcomes, the action's name with a value or color swatch, and move,
 * edit and delete buttons. Moves and deletes go through the ActionRecorder singleton, which owns
 * the action order. After either one, the recorder's updated list is passed to
 * FloatingController.renumberTargets and the whole adapter is redrawn. A confirmed text, number or
 * color edit redraws only this row. Index labels and the last-row check come from the recorder
 * rather than from the adapter's list.
 */
package app.ui.item;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;

import com.velretra.tool.script_record.action.ActionRecorder;

import app.panel.FloatingController;

import app.ui.dialog.ConfirmDialog;

import app.overlay2.Dimens;

import ken.android.binding.FloatingScriptRecordActionItem_ViewBinding;

import model.ActionItem;
import model.ActionType;
import model.ConditionType;

import com.xbclick.R;

import setting.ClickActionSettingDialog;
import setting.ColorActionSettingDialog;
import setting.NumberActionSetting;
import setting.SwipeActionSetting;
import setting.TxtActionSetting;

import span.ColorSpan;

public class FloatingActionItemHolder extends ItemHolder<FloatingScriptRecordActionItem_ViewBinding, ActionItem> {

    /**
     * Re-renders the name with its shown value, then the match labels and move buttons.
     */
    public static void updateItem(FloatingActionItemHolder holder, ActionItem actionItem) {
        holder.renderName(actionItem);
        holder.updateMatchLabels(actionItem);
    }

    /**
     * Work happens only when the recorder reports that the move was made. Targets are renumbered
     * from the reordered list, and then every row is redrawn so that index labels and move-button
     * states match the new order.
     */
    private void moveUp(View view) {
        if (ActionRecorder.getInstance().moveActionEarlier(item)) {
            FloatingController.getInstance().renumberTargets(ActionRecorder.getInstance().getActions());
            notifyAdapterChanged();
        }
    }

    /**
     * Mirror of moveUp toward the end of the list, with the same renumber-then-redraw order.
     */
    private void moveDown(View view) {
        if (ActionRecorder.getInstance().moveActionLater(item)) {
            FloatingController.getInstance().renumberTargets(ActionRecorder.getInstance().getActions());
            notifyAdapterChanged();
        }
    }

    @Override
    public void initListeners() {
        // Edit picks a settings dialog by comparing item.type with the ActionType names. Because
        // the constant comes first in each equals, a null or unknown type matches no branch and
        // the click only sends the report. Click and swipe dialogs get no confirm listener here,
        // while text, number and color dialogs refresh just this row on confirm.
        binding.floating_script_record_action_item_edit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report is sent before the null check, so a click on a row with no
                        // bound item is still counted.
                        record.RecordReporter.reportTool("脚本录制（编辑动作）");
                        if (item == null) {
                            return;
                        }
                        if (ActionType.CLICK.name().equals(item.type)) {
                            ClickActionSettingDialog actionSettingDialog = new ClickActionSettingDialog(context);
                            actionSettingDialog.setActionData(item, position);
                            actionSettingDialog.show();
                        } else if (ActionType.SWIPE.name().equals(item.type)) {
                            SwipeActionSetting actionSettingDialog = new SwipeActionSetting(context);
                            actionSettingDialog.bindAction(item, position);
                            actionSettingDialog.show();
                        } else if (ActionType.TXT.name().equals(item.type)) {
                            TxtActionSetting actionSettingDialog = new TxtActionSetting(context);
                            actionSettingDialog.bindAction(item, position);
                            actionSettingDialog.setConfirmListener((it) -> {
                               onEditTxt(it);
                            });
                            actionSettingDialog.show();
                        } else if (ActionType.NUMBER.name().equals(item.type)) {
                            NumberActionSetting actionSettingDialog = new NumberActionSetting(context);
                            actionSettingDialog.bindAction(item, position);
                            actionSettingDialog.setConfirmListener((it)->{
                                        onEditNumber(it);
                                    }
                            );
                            actionSettingDialog.show();
                        } else if (ActionType.COLOR.name().equals(item.type)) {
                            ColorActionSettingDialog actionSettingDialog = new ColorActionSettingDialog(context);
                            actionSettingDialog.setActionData(item, position);
                            actionSettingDialog.setConfirmListener((it)->{
                                        onEditColor(it);
                                    }
                            );
                            actionSettingDialog.show();
                        } else if (ActionType.TARGET.name().equals(item.type)) {
                            // Target actions are edited through the controller, which receives the
                            // full recorder list along with this item.
                            FloatingController.getInstance().showTargetDialog(item, ActionRecorder.getInstance().getActions());
                        }

                    }
                }
        );
        // Deletion asks for confirmation first; only the dialog's confirm runs onDelete.
        binding.floating_script_record_action_item_del.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        record.RecordReporter.reportTool("脚本录制（删除动作）");
                        if (item == null) {
                            return;
                        }
                        ConfirmDialog del = new ConfirmDialog(context);
                        del.setDescription(ScriptRecordApp.instance.getResources().getString(R.string.deleteActionMessage));

                        del.setConfirmListener((it)->{
                            onDelete(it);
                        });
                        del.setSureText(ScriptRecordApp.instance.getResources().getString(R.string.deleteActionConfirm));
                        del.setCancelText(ScriptRecordApp.instance.getResources().getString(R.string.deleteActionCancel));
                        del.show();
                    }
                }
        );

        // The method references read the item field when pressed, so they act on whatever item is
        // bound at that moment.
        binding.floating_script_record_action_item_move_up.setOnClickListener(this::moveUp);
        binding.floating_script_record_action_item_move_down.setOnClickListener(this::moveDown);
    }

    @Override
    public void updateViews() {
        // Logs the 1-based adapter position with the name; for example, position 2 and name Tap
        // give 3、Tap.
        util.Logger.d("setEntityBean", String.format("%s、%s", (position + 1), item.name));
        // The name is drawn first, then the labels. updateMatchLabels ends by updating the move
        // buttons, so all three parts are redrawn on each bind.
        renderName(item);
        updateMatchLabels(item);
    }

    @Override
    public FloatingScriptRecordActionItem_ViewBinding createBinding() {
        return new FloatingScriptRecordActionItem_ViewBinding();
    }

    private void onDelete(View view) {
        // The controller drops the item before the recorder does. Then targets are renumbered from
        // the shortened list and every row is redrawn.
        FloatingController.getInstance().removeTargetItem(item);
        ActionRecorder.getInstance().removeAction(item);
        FloatingController.getInstance().renumberTargets(ActionRecorder.getInstance().getActions());
        notifyAdapterChanged();
    }
    /**
     * Confirmed number, text and color edits each redraw only this row through updateItem. The
     * adapter is not notified and targets are not renumbered.
     */
    private void onEditNumber(View view) {
        updateItem(this, item);
    }
    private void onEditTxt(View view) {
        updateItem(this, item);
    }

    private void onEditColor(View view) {
        updateItem(this, item);
    }

    /**
     * Chooses between two row layouts. Null, swipe, click and target actions show a number taken
     * from the recorder's order. Other types hide the number and show what happens on a match and
     * on no match. The number comes from indexOfAction, not from the adapter position, so an
     * action at recorder index 2 shows 3、.
     */
    public final void updateMatchLabels(ActionItem action) {
        if (action == null || ActionType.SWIPE.name().equals(action.type)
                || ActionType.CLICK.name().equals(action.type) || ActionType.TARGET.name().equals(action.type)) {
            binding.floating_script_record_action_item_media_layout.setVisibility(View.GONE);
            binding.floating_script_record_action_item_index.setVisibility(View.VISIBLE);
            int index=ActionRecorder.getInstance().indexOfAction(item.id);
            binding.floating_script_record_action_item_index.setText(String.format("%s、", (index + 1)));
        } else {
            binding.floating_script_record_action_item_media_layout.setVisibility(View.VISIBLE);
            binding.floating_script_record_action_item_index.setVisibility(View.GONE);
            // For the other types, matchAction and notMatchAction must be non-null. A type not
            // listed below leaves the text the recycled row already had.
            if (ConditionType.CLICK.name().equals(action.matchAction.type)) {
                binding.floating_script_record_action_item_next_match.setText(R.string.nextClick);
            } else if (ConditionType.GOON.name().equals(action.matchAction.type)) {
                binding.floating_script_record_action_item_next_match.setText(R.string.nextGoOn);
            } else if (ConditionType.NEXT.name().equals(action.matchAction.type)) {
                // NEXT names its target by id. The label gives the target's 1-based recorder
                // position and its name: a target at index 4 named Wait is formatted with 5 and
                // Wait. A target id with no matching action falls back to the missing-action text.
                ActionItem next = ActionRecorder.getInstance().getAction(action.matchAction.targetId);
                if (next != null) {
                    int index = ActionRecorder.getInstance().indexOfAction(action.matchAction.targetId);
                    String nextText = ScriptRecordApp.instance.getString(R.string.nextActionFormat, index + 1, next.name);
                    binding.floating_script_record_action_item_next_match.setText(nextText);
                } else {
                    binding.floating_script_record_action_item_next_match.setText(R.string.nextActionMissing);
                }
            } else if (ConditionType.STOP.name().equals(action.matchAction.type)) {
                binding.floating_script_record_action_item_next_match.setText(R.string.nextStop);
            }

            // The no-match side has no CLICK branch; only GOON, NEXT and STOP set its text.
            if (ConditionType.GOON.name().equals(action.notMatchAction.type)) {
                binding.floating_script_record_action_item_next_no_match.setText(R.string.nextGoOn);
            } else if (ConditionType.NEXT.name().equals(action.notMatchAction.type)) {
                ActionItem next = ActionRecorder.getInstance().getAction(action.notMatchAction.targetId);
                if (next != null) {
                    int index = ActionRecorder.getInstance().indexOfAction(action.notMatchAction.targetId);
                    String nextText = ScriptRecordApp.instance.getString(R.string.nextActionFormat, index + 1, next.name);
                    binding.floating_script_record_action_item_next_no_match.setText(nextText);
                } else {
                    binding.floating_script_record_action_item_next_no_match.setText(R.string.nextActionMissing);
                }
            } else if (ConditionType.STOP.name().equals(action.notMatchAction.type)) {
                binding.floating_script_record_action_item_next_no_match.setText(R.string.nextStop);
            }

        }
        // Runs for both layouts, so the move buttons are refreshed on every label update.
        updateMoveButtons();
    }

    /**
     * Builds the row title as a spannable. Text and number actions append two spaces and their
     * value in parentheses, tinted with valueText. Color actions append two spaces and a
     * three-character placeholder that carries a ColorSpan. For name Tap and value 7, the span
     * covers characters 5 to 8 of "Tap  (7)". The exclusive-exclusive flag keeps text inserted at
     * either edge out of the span.
     */
    public final void renderName(ActionItem item) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        strBuilder.append(item.name);
        try {
            if (ActionType.TXT.name().equals(item.type) || ActionType.NUMBER.name().equals(item.type)) {
                strBuilder.append("  ");
                final int matchStart = strBuilder.length();
                strBuilder.append("(").append(item.value).append(")");
                final int matchEnd = strBuilder.length();
                ForegroundColorSpan span = new ForegroundColorSpan(ScriptRecordApp.instance.getResources().getColor(R.color.valueText));
                strBuilder.setSpan(span, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (ActionType.COLOR.name().equals(item.type)) {
                strBuilder.append("  ");
                final int matchStart = strBuilder.length();
                strBuilder.append("@@@");
                final int matchEnd = strBuilder.length();
                // item.value is parsed as an int. If parsing throws, the catch below keeps the
                // name and placeholder already appended and shows them without the span.
                ColorSpan span = new ColorSpan(Integer.parseInt(item.value),Dimens.colorSpanSize,false);
                strBuilder.setSpan(span, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ex) {
        }
        // Any exception inside the try is swallowed, and the title built up to that point is still
        // set.
        binding.floating_script_record_action_item_name.setText(strBuilder);
    }

    /**
     * The first position disables moving up, the recorder's last action disables moving down, and
     * every other row enables both. The position check runs first, so a row at position 0 keeps
     * move-down enabled.
     */
    public final void updateMoveButtons() {
        if (position == 0) {
            binding.floating_script_record_action_item_move_down.setEnabled(true);
            binding.floating_script_record_action_item_move_up.setEnabled(false);
        } else if (ActionRecorder.getInstance().isLastAction(item)) {
            binding.floating_script_record_action_item_move_down.setEnabled(false);
            binding.floating_script_record_action_item_move_up.setEnabled(true);
        }else{
            binding.floating_script_record_action_item_move_down.setEnabled(true);
            binding.floating_script_record_action_item_move_up.setEnabled(true);
        }
    }
}
