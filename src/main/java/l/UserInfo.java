/*
 * fastjson maps each field to the same-named JSON key, and UserManager saves and reads it in that
 * form.
 */
package l;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The signed-in user as the server answers a login or bind.
 */
public class UserInfo {
    @JSONField(name = "userId")
    public String userId;
    @JSONField(name = "phone")
    public String phone;
    @JSONField(name = "authToken")
    public String authToken;
}
