/*
 * Describes a user script stored on the server, deserialized by fastjson and usable wherever an
 * AdItem is expected. Local click plans or recorded plans become minimal instances through the two
 * converters, while status, downloadType and id drive blocking, ad gating and equality.
 */
package app.data;

import android.text.TextUtils;

import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.alibaba.fastjson.annotation.JSONField;

import app.ad.AdItem;
import app.assist.AppConfigManager;
import model.RecordPlan;

/**
 * 用户创建脚本实体
 */
public class CloudScript extends AdItem {
	public static final int TYPE_RECORD = 1;
	public static final int TYPE_AUTO_CLICK = 0;
	//待审核
	public static final String STATUS_PENDING = "draft";
	//审核不通过
	public static final String STATUS_REJECT = "reject";
	//审核通过
	public static final String STATUS_PASS = "published";
	/**
	 * Not checked by isForbid, which tests only the unpublished and reject values.
	 */
	public static final String STATUS_FAIL_AND_REMOVE = "rejectOrRemove";
	//下架
	public static final String STATUS_REMOVE = "unpublished";
	@JSONField(name = "did")
	public String userId;
	@JSONField(name = "id")
	public String id;
	@JSONField(name = "status")
	public String status;// "published"-通过，"unpublished"-下架，"reject"-拒绝, 'draft'-待审核
	@JSONField(name = "rejectedReason")
	public String reason;
	@JSONField(name = "description")
	public String description;
	@JSONField(name = "packageName")
	public String packageName;
	@JSONField(name = "appName")
	public String appName;
	@JSONField(name = "createTimestamp")
	public long time;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "downloadUrl")
	public String downloadUrl;
	@JSONField(name = "downloadType")
	public String downloadType;
	@JSONField(name = "scriptType")
	public int type = TYPE_AUTO_CLICK;

	/**
	 * Copies only id and title from the local plan; every other field keeps its default, so status
	 * and downloadType stay null.
	 */
	public static CloudScript convertClick(FloatingPointPlanBean planBean) {
		CloudScript script = new CloudScript();
		script.type = TYPE_AUTO_CLICK;
		script.id = planBean.id;
		script.title = planBean.planName;
		return script;
	}

	public static CloudScript convertRecord(RecordPlan plan) {
		CloudScript script = new CloudScript();
		script.type = TYPE_RECORD;
		script.id = plan.id;
		script.title = plan.name;
		return script;
	}

	/**
	 * True only for the unpublished or reject status; draft, published, rejectOrRemove and null
	 * all return false.
	 */
	@JSONField(serialize = false)
	public boolean isForbid() {
		return (TextUtils.equals(status, STATUS_REMOVE)) || TextUtils.equals(status, STATUS_REJECT);
	}

	/**
	 * Returns false whenever AppConfigManager reports ad limit info, regardless of downloadType;
	 * otherwise only a downloadType of "y" or "Y" requires an ad, and null gives false.
	 */
	@JSONField(serialize = false)
	public boolean downloadNeedAd() {
		boolean noAdLimit = AppConfigManager.getInstance().hasAdLimitInfo();
		if (noAdLimit) return false;
		return downloadType != null && "y".equalsIgnoreCase(downloadType);
	}

	/**
	 * Identity is the id alone, so two scripts with the same id but different titles are equal,
	 * while the getClass comparison keeps subclasses unequal. Two null ids also compare equal,
	 * matching hashCode's 0.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null || getClass() != object.getClass())
			return false;
		CloudScript that = (CloudScript) object;
		return TextUtils.equals(this.id, that.id);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
