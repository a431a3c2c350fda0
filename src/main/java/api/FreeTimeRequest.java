/*
 * Asks the member free-time path and gets the answer back as a String.
 */
package api;

import app.net.BaseRequest;

/**
 * Takes today's free minutes for the user.
 */
public class FreeTimeRequest extends BaseRequest<String> {

    @Override
    public String getPath() {
        return "/api/member/free_time";
    }
}
