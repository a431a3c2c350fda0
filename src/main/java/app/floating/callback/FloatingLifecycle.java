/*
 * Pause, resume and destroy hooks that FloatingWindowManager passes on to each of its windows.
 */
package app.floating.callback;

public interface FloatingLifecycle {

    void onDestroy();

    void onPause();

    void onResume();

}
