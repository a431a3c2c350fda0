/*
 * Supplies AppItem rows to a recycler list using the local-item layout, building a LocalHolder for
 * each created row and giving it the adapter's current SelectionListener.
 */
package com.velretra.tool.adapter.local;

import android.content.Context;
import android.view.View;

import com.velretra.base.widget.recycler.BaseHolder;
import com.velretra.base.widget.recycler.BaseViewAdapter;
import com.xbclick.R;

import app.data.AppItem;

import selection.SelectionListener;

public class LocalAdapter extends BaseViewAdapter<AppItem>
{
	public SelectionListener selectionListener;

	@Override
	public int getLayoutId(Context context, int viewType)
	{
		return R.layout.fragment_local_item;
	}

	@Override
	public BaseHolder<AppItem> onCreateHolder(View itemView, int viewType)
	{
		LocalHolder holder = new LocalHolder(itemView, this);
		// The listener is copied into the holder only when it is created, so setSelectionListener
		// must run before holders are built; holders made earlier keep the old value.
		holder.setSelectionListener(selectionListener);
		return holder;
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}
}
