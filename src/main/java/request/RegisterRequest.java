/*
 * Request to /api/reward/register with a plain-text answer; setUserId is the only param it sets.
 */
package request;

import app.net.BaseRequest;

/**
 * Tells the server that the caller watched the reward ad of this id (sent as "userId"): more free time.
 */
public class RegisterRequest extends BaseRequest<String> {

    @Override
    public String getPath() {
        return "/api/reward/register";
    }

    public void setUserId(String userId) {
        params.put("userId", userId);
    }
}
