/*
 * Lists saved scripts from ScriptRepository and lets the user run one, start a new recording or go
 * back. Each list holder reports to this dialog, which passes run and start requests on to
 * listener. The dialog registers with the repository on first show and unregisters in dismiss;
 * repository changes swap the "none" hint and the list. There are three exits. Running a script
 * closes the dialog, then forwards the script. The new button dismisses, then calls onStartRecord.
 * The close button goes through the confirm path, then onBackToMain.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

import ken.android.binding.DlgScriptList_ViewBinding;

import app.ui.item.ScriptListItemHolder;

import listener.ScriptListListener;
import callback.ScriptStartListener;

import model.RecordPlan;

import com.xbclick.R;

import script.ScriptListState;
import script.ScriptRepository;

public class ScriptRecordStarter extends
    BaseBindingDialog<RecordPlan, DlgScriptList_ViewBinding, ScriptListItemHolder> implements ScriptListListener,
    ScriptStartListener {

    public ScriptStartListener listener;

    public ScriptRecordStarter(Context aContext) {
        super(aContext);
    }

    public void setListener(ScriptStartListener aListener) {
        listener = aListener;
    }

    @Override
    public void onStartRecord() {
        if (listener != null) {
            listener.onStartRecord();
        }
    }

    @Override
    public void onScriptListChanged(List<RecordPlan> aList) {
        // The hint and the list are always opposites: an empty list shows only the hint.
        binding.dlg_script_list_none.setVisibility(aList.isEmpty() ? View.VISIBLE : View.GONE);
        binding.dlg_script_list_content.setVisibility(aList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRunScript(RecordPlan aInfo) {
        // The dialog is closed, which also unregisters it from the repository, before the run
        // request is passed on.
        close();
        if (listener != null) {
            listener.onRunScript(aInfo);
        }
    }

    @Override
    public void onBackToMain() {
        if (listener != null) {
            listener.onBackToMain();
        }
    }

    /**
     * Creating a new script dismisses without calling onBackToMain.
     */
    private void onNewClicked(View aView) {
        dismiss();
        onStartRecord();
    }

    @Override
    public void onConfirmClick(View aView) {
        // Only the close button path reports onBackToMain, after confirmListener and dismiss.
        super.onConfirmClick(aView);

        onBackToMain();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ScriptRepository.getInstance().removeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_script_list_item;
    }

    @Override
    public DlgScriptList_ViewBinding createBinding() {
        return new DlgScriptList_ViewBinding();
    }

    @Override
    public ScriptListItemHolder createHolder() {
        ScriptListItemHolder holder = new ScriptListItemHolder();
        holder.setListener(this);
        return holder;
    }

    @Override
    public void registerListeners() {
        ScriptRepository.getInstance().addListener(this);
    }

    @Override
    public void bindContent() {
        super.bindContent();

        // Looked up by id on the root view; this works because bindContent runs after inflation.
        bindConfirmOnClickById(R.id.dlg_script_list_close);

        // The list and adapter start from the repository's current state; later changes arrive
        // through onScriptListChanged.
        ScriptListState state = ScriptRepository.getInstance().getState();

        List<RecordPlan> scriptList = state.scripts;
        adapter.setItems(scriptList);
        binding.dlg_script_list_content.setAdapter(adapter);

        onScriptListChanged(scriptList);

        // The new button does not go through the confirm path, so confirmListener is not called.
        binding.dlg_script_list_new.setOnClickListener(this::onNewClicked);
    }
}
