package contract;

public interface BindView {
    /** Seconds left before another code may be sent; 0 or less ends the countdown. */
    void updateCountdown(int seconds);
}
