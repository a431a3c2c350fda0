/*
 * Adapter for LocalItem rows that inflates fragment_local_item for every view type. It hands its
 * SelectListener to each holder it creates.
 */
package com.velretra.tool.adapter.local;

import android.content.Context;
import android.view.View;

import com.velretra.base.widget.recycler.BaseHolder;
import com.velretra.base.widget.recycler.BaseViewAdapter;
import com.xbclick.R;

import lib.tool.core.data.LocalItem;
import lib.tool.core.ui.callback.SelectListener;

public class VSLocalAdapter extends BaseViewAdapter<LocalItem> {

	private SelectListener callback;

	@Override
	public BaseHolder<LocalItem> createHolder(View itemView, int viewType) {
		VSLocalHolder holder = new VSLocalHolder(itemView,this);
		// The listener is copied into each holder only when the holder is created. Call
		// setCallback before the list creates rows, since bindData queries it without a null
		// check.
		holder.setCallback(callback);
		return holder;
	}

	public void setCallback(SelectListener callback) {
		this.callback = callback;
	}

	@Override
	public int getItemLayoutId(Context context, int viewType) {
		return R.layout.fragment_local_item;
	}

}
