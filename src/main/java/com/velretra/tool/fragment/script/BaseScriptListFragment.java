/*
 * Base for swipe-refresh script lists. It keeps two id-keyed maps next to the inherited items
 * list, forwards item actions from the list holders to the presenter, and applies updates the
 * presenter pushes. setData and addData fill scriptsById, which only answers isScriptsEmpty.
 * holdersById records the holder last bound for each id, so onScriptUpdated can refresh a single
 * row instead of the whole list. View changes from onListChanged and onScriptUpdated are posted
 * with runOnUiThread, and adapter positions are offset by the recycler's header count.
 */
package com.velretra.tool.fragment.script;

import android.content.Context;

import app.ad.AdItem;
import app.data.CloudScript;

import com.velretra.base.fragment.BaseSwipeRefreshFragment;
import com.velretra.tool.adapter.BaseScriptListHolder;
import com.velretra.tool.listener.ScriptListener;
import com.xbclick.R;

import contract.ScriptListView;

import java.util.HashMap;
import java.util.List;

/**
 * The presenter bound is a different class in app.script.ui that shares this simple name; the
 * fully qualified name avoids the clash.
 */
public abstract class BaseScriptListFragment<IPresenter extends app.script.ui.BaseScriptListFragment<?>>
        extends BaseSwipeRefreshFragment<IPresenter, CloudScript>
        implements ScriptListView, ScriptListener {

    /**
     * Maps script id to script. setData rebuilds it, and it can differ from items, which is what
     * the adapter shows. Duplicate ids keep the last script added.
     */
    public HashMap<String, CloudScript> scriptsById = new HashMap<>();
    /**
     * Maps id to the holder most recently bound for it. A recycled holder can still be mapped
     * under an earlier id, which is why onScriptUpdated checks isSameId.
     */
    public HashMap<String, BaseScriptListHolder> holdersById = new HashMap<>();

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the existing left, top and right padding and replaces only the bottom. Turning off
     * clipToPadding lets rows scroll into that padding instead of being cut at it. A zero or
     * negative dimen leaves the view untouched.
     */
    public void addBottomSpacing() {
        int bottomSpacing = getResources().getDimensionPixelSize(R.dimen.home_script_list_bottom_spacing);
        if (bottomSpacing <= 0) {
            return;
        }
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), bottomSpacing);
    }

    @Override
    public void onListChanged() {
        // notifyDataSetChanged touches views, so it is posted to the UI thread.
        runOnUiThread(this::refreshList);
    }

    @Override
    public void removeAds() {
        // 移除列表中的广告项
        for (int i = 0; i < items.size(); i++) {
            // A row counts as an ad when its adNativeView is set; null rows are skipped.
            AdItem item = (CloudScript) items.get(i);
            if (item == null || item.adNativeView == null) {
                continue;
            }
            items.remove(i);
            // Adapter positions include header rows, so the item index is shifted by the header
            // count.
            adapter.notifyItemRemoved(i + recyclerView.getHeaderCount());
            // Stepping back re-checks the element that slid into index i. For example, with ads at
            // 2 and 3, removing 2 moves the second ad to 2; i drops to 1 and then returns to 2, so
            // that ad is removed too.
            i--;
        }
    }

    /**
     * Only fills the id map; items and the adapter are not touched here.
     */
    @Override
    public void addData(List<CloudScript> scripts) {
        for (CloudScript script :
                scripts) {
            scriptsById.put(script.id, script);
        }
    }

    @Override
    public void setData(List<CloudScript> scripts) {
        // Clearing first makes setData replace the map rather than merge into it.
        scriptsById.clear();
        addData(scripts);
    }

    @Override
    public void onItemShare(CloudScript script) {
        if (script == null) {
            return;
        }
        ScriptDetailFragment.start(context, script.id);
    }

    @Override
    public void onItemRun(Context context, CloudScript script) {
        presenter.startScriptAction(context, script);
    }

    /**
     * Does nothing by default; ScriptListFragment overrides it.
     */
    @Override
    public void onScriptAdded(CloudScript scannedScript) {

    }

    @Override
    public void onItemBind(CloudScript script, BaseScriptListHolder holder) {
        // Called on each bind, so a later bind for the same id overwrites the earlier holder.
        holdersById.put(script.id, holder);
    }

    @Override
    public boolean isScriptsEmpty() {
        // Reflects scriptsById, not the displayed items, so rows added only through insertItem do
        // not count.
        return scriptsById.isEmpty();
    }

    @Override
    public void onScriptUpdated(CloudScript script) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (script == null) {
                    return;
                }

                // 当前刷新的 holder
                BaseScriptListHolder holder = holdersById.get(script.id);
                if (holder == null) {
                    return;
                }

                // 判断holder是否和变化的脚本id一致
                if (!holder.isSameId(script.id)) {
                    return;
                }

                // 刷新 view
                holder.refreshView();
            }
        });
    }

    @Override
    public void insertItem(CloudScript script, int adIndex) {
        int count = items.size();
        // Nothing is inserted into an empty list. adIndex must be below the current size, so
        // adIndex == size, which would append, is ignored.
        if (count == 0) {
            return;
        }

        // With a size of 5, adIndex values 0 to 4 are inserted and 5 or more are dropped. A
        // negative adIndex passes this check and makes add throw.
        if (count > adIndex) {
            items.add(adIndex, script);
            adapter.notifyItemInserted(adIndex + recyclerView.getHeaderCount());
        }
    }

    @Override
    public void onItemOptions(Context context, CloudScript script) {
        presenter.showScriptOptions(context, script);
    }

    @Override
    public void onItemEdit(Context context, CloudScript script) {
        // Edit goes to the presenter's openShareScript.
        presenter.openShareScript(context, script);
    }

    @Override
    public void onItemDeleteAction(Context context, CloudScript script) {
        presenter.showDeleteConfirm(context, script);
    }

}
