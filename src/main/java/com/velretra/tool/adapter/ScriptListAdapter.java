/*
 * Feeds the cloud script lists, where the row layout and the background depend on the ListMode.
 * Native ad items are told apart by a non-null adNativeView and get an AdHolder. Script rows get a
 * ScriptListHolder that receives the current mode and listener when it is created, so both must be
 * set before holders are made.
 */
package com.velretra.tool.adapter;

import android.content.Context;
import android.view.View;

import com.velretra.base.widget.recycler.BaseHolder;
import com.velretra.base.widget.recycler.BaseViewAdapter;
import com.velretra.tool.listener.ScriptListener;
import com.xbclick.R;

import app.data.CloudScript;

public class ScriptListAdapter extends BaseViewAdapter<CloudScript> {

    public ListMode listMode;
    public ScriptListener listener;

    @Override
    public int getLayoutId(Context context, int viewType) {
        // 110 is the view type of native ad items
        if (viewType == 110) {
            return R.layout.layout_common_ad;
        }

        // MyDownload, MyPending, Fail and Other each have their own layout. LocalCache, MyShare
        // and a null mode fall through to the generic script item layout.
        if (listMode != null) {
            if (listMode == ListMode.MyDownload) {
                return R.layout.fragment_my_download_item;
            } else if (listMode == ListMode.MyPending) {
                return R.layout.fragment_my_pending_item;
            } else if (listMode == ListMode.Fail) {
                return R.layout.fragment_my_fail_item;
            } else if (listMode == ListMode.Other) {
                return R.layout.fragment_share_script_item;
            }
        }
        return R.layout.fragment_script_item;
    }

    @Override
    public BaseHolder onCreateHolder(View itemView, int viewType) {
        if (viewType == 110) {
            return new AdHolder(itemView, this);
        }

        // This style applies only to the four personal modes, and only when the resource flag is
        // true. In that case the layout keeps its own background.
        boolean needFeizhiStyle = (listMode == ScriptListAdapter.ListMode.MyDownload
                || listMode == ScriptListAdapter.ListMode.MyShare
                || listMode == ScriptListAdapter.ListMode.MyPending
                || listMode == ScriptListAdapter.ListMode.Fail)
                && itemView.getResources().getBoolean(R.bool.use_feizhi_script_list_item_style);

        if (!needFeizhiStyle) {
            // A null mode or Other gets the white background, and any other mode gets the tinted
            // one. For example, MyShare with the flag false is not the special style and not the
            // default style, so it gets the tinted background.
            itemView.setBackgroundResource(isDefaultStyle() ? R.drawable.shape_white_round_10 : R.drawable.shape_f3f6ff_radius_10);
        }

        ScriptListHolder holder = new ScriptListHolder(itemView, this);
        // The mode and listener are copied into the holder here, so later changes to the adapter
        // do not reach holders that already exist.
        holder.setListMode(listMode);
        holder.setListener(listener);
        return holder;
    }

    public final boolean isDefaultStyle() {
        return listMode == null || listMode == ListMode.Other;
    }

    public void setListener(ScriptListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.get(position).adNativeView != null) {
            return 110;
        }
        return super.getItemViewType(position);
    }

    public void setListMode(ListMode listMode) {
        this.listMode = listMode;
    }

    public enum ListMode {
        LocalCache, MyDownload, MyShare, MyPending, Fail, Other
    }

}
