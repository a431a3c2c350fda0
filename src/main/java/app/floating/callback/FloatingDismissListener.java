/*
 * A single no-argument hook, onDismiss, that signals a dismissal.
 */
package app.floating.callback;

public interface FloatingDismissListener {
    void onDismiss();
}
