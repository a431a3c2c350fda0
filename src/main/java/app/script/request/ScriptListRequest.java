/*
 * Builds a paged script-list query. Each setter adds one JSON field, and a field that is never set
 * is left out of the body.
 */
package app.script.request;

import java.util.List;

import app.data.CloudScript;
import app.net.BaseRequest;

/**
 * A page of shared scripts: the user's own (by status) or everyone's published ones, sorted "hot"
 * or "new".
 */
public class ScriptListRequest extends BaseRequest<List<CloudScript>> {

    @Override
    public String getPath() {
        return "/api/script/list";
    }

    public void setOnlyMine() {
        // Only ever sends true; to ask for everyone's scripts, leave the key unset.
        params.put("onlyMine", true);
    }

    public void setStatus(String status) {
        params.put("status", status);
    }

    public void setSortBy(String sortBy) {
        params.put("sortBy", sortBy);
    }

    public void setPage(int page) {
        // The number is sent exactly as given.
        params.put("page", page);
    }
}
