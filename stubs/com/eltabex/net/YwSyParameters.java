// Stand-in for the shell's request parameters.
package com.eltabex.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class YwSyParameters {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	/** The parameters as a url-encoded query string. */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : values.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
