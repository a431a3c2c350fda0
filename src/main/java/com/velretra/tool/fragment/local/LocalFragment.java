/*
 * Shows app entries in a four-column grid, filters them as the user types, and passes the chosen
 * entry to the event dispatcher before closing the page. Each text change goes through setKeyword
 * to the presenter's search. Taps on grid cells reach onItemClicked through the adapter's
 * selection listener, and the presenter keeps the selection. The search button and the keyboard's
 * search action both end in confirmChoice, which reads that selection back. The stored keyword
 * also decides which empty-list message appears.
 */
package com.velretra.tool.fragment.local;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.assist.EventDispatcher;
import selection.SelectionListener;
import app.data.AppItem;
import app.nav.IntentUtils;

import com.velretra.base.activity.BaseActivity;
import com.velretra.base.app.BaseApplication;
import com.velretra.base.fragment.RecycleFragment;
import com.velretra.base.widget.recycler.BaseViewAdapter;
import com.velretra.tool.adapter.local.LocalAdapter;
import com.xbclick.R;

import local.LocalPresenter;

import util.ToastHelper;

import widget.SimpleTextWatcher;

/**
 * 本地应用列表页面，可搜索并选择一个应用
 */
public class LocalFragment extends RecycleFragment<LocalPresenter, AppItem>
        implements SelectionListener {

    /**
     * Holds the last text passed to setKeyword and stays null until the first text change.
     * getEmptyText reads it to tell "no apps" apart from "no match".
     */
    public String keyword;

    public EditText inputView;
    public TextView searchButton;

    /**
     * Hosts this fragment inside the shared BaseActivity with a title bar, passing the local-page
     * title string under "f_title".
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BaseActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra(
                "f_title",
                context.getResources().getString(R.string.text_local_page_title));
        IntentUtils.startActivityWithIntent(context, LocalFragment.class, intent);
    }

    /**
     * Stores the keyword before searching so that getEmptyText already sees the current query when
     * the list comes back empty.
     */
    public final void setKeyword(String keyword) {
        this.keyword = keyword;
        presenter.search(keyword);
    }

    @Override
    public void onItemClicked(AppItem item) {
        // Selection state lives only in the presenter; isSelected reads the same state, so the
        // highlighted cell and the value confirmChoice reads agree.
        presenter.onSelect(item);
    }

    @Override
    public boolean isSelected(String packageName) {
        return presenter.isSelected(packageName);
    }

    private void onSearchClick(View v) {
        confirmChoice();
    }

    /**
     * With no selection it shows a toast and the page stays open. Otherwise it dispatches the
     * AppItem and finishes, so the page closes only after a successful pick.
     */
    public final void confirmChoice() {
        AppItem item = presenter.getSelected();
        if (item == null) {
            ToastHelper.getInstance().show(BaseApplication.instance,
                    BaseApplication.instance.getString(R.string.toast_local_need_choice_one));
            return;
        }
        // 通知选中的应用
        EventDispatcher.getInstance().dispatchEvent(item);
        finish();
    }

    @Override
    public String getPageName() {
        return "LocalFragment";
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        inputView = view.findViewById(R.id.fragment_local_input);
        // afterTextChanged fires on every edit, including deletions, so clearing the field runs a
        // search with an empty string.
        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setKeyword(s.toString());
            }
        });
        inputView.setImeActionLabel(getString(R.string.text_search), EditorInfo.IME_ACTION_SEARCH);
        inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Routes the keyboard's search key through the button's click, so both paths run the same
        // handler. searchButton is assigned further down, but this listener only runs after
        // initView has returned. Returning false leaves the default IME handling in place.
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    searchButton.performClick();
                }
                return false;
            }
        });

        searchButton = view.findViewById(R.id.fragment_local_btn);
        searchButton.setOnClickListener(v -> onSearchClick(v));

        // Uses zero divider height for the grid rows.
        recyclerView.setDividerHeight(0f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so it fits the declared return type while
        // laying cells out four per row.
        return new GridLayoutManager(context, 4);
    }

    @Override
    public BaseViewAdapter<AppItem> createAdapter() {
        LocalAdapter adapter = new LocalAdapter();
        // Registering this fragment is how cell taps reach onItemClicked and how selection is
        // checked through isSelected.
        adapter.setSelectionListener(this);
        return adapter;
    }

    @Override
    public CharSequence getEmptyText() {
        // A non-empty keyword means the empty list came from a search with no match, so the
        // search-specific text is shown. A null or empty keyword falls back to the base text.
        if (!TextUtils.isEmpty(keyword)) {
            return getString(R.string.text_local_search_none);
        }
        return super.getEmptyText();
    }
}
