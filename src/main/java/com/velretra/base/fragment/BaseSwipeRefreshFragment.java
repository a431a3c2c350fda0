/*
 * Adds paging to a list page: once the list is scrolled down to its end, the presenter is asked
 * for the next page.
 */
package com.velretra.base.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mvp.ListPresenter;

/**
 * A paged list page: scrolling to the end of the list loads the next page.
 */
public abstract class BaseSwipeRefreshFragment<P extends ListPresenter, T> extends RecycleFragment<P, T> {

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false only
                // at the bottom edge, so each further downward scroll event there calls loadMore
                // again.
                if (dy > 0 && !list.canScrollVertically(1)) {
                    presenter.loadMore();
                }
            }
        });
    }
}
