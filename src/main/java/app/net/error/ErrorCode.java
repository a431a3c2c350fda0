/*
 * Error that carries a message and an int code; it defines two code constants, 0 and 1.
 */
package app.net.error;

public class ErrorCode extends BaseError {

    public static final int NETWORK_UNAVAILABLE = 0;

    public static final int SERVER_NOT_REACH = 1;


    public ErrorCode(String errMsg, int code){
        super(errMsg, code);
    }

}
