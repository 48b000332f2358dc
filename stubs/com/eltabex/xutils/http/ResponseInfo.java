// Small replacement for the HTTP library's response.
package com.eltabex.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
