/*
 * Edits the recorded actions of one RecordPlan. On first show, bindContent clears ActionRecorder
 * and loads the script's actions into it, and the adapter shows that list. The dialog registers as
 * an ActionListener so the "none" hint follows changes, and dismiss unregisters it. setScript must
 * be called before the first show because bindContent reads script.name. Saving deletes the script
 * through listener when no actions are left; otherwise it writes the file and closes only if the
 * write succeeds.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ActionRecorder;
import com.velretra.tool.script_record.action.ScriptRecordFiles;

import java.io.File;
import java.util.List;

import ken.android.binding.DlgScriptActionList_ViewBinding;

import app.ui.item.FloatingActionItemHolder;

import callback.ActionListener;
import listener.EmptyScriptListener;

import model.ActionItem;
import model.RecordPlan;

import com.xbclick.R;

public class ScriptActionListDialog extends BaseBindingDialog<ActionItem, DlgScriptActionList_ViewBinding, FloatingActionItemHolder> implements
    ActionListener {

    public RecordPlan script;
    /**
     * The list returned by loadActions; onConfirmClick checks whether it is empty to decide
     * between delete and save.
     */
    public List<ActionItem> actions;
    public EmptyScriptListener listener;

    public ScriptActionListDialog(Context aContext) {
        super(aContext);
    }

    public void setListener(EmptyScriptListener aListener) {
        listener = aListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ActionRecorder.getInstance().removeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.floating_script_record_action_item;
    }

    @Override
    public DlgScriptActionList_ViewBinding createBinding() {
        return new DlgScriptActionList_ViewBinding();
    }

    @Override
    public FloatingActionItemHolder createHolder() {
        return new FloatingActionItemHolder();
    }

    @Override
    public void bindContent() {
        super.bindContent();
        binding.dlg_script_action_list_title.setText(script.name);
        // The recorder is cleared first so it holds only this script's actions.
        ActionRecorder.getInstance().clearAll();
        actions = ActionRecorder.getInstance().loadActions(script);
        adapter.setItems(actions);
        binding.dlg_script_action_list_content.setAdapter(adapter);
        // Called directly so the empty hint is correct on first display, before any change event
        // arrives.
        onActionsChanged(actions);

        bindCancelOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_cancel);
        bindConfirmOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure);
        binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure.setText(
            getString(R.string.save));
    }

    @Override
    public void onConfirmClick(View aView) {
        // With no script set, the confirm click does nothing and the dialog stays open.
        if (script == null) {
            return;
        }
        File scriptFile = ScriptRecordFiles.getRecordFile(script.id);
        // No actions left means deleting the script instead of writing an empty file.
        if (actions.isEmpty()) {
            if (listener != null) {
                listener.deleteScript();
            }
            dismiss();
        } else {
            // Read before writing, but stored on the script only if writeFile succeeds.
            boolean hasTextInputs = ActionRecorder.getInstance().hasTextInputs();
            if (ActionRecorder.getInstance().writeFile(script, scriptFile)) {
                script.containsText = hasTextInputs;
                // The base confirm path runs confirmListener and then this dismiss, which also
                // unregisters from the recorder.
                super.onConfirmClick(aView);
            } else {
                // A failed write shows a toast and leaves the dialog open so the user can try
                // again.
                ScriptRecordApp.instance.showToast(R.string.save_failed);
            }
        }
    }

    @Override
    public void registerListeners() {
        ActionRecorder.getInstance().addListener(this);
    }

    @Override
    public void onActionsChanged(List<ActionItem> aList) {
        // Only the hint's visibility changes here; the adapter's items are not touched.
        if (aList.isEmpty()) {
            binding.dlg_script_action_list_none.setVisibility(View.VISIBLE);
        } else {
            binding.dlg_script_action_list_none.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActionRemoved(ActionItem aItem) {

    }

    public void setScript(RecordPlan aInfo) {
        script = aInfo;
    }
}
