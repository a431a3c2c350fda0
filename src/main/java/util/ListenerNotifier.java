/*
 * Subclasses put the one call in accept; dispatch loops over the list, and an exception from a
 * listener stops the loop.
 */
package util;

import java.util.List;

/**
 * One call made on each listener of a list, in order.
 */
public abstract class ListenerNotifier<T> {
    public abstract void accept(T listener);

    public static <T> void dispatch(List<T> listeners, ListenerNotifier<T> notifier) {
        for (T listener : listeners) {
            notifier.accept(listener);
        }
    }
}
