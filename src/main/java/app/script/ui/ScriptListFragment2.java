/*
 * Loads paged script lists whose filters come from the arguments: has_user limits the request to
 * the user's own scripts and, in Fail or MyPending mode, to a status, while sort_by sets the
 * order. Item actions and script updates are forwarded to the view. In Other mode, entering and
 * leaving the loading ad each send a share analytics event.
 */
package app.script.ui;

import android.os.Bundle;

import com.velretra.tool.adapter.ScriptListAdapter;

import app.assist.AnalyticsEvents;
import app.data.CloudScript;
import contract.ScriptListView;
import app.script.request.ScriptListRequest;

/**
 * 脚本列表页面，按参数加载不同类型、不同排序的脚本列表。
 */
public class ScriptListFragment2 extends BaseScriptListFragment<ScriptListView> {

    /** 标记是否为用户自己的脚本列表（影响其状态过滤条件）。 */
    public boolean hasUser = false;

    /** 当前列表模式。 */
    public ScriptListAdapter.ListMode listType;

    /** 排序方式。 */
    public String sortBy;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        hasUser = args.getBoolean("has_user", false);
        try {
            // A missing type defaults to Other; an unknown name makes valueOf throw, the exception
            // is caught and listType stays null, so none of the mode checks below match.
            listType = ScriptListAdapter.ListMode.valueOf(args.getString("type", ScriptListAdapter.ListMode.Other.name()));
        } catch (Exception e) {
        }
        // Defaults to "new" when no sort order is passed.
        sortBy = args.getString("sort_by", "new");
    }

    @Override
    public void onItemAction(ScriptListAdapter.ListMode mode, CloudScript data) {
        ui.onScriptUpdated(data);
    }

    @Override
    public ScriptListAdapter.ListMode getListType() {
        return listType;
    }

    @Override
    public void enterLoadingAd() {
        super.enterLoadingAd();
        if(listType == ScriptListAdapter.ListMode.Other){
            AnalyticsEvents.reportShareScript("脚本下载");
        }
    }

    @Override
    public void exitLoadingAd() {
        super.exitLoadingAd();
        if(listType == ScriptListAdapter.ListMode.Other){
            AnalyticsEvents.reportShareScript("脚本运行");
        }
    }

    @Override
    public void onScriptUpdated(CloudScript data) {
        ui.onScriptUpdated(data);
    }

    @Override
    public int getTypeFilter() {
        // Only Other mode returns 2; every other mode, including a null listType, returns -1.
        if(listType == ScriptListAdapter.ListMode.Other){
            return 2;
        }
        return -1;
    }

    @Override
    public void loadPage(int page) {
        ScriptListRequest request = new ScriptListRequest();
        // Status filters apply only together with the own-scripts restriction; without has_user,
        // Fail and MyPending send no status.
        if (hasUser) {
            request.setOnlyMine();
            if(listType == ScriptListAdapter.ListMode.Fail){
                request.setStatus(CloudScript.STATUS_FAIL_AND_REMOVE);
            }else if(listType == ScriptListAdapter.ListMode.MyPending){
                request.setStatus(CloudScript.STATUS_PENDING);
            }
        }

        request.setSortBy(sortBy);
        request.setPage(page);
        // Every page reports to the same inherited listCallback.
        request.setCallback(listCallback);
        request.execute();
    }
}
