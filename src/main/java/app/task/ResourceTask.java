/*
 * Runs an upload batch on a pool thread. start shows an optional dialog, then uploads the inputs
 * one after another into results. It then calls the subclass's doWork on that same thread and
 * finally posts a single outcome to the main thread. doWork reads results and sets result through
 * setResult. The first failing upload ends the loop, so later files are not sent and doWork does
 * not run. inputs must be set before start.
 */
package app.task;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.assist.EventHeaders;
import app.net.BaseRequest;
import config.AppConfig;
import manager.DialogManager;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import popup.LoadingDialog;
import response.ApiResponse;
import util.ThreadPool;

/**
 * Uploads each input file to the server (off the main thread), keeps the returned URL of each in
 * results (input path -> URL), then lets doWork build the result for the callback. With
 * needProgress a loading dialog on the activity tells how far the upload is.
 */
public abstract class ResourceTask<T> {
    public static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    public List<String> inputs;
    /**
     * Keyed by input path and filled on the pool thread before doWork reads it there. A path
     * listed twice is uploaded twice, and the later URL is the one kept.
     */
    public final Map<String, Object> results = new HashMap<>();
    /**
     * Stays null unless doWork calls setResult, in which case onSuccess receives null.
     */
    public T result;
    public Activity activity;
    public TaskCallback<T> callback;

    public abstract boolean needProgress();

    public abstract void doWork();

    public void setResult(T result) {
        this.result = result;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInputs(List<String> inputs) {
        this.inputs = inputs;
    }

    public void setCallback(TaskCallback<T> callback) {
        this.callback = callback;
    }

    public void start() {
        // Without an activity no dialog is made, even when needProgress is true.
        LoadingDialog dialog = needProgress() && activity != null ? new LoadingDialog(activity) : null;
        if (dialog != null) {
            DialogManager.getInstance().show(activity, dialog);
        }
        ThreadPool.getInstance().execute(() -> {
            String error = null;
            try {
                for (int i = 0; i < inputs.size(); i++) {
                    String path = inputs.get(i);
                    // Counted from 1 before the upload, so while the third of five files is sent
                    // the dialog reads "3/5".
                    String progress = (i + 1) + "/" + inputs.size();
                    // Posted so the dialog is only changed on the main thread; progress is a fresh
                    // final local for each pass, as the lambda needs.
                    BaseRequest.mainHandler.post(() -> {
                        if (dialog != null) {
                            dialog.setMessage(progress);
                        }
                    });
                    results.put(path, upload(new File(path)));
                }
                // Runs only after every upload has succeeded, still off the main thread; a
                // RuntimeException it throws is reported as an error too.
                doWork();
            } catch (IOException | RuntimeException e) {
                error = e.getMessage();
            }
            // Copied into a final local so the lambda below can read it.
            String message = error;
            // Posted to the main thread so the dialog and the callback are handled there.
            BaseRequest.mainHandler.post(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The dialog is dismissed even when no callback is set.
                if (callback == null) {
                    return;
                }
                if (message != null) {
                    callback.onError(message);
                } else {
                    // Reached only when no error message was recorded.
                    callback.onSuccess(result);
                }
            });
        });
    }

    /** Returns the URL the server keeps the file under. */
    public String upload(File file) throws IOException {
        // A missing path or a directory fails before any network call, with a localized message.
        if (!file.isFile()) {
            throw new IOException(BaseApplication.instance.getString(R.string.toast_script_file_not_exist));
        }
        // The body is the raw file bytes; the file's name travels only in the X-File-Name header.
        Request.Builder builder = new Request.Builder()
                .url(AppConfig.getBaseUrl() + "/api/file/upload")
                .header("X-File-Name", file.getName())
                .post(RequestBody.create(FILE_TYPE, file));
        EventHeaders.attachHeaders(BaseApplication.instance, builder);
        Response response;
        try {
            response = BaseRequest.client.newCall(builder.build()).execute();
        } catch (IOException e) {
            // A connection failure is rethrown with the localized "server not reached" text and
            // keeps the original exception as its cause.
            throw new IOException(BaseApplication.instance.getString(R.string.net_error_server_not_reach), e);
        }
        // try-with-resources closes the response on every path, including the throws inside it.
        try (Response closing = response) {
            JSONObject answer = JSON.parseObject(response.body().string());
            // The same {code, msg, data} answer as BaseRequest: any code but CODE_SUCCESS makes
            // the server's msg the error text, and a missing answer falls back to the HTTP reason.
            if (answer == null || answer.getIntValue("code") != ApiResponse.CODE_SUCCESS) {
                throw new IOException(answer == null ? response.message() : answer.getString("msg"));
            }
            // data holds the URL the server stored the file under.
            return answer.getString("data");
        }
    }
}
