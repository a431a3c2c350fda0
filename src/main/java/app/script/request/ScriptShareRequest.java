/*
 * Collects the fields of a script share into the JSON body. The answer's data comes back as raw
 * text, since BaseRequest skips JSON mapping for String.
 */
package app.script.request;

import app.data.AppItem;
import app.net.BaseRequest;

/**
 * Shares a script: title, description, the uploaded files' URLs (comma-joined), the app it is
 * for and its type. The server keeps it as "draft" until reviewed; data is the new script's id.
 */
public class ScriptShareRequest extends BaseRequest<String> {

    @Override
    public String getPath() {
        return "/api/script/share";
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setDescription(String description) {
        params.put("description", description);
    }

    public void setImages(String images) {
        params.put("images", images);
    }

    public void setAppItem(AppItem appItem) {
        // A null app leaves packageName and appName out of the body instead of sending nulls.
        if (appItem != null) {
            params.put("packageName", appItem.packageName);
            params.put("appName", appItem.appName);
        }
    }

    public void setType(int type) {
        // Sent under the key scriptType, not type.
        params.put("scriptType", type);
    }
}
