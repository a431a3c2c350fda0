/*
 * Draws one choosable action in a next-action picker and reports the pick through an
 * InputCallback. A click marks the row view selected, passes the action id and its next-action
 * type to onSelected, and then redraws every row. On each redraw the name's selected state is
 * asked of the listener, so the listener decides which rows appear picked.
 */
package app.ui.item;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;

import callback.InputCallback;

import app.overlay2.Dimens;

import ken.android.binding.DlgScriptActionNextChoiceItem_ViewBinding;

import model.ActionItem;
import model.ActionType;
import model.ConditionType;

import com.xbclick.R;

import span.ColorSpan;

public class NextChoiceItemHolder extends ItemHolder<DlgScriptActionNextChoiceItem_ViewBinding, ActionItem> {

    /**
     * May be null; clicks then only mark the row, and names render unselected.
     */
    public InputCallback listener;

    @Override
    public void initListeners() {
        binding.root.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item == null) return;
                        // A root view that is already selected ignores clicks, so onSelected fires
                        // at most once while it stays selected.
                        if (v.isSelected()) {
                            return;
                        }
                        v.setSelected(true);

                        if (listener != null) {
                            // An action without a nextAction is reported with the NEXT type.
                            listener.onSelected(item.id,item.nextAction==null?ConditionType.NEXT.name():item.nextAction.type);
                        }
                        // Redraws all rows so that each one re-queries isSelected after the
                        // choice.
                        notifyAdapterChanged();
                    }
                }
        );
    }

    @Override
    public void updateViews() {
        // Uses the 1-based adapter position, so position 0 shows 1、.
        binding.dlg_script_action_next_choice_item_index.setText(String.format("%s、", (position + 1)));
        renderName(item);
        // Here a missing nextAction is passed to isSelected as an empty type.
        binding.dlg_script_action_next_choice_item_name.setSelected(listener != null && listener.isSelected(item.id,item.nextAction==null?"":item.nextAction.type));
        // Actions whose next step is STOP hide the number. The else branch resets visibility
        // because a recycled row may still have it hidden.
        if(item.nextAction!=null && item.nextAction.type.equals(ConditionType.STOP.name())){
            binding.dlg_script_action_next_choice_item_index.setVisibility(View.GONE);
        }else{
            binding.dlg_script_action_next_choice_item_index.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public DlgScriptActionNextChoiceItem_ViewBinding createBinding() {
        return new DlgScriptActionNextChoiceItem_ViewBinding();
    }

    /**
     * Same title format as the floating action row: the value in parentheses for text and number,
     * a color placeholder for color, and any exception leaves the partial title shown.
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
                ColorSpan span = new ColorSpan(Integer.parseInt(item.value),Dimens.colorSpanSize,false);
                strBuilder.setSpan(span, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ex) {
        }
        binding.dlg_script_action_next_choice_item_name.setText(strBuilder);
    }

    public void setListener(InputCallback listener) {
        this.listener = listener;
    }
}
