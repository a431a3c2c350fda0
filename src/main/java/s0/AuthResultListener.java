/*
 * A single-method interface, so a lambda can stand in for it.
 */
package s0;

/**
 * Told when the one-key auth page has opened.
 */
public interface AuthResultListener {
    void onSuccess();
}
