/*
 * Shows shared scripts on two pages, hot at position 0 and new at position 1. Each page is a
 * ScriptListFragment that differs from the other only in its sort_by argument. Two tab text views
 * follow the pager through selectTab, which is called on page changes and once in initView, and
 * tab clicks set the pager's current item.
 */
package com.velretra.tool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velretra.base.fragment.ViewPagerFragment;
import com.velretra.tool.adapter.ScriptListAdapter;
import com.velretra.tool.fragment.script.ScriptListFragment;
import com.xbclick.R;

import app.assist.AnalyticsEvents;

import mvp.HomeSharePresenter;

/**
 * 共享脚本（最热/最新）
 */
public class HomeShareFragment extends ViewPagerFragment<HomeSharePresenter> {
    public TextView hotTab;
    public TextView newTab;

    @Override
    public String getPageName() {
        return "HomeShareFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_pager;
    }

    @Override
    public void initTabs() {
        ScriptListFragment hotFragment = new ScriptListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        // Each list runs in the Other mode with has_user and has_title false; only sort_by changes
        // between the two pages.
        bundle.putString("type", ScriptListAdapter.ListMode.Other.name());
        bundle.putBoolean("has_user", false);
        bundle.putString("sort_by", "hot");
        hotFragment.setArguments(bundle);
        presenter.addFragment(hotFragment);

        ScriptListFragment newFragment = new ScriptListFragment();
        bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        bundle.putString("type", ScriptListAdapter.ListMode.Other.name());
        bundle.putBoolean("has_user", false);
        bundle.putString("sort_by", "new");
        newFragment.setArguments(bundle);
        presenter.addFragment(newFragment);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        selectTab(position);
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        hotTab = view.findViewById(R.id.fragment_share_pager_hot);
        newTab = view.findViewById(R.id.fragment_share_pager_new);
        newTab.setOnClickListener(this::onNewTabClick);
        hotTab.setOnClickListener(this::onHotTabClick);

        // Starts from the presenter's current item rather than 0, so the highlight matches the
        // page shown.
        selectTab(presenter.getCurrentItem());
    }

    public final void selectTab(int position) {
        hotTab.setSelected(position == 0);
        newTab.setSelected(position == 1);

        // Any position other than 0 is reported as the new list.
        if (position == 0) {
            AnalyticsEvents.reportShareScript("最热");
        } else {
            AnalyticsEvents.reportShareScript("最新");
        }
    }

    private void onNewTabClick(View vi) {
        setCurrentItem(1);
    }

    private void onHotTabClick(View vi) {
        setCurrentItem(0);
    }
}
