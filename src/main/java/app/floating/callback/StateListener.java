/*
 * A one-method listener, so a lambda taking the new running flag can serve as one.
 */
package app.floating.callback;

/**
 * Told when the clicker starts or stops running.
 */
public interface StateListener {
    void onStateChanged(boolean running);
}
