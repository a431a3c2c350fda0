/*
 * Pager with three tabs of the user's shared scripts: published, pending review and failed review.
 * Each page is a ScriptListFragment that gets its list mode through its arguments bundle. Tab taps
 * call setCurrentItem with the tab's constant. Highlighting runs through updateTabs, which is
 * called from onPageSelected and once at the end of initView.
 */
package com.velretra.tool.fragment.script;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velretra.base.fragment.ViewPagerFragment;
import com.velretra.tool.adapter.ScriptListAdapter;
import com.xbclick.R;

import pager.SharePagerPresenter;

public class MySharePagerFragment extends ViewPagerFragment<SharePagerPresenter> {

    /**
     * These values double as page positions. They must match the order in which initTabs adds
     * pages.
     */
    public static final int TAB_PUBLISH = 0;
    public static final int TAB_PENDING = 1;
    public static final int TAB_FAIL = 2;

    /**
     * Tab header views, assigned in initView; updateTabs dereferences them, so it must not run
     * before initView.
     */
    public TextView publishTab;
    public TextView pendingTab;
    public TextView failTab;

    private void onFailTabClick(View v) {
        setCurrentItem(TAB_FAIL);
    }

    private void onPendingTabClick(View v) {
        setCurrentItem(TAB_PENDING);
    }

    private void onPublishTabClick(View v) {
        setCurrentItem(TAB_PUBLISH);
    }

    /**
     * Indexes 0 to 2 select exactly one tab; any other index leaves all three unselected.
     */
    public final void updateTabs(int index) {
        publishTab.setSelected(index == TAB_PUBLISH);
        pendingTab.setSelected(index == TAB_PENDING);
        failTab.setSelected(index == TAB_FAIL);
    }

    /**
     * Pages are added as published, pending, then failed, matching TAB_PUBLISH, TAB_PENDING and
     * TAB_FAIL (0, 1, 2); changing this order would send tab taps to the wrong page. Each bundle
     * turns off the page title and sets has_user to true.
     */
    @Override
    public void initTabs() {
        // 已发布的脚本
        ScriptListFragment fragment1 = new ScriptListFragment();
        Bundle args1 = new Bundle();
        args1.putBoolean("has_title", false);
        // The list mode travels as the enum constant's name string.
        args1.putString("type", ScriptListAdapter.ListMode.MyShare.name());
        args1.putBoolean("has_user", true);
        fragment1.setArguments(args1);
        presenter.addFragment(fragment1);

        // 审核中的脚本
        ScriptListFragment fragment2 = new ScriptListFragment();
        Bundle args2 = new Bundle();
        args2.putBoolean("has_title", false);
        args2.putString("type", ScriptListAdapter.ListMode.MyPending.name());
        args2.putBoolean("has_user", true);
        fragment2.setArguments(args2);
        presenter.addFragment(fragment2);

        // 审核失败的脚本
        ScriptListFragment fragment3 = new ScriptListFragment();
        Bundle args3 = new Bundle();
        args3.putBoolean("has_title", false);
        args3.putString("type", ScriptListAdapter.ListMode.Fail.name());
        args3.putBoolean("has_user", true);
        fragment3.setArguments(args3);
        presenter.addFragment(fragment3);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Runs after the base handling so the highlight follows the page shown, whether it was
        // reached by a swipe or a tap.
        updateTabs(position);
    }

    @Override
    public String getPageName() {
        return "HomeSharePagerFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_share_pager;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        publishTab = view.findViewById(R.id.fragment_my_share_pager_publish);
        pendingTab = view.findViewById(R.id.fragment_my_share_pager_pending);
        failTab = view.findViewById(R.id.fragment_my_share_pager_fail);

        failTab.setOnClickListener(v -> onFailTabClick(v));
        pendingTab.setOnClickListener(v -> onPendingTabClick(v));
        publishTab.setOnClickListener(v -> onPublishTabClick(v));

        // Sets the initial highlight from the presenter's current page rather than assuming page
        // 0.
        updateTabs(presenter.getCurrentItem());
    }
}
