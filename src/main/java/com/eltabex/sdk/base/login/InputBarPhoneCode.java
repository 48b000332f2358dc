/*
 * Builds a numeric code field with a get-code button; the caller's listener handles the button.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltabex.sdk.BaseLanguageUtils;

/** Code input with the get-code button beside it. */
public class InputBarPhoneCode extends InputBar {
	public final Button btnGetCode;

	public InputBarPhoneCode(Context context, View.OnClickListener listener) {
		super(context, "");
		// Both texts go through BaseLanguageUtils, so a loaded language file can replace them, and
		// without one the keys show as written.
		edtInput.setHint(BaseLanguageUtils.getValue("请输入验证码"));
		edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		btnGetCode = new Button(context);
		btnGetCode.setText(BaseLanguageUtils.getValue("获取验证码"));
		btnGetCode.setOnClickListener(listener);
		// Added after the field, so the button sits at the right end at its natural width.
		layoutTop.addView(btnGetCode, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
