/*
 * A plain data holder; nothing here relates the raw, touch and screen coordinate pairs.
 */
package model;

/**
 * One recorded touch point in screen pixels, and the time spent reaching it.
 */
public class ActionPoint {
    public float x;
    public float y;
    public float touchX;
    public float touchY;
    public float screenX;
    public float screenY;
    public long duration;
}
