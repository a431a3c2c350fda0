/*
 * Process-wide broadcaster that forwards a type, event and extra string to every registered
 * FloatWindowListener. ListenerManager holds the listener list, and the single instance is built
 * lazily with double-checked locking.
 */
package app.floating;

import util.ListenerManager;

public class FloatWindowListenerHub extends ListenerManager<FloatWindowListenerHub.FloatWindowListener> {
    
    public static interface FloatWindowListener {
        void onEvent(String type, String event, String extra);
    }
    
    public static volatile FloatWindowListenerHub instance;
    
    public static FloatWindowListenerHub getInstance() {
        if (instance == null) {
            synchronized (FloatWindowListenerHub.class) {
                if (instance == null) {
                    instance = new FloatWindowListenerHub();
                }
            }
        }
        return instance;
    }
    
    public void dispatch(String type, String event, String extra) {
        int index = 0;
        // The size is re-read on each pass, so listeners added during dispatch are also called. An
        // exception from one listener is printed and the loop moves on to the next.
        while (index < listeners.size()) {
            try {
                listeners.get(index).onEvent(type, event, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            index++;
        }
    }
}
