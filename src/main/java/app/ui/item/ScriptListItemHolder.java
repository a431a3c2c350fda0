/*
 * Drives one saved-script row with run, edit and delete buttons. Run hands the plan to a
 * ScriptStartListener. Edit opens the action list dialog, whose confirm leads to a save dialog
 * that stores the plan and redraws the row. Delete asks for confirmation, then removes the record
 * file and the repository entry. The holder is also passed to the edit dialog as its
 * EmptyScriptListener.
 */
package app.ui.item;

import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;

import com.velretra.tool.script_record.action.ScriptRecordFiles;

import listener.EmptyScriptListener;
import callback.ScriptStartListener;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ScriptActionListDialog;
import dialog.SaveDialog;

import ken.android.binding.DlgScriptListItem_ViewBinding;

import model.RecordPlan;

import com.xbclick.R;

public class ScriptListItemHolder extends ItemHolder<DlgScriptListItem_ViewBinding,RecordPlan> implements EmptyScriptListener {

    public ScriptStartListener listener;

    /**
     * Deletes the plan's record file before removing the plan from the repository, then redraws
     * the list. Both steps use the currently bound item.
     */
    @Override
    public void deleteScript(){
        ScriptRecordFiles.getRecordFile(item.id).delete();
        script.ScriptRepository.getInstance().removeScript(item);
        notifyAdapterChanged();
    }

    @Override
    public void initListeners() {
        // Unlike edit and delete, run sends no report; it calls through the static handler.
        binding.dlg_script_list_item_run.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item == null) return;
                        handleRun(ScriptListItemHolder.this);
                    }
                }
        );
        binding.dlg_script_list_item_edit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reported before the null check, so rows with no bound item are still
                        // counted.
                        record.RecordReporter.reportTool("脚本录制（编辑脚本）");
                        if (item == null) return;
                        handleEdit(ScriptListItemHolder.this);
                    }
                }
        );
        binding.dlg_script_list_item_del.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        record.RecordReporter.reportTool("脚本录制（删除脚本）");
                        if (item == null) return;
                        handleDelete(ScriptListItemHolder.this);
                    }
                }
        );
    }

    @Override
    public void updateViews() {
        binding.dlg_script_list_item_name.setText(item.name);
    }

    @Override
    public DlgScriptListItem_ViewBinding createBinding() {
        return new DlgScriptListItem_ViewBinding();
    }

    /**
     * A listener failure is printed and swallowed, so the click handler does not throw; with no
     * listener, nothing happens.
     */
    public final void notifyRunListener(){
        try{
            if(listener !=null){listener.onRunScript(item);}
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setListener(ScriptStartListener listener) {
        this.listener = listener;
    }

    public final void showDeleteDialog(){
        ConfirmDialog del=new ConfirmDialog(context);
        del.setDescription(ScriptRecordApp.instance.getResources().getString(R.string.deleteScriptMessage));

        // item is read when confirm is pressed, not when the dialog opened, and a null item skips
        // deletion.
        del.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) return;
                deleteScript();
            }
        });
        del.setSureText(getString(R.string.deleteScriptConfirm));
        del.show();
    }

    public final void showEditDialog(){
        ScriptActionListDialog editDialog=new ScriptActionListDialog(context);
        editDialog.setScript(item);
        // The dialog gets this holder as its EmptyScriptListener, whose deleteScript removes the
        // bound plan's file and repository entry.
        editDialog.setListener(this);
        editDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the edit does not save directly; it opens the save dialog.
                handleSave(ScriptListItemHolder.this);
            }
        });
        editDialog.show();
    }

    public final void showSaveDialog(){
        SaveDialog sd = new SaveDialog(context);
        sd.setPlan(item);
        sd.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                script.ScriptRepository.getInstance().save(item);
                // Rebinding with position 0 only refreshes the name, since updateViews reads
                // item.name alone.
                bindItem(item,0);
            }
        });
        sd.show();
    }


    /**
     * The static handlers just forward to the holder's instance methods.
     */
    public static void handleEdit(ScriptListItemHolder holder){
        holder.showEditDialog();
    }

    public static void handleDelete(ScriptListItemHolder holder){
        holder.showDeleteDialog();
    }

    public static void handleSave(ScriptListItemHolder holder){
        holder.showSaveDialog();
    }

    public static void handleRun(ScriptListItemHolder holder){
        holder.notifyRunListener();
    }
}
