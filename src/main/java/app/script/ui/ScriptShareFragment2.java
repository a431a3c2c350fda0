/*
 * Lets a user share a locally stored script. The script comes from the "data" argument, the chosen
 * app arrives through EventDispatcher events, and shareScript starts the flow. The file path is
 * chosen by script type and uploaded with a ResourceTask, then the resulting URLs are joined with
 * commas and sent with the title, description, app and type in a share request. The loading
 * indicator shown at the start is dismissed on an empty path, on an upload error, or when the
 * request finishes; success shows a toast and exits the page.
 */
package app.script.ui;

import android.os.Bundle;
import android.text.TextUtils;

import app.automation.ScriptFiles;
import com.velretra.base.app.BaseApplication;
import com.velretra.tool.script_record.action.ScriptRecordFiles;
import com.xbclick.R;

import app.assist.EventDispatcher;
import base.BasePresenter;
import app.data.AppItem;
import app.data.CloudScript;
import app.net.RequestCallback;
import response.ApiResponse;
import contract.ScriptShareView;
import app.script.request.ScriptShareRequest;
import app.task.ResourceTask;
import app.task.TaskCallback;
import util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 脚本分享 Fragment，负责提交分享请求并处理 App 选择事件。
 * <p>主要流程：</p>
 * <ol>
 *   <li>注册事件监听，接收选择 App 后的回调。</li>
 *   <li>上传脚本文件，获取上传后的地址。</li>
 *   <li>调用分享接口提交信息，成功后关闭页面并提示。</li>
 * </ol>
 */
public class ScriptShareFragment2 extends BasePresenter<ScriptShareView> implements EventDispatcher.EventObserver {

    /** 脚本对象，用于获取类型与文件路径。 */
    public CloudScript script;

    /** 已选择的 App 信息，提交时一并上传。 */
    public AppItem shareInfo;

    /** 脚本描述。 */
    public String description;

    /** 脚本标题。 */
    public String title;

    // 显示提交中状态，定位脚本文件并开始上传。
    public void shareScript(String title, String description) {
        showLoading(R.string.text_share_submit_ing);
        this.title = title;
        this.description = description;
        String filepath = getScriptFilePath();
        // getScriptFilePath returns empty only when script is null; otherwise it returns a path
        // even if no file exists there.
        if (!TextUtils.isEmpty(filepath)) {
            uploadScriptFile(filepath);
        } else {
            ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_script_file_not_exist));
            dismissLoading();
        }
    }

    // 上传脚本文件，完成后用逗号拼接地址并提交分享。
    public final void uploadScriptFile(String path) {
        ResourceTask<List<String>> task = new ResourceTask<List<String>>() {
            @Override
            public boolean needProgress() {
                return true;
            }

            @Override
            public void doWork() {
                List<String> urls = new ArrayList<>();
                // Builds the URL list in the same order as the input paths, one entry per path.
                for (String key : inputs) {
                    urls.add((String) results.get(key));
                }
                setResult(urls);
            }
        };
        List<String> list = new ArrayList<>();
        list.add(path);
        task.setActivity(activity);
        // The task gets a one-element input list holding just this path.
        task.setInputs(list);
        task.setCallback(new TaskCallback<List<String>>() {
            @Override
            public void onError(String msg) {
                ToastHelper.getInstance().show(BaseApplication.instance, msg);
                ScriptShareFragment2.this.dismissLoading();
            }

            @Override
            public void onSuccess(List<String> data) {
                StringBuilder sb = new StringBuilder();
                // Each URL gets a trailing comma and the final one is cut off; e.g. [a, b] becomes
                // "a,b," then "a,b", and an empty list gives "".
                if (!data.isEmpty()) {
                    for (int i = 0; i < data.size(); i++) {
                        sb.append(data.get(i));
                        sb.append(",");
                    }
                }
                submitShare(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
            }

        });
        task.start();
    }

    // 根据脚本类型定位实际文件路径。
    public final String getScriptFilePath() {
        String path = "";
        if (script == null) {
            return path;
        }
        if (script.type == CloudScript.TYPE_RECORD) {
            path = ScriptRecordFiles.getRecordFile(script.id).getAbsolutePath();
        } else {
            path = ScriptFiles.getClickFile(script.id).getAbsolutePath();
        }
        return path;
    }

    // 发送分享请求，根据响应提示结果并退出页面。
    public final void submitShare(String images) {
        ScriptShareRequest request = new ScriptShareRequest();
        request.setDescription(description);
        request.setTitle(title);
        request.setImages(images);
        request.setAppItem(shareInfo);
        // script is non-null here, because shareScript only starts an upload after
        // getScriptFilePath found a script.
        request.setType(script.type);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_script_share_success));
                exitPage();
            }

            @Override
            public void onFail(ApiResponse<String> response) {
                // A failure shows the server message and keeps the page open; loading is dismissed
                // in onFinish.
                ToastHelper.getInstance().show(BaseApplication.instance, response.msg);
            }

            @Override
            public void onFinish(ApiResponse<String> response) {
                // Loading is dismissed here rather than in onSuccess or onFail.
                ScriptShareFragment2.this.dismissLoading();
            }
        });
        request.execute();
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        script = (CloudScript) args.getSerializable("data");
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Registering here and removing in onDestroyed set the period in which app selections
        // reach onEvent.
        EventDispatcher.getInstance().addListener(this);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        EventDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onEvent(AppItem appInfo) {
        // The latest selection replaces any earlier one and goes out with the next submitShare;
        // clearShareInfo resets it to null.
        shareInfo = appInfo;
        ui.showAppInfo(appInfo);
    }

    public AppItem getShareInfo() {
        return shareInfo;
    }

    public void clearShareInfo() {
        shareInfo = null;
    }
}
