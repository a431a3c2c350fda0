/*
 * Script list built on the local-cache presenter. It shows rows with MyScriptListAdapter and
 * reports run, edit and delete taps to analytics before handing them to the base. Running an
 * auto-click script also records an extra event. onScriptUpdated is replaced with a full reload
 * instead of the base's per-holder refresh.
 */
package com.velretra.tool.fragment.script;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.assist.AnalyticsEvents;
import app.data.CloudScript;

import com.velretra.base.widget.recycler.BaseViewAdapter;
import com.velretra.tool.adapter.MyScriptListAdapter;
import com.velretra.tool.autoclick.AutoApplication;
import com.xbclick.R;

import app.script.ui.LocalCacheScriptFragment;

/**
 * 我的脚本列表
 */
public class MyScriptListFragment extends BaseScriptListFragment<LocalCacheScriptFragment> {

    @Override
    public void onItemRun(Context context, CloudScript script) {
        AnalyticsEvents.reportMyScript("我的脚本【运行】");
        // The null check only guards the type read; the base onItemRun is still called with a null
        // script.
        if (script != null && script.type == CloudScript.TYPE_AUTO_CLICK) {
            AutoApplication.getInstance().
                    recordEvent("liandian_run", "liandian_run", "运行连点器脚本");
        }
        super.onItemRun(context, script);
    }

    @Override
    public void onScriptUpdated(CloudScript script) {
        // Reloads the whole list, so holdersById is not consulted for updates in this list.
        reload();
    }

    @Override
    public void onItemEdit(Context context, CloudScript script) {
        AnalyticsEvents.reportMyScript("我的脚本【编辑】");
        super.onItemEdit(context, script);
    }

    @Override
    public void onItemDeleteAction(Context context, CloudScript script) {
        AnalyticsEvents.reportMyScript("我的脚本【删除】");
        super.onItemDeleteAction(context, script);
    }

    @Override
    public BaseViewAdapter<CloudScript> createAdapter() {
        // No list mode is set here; this adapter is configured by its listener alone.
        MyScriptListAdapter adapter = new MyScriptListAdapter();
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        // Same row spacing as the other script lists: 12-high dividers with no horizontal
        // drawable, plus bottom padding.
        recyclerView.setDividerWidth(0f);
        recyclerView.setDividerHeight(12f);
        recyclerView.setHorizontalDrawable(null);
        addBottomSpacing();
    }

    @Override
    public String getPageName() {
        return "MyScriptListFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }
}
