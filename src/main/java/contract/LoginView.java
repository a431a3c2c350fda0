package contract;

public interface LoginView {
    /** Seconds left before another code may be sent; 0 or less ends the countdown. */
    void onCountdownTick(int remainingSeconds);
}
