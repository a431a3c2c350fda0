/*
 * Broadcasts login state changes across the process. Listeners register through the inherited
 * ListenerManager, and notifyStatusChanged hands the same boolean to the registered listeners via
 * ListenerNotifier.dispatch.
 */
package app.assist;

import util.ListenerManager;
import util.ListenerNotifier;

public class LoginStateNotifier extends ListenerManager<LoginStateNotifier.LoginStateListener> {

    public static volatile LoginStateNotifier instance;

    /**
     * Double-checked lazy singleton: the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static LoginStateNotifier getInstance() {
        if (instance == null) {
            synchronized (LoginStateNotifier.class) {
                if (instance == null) {
                    instance = new LoginStateNotifier();
                }
            }
        }

        return instance;
    }

    public void notifyStatusChanged(final boolean loginStatus) {
        ListenerNotifier.dispatch(listeners, new ListenerNotifier<LoginStateNotifier.LoginStateListener>() {
            @Override
            public void accept(LoginStateNotifier.LoginStateListener listener) {
                listener.onStatusChanged(loginStatus);
            }
        });
    }

    public interface LoginStateListener {

        /**
         * 登录状态变更
         */
        void onStatusChanged(boolean loginStatus);

    }

}
