/*
 * Script list whose behaviour is set by the mode the presenter returns from getListType.
 * MySharePagerFragment builds three of these, and an arguments bundle carries the mode name. The
 * mode sets the adapter mode and adds bottom spacing only for MyShare, MyPending and Fail. It also
 * decides that share taps are reported only in Other mode, and that scanned scripts are prepended
 * only in MyPending.
 */
package com.velretra.tool.fragment.script;

import android.view.LayoutInflater;
import android.view.View;

import app.assist.AnalyticsEvents;
import app.data.CloudScript;

import com.velretra.base.widget.recycler.BaseViewAdapter;
import com.velretra.tool.adapter.ScriptListAdapter;

import app.script.ui.ScriptListFragment2;

/**
 * 脚本列表页面
 */
public class ScriptListFragment
        extends BaseScriptListFragment<ScriptListFragment2> {

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        recyclerView.setDividerWidth(0f);
        recyclerView.setDividerHeight(12f);
        recyclerView.setHorizontalDrawable(null);

        // Bottom padding is added only for the three modes used in the my-share pager pages.
        ScriptListAdapter.ListMode mode = presenter.getListType();
        if (mode == ScriptListAdapter.ListMode.MyShare ||
                mode == ScriptListAdapter.ListMode.MyPending ||
                mode == ScriptListAdapter.ListMode.Fail) {
            addBottomSpacing();
        }
    }

    @Override
    public BaseViewAdapter<CloudScript> createAdapter() {
        ScriptListAdapter adapter = new ScriptListAdapter();
        adapter.setListMode(presenter.getListType());
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onItemShare(CloudScript script) {
        // Only the Other mode reports the share tap; every mode then continues to the base, which
        // opens the detail page.
        if (presenter.getListType() == ScriptListAdapter.ListMode.Other) {
            AnalyticsEvents.reportShareScript("脚本详情");
        }
        super.onItemShare(script);
    }

    /**
     * Accepts a script only in MyPending mode and only when items does not already contain it, a
     * check that relies on CloudScript equality. The checks run on the calling thread, and only
     * the insert is posted to the UI thread.
     */
    @Override
    public void onScriptAdded(CloudScript scannedScript) {
        if (scannedScript == null) {
            return;
        }
        if (presenter.getListType() != ScriptListAdapter.ListMode.MyPending) {
            return;
        }
        if (items.contains(scannedScript)) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Prepending puts the new script at the top. The full notify is followed by
                // updateEmptyView so the empty placeholder goes away once the first item arrives.
                items.add(0, scannedScript);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        });
    }

    @Override
    public String getPageName() {
        return "ScriptListFragment";
    }
}
