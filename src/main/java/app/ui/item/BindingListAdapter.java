/*
 * Generic list adapter that inflates a row layout once per recycled view and keeps one ItemHolder
 * in that view's tag. Subclasses supply the layout id and the holder type. Each getView call
 * rebinds the stored holder to the item at the requested position, so all per-row drawing lives in
 * the holder's updateViews.
 */
package app.ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velretra.tool.script_record.ScriptRecordApp;

import java.util.List;

import model.BaseEntity;

public abstract class BindingListAdapter<T extends BaseEntity, Holder extends ItemHolder> extends BaseAdapter {

    public List<T> items;
    public Context context;

    /**
     * items must be set to a non-null list before the adapter is used, since getCount and getView
     * read it directly.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        T item = items.get(position);
        if(convertView==null){
            convertView = ScriptRecordApp.instance.inflate(getLayoutId());
        }
        Object tag = convertView.getTag();
        Holder holder;
        if(!(tag instanceof ItemHolder)){
            holder = createHolder();
            holder.setAdapter(this);
            // A holder gets the context only when it is created, so a later setContext does not
            // reach holders already stored in view tags.
            holder.setContext(context);
            holder.bindView(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) tag;
        }
        holder.bindItem(item,position);

        return convertView;
    }



    public abstract int getLayoutId();

    public abstract Holder createHolder();
}
