/*
 * Holds the remote app configuration that fastjson fills from the JSON keys named in each
 * @JSONField, with field initializers used as defaults when a key is absent. String switches are
 * read through the boolean helpers, each treating the exact string "0" as on; null or any other
 * value counts as off.
 */
package app.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class AppConfig {
	/**
	 * Same value the helpers below compare against, though they use the literal rather than this
	 * constant.
	 */
	public static final String SWITCH_ON = "0";

	@JSONField(name = "awardTime")
	public String awardTime = "2";
	@JSONField(name = "timeInterval")
	public long timeInterval;
	@JSONField(name = "dayLimit")
	public int dayLimit = 2;
	@JSONField(name = "adFunctionStatus")
	public int adFunctionStatus = 0;
	@JSONField(name = "clickNum")
	public int clickNum = -1;
	@JSONField(name = "scriptNum")
	public int scriptNum = 5;
	@JSONField(name = "vipPrice")
	public String vipPrice = "";
	@JSONField(name = "freeTime")
	public String freeTime = "30";
	@JSONField(name = "homeFeedSwitch")
	public String homeFeedSwitch;
	@JSONField(name = "detailsFeedSwitch")
	public String detailsFeedSwitch;
	@JSONField(name = "screenAdSwitch")
	public String screenAdSwitch;
	@JSONField(name = "coopenAdSwitch")
	public String coopenAdSwitch;
	@JSONField(name = "shareScriptFeedSwitch")
	public String shareScriptFeedSwitch;
	@JSONField(name = "sharePrompt")
	public String sharePrompt;
	@JSONField(name = "qqGroup")
	public String qqGroup;
	@JSONField(name = "customerServiceUrl")
	public String customerServiceUrl;
	@JSONField(name = "corpWechatId")
	public String corpWechatId;
	@JSONField(name = "adCloseButtonStatus")
	public String adCloseButtonStatus;
	@JSONField(name = "freeReceiveTimeStatus")
	public String freeReceiveTimeStatus;

	/**
	 * serialize = false keeps these derived booleans out of JSON written from this object, so only
	 * the raw fields round-trip. TextUtils.equals accepts null, so an unset switch yields false
	 * instead of throwing.
	 */
	@JSONField(serialize = false)
	public boolean isAdCloseButtonEnabled() {
		return TextUtils.equals("0", adCloseButtonStatus);
	}

	@JSONField(serialize = false)
	public boolean isDetailsFeedOn() {
		return TextUtils.equals("0", detailsFeedSwitch);
	}

	@JSONField(serialize = false)
	public boolean isHomeFeedOn() {
		return TextUtils.equals("0", homeFeedSwitch);
	}

	@JSONField(serialize = false)
	public boolean isShareScriptFeedOn() {
		return TextUtils.equals("0", shareScriptFeedSwitch);
	}

	@JSONField(serialize = false)
	public boolean isScreenAdOn() {
		return TextUtils.equals("0", screenAdSwitch);
	}

	@JSONField(serialize = false)
	public boolean isCoopenAdOn() {
		return TextUtils.equals("0", coopenAdSwitch);
	}

	@JSONField(serialize = false)
	public boolean isFreeReceiveTimeOn() {
		return TextUtils.equals("0", freeReceiveTimeStatus);
	}

}
