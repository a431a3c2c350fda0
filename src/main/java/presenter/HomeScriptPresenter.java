/*
 * Fetches the user's newest failed or removed share and compares its id with the last dismissed
 * id, kept in the "home_script" preferences. When the two differ, the page is asked to show its
 * notice. clearUnpassNotice stores the current newest id as dismissed.
 */
package presenter;

import android.content.Context;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.model.HomeScriptModel;

import java.util.List;

import app.data.CloudScript;
import app.net.RequestCallback;
import app.script.request.ScriptListRequest;
import pager.PagerPresenter;
import response.ApiResponse;

/**
 * The presenter of HomeScriptFragment: shows the notice when the newest failed share of the user
 * is one the user has not dismissed yet.
 */
public class HomeScriptPresenter extends PagerPresenter<HomeScriptModel> {
    public static final String PREFS = "home_script";
    public static final String KEY_SEEN_FAIL = "seen_fail_id";
    public String newestFailId;

    @Override
    public void initData() {
        super.initData();
        ScriptListRequest request = new ScriptListRequest();
        // One page of the user's own scripts, newest first, so the first item is the latest
        // failure.
        request.setOnlyMine();
        request.setStatus(CloudScript.STATUS_FAIL_AND_REMOVE);
        request.setSortBy("new");
        request.setPage(1);
        request.setCallback(new RequestCallback<List<CloudScript>>() {
            @Override
            public void onSuccess(ApiResponse<List<CloudScript>> response) {
                if (response.data == null || response.data.isEmpty()) {
                    return;
                }
                newestFailId = response.data.get(0).id;
                String seen = BaseApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SEEN_FAIL, null);
                // A first run with nothing saved also shows the notice, since seen is null.
                if (!newestFailId.equals(seen)) {
                    // The page is touched only inside runOnUi and only if it still exists.
                    runOnUi(() -> {
                        if (ui != null) {
                            ui.showUnpassNotice();
                        }
                    });
                }
            }

            // A failed request shows nothing.
            @Override
            public void onFail(ApiResponse<List<CloudScript>> response) {
            }
        });
        request.execute();
    }

    public void clearUnpassNotice() {
        // Stores the id from the last answer. Before any answer that id is null, and putting null
        // removes the key.
        BaseApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SEEN_FAIL, newestFailId).apply();
    }
}
