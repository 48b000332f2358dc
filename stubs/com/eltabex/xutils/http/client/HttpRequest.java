// Small replacement for the HTTP library's request methods.
package com.eltabex.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
