/*
 * Splits a raw payment result on semicolons and keeps the braced values of resultStatus and
 * result. Null or empty input leaves both fields null.
 */
package com.app.rrzclient.bean;

import android.text.TextUtils;

/**
 * 支付宝支付结果，形如 resultStatus={9000};memo={...};result={...}。
 * resultStatus 为 "9000" 表示支付成功，"8000" 表示结果确认中，其他值为失败或取消。
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus=")) {
				resultStatus = getValue(item);
			} else if (item.startsWith("result=")) {
				result = getValue(item);
			}
		}
	}

	/** 取 key={value} 中花括号里的部分 */
	private String getValue(String item) {
		int start = item.indexOf("={");
		int end = item.lastIndexOf("}");
		// Example: "resultStatus={9000}" gives start 12 and end 18, so substring(14, 18) yields
		// "9000". Without a closing brace after "={", the method returns "".
		if (start < 0 || end < start + 2) {
			return "";
		}
		return item.substring(start + 2, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
