// Stand-in for the shell's request parameters.
package com.eltabex.net;

import com.eltabex.xutils.http.RequestParams;

public class YwSyParameters {
	private final RequestParams values = new RequestParams();

	public void add(String key, String value) {
		values.addQueryStringParameter(key, value);
	}

	/** The parameters as a url-encoded query string. */
	public String encode() {
		return values.encode(values.getQueryStringParams());
	}
}
