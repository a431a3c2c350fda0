/*
 * Process-wide broadcaster of an argument-less event to each registered VoidCallback. It uses
 * ListenerManager's list and a lazily created single instance.
 */
package app.floating;

import util.ListenerManager;

public class VoidCallbackHub extends ListenerManager<VoidCallbackHub.VoidCallback> {
    
    public static interface VoidCallback {
        void onEvent();
    }
    
    public static volatile VoidCallbackHub instance;
    
    public static VoidCallbackHub getInstance() {
        if (instance == null) {
            synchronized (VoidCallbackHub.class) {
                if (instance == null) {
                    instance = new VoidCallbackHub();
                }
            }
        }
        return instance;
    }
    
    public void dispatch() {
        int index = 0;
        // Loops by index against the live size. A callback that throws is printed and the
        // remaining callbacks still run.
        while (index < listeners.size()) {
            try {
                listeners.get(index).onEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            index++;
        }
    }
}
