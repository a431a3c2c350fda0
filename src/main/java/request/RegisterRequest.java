package request;

import app.net.BaseRequest;

/**
 * Tells the server that the user (the id given to the reward ad) earned a reward: more free time.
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
