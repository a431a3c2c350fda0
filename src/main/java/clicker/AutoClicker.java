/*
 * A singleton that subscribes menu listeners to login-state changes. Only onStateChanged is
 * forwarded; onRefresh is never called from here.
 */
package clicker;

import app.assist.LoginStateNotifier;

/**
 * Tells registered parts that the user's state changed (login or logout), so they can refresh what
 * depends on it.
 */
public class AutoClicker {
    public static volatile AutoClicker instance;

    public static AutoClicker getInstance() {
        if (instance == null) {
            synchronized (AutoClicker.class) {
                if (instance == null) {
                    instance = new AutoClicker();
                }
            }
        }
        return instance;
    }

    public void register(MenuDialog listener) {
        // The lambda drops the login status, so a listener only learns that the state changed and
        // has to read the new state itself.
        LoginStateNotifier.getInstance().addListener(loginStatus -> listener.onStateChanged());
    }

    public interface MenuDialog {
        void onStateChanged();

        void onRefresh();
    }
}
