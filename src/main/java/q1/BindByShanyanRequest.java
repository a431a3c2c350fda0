/*
 * Request to /api/user/bind_shanyan that answers with the user; setToken puts the token into
 * params under "token".
 */
package q1;

import app.net.BaseRequest;

import l.UserInfo;

/**
 * Binds the phone behind the one-key login token to the user.
 */
public class BindByShanyanRequest extends BaseRequest<UserInfo> {

    @Override
    public String getPath() {
        return "/api/user/bind_shanyan";
    }

    public void setToken(String token) {
        params.put("token", token);
    }
}
