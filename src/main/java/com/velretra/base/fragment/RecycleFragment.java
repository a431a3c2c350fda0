/*
 * Builds a list page on a BaseRecyclerView. initView creates the adapter and points its dataList
 * at this fragment's items, so both share one list. The presenter delivers pages to onDataLoaded,
 * which replaces or extends items, redraws the whole adapter and shows or hides the empty view.
 */
package com.velretra.base.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velretra.base.widget.recycler.BaseRecyclerView;
import com.velretra.base.widget.recycler.BaseViewAdapter;
import com.xbclick.R;

import java.util.ArrayList;
import java.util.List;

import mvp.ListPresenter;

/**
 * A list page: its layout (default layout_recycleview) holds a BaseRecyclerView with the id
 * recycler_view and may hold a TextView with the id empty_view, shown while the list is empty.
 * The presenter loads the items (ListPresenter) and hands them over through onDataLoaded.
 */
public abstract class RecycleFragment<P extends ListPresenter, T> extends TitleFragment<P> {
    /**
     * Final so the list the adapter was given in initView stays the same object; changing it
     * without notifying the adapter leaves the rows stale.
     */
    public final List<T> items = new ArrayList<>();
    public BaseRecyclerView recyclerView;
    public BaseViewAdapter<T> adapter;
    public TextView emptyView;

    public abstract BaseViewAdapter<T> createAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);
        adapter = createAdapter();
        // The list is shared rather than copied, so onDataLoaded only needs to change items and
        // then notify.
        adapter.dataList = items;
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    public LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    /** A first page replaces the items, a later one adds to them. */
    public void onDataLoaded(List<T> list, boolean refresh) {
        // Example: with 40 rows shown, a refresh page of 20 clears and then adds, leaving 20,
        // while a later page of 20 leaves 60; the hooks run before items changes, so they still
        // see the old contents.
        if (refresh) {
            items.clear();
            setData(list);
        } else {
            addData(list);
        }
        items.addAll(list);
        // adapter is null before initView, so a page delivered earlier stays in items and appears
        // once the adapter is created over the same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /** Hook: a first page arrived. */
    public void setData(List<T> list) {
    }

    /** Hook: a later page arrived. */
    public void addData(List<T> list) {
    }

    public CharSequence getEmptyText() {
        return getString(R.string.text_list_empty);
    }

    public void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setText(getEmptyText());
            // The text is set again on every update, so an override of getEmptyText takes effect
            // on the next page.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void reload() {
        presenter.loadData();
    }

    public void runOnUiThread(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
