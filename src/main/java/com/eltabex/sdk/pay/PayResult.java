/*
 * The two entries are copied out once; a null map, or a missing key, leaves that field null
 * instead of throwing.
 */
package com.eltabex.sdk.pay;

import java.util.Map;

/** Alipay's result map: resultStatus (9000 paid, 6001 cancelled) and result. */
public class PayResult {
	private final String resultStatus;
	private final String result;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
		result = rawResult == null ? null : rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
