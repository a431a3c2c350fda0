/*
 * The two outcomes of a ResourceTask run; when a callback is set, start calls exactly one of them.
 */
package app.task;

/**
 * The end of a ResourceTask, on the main thread.
 */
public interface TaskCallback<T> {
    void onError(String msg);

    void onSuccess(T data);
}
