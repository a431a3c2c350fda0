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
    public AdHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        adContainer = itemView.findViewById(R.id.layout_common_ad);
    }

    @Override
    public void bind(AdItem adItem, int position) {
        super.bind(adItem, position);
        // The native view is added when the container does not hold it yet, so a holder rebound
        // to another ad item shows that item's ad in place of the old one.
        if (adContainer.getChildCount() == 0 || adContainer.getChildAt(0) != adItem.adNativeView) {
            adContainer.removeAllViews();
            adContainer.addView(adItem.adNativeView);
        }
    }

}
