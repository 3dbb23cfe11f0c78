package com.alipay.sdk.pay.zcarc;

/**
 * The answer of an Alipay payment, e.g. "resultStatus={9000};memo={...};result={...}";
 * resultStatus is "9000" when paid, "8000" while being confirmed, other codes when not paid.
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		String key = "resultStatus={";
		int start = rawResult == null ? -1 : rawResult.indexOf(key);
		if (start >= 0) {
			start += key.length();
			resultStatus = rawResult.substring(start, rawResult.indexOf("}", start));
		}
	}
}
