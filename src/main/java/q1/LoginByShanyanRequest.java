/*
 * Request to /api/user/login_shanyan that answers with the user, so it fits LoginPresenter.signIn
 * like LoginRequest.
 */
package q1;

import app.net.BaseRequest;

import l.UserInfo;

/**
 * Signs in with the one-key login token.
 */
public class LoginByShanyanRequest extends BaseRequest<UserInfo> {

    @Override
    public String getPath() {
        return "/api/user/login_shanyan";
    }

    public void setToken(String token) {
        params.put("token", token);
    }
}
