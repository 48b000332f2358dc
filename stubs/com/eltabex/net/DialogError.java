// Stand-in for the shell's dialog error type.
package com.eltabex.net;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
