/*
 * A singleton that forwards an AppItem to EventObserver listeners. It hands the inherited listener
 * list to ListenerNotifier.dispatch with a notifier that calls onEvent on each listener it
 * receives.
 */
package app.assist;

import app.data.AppItem;

import util.ListenerManager;
import util.ListenerNotifier;

public class EventDispatcher extends ListenerManager<EventDispatcher.EventObserver> {
    public static volatile EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatchEvent(AppItem item) {
        ListenerNotifier.dispatch(listeners, new ListenerNotifier<EventObserver>() {
            @Override
            public void accept(EventObserver observer) {
                observer.onEvent(item);
            }
        });
    }

    public interface EventObserver {

        void onEvent(AppItem appItem);
    }
}
