/*
 * Observer contract for a run: start, ticks, progress with executed and total counts, success,
 * stop, release and readiness. The switch, notice, detail and intercept hooks have empty defaults,
 * and onIntercept returns false unless overridden.
 */
package app.floating;

public interface FloatWindowObserver {
    void onStart(int state);
    
    void onTick(int state);
    
    default void onSwitch(int size) {
    }
    
    void onSuccess(int index);
    
    void onStop(int index);
    
    void onProgress(int executionState, int totalExecution, String message);
    
    void onRelease();
    
    boolean isReady();
    
    default void onNotice(int size, String message) {
    }
    
    default void onDetail(int index, String screenWidth, String screenHeight) {
    }
    
    default boolean onIntercept(int panelSize, String context, String screenWidth) {
        return false;
    }
}
