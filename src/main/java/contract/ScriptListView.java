package contract;

import app.data.CloudScript;

import java.util.List;

/**
 * The script list view as its presenter (app.script.ui.BaseScriptListFragment) sees it.
 */
public interface ScriptListView {
    void onListChanged();

    void removeAds();

    void addData(List<CloudScript> scripts);

    void setData(List<CloudScript> scripts);

    boolean isScriptsEmpty();

    void onScriptUpdated(CloudScript script);

    void insertItem(CloudScript script, int position);

    void onScriptAdded(CloudScript script);

    void reload();
}
