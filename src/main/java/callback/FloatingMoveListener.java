/*
 * The touch callbacks share one shape, x, y and an isClick flag, so a listener can send press,
 * move and release through common code; onSystemAction takes an action id with its point instead.
 */
package callback;

/**
 * Events of a script run: start and stop, and the touch points played (press, move, release, and
 * system keys), relayed from ScriptRecordRun through AutoClicker to the run windows.
 */
public interface FloatingMoveListener {
    void startScript();

    void stopScript();

    void onPress(float x, float y, boolean isClick);

    void onRelease(float x, float y, boolean isClick);

    void onMove(float x, float y, boolean isClick);

    void onSystemAction(int actionID, float x, float y);
}
