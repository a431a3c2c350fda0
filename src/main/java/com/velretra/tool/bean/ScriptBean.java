/*
 * A script record exchanged as JSON through fastjson, where JSONField maps each field to its wire
 * name. The two converters also build one from a local auto-click plan or a recorded plan, copying
 * only the id and title and setting the type code. The helper methods read the status and
 * downloadType strings. Equality rests only on id.
 */
package com.velretra.tool.bean;

import android.text.TextUtils;

import com.velretra.base.bean.BaseBean;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.alibaba.fastjson.annotation.JSONField;

import model.RecordPlan;

/**
 * 脚本实体类
 */
public class ScriptBean extends BaseBean {

	/**待审核*/
	public static final String STATUS_PENDING = "draft";
	/**拒绝*/
	public static final String STATUS_REJECT = "reject";
	/**通过*/
	public static final String STATUS_PASS = "published";
	/**下架*/
	public static final String STATUS_REMOVE = "unpublished";
	/**拒绝下架*/
	public static final String STATUS_FAIL_AND_REMOVE = "rejectOrRemove";

	/**
	 * These codes are the values stored in the scriptType field.
	 */
	public static final int TYPE_AUTO_CLICK = 0;
	public static final int TYPE_RECORD = 1;

	/** 创建的时间 */
	@JSONField(name = "createTimestamp")
	public long time;

	/** 创建者ID */
	@JSONField(name = "did")
	public String userId;

	/** 脚本id */
	@JSONField(name = "id")
	public String id;

	/** 类型，0-自动点击 1-录制*/
	@JSONField(name = "scriptType")
	public int type = TYPE_AUTO_CLICK;

	/** 标题 */
	@JSONField(name = "title")
	public String title;

	/** 描述 */
	@JSONField(name = "description")
	public String description;

	/** 状态 */
	@JSONField(name = "status")
	public String status;

	/** 应用包名 */
	@JSONField(name = "packageName")
	public String packageName;

	/** 应用名称 */
	@JSONField(name = "appName")
	public String appName;

	/** 应用下载地址 */
	@JSONField(name = "downloadUrl")
	public String downloadUrl;

	/** 下载是否需要广告，y表示需要 */
	@JSONField(name = "downloadType")
	public String downloadType;

	/** 拒绝原因 */
	@JSONField(name = "rejectedReason")
	public String reason;



	/**
	 * Only the type, id and title are filled in; every other field keeps its default, null for
	 * strings and 0 for time.
	 */
	public static ScriptBean convertClick(FloatingPointPlanBean bean){
		ScriptBean script = new ScriptBean();
		script.type = TYPE_AUTO_CLICK;
		script.id = bean.id;
		script.title = bean.planName;
		return script;
	}

	public static ScriptBean convertRecord(RecordPlan bean){
		ScriptBean script = new ScriptBean();
		script.type = TYPE_RECORD;
		script.id = bean.id;
		script.title = bean.name;
		return script;
	}

	/**
	 * serialize = false keeps fastjson from writing these computed results as JSON properties.
	 */
	@JSONField(serialize = false)
	public boolean downloadNeedAd(){
		// The check ignores case, so "y" and "Y" both mean an ad is needed, while null or any
		// other value means it is not.
		return downloadType != null && "y".equalsIgnoreCase(downloadType);
	}

	@JSONField(serialize = false)
	public boolean isForbid(){
		// Only the unpublished and reject statuses count as forbidden; draft, published and
		// rejectOrRemove do not.
		return TextUtils.equals(status, STATUS_REMOVE)
				|| TextUtils.equals(status, STATUS_REJECT);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ScriptBean that = (ScriptBean) o;
		// Scripts are equal when their ids match, and TextUtils.equals also treats two null ids as
		// equal.
		return TextUtils.equals(id, that.id);
	}
}
