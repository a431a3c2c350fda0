/*
 * A ViewHolder that keeps its adapter and the item last bound; BaseViewAdapter calls bind for each
 * position, and subclasses override bind to fill the row, calling super so data stays current.
 */
package com.velretra.base.widget.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a {@link BaseViewAdapter}: bind keeps the row's item in {@link #data}.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {
    public RecyclerView.Adapter adapter;
    public T data;

    public BaseHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    public void bind(T data, int position) {
        this.data = data;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
