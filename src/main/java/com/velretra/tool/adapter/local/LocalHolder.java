/*
 * Binds one AppItem row to its name, icon and a check mark whose image shows whether the listener
 * reports the item's package as selected. A click hands the item to the listener and then asks it
 * again, so the check mark refreshes in place and the listener alone owns the selection state.
 */
package com.velretra.tool.adapter.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velretra.base.widget.recycler.BaseHolder;
import com.xbclick.R;

import app.data.AppItem;

import selection.SelectionListener;

public class LocalHolder extends BaseHolder<AppItem>
{
    public ImageView checkIcon;
    public TextView nameText;
    public ImageView iconView;
    public SelectionListener selectionListener;

    public LocalHolder(View itemView, RecyclerView.Adapter adapter)
    {
        super(itemView, adapter);
        checkIcon = itemView.findViewById(R.id.fragment_local_item_check);
        nameText = itemView.findViewById(R.id.fragment_local_item_name);
        iconView = itemView.findViewById(R.id.fragment_local_item_icon);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void bind(AppItem item, int position)
    {
        super.bind(item, position);
        itemView.setOnClickListener(view -> onItemClick(this, view));
        nameText.setText(data.appName);
        iconView.setImageDrawable(data.icon);
        // Unlike handleClick there is no null check here, so a listener must be set before the
        // first bind.
        boolean selected = selectionListener.isSelected(item.packageName);
        checkIcon.setImageResource(selected ? R.drawable.icon_open_select : R.drawable.icon_open_normal_2);
    }

    public static void onItemClick(LocalHolder holder, View view) {
        holder.handleClick(view);
    }

    public final void handleClick(View view) {
        // Before any item is bound, or with no listener, a click is ignored.
        if (data != null && selectionListener != null) {
            selectionListener.onItemClicked(data);
            // Re-reads the state after onItemClicked, so the icon shows whatever the listener
            // decided, such as a toggle from unselected to selected, without rebinding the row.
            boolean selected = selectionListener.isSelected(data.packageName);
            checkIcon.setImageResource(selected ? R.drawable.icon_open_select : R.drawable.icon_open_normal_2);
        }
    }
}
