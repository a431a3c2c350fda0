/*
 * LoginPresenter.login builds it with phone and code in the "phone" and "code" params and runs it
 * through signIn.
 */
package q1;

import app.net.BaseRequest;

import l.UserInfo;

/**
 * Signs in with phone and SMS code.
 */
public class LoginRequest extends BaseRequest<UserInfo> {

    @Override
    public String getPath() {
        return "/api/user/login";
    }

    public void setPhone(String phone) {
        params.put("phone", phone);
    }

    public void setCode(String code) {
        params.put("code", code);
    }
}
