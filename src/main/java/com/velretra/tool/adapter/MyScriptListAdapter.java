/*
 * Feeds the list of the user's own scripts, mixing native ad rows with script rows. An item with a
 * non-null adNativeView gets the ad layout and an AdHolder. Every other item gets a
 * MyScriptListHolder that is handed the current listener when it is created.
 */
package com.velretra.tool.adapter;

import android.content.Context;
import android.view.View;

import com.velretra.base.widget.recycler.BaseHolder;
import com.velretra.base.widget.recycler.BaseViewAdapter;
import com.velretra.tool.listener.ScriptListener;
import com.xbclick.R;

import app.data.CloudScript;

public class MyScriptListAdapter extends BaseViewAdapter<CloudScript> {

    public ScriptListener listener;

    @Override
    public int getLayoutId(Context context, int viewType) {
        // 110 is the view type of native ad items
        if (viewType == 110) {
            return R.layout.layout_common_ad;
        }

        return R.layout.fragment_my_script_item;
    }

    @Override
    public BaseHolder onCreateHolder(View itemView, int viewType) {
        if (viewType == 110) {
            return new AdHolder(itemView, this);
        }

        MyScriptListHolder holder = new MyScriptListHolder(itemView, this);
        // The listener is copied at creation time, so setListener must be called before holders
        // are created. Holders made earlier keep the old value.
        holder.setListener(listener);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.get(position).adNativeView != null) {
            return 110;
        }
        // Non-ad items fall back to the base adapter's view type.
        return super.getItemViewType(position);
    }

    public void setListener(ScriptListener listener) {
        this.listener = listener;
    }
}
