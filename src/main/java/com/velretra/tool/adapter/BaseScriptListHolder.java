/*
 * Base row holder for cloud scripts: after the base bind, it notifies the listener through
 * onItemBind and then calls the bindExtras hook, which subclasses override to fill their own
 * views. Every ScriptListener callback is passed on to an optional outer listener, so with none
 * set the callbacks do nothing and hasListener returns false. updateDownloadState picks between
 * the download and run look of a DownloadView by checking whether the script's local file exists
 * and holds data.
 */
package com.velretra.tool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.automation.ScriptFiles;

import com.velretra.base.app.BaseApplication;
import com.velretra.base.widget.recycler.BaseHolder;
import com.velretra.tool.listener.ScriptListener;
import com.velretra.tool.script_record.action.ScriptRecordFiles;
import com.velretra.tool.widget.DownloadView;
import com.xbclick.R;

import app.data.CloudScript;

import java.io.File;

import app.assist.AppConfigManager;

public abstract class BaseScriptListHolder extends BaseHolder<CloudScript> implements ScriptListener {

    /**
     * The outer receiver of every forwarded callback. It may be null, and each forwarder checks
     * for that first.
     */
    public ScriptListener listener;
    public View itemView;

    public BaseScriptListHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        this.itemView = itemView;
    }

    public void setListener(ScriptListener listener) {
        this.listener = listener;
    }

    public abstract void refreshView();

    public void showDownloadState(DownloadView downloadView) {
        if (downloadView == null) return;
        // The ad icon is shown only when the app config is not enabled and the script itself needs
        // an ad to download. Otherwise 0 is passed as the icon.
        boolean showAd = !AppConfigManager.getInstance().isAppConfigEnabled() && data.downloadNeedAd();
        downloadView.setIconAndText(showAd ? R.drawable.ic_ad : 0, BaseApplication.instance.getString(R.string.text_down));
    }

    public void showRunState(DownloadView downloadView) {
        if (downloadView == null) return;
        downloadView.showPrimaryText(BaseApplication.instance.getString(R.string.text_run));
    }

    public void updateDownloadState(DownloadView downloadView) {
        if (downloadView == null) return;
        // type 1 is a recorded script, anything else a click script
        File file = data.type == CloudScript.TYPE_RECORD ? ScriptRecordFiles.getRecordFile(data.id) : ScriptFiles.getClickFile(data.id);
        // A file of 0 bytes counts as not downloaded. For example, an existing empty file has
        // length 0, fails the length check and gets the download state. showRunState is
        // overridable, so subclasses decide how the run state looks.
        boolean downloaded = file.exists() && file.length() >= 1;
        if (downloaded) {
            showRunState(downloadView);
        } else {
            showDownloadState(downloadView);
        }
    }

    @Override
    public void onItemShare(CloudScript script) {
        if (listener != null) {
            listener.onItemShare(script);
        }
    }

    @Override
    public void onItemRun(Context context, CloudScript script) {
        if (listener != null) {
            listener.onItemRun(context, script);
        }
    }

    @Override
    public void onItemBind(CloudScript script, BaseScriptListHolder holder) {
        if (listener != null) {
            listener.onItemBind(script, holder);
        }
    }

    @Override
    public void onItemDelete() {
        if (listener != null) {
            listener.onItemDelete();
        }
    }

    @Override
    public void onItemEdit(Context context, CloudScript script) {
        if (listener != null) {
            listener.onItemEdit(context, script);
        }
    }

    @Override
    public boolean hasListener() {
        // Answers from the outer listener, not from this holder, so it is false whenever no
        // listener is set.
        return listener != null ? listener.hasListener() : false;
    }

    @Override
    public void onItemOptions(Context context, CloudScript script) {
        if (listener != null) {
            listener.onItemOptions(context, script);
        }
    }

    @Override
    public void onItemDeleteAction(Context context, CloudScript script) {
        if (listener != null) {
            listener.onItemDeleteAction(context, script);
        }
    }

    public boolean isSameId(String id) {
        if (data == null) return false;
        // Returns false before any data is bound. TextUtils.equals treats two nulls as equal, so a
        // null id matches a bound script whose id is null.
        return TextUtils.equals(data.id, id);
    }

    @Override
    public void bind(CloudScript script, int position) {
        super.bind(script, position);
        // The listener is told about the bind before bindExtras runs, so anything it changes on
        // the holder is in place when the subclass fills its views.
        onItemBind(data, this);
        bindExtras();
    }

    /**
     * Empty by default. Subclasses override it to fill their row views from the bound data.
     */
    public void bindExtras() {
    }

}
