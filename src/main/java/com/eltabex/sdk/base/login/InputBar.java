/*
 * Builds one input row. The constructor makes a horizontal layout 44dp high holding a borderless,
 * single-line, black EditText that has the given starting text. Subclasses add their views after
 * calling super, so those views follow the field.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltabex.sdk.base.ui.Config;

/** One input row: layoutTop holds the edit field and whatever a subclass puts beside it. */
public class InputBar {
	public static final int COLOR_LINE = 0xffdadada;

	public final LinearLayout layoutTop;
	public final EditText edtInput;

	protected InputBar(Context context, String text) {
		// Runs before the first dpiToPx call below, which the sizes depend on.
		Config.init(context);
		layoutTop = new LinearLayout(context);
		layoutTop.setOrientation(LinearLayout.HORIZONTAL);
		layoutTop.setGravity(Gravity.CENTER_VERTICAL);
		layoutTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(44)));
		edtInput = new EditText(context);
		// A null background removes the EditText's default underline.
		edtInput.setBackgroundDrawable(null);
		edtInput.setSingleLine(true);
		edtInput.setTextColor(Color.BLACK);
		// Size is given in pixels because dpiToPx has already done the conversion.
		edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		edtInput.setText(text);
		// Width 0 with weight 1 makes the field take whatever width the views added later leave
		// free.
		layoutTop.addView(edtInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}
}
