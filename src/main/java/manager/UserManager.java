/*
 * Stores the signed-in user as one JSON string under user_info in the private "user" preferences.
 * saveUser writes or clears that string and then tells LoginStateNotifier whether someone is
 * signed in. The getters parse it again on every call.
 */
package manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velretra.base.app.BaseApplication;

import app.assist.LoginStateNotifier;
import l.UserInfo;

/**
 * Keeps the signed-in user (SharedPreferences) and tells LoginStateNotifier when it changes.
 */
public class UserManager {
    public static final String PREFS = "user";
    public static final String KEY_USER = "user_info";
    public static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public SharedPreferences prefs() {
        return BaseApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveUser(UserInfo user) {
        // A null user stores null, which SharedPreferences treats as removing the key, so getUser
        // then returns null.
        prefs().edit().putString(KEY_USER, user == null ? null : JSON.toJSONString(user)).apply();
        LoginStateNotifier.getInstance().notifyStatusChanged(user != null);
    }

    public UserInfo getUser() {
        String json = prefs().getString(KEY_USER, null);
        // Each call parses a fresh object. Changing that object changes nothing stored until it is
        // passed to saveUser.
        return json == null ? null : JSON.parseObject(json, UserInfo.class);
    }

    /** Empty when nobody is signed in. */
    public String getAuthToken() {
        UserInfo user = getUser();
        return user == null || user.authToken == null ? "" : user.authToken;
    }

    /** Empty when nobody is signed in. */
    public String getUserId() {
        UserInfo user = getUser();
        return user == null || user.userId == null ? "" : user.userId;
    }
}
