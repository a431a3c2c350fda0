package com.velretra.tool.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velretra.base.widget.recycler.BaseHolder;
import com.xbclick.R;

import app.ad.AdItem;

/**
 * Shows a native ad item in the shared ad container layout.
 */
public class AdHolder extends BaseHolder<AdItem> {

    public ViewGroup adContainer;
    public AdHolder(View itemView, RecyclerView.Adapter atom) {
        super(itemView, atom);
        adContainer = itemView.findViewById(R.id.layout_common_ad);
    }

    @Override
    public void bind(AdItem adItem, int position) {
        super.bind(adItem, position);
        // The native view is added only while the container is empty, so a rebound holder keeps
        // the view it already holds.
        if (adContainer.getChildCount() == 0) {
            adContainer.addView(adItem.adNativeView);
        }
    }

}
