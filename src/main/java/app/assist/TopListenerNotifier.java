/*
 * A singleton that passes a top-change type to just one TopListener, the last entry of the
 * inherited listener list.
 */
package app.assist;

import com.velretra.tool.listener.TopListener;

import util.ListenerManager;

public class TopListenerNotifier extends ListenerManager<TopListener> {
    public static TopListenerNotifier instance;

    public static TopListenerNotifier getInstance() {
        // The lock is taken on every call, and the field is not volatile.
        synchronized (TopListenerNotifier.class) {
            if (instance == null) {
                instance = new TopListenerNotifier();
            }
        }
        return instance;
    }

    public void notifyTopListener(int type) {
        try {
            // With an empty list, get(-1) throws; the exception is printed and no listener is
            // notified.
            listeners.get(listeners.size() - 1).onTopChanged(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
