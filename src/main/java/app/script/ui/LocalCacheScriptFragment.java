/*
 * Lists scripts held in the local cache: loading passes CacheHelper's full list straight through
 * resultCallback, and the list reloads when a script changes or when an item action names the
 * local-cache mode. Because isLocalCacheMode returns true, deletions here go to CacheHelper.
 */
package app.script.ui;

import com.velretra.tool.adapter.ScriptListAdapter;

import app.data.CloudScript;

import response.ApiResponse;

import contract.ScriptListView;

import store.CacheHelper;

/**
 * 本地缓存脚本列表
 */
public class LocalCacheScriptFragment extends BaseScriptListFragment<ScriptListView> {
    @Override
    public boolean isLocalCacheMode() {
        return true;
    }

    @Override
    public void onScriptChanged(CloudScript script1) {
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // super.loadData runs first, then the cached list is delivered in the same call.
        resultCallback.onResult(new ApiResponse.Builder<>().data(CacheHelper.getAll()).build());
    }

    @Override
    public ScriptListAdapter.ListMode getListType() {
        return ScriptListAdapter.ListMode.LocalCache;
    }

    @Override
    public void onItemAction(ScriptListAdapter.ListMode listType,CloudScript script1) {
        if (listType == getListType()) {
            //缓存列表
            loadData();
        }
    }

    @Override
    public boolean shouldShowAd() {
        return false;
    }
}
