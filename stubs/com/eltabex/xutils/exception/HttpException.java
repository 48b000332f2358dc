// Small replacement for the HTTP library's exception.
package com.eltabex.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}
}
