/*
 * Membership state parsed from JSON: the type helpers classify vipType and consumeRemainTime
 * counts remaining time down in place.
 */
package app.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class VipInfo {
	@JSONField(name = "remainTime")
	public long remainTime;//正数表示剩余时间
	@JSONField(name = "expireTime")
	public long expireTime;
	@JSONField(name = "vipType")
	public String vipType;// 1永久会员，2会员，3试用会员

	@JSONField(serialize = false)
	public boolean isVip() {
		// Trial type "3" is not counted as VIP here.
		return TextUtils.equals(vipType, "1") || TextUtils.equals(vipType, "2");
	}

	@JSONField(serialize = false)
	public boolean isLifetimeVip() {
		return TextUtils.equals(vipType, "1");
	}

	@JSONField(serialize = false)
	public boolean isTrialVip() {
		return TextUtils.equals(vipType, "3");
	}

	/**
	 * 尝试消费时间
	 */
	@JSONField(serialize = false)
	public boolean consumeRemainTime(long millis) {
		// Lifetime members and exhausted balances are left untouched and return false. The balance
		// may go negative: 500 minus 800 leaves -300 and returns true, and the next call then
		// returns false.
		if (remainTime <= 0 || isLifetimeVip()) return false;
		remainTime = remainTime - millis;
		return true;
	}


}
