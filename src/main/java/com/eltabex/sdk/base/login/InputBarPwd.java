/*
 * Builds an input row whose field takes text and hides it as a password.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.text.InputType;

/** Password input, shown as dots. */
public class InputBarPwd extends InputBar {
	public InputBarPwd(Context context, String text) {
		super(context, text);
		edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
