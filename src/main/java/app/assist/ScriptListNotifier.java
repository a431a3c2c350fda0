/*
 * A singleton that broadcasts four kinds of CloudScript event to ScriptListListener instances: a
 * removal, an item action tagged with the adapter's ListMode, an update and a change. Each notify
 * method passes the inherited listener list to ListenerNotifier.dispatch with a notifier that
 * calls the matching interface method on each listener it receives. Adding an event therefore
 * takes both a new interface method and a new notify method.
 */
package app.assist;

import app.data.CloudScript;

import com.velretra.tool.adapter.ScriptListAdapter;

import util.ListenerManager;
import util.ListenerNotifier;

public class ScriptListNotifier extends ListenerManager<ScriptListNotifier.ScriptListListener> {
    /**
     * Double-checked locking on a volatile field creates one shared instance lazily.
     */
    public static volatile ScriptListNotifier instance;

    public static ScriptListNotifier getInstance() {
        if (instance == null) {
            synchronized (ScriptListNotifier.class) {
                if (instance == null) {
                    instance = new ScriptListNotifier();
                }
            }
        }
        return instance;
    }

    public void notifyRemoved(CloudScript script) {
        ListenerNotifier.dispatch(listeners, new ListenerNotifier<ScriptListListener>() {
            @Override
            public void accept(ScriptListListener listener) {
                listener.onScriptRemoved(script);
            }
        });
    }

    public void notifyItemAction(ScriptListAdapter.ListMode mode, CloudScript script) {
        ListenerNotifier.dispatch(listeners, new ListenerNotifier<ScriptListListener>() {
            @Override
            public void accept(ScriptListListener listener) {
                listener.onItemAction(mode, script);
            }
        });
    }

    public void notifyUpdated(CloudScript script) {
        ListenerNotifier.dispatch(listeners, new ListenerNotifier<ScriptListListener>() {
            @Override
            public void accept(ScriptListListener listener) {
                listener.onScriptUpdated(script);
            }
        });
    }

    public void notifyChanged(CloudScript script) {
        ListenerNotifier.dispatch(listeners, new ListenerNotifier<ScriptListListener>() {
            @Override
            public void accept(ScriptListListener listener) {
                listener.onScriptChanged(script);
            }
        });
    }

    /**
     * Implementers must handle all four callbacks, since the interface declares no default
     * methods.
     */
    public interface ScriptListListener {
        void onScriptRemoved(CloudScript script);

        void onItemAction(ScriptListAdapter.ListMode mode, CloudScript script);

        void onScriptUpdated(CloudScript script);

        void onScriptChanged(CloudScript script);
    }
}
