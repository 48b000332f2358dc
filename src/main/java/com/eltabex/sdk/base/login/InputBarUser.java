/*
 * Builds an input row with a drop button beside the field.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltabex.sdk.base.ui.Config;

/** Account input with a drop button beside it. */
public class InputBarUser extends InputBar {
	public final Button btnDrop;

	public InputBarUser(Context context, String text) {
		super(context, text);
		btnDrop = new Button(context);
		btnDrop.setText("▼");
		// A 44dp-wide button, as wide as the row is high, at the right end; no click listener is
		// set here.
		layoutTop.addView(btnDrop, new LinearLayout.LayoutParams(Config.dpiToPx(44), LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
