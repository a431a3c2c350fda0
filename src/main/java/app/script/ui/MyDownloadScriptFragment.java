/*
 * Lists downloaded scripts from ScriptFavoriteStore, which downloadScript adds to on success; the
 * list reloads in onScriptUpdated and when an item action names the my-download mode.
 */
package app.script.ui;

import com.velretra.tool.adapter.ScriptListAdapter;

import app.data.CloudScript;

import response.ApiResponse;

import contract.ScriptListView;

import store.ScriptFavoriteStore;

/**
 * 我的下载脚本列表
 *
 */
public class MyDownloadScriptFragment extends BaseScriptListFragment<ScriptListView> {

    @Override
    public void onScriptUpdated(CloudScript script1) {
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        resultCallback.onResult(new ApiResponse.Builder<>().data(ScriptFavoriteStore.getAll()).build());
    }

    @Override
    public ScriptListAdapter.ListMode getListType() {
        return ScriptListAdapter.ListMode.MyDownload;
    }

    @Override
    public void onItemAction(ScriptListAdapter.ListMode listType,CloudScript script1) {
        if (listType == getListType()) {
            loadData();
        }
    }

    @Override
    public boolean shouldShowAd() {
        return false;
    }
}
