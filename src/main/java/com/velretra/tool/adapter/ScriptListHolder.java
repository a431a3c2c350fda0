package com.velretra.tool.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.App;
import com.velretra.tool.widget.DownloadView;
import com.xbclick.R;

import app.data.CloudScript;

import util.DateFormatter;

import app.assist.AppConfigManager;
import app.assist.AdManager;
import app.assist.AnalyticsEvents;

/**
 * Binds one cloud script row for every list mode. Layouts differ between modes, so optional views
 * such as the delete button, run button, VIP tag and reason are looked up with null checks.
 * bindExtras fills the text, wires the clicks and keeps the row's DownloadView, which refreshView
 * and updateDownloadState then use to switch between the download and run looks.
 */
public class ScriptListHolder extends BaseScriptListHolder {

    public ScriptListAdapter.ListMode listMode;
    public DownloadView downloadView;

    public ScriptListHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    private void onDeleteClick(View v) {
        onItemDeleteAction(getContext(), data);
    }

    private void onRunClick(View v) {
        onItemRun(getContext(), data);
    }

    private void onVipClick(View v) {
        // The report code and the analytics event are sent before the VIP page opens.
        App.reportCode(2);
        AnalyticsEvents.reportShareScript("VIP");
        AdManager.getInstance().openVipPage(getContext());
    }

    private void onItemClick(View v) {
        onItemShare(data);
    }

    @Override
    public void showRunState(DownloadView downloadView) {
        if (downloadView == null) return;
        // In MyDownload mode the run text goes through setIconAndText with icon 0, the same call
        // the download state uses. Other modes use showPrimaryText, as the base class does.
        if (listMode == ScriptListAdapter.ListMode.MyDownload) {
            downloadView.setIconAndText(0, BaseApplication.instance.getString(R.string.text_run));
        } else {
            downloadView.showPrimaryText(BaseApplication.instance.getString(R.string.text_run));
        }
    }

    @Override
    public void refreshView() {
        // This uses the DownloadView saved by the last bind. It is null before the first bind or
        // when the layout has none, and then the update returns at once.
        updateDownloadState(downloadView);
    }

    public void setListMode(ScriptListAdapter.ListMode listMode) {
        this.listMode = listMode;
    }

    @Override
    public void bindExtras() {
        // Name, time, description and package are looked up without null checks, so every layout
        // used by this holder must contain them.
        TextView name = itemView.findViewById(R.id.fragment_script_item_name);
        name.setText(data.title);

        TextView time = itemView.findViewById(R.id.fragment_script_item_time);
        time.setText(DateFormatter.format(data.time));

        TextView desc = itemView.findViewById(R.id.fragment_script_item_desc);
        desc.setText(data.description);

        TextView packageView = itemView.findViewById(R.id.fragment_script_item_package);
        // Visibility depends on the package name, but the text shown is the app name.
        if (TextUtils.isEmpty(data.packageName)) {
            packageView.setVisibility(View.GONE);
        } else {
            packageView.setVisibility(View.VISIBLE);
            packageView.setText(BaseApplication.instance.getString(R.string.text_adapter_package, data.appName));
        }

        TextView delete = itemView.findViewById(R.id.fragment_script_item_delete);
        if (delete != null) {
            delete.setOnClickListener(this::onDeleteClick);
        }

        DownloadView state = itemView.findViewById(R.id.fragment_script_item_run);
        // The field is stored even when it is null, so refreshView always follows the current
        // layout.
        downloadView = state;
        if (state != null) {
            state.setOnClickListener(this::onRunClick);
        }

        TextView vip = itemView.findViewById(R.id.tvVip);
        if (vip != null) {
            // When ad limit info is present the VIP tag is always hidden. Otherwise it shows only
            // when the app config is not enabled, and only this branch sets its click handler.
            if (AppConfigManager.getInstance().hasAdLimitInfo()) {
                vip.setVisibility(View.GONE);
            } else {
                boolean adVipDownload = !AppConfigManager.getInstance().isAppConfigEnabled();
                vip.setVisibility(adVipDownload ? View.VISIBLE : View.GONE);
                vip.setOnClickListener(this::onVipClick);
            }
        }

        TextView reason = itemView.findViewById(R.id.fragment_script_item_reason);
        if (reason != null) {
            // A script whose status equals STATUS_REMOVE gets the removal wording. Any other
            // status gets the rejection wording, both filled with data.reason.
            boolean unpublished = TextUtils.equals(CloudScript.STATUS_REMOVE, data.status);
            reason.setText(BaseApplication.instance.getString(unpublished ? R.string.text_remove_reason : R.string.text_reject_reason, data.reason));
        }

        itemView.setOnClickListener(this::onItemClick);
        // This runs last, after downloadView has been set for this bind, so the button reflects
        // whether the current script's file is on disk.
        updateDownloadState(downloadView);
    }
}
