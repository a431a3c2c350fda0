/*
 * One method per event, so an implementor supplies all six even when some are unused.
 */
package s0;

/**
 * Events of the one-key auth page's own views and lifecycle.
 */
public interface AuthPageListener {
    void onOtherLogin();

    void onBack();

    void onShow();

    void onDismiss();

    void onResume();

    void onPause();
}
