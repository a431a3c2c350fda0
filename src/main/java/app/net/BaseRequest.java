/*
 * Sends one JSON POST to the configured base URL plus a subclass's path and turns the reply into
 * an ApiResponse. execute enqueues the call on the shared client. Both the failure path and the
 * response path build an ApiResponse and hand it to deliver, which posts to the main thread and
 * calls onSuccess or onFail, then onFinish. deliver reads the callback field only when that posted
 * task runs, so whatever callback is set at that moment is the one that gets the answer.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import app.assist.EventHeaders;
import app.net.error.ErrorCode;
import config.AppConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import response.ApiResponse;

/**
 * A request to the app's server: the subclass names its path and puts its fields in params; the
 * body is posted as JSON with the device/session header, and the answer {code, msg, data} reaches
 * the callback on the main thread, data read as the subclass's type argument.
 */
public abstract class BaseRequest<T> {
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every request, also used by FileDownloader and ResourceTask: 15 s to connect,
     * 30 s between reads.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Subclass setters fill this. It is serialized once in execute, so keys added after that do
     * not reach the request already sent.
     */
    public final JSONObject params = new JSONObject();
    public RequestCallback<T> callback;

    public abstract String getPath();

    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    public void execute() {
        Request.Builder builder = new Request.Builder()
                .url(AppConfig.getBaseUrl() + getPath())
                .post(RequestBody.create(JSON_TYPE, params.toJSONString()));
        EventHeaders.attachHeaders(BaseApplication.instance, builder);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ApiResponse<T> response = new ApiResponse<>();
                // A network failure such as a timeout becomes the SERVER_NOT_REACH code with a
                // localized message, delivered like any other answer.
                response.code = ErrorCode.SERVER_NOT_REACH;
                response.msg = BaseApplication.instance.getString(R.string.net_error_server_not_reach);
                deliver(response);
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                ApiResponse<T> response = new ApiResponse<>();
                try {
                    // A body that is not a JSON object, or data that cannot be mapped, throws a
                    // RuntimeException and falls to the catch below.
                    JSONObject body = JSON.parseObject(httpResponse.body().string());
                    response.code = body.getIntValue("code");
                    response.msg = body.getString("msg");
                    Type type = dataType();
                    // A String type takes the raw text, so a plain string id is not parsed as
                    // JSON. Other types are mapped to dataType, e.g. List<CloudScript> for
                    // ScriptListRequest.
                    response.data = type == String.class ? (T) body.getString("data") : body.getObject("data", type);
                } catch (RuntimeException e) {
                    // The fallback uses the HTTP status and reason, e.g. 502 "Bad Gateway", so it
                    // goes to onFail unless that status equals CODE_SUCCESS.
                    response.code = httpResponse.code();
                    response.msg = httpResponse.message();
                } finally {
                    // Closed on every path, including after a parse failure.
                    httpResponse.close();
                }
                deliver(response);
            }
        });
    }

    public Type dataType() {
        // Reads the type argument from the direct subclass's extends clause. A subclass without a
        // concrete argument throws ClassCastException here, which onResponse catches as a parse
        // failure.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public void deliver(ApiResponse<T> response) {
        mainHandler.post(() -> {
            // An answer with no callback set is dropped.
            if (callback == null) {
                return;
            }
            if (response.code == ApiResponse.CODE_SUCCESS) {
                callback.onSuccess(response);
            } else {
                callback.onFail(response);
            }
            // onFinish runs after either branch, e.g. to hide a loading state.
            callback.onFinish(response);
        });
    }
}
