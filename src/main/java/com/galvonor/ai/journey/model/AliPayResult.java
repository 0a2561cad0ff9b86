/*
 * Copies the four known entries of a raw payment result map into fields that the getters return.
 * Keys other than resultStatus, result, memo and outTradeNo are ignored.
 */
package com.galvonor.ai.journey.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果解析类
 */
public class AliPayResult {
	private String resultStatus;
	private String result;
	private String memo;
	private String outTradeNo;

	public AliPayResult(Map<String, String> rawResult) {
		// A null map leaves every field null, and any key missing from the map leaves its field
		// null too.
		if (rawResult == null) {
			return;
		}

		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			} else if (TextUtils.equals(key, "outTradeNo")) {
				outTradeNo = rawResult.get(key);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
	
	public String getOutTradeNo() {
	    return outTradeNo;
	}
}
