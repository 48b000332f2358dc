// Stand-in for the shell's exception type.
package com.eltabex.net;

public class YwSyException extends Exception {
	public YwSyException(String message) {
		super(message);
	}

	public YwSyException(String message, Throwable cause) {
		super(message, cause);
	}
}
