/*
 * A row holder that shows a LocalItem's name and icon and a check mark for whether it is selected.
 * The SelectListener owns the selection state, and the holder asks it by item key on every bind
 * and after every click. A tap is routed through dispatchClick to onItemClick, which toggles the
 * item and refreshes the mark.
 */
package com.velretra.tool.adapter.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velretra.base.widget.recycler.BaseHolder;
import com.xbclick.R;

import lib.tool.core.data.LocalItem;
import lib.tool.core.ui.callback.SelectListener;

public class VSLocalHolder extends BaseHolder<LocalItem> {

	private TextView nameView;
	private ImageView iconView;
	private ImageView checkView;
	private SelectListener callback;

	public VSLocalHolder(View itemView, RecyclerView.Adapter adapter) {
		super(itemView,adapter);
		checkView = itemView.findViewById(R.id.fragment_local_item_check);
		nameView = itemView.findViewById(R.id.fragment_local_item_name);
		iconView = itemView.findViewById(R.id.fragment_local_item_icon);
		
	}

	public static void dispatchClick(VSLocalHolder holder, View view) {
		holder.onItemClick(view);
	}

	@Override
	public void bindData(final LocalItem item, int position) {
		super.bindData(item, position);
		// The click listener is set again on each bind and delegates to onItemClick, which reads
		// the bound data at click time.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dispatchClick(VSLocalHolder.this, view);
			}
		});
		nameView.setText(data.name);
		iconView.setImageDrawable(data.icon);
		// The mark is read from the listener on each bind, so a reused row never keeps the
		// previous item's check state.
		boolean isContain = callback.isSelected(item.key);
		checkView.setImageResource(isContain ? R.drawable.icon_open_select : R.drawable.icon_open_normal_2);
	}

	private void onItemClick(View view) {
		// A click is ignored when no item is bound or no listener is set.
		if (data != null && callback != null) {
			callback.toggle(data);
			// After toggling, the state is asked for again rather than flipped locally, so the
			// icon matches whatever toggle decided.
			boolean isContain = callback.isSelected(data.key);
			checkView.setImageResource(isContain ? R.drawable.icon_open_select : R.drawable.icon_open_normal_2);
		}
	}

	public void setCallback(SelectListener callback) {
		this.callback = callback;
	}

	
}
