package app.floating;

public interface FloatWindowObserver {
    void onStart(int adType);
    
    void onTick(int adType);
    
    /**
     * Default methods do nothing, so implementers override only the events they need.
     */
    default void onSwitch(int adType) {
    }
    
    void onSuccess(int adType);
    
    void onStop(int adType);
    
    void onProgress(int adType, int code, String message);
    
    void onRelease();
    
    boolean isReady();
    
    default void onNotice(int adType, String message) {
    }
    
    default void onDetail(int adType, String code, String message) {
    }
    
    /**
     * Implementations that do not override this never intercept.
     */
    default boolean onIntercept(int adType, String code, String message) {
        return false;
    }
}
