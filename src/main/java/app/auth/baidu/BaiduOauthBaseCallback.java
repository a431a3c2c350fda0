/*
 * Gives OAuth callbacks typed on OauthJsonResult empty start and finish hooks, so subclasses
 * override only what they need.
 */
package app.auth.baidu;

import app.oauth.OauthJsonResult;

import com.baidu.oauth.sdkbqt.callback.OauthCallback;

public abstract class BaiduOauthBaseCallback implements OauthCallback<OauthJsonResult> {
    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
