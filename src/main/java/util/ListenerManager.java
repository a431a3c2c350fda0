/*
 * Base class for holders of listeners; subclasses such as ScriptRepository loop over listeners to
 * notify them.
 */
package util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of listeners that can be changed while it is being notified.
 */
public class ListenerManager<T> {
    public final List<T> listeners = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        // A null listener, or one already added (by equals), is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }
}
