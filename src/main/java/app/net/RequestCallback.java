/*
 * Every hook has an empty body, so a subclass overrides only the ones it needs; a failed answer
 * still reaches onFinish.
 */
package app.net;

import response.ApiResponse;

/**
 * Result of a request, delivered on the main thread: onSuccess or onFail, then onFinish.
 */
public abstract class RequestCallback<T> {

    public void onSuccess(ApiResponse<T> response) {
    }

    public void onFail(ApiResponse<T> response) {
    }

    public void onFinish(ApiResponse<T> response) {
    }
}
