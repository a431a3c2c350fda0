/*
 * A checked exception that pairs its message with a fixed numeric code for callers to branch on.
 */
package app.net.error;

/**
 * An error of the request layer with its numeric code.
 */
public class BaseError extends Exception {
    public final int code;

    public BaseError(String errMsg, int code) {
        super(errMsg);
        this.code = code;
    }
}
