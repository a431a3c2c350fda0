/*
 * Lists the action recorder's visible actions followed by one end item, so the user can choose
 * what comes next. Each list holder gets this dialog as its InputCallback. A choice therefore
 * reaches onSelected, which passes it to listener and closes the dialog. isSelected asks listener,
 * so the highlight rules come from outside.
 */
package app.ui.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ken.android.binding.DlgScriptActionNextChoice_ViewBinding;

import app.ui.item.NextChoiceItemHolder;

import com.velretra.tool.script_record.action.ActionRecorder;

import callback.InputCallback;

import model.ActionItem;

import com.xbclick.R;

/**
 * 选择下一个动作弹窗
 */
public class InputDialog extends
        BaseBindingDialog<ActionItem, DlgScriptActionNextChoice_ViewBinding, NextChoiceItemHolder>
        implements InputCallback {

    public InputCallback listener;

    public InputDialog(Context aContext) {
        super(aContext);
    }

    public void setCallback(InputCallback aListener) {
        listener = aListener;
    }

    @Override
    public void onSelected(String action, String itemId) {
        if (listener != null) {
            listener.onSelected(action, itemId);
        }
        // The dialog closes even when no listener is set.
        close();
    }

    @Override
    public boolean isSelected(String action, String itemId) {
        // Without a listener nothing is reported as selected.
        return listener != null && listener.isSelected(action, itemId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_script_action_next_choice_item;
    }

    @Override
    public DlgScriptActionNextChoice_ViewBinding createBinding() {
        return new DlgScriptActionNextChoice_ViewBinding();
    }

    @Override
    public NextChoiceItemHolder createHolder() {
        NextChoiceItemHolder holder = new NextChoiceItemHolder();
        holder.setListener(this);
        return holder;
    }

    @Override
    public void bindContent() {
        super.bindContent();
        // The actions are copied into a new list, so adding the end item changes only this list.
        List<ActionItem> items = new ArrayList<>();
        items.addAll(ActionRecorder.getInstance().getVisibleActions());
        items.add(ActionItem.createEnd());
        adapter.setItems(items);

        binding.dlg_script_action_next_choice_content.setAdapter(adapter);

        // The close button uses the confirm path: confirmListener, if set, runs first and then the
        // dialog is dismissed.
        bindConfirmOnClick(binding.dlg_script_action_next_choice_close);
    }

    @Override
    public void registerListeners() {
    }
}
