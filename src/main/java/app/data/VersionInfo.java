/*
 * Update information parsed from JSON, with isForceUpdate turning the string switch into a boolean
 * that is left out of serialization.
 */
package app.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 版本升级相关
 */
public class VersionInfo {
	@JSONField(name = "versionName")
	public String versionName;
	@JSONField(name = "downloadUrl")
	public String downloadUrl;
	@JSONField(name = "forceUpdateSwitch")
	public String forceUpdateSwitch;
	@JSONField(name = "downloadSize")
	public long downloadSize;
	@JSONField(name = "siteUrl")
	public String siteUrl;
	@JSONField(name = "whatsnew")
	public String whatsNew;

	@JSONField(serialize = false)
	public boolean isForceUpdate() {
		// Case-insensitive: "y" or "Y" forces the update; null, empty or any other value does not.
		return forceUpdateSwitch != null && "y".equalsIgnoreCase(forceUpdateSwitch);
	}

}
