package util;

import java.util.List;

/**
 * One call made on each listener of a list, in order; a listener that throws does not stop the
 * others. The call is the method the caller overrides: invoke, accept or onNotify.
 */
public abstract class ListenerNotifier<T> {
    public void invoke(T listener) {
    }

    public void accept(T listener) {
        invoke(listener);
    }

    public void onNotify(T listener) {
        accept(listener);
    }

    public static <T> void dispatch(List<T> listeners, ListenerNotifier<T> notifier) {
        for (T listener : listeners) {
            try {
                notifier.onNotify(listener);
            } catch (Exception e) {
                Logger.error("listener " + listener, e);
            }
        }
    }

    public static <T> void invokeListeners(List<T> listeners, ListenerNotifier<T> notifier) {
        dispatch(listeners, notifier);
    }

    public static <T> void notifyListeners(List<T> listeners, ListenerNotifier<T> notifier) {
        dispatch(listeners, notifier);
    }
}
