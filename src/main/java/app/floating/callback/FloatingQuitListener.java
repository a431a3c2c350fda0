/*
 * A single no-argument hook, onQuit, that signals a quit request.
 */
package app.floating.callback;

public interface FloatingQuitListener {
    void onQuit();
}
