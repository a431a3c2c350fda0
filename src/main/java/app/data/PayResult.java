/*
 * Wraps a payment result map, copying its resultStatus, result and memo entries into fields; a
 * null map leaves all three null.
 */
package app.data;

import java.util.Map;

/**
 * 支付结果实体类
 */
public class PayResult {
	public String resultStatus;
	public String result;
	public String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	@Override
	public String toString() {
		// Formats as resultStatus={...};memo={...};result={...}, printing "null" for any missing
		// entry.
		return "resultStatus={" + resultStatus + "};memo={" + memo
				+ "};result={" + result + "}";
	}

	/**
	 * @功能： 获取参数memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @功能： 获取参数result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @功能： 获取参数resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
