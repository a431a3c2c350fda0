/*
 * Builds a page of swiped pages without the TitleFragment title bar. initView may inflate an
 * action bar layout into action_bar_container, adds one tab view per string of getTabArrayId, and
 * backs the ViewPager with the presenter's fragments list, which initTabs fills before the adapter
 * is set. The first page comes from the "index_main" argument or startItem, and each later change
 * keeps presenter.currentItem and the tabs' selected state in step. Tapping a tab calls
 * setCurrentItem.
 */
package com.velretra.base.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velretra.base.widget.actionbar.ActionBarTitleView;
import com.velretra.base.widget.actionbar.ActionBasicLayout;
import com.xbclick.R;

import pager.PagerPresenter;

/**
 * A page of swiped pages: {@link #initTabs} adds them to the presenter; the layout holds a ViewPager
 * with the id view_pager. With an action bar layout (getActionBarLayoutResId) the page shows it with
 * the title and one tab per entry of getTabArrayId in its tab_layout.
 */
public class ViewPagerFragment<P extends PagerPresenter> extends TitleFragment<P> {
    /**
     * Bound to the main looper, so postToUi runs work on the UI thread after the current message,
     * even when called from it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ActionBasicLayout toolbar;
    public ViewPager viewPager;
    public ViewGroup tabLayout;
    public int startItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_view_pager;
    }

    public int getActionBarLayoutResId() {
        return 0;
    }

    public int getTabArrayId() {
        return 0;
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    /** Adds the pages to the presenter. */
    public void initTabs() {
    }

    @Override
    public boolean useTitleBar() {
        // Keeps the layout unwrapped; the bar, if any, comes from getActionBarLayoutResId instead.
        return false;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        ViewGroup actionBar = view.findViewById(R.id.action_bar_container);
        if (actionBar != null && hasTitle() && getActionBarLayoutResId() != 0) {
            // With attachToRoot true the returned view is the container itself, so the lookups
            // below search the whole inflated bar.
            View bar = inflater.inflate(getActionBarLayoutResId(), actionBar, true);
            ActionBarTitleView title = bar.findViewById(R.id.toolbar_title);
            if (title != null) {
                title.setText(getTitleText());
            }
            toolbar = bar.findViewById(R.id.toolbar);
            if (toolbar != null) {
                setupToolbar(toolbar);
            }
            tabLayout = bar.findViewById(R.id.tab_layout);
        }
        // Falls back to a tab_layout in the page's own layout when there is no action bar or the
        // bar has none.
        if (tabLayout == null) {
            tabLayout = view.findViewById(R.id.tab_layout);
        }
        if (tabLayout != null && getTabArrayId() != 0) {
            String[] tabs = getResources().getStringArray(getTabArrayId());
            for (int i = 0; i < tabs.length; i++) {
                TextView tab = (TextView) inflater.inflate(R.layout.item_pager_tab, tabLayout, false);
                tab.setText(tabs[i]);
                // Each tab keeps its own copy of the index, so tapping the third tab calls
                // setCurrentItem(2).
                int index = i;
                tab.setOnClickListener(v -> setCurrentItem(index));
                tabLayout.addView(tab);
            }
        }
        viewPager = view.findViewById(R.id.view_pager);
        // Must fill presenter.fragments before the adapter is set, because getCount reads the
        // list's size.
        initTabs();
        // With this behaviour only the page on screen is resumed; the others stop at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The adapter asks for a position only when no fragment is kept for it yet, and
                // then adds the one returned to the child fragment manager.
                return (Fragment) presenter.fragments.get(position);
            }

            @Override
            public int getCount() {
                return presenter.fragments.size();
            }
        });
        if (!isSwipeEnabled()) {
            // The listener consumes every touch, so swiping stops while setCurrentItem and tab
            // taps still change pages.
            viewPager.setOnTouchListener((v, event) -> true);
        }
        // The first page is shown before the subclass has found its own views: no onPageSelected yet.
        int start = getArguments() != null ? getArguments().getInt("index_main", startItem) : startItem;
        // false jumps straight to the page without animating.
        viewPager.setCurrentItem(start, false);
        presenter.currentItem = start;
        selectTabViews(start);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ViewPagerFragment.this.onPageSelected(position);
            }
        });
    }

    public void selectTabViews(int position) {
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                // Exactly one tab is marked selected: position 1 with three tabs gives false,
                // true, false.
                tabLayout.getChildAt(i).setSelected(i == position);
            }
        }
    }

    /** Before the page has its views, the page to show first. */
    public void setCurrentItem(int position) {
        if (viewPager != null) {
            // Once the pager exists, the change reaches onPageSelected through the listener.
            viewPager.setCurrentItem(position);
        } else {
            // Before initView there is no pager; the position is kept as the start page, but an
            // "index_main" argument takes precedence over it.
            startItem = position;
        }
    }

    public int getCurrentItem() {
        return presenter.getCurrentItem();
    }

    public void onPageSelected(int position) {
        presenter.currentItem = position;
        selectTabViews(position);
        onTabChanged(position);
    }

    public void onTabChanged(int position) {
    }

    /** Runs each time the page comes back to the front. */
    public void onPageResume() {
    }

    /** Refreshes what the page shows when it is visible again. */
    public void onVisibleRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both hooks run on every resume, after super has forwarded the resume to the presenter.
        onPageResume();
        onVisibleRefresh();
    }

    public void postToUi(Runnable runnable) {
        handler.post(runnable);
    }
}
