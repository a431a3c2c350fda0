/*
 * Receives the new width and height, as w and h, when a size changes.
 */
package app.floating.callback;

public interface FloatingSizeListener {
    void onSizeChanged(int w, int h);
}
