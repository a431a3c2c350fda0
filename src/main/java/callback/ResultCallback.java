/*
 * A one-method callback, so a lambda taking the stop flag can serve as one.
 */
package callback;

/**
 * Outcome of one played gesture: true when the run has to stop.
 */
public interface ResultCallback {
    void onResult(boolean stop);
}
