/*
 * Base for list-row holders. It owns a view binding, the bound item and position, the context and
 * the adapter. The adapter calls bindView once when a row view is created; this binds the views
 * and then installs listeners. On each display the adapter calls bindItem, which stores the item
 * and position before updateViews draws them.
 */
package app.ui.item;

import android.content.Context;
import android.view.View;

import com.velretra.tool.script_record.ScriptRecordApp;

import ken.android.binding.ViewBinding;

import model.BaseEntity;

public abstract class ItemHolder<VB extends ViewBinding, T extends BaseEntity>{
    public int position;
    public T item;
    public Context context;
    public BindingListAdapter adapter;
    public VB binding;


    /**
     * createBinding runs inside this constructor, before subclass field initializers, so
     * implementations must not read subclass fields.
     */
    public ItemHolder(){
        binding=createBinding();
    }

    public String getString(int rid){
        return ScriptRecordApp.instance.getString(rid);
    }

    public abstract VB createBinding();
    public abstract void initListeners();
    public abstract void updateViews();


    /**
     * Does nothing until setAdapter has been called.
     */
    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void bindItem(T item, int position) {
        this.item = item;
        this.position = position;
        updateViews();
    }

    public void setAdapter(BindingListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public final void bindView(View root){
        binding.bindView(root);
        initListeners();
    }
}
