package contract;

import android.view.View;

import app.data.CloudScript;

/**
 * The script detail view as its presenter (app.script.ui.ScriptDetailFragment) sees it.
 */
public interface ScriptDetailView {
    void showAd(View adView);

    void hideAd();

    void updateDownloadState(CloudScript script);

    void showDetail(CloudScript script);
}
