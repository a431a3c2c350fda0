/*
 * Sets no params; the data is left as raw JSON text rather than decoded into an object.
 */
package request;

import app.net.BaseRequest;

/**
 * The member status of the user: the VipInfo JSON that AppConfigManager.saveUserInfo keeps.
 */
public class MemberStatusRequest extends BaseRequest<String> {

    @Override
    public String getPath() {
        return "/api/member/status";
    }
}
