/*
 * Request to /api/user/bind that answers with the user; setPhone and setCode fill the "phone" and
 * "code" params, as LoginRequest does.
 */
package q1;

import app.net.BaseRequest;

import l.UserInfo;

/**
 * Binds the phone (checked by its SMS code) to the user.
 */
public class BindPhoneRequest extends BaseRequest<UserInfo> {

    @Override
    public String getPath() {
        return "/api/user/bind";
    }

    public void setPhone(String phone) {
        params.put("phone", phone);
    }

    public void setCode(String code) {
        params.put("code", code);
    }
}
