/*
 * Script list for downloaded scripts. It reuses the base list behaviour and reports run and delete
 * taps to analytics before handing them to the base. Leaving onItemShare empty turns off sharing.
 * It uses the adapter in MyDownload mode and the plain recycler layout with 12-unit row gaps and
 * bottom padding.
 */
package com.velretra.tool.fragment.script;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.assist.AnalyticsEvents;
import app.data.CloudScript;

import com.velretra.base.widget.recycler.BaseViewAdapter;
import com.velretra.tool.adapter.ScriptListAdapter;
import com.xbclick.R;

import app.script.ui.MyDownloadScriptFragment;

/**
 * 我的下载脚本列表
 */
public class MyDownloadListFragment extends BaseScriptListFragment<MyDownloadScriptFragment> {
    @Override
    public void onItemRun(Context context, CloudScript script) {
        AnalyticsEvents.reportDownloadScript("下载的脚本【运行】");
        super.onItemRun(context, script);
    }

    /**
     * Empty override, so share taps here do nothing instead of opening the base's detail page.
     */
    @Override
    public void onItemShare(CloudScript script) {

    }

    @Override
    public void onItemDeleteAction(Context context, CloudScript script) {
        AnalyticsEvents.reportDownloadScript("下载的脚本【删除】");
        super.onItemDeleteAction(context, script);
    }

    @Override
    public BaseViewAdapter<CloudScript> createAdapter() {
        ScriptListAdapter adapter = new ScriptListAdapter();
        // The same ScriptListAdapter serves other lists in other modes; the mode is set before the
        // listener is attached.
        adapter.setListMode(ScriptListAdapter.ListMode.MyDownload);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        // Zero-width, 12-high dividers with no horizontal drawable leave only vertical gaps
        // between rows.
        recyclerView.setDividerWidth(0f);
        recyclerView.setDividerHeight(12f);
        recyclerView.setHorizontalDrawable(null);
        addBottomSpacing();
    }

    @Override
    public String getPageName() {
        return "MyDownloadListFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }
}
