/*
 * Reads the stored user through UserManager on each call. Signed in means a non-empty auth token,
 * so a saved user without a token counts as signed out.
 */
package manager;

import android.text.TextUtils;

/**
 * Whether a user is signed in.
 */
public class UserSession {
    public static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserManager.getInstance().getAuthToken());
    }
}
