/*
 * Extends the OAuth SDK result to carry the raw JSON response object.
 */
package app.oauth;

import com.baidu.oauth.sdkbqt.result.OauthResult;

import org.json.JSONObject;

public class OauthJsonResult extends OauthResult {
	public JSONObject rawJson;
}
