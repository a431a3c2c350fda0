/*
 * Adds a scope string to the OAuth SDK result type.
 */
package app.oauth;

import com.baidu.oauth.sdkbqt.result.OauthResult;

public class OauthTokenResult extends OauthResult {
	public String scope;

}
