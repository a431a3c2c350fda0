/*
 * Holds a shared long constant whose value is one.
 */
package app.constants;

public class Constants {
    public static final long ONE=1L;
}
