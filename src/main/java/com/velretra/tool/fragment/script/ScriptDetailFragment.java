/*
 * Detail page for one script, opened by id. The presenter drives the view. showDetail fills in the
 * text, sets the reason line and bottom bar from the script's status, then calls
 * updateDownloadState. That call labels the bottom button "run" or "download" depending on whether
 * the script's local file exists and is non-empty. showAd and hideAd toggle the ad container and
 * its shader together. Tapping the download view always goes to presenter.onRunClicked, whatever
 * its label.
 */
package com.velretra.tool.fragment.script;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.automation.ScriptFiles;
import app.data.CloudScript;
import app.nav.IntentUtils;

import com.velretra.base.app.BaseApplication;
import com.velretra.base.fragment.TitleFragment;
import com.velretra.tool.script_record.action.ScriptRecordFiles;
import com.velretra.tool.widget.DownloadView;
import com.xbclick.R;

import contract.ScriptDetailView;

import java.io.File;

import util.DateFormatter;

/**
 * 脚本详情页面
 */
public class ScriptDetailFragment extends
        TitleFragment<app.script.ui.ScriptDetailFragment>
        implements ScriptDetailView {

    public TextView nameView;
    public TextView timeView;
    public TextView reasonView;
    public TextView descView;
    public ViewGroup adLayout;
    public View adShader;
    public View bottomLayout;
    public DownloadView downloadView;

    private void onDownloadClick(View v) {
        presenter.onRunClicked();
    }

    /**
     * The script id travels under "map_id"; the page title is the detail string.
     */
    public static void start(Context context, String scriptId) {
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_title", context.getString(R.string.text_detail));
        intent.putExtra("map_id", scriptId);

        IntentUtils.startActivityWithIntent(context, ScriptDetailFragment.class, intent);
    }

    @Override
    public void showAd(View adView) {
        // A null ad leaves the current ad state unchanged.
        if (adView == null) {
            return;
        }

        adShader.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.VISIBLE);

        // Clearing before adding keeps at most one ad view, so repeated calls replace the ad
        // rather than stack.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    @Override
    public void hideAd() {
        adShader.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
        // Removes the ad view as well as hiding it, so nothing stays attached to the container.
        adLayout.removeAllViews();
    }

    @Override
    public void updateDownloadState(CloudScript script) {
        // 判断脚本文件是否已下载
        File scriptFile;
        // Record-type scripts use the record file path; every other type uses the click file path.
        if (script.type == CloudScript.TYPE_RECORD) {
            scriptFile = ScriptRecordFiles.getRecordFile(script.id);
        } else {
            scriptFile = ScriptFiles.getClickFile(script.id);
        }
        // Requiring a length of at least one byte treats an empty file as not downloaded. In that
        // case the icon argument is the ad drawable when downloadNeedAd is true and 0 otherwise.
        if (scriptFile.exists() && scriptFile.length() >= 1L) {
            downloadView.showPrimaryText(BaseApplication.instance.getString(R.string.text_run));
        } else {
            downloadView.setIconAndText(script.downloadNeedAd() ?
                            R.drawable.ic_ad_detail :
                            0,
                    BaseApplication.instance.getString(R.string.text_down));
        }
    }

    @Override
    public void showDetail(CloudScript script) {
        if (script == null) {
            return;
        }

        nameView.setText(script.title);
        // The time field goes through DateFormatter.formatTime.
        timeView.setText(DateFormatter.formatTime(script.time));
        descView.setText(script.description);
        // A forbidden script shows its reason and hides the bottom bar. Otherwise a pending script
        // also hides the bar, and any other status shows it, so the bar appears only for scripts
        // that are neither forbidden nor pending.
        if (script.isForbid()) {
            reasonView.setVisibility(View.VISIBLE);
            // Chooses the "removed" wording when status equals STATUS_REMOVE and the "rejected"
            // wording otherwise; script.reason fills the format argument.
            reasonView.setText(BaseApplication.instance.getString(TextUtils.equals(CloudScript.STATUS_REMOVE, script.status) ?
                            R.string.text_remove_reason :
                            R.string.text_reject_reason,
                    script.reason));
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(TextUtils.equals(CloudScript.STATUS_PENDING, script.status) ?
                    View.GONE :
                    View.VISIBLE);
            reasonView.setVisibility(View.GONE);
        }
        // Runs even when the bottom bar is hidden, so the button label is current whenever the bar
        // becomes visible.
        updateDownloadState(script);
    }

    @Override
    public String getPageName() {
        return "ScriptDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_script_detail;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        adShader = view.findViewById(R.id.fragment_script_detail_ad_shader);
        downloadView = view.findViewById(R.id.fragment_script_detail_bottom_down);
        bottomLayout = view.findViewById(R.id.fragment_script_detail_bottom_layout);
        adLayout = view.findViewById(R.id.fragment_script_detail_ad_layout);
        descView = view.findViewById(R.id.fragment_script_detail_desc);
        reasonView = view.findViewById(R.id.fragment_script_detail_reason);
        timeView = view.findViewById(R.id.fragment_script_detail_time);
        nameView = view.findViewById(R.id.fragment_script_detail_name);

        downloadView.setOnClickListener(v -> onDownloadClick(v));
    }
}
