/*
 * A RecyclerView adapter over a plain list: onCreateViewHolder inflates the row from getLayoutId
 * and lets onCreateHolder wrap it, and onBindViewHolder hands each item and its position to the
 * holder's bind. The list may be replaced from outside; RecycleFragment shares its own list this
 * way.
 */
package com.velretra.base.widget.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over {@link #dataList}: each row is inflated from getLayoutId and wrapped by
 * onCreateHolder.
 */
public abstract class BaseViewAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    public List<T> dataList = new ArrayList<>();

    public abstract int getLayoutId(Context context, int viewType);

    public abstract BaseHolder onCreateHolder(View itemView, int viewType);

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Not attached to the parent, because the RecyclerView adds rows itself; the parent only
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(context, viewType), parent, false);
        return onCreateHolder(itemView, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // The holder is raw, so the item is passed unchecked; a holder built for another item type
        // fails only inside its bind.
        holder.bind(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
