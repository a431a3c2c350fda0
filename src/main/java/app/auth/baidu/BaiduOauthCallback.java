/*
 * Raw-typed OAuth callback with empty start, finish and failure hooks. Its onFailure narrows the
 * SDK result to OauthTokenResult and passes it to onOauthFailure.
 */
package app.auth.baidu;

import app.oauth.OauthTokenResult;

import com.baidu.oauth.sdkbqt.callback.OauthCallback;
import com.baidu.oauth.sdkbqt.result.OauthResult;

public abstract class BaiduOauthCallback implements OauthCallback {
    @Override
    public void onStart() {

    }

    public void onOauthFailure(OauthTokenResult result) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(OauthResult oauthResult) {
        // The cast throws ClassCastException if the SDK passes any other OauthResult subtype.
        onOauthFailure((OauthTokenResult) oauthResult);
    }
}
