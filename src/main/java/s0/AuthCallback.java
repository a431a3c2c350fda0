/*
 * A caller tells failure apart only by an empty token, since no separate failure method exists.
 */
package s0;

/**
 * What the one-key auth flow reports to ShanYanLoginManager: the auth page opened, the token (empty on
 * failure), or back pressed on the page.
 */
public interface AuthCallback {
    void onSuccess();

    void onTokenReceived(String token);

    void onBackPressed();
}
