/*
 * Builds the shared view frame on a white FrameLayout: a column holding the title area and a
 * padded content column, which subclasses fill through addButton and addBottomLine. Subclasses set
 * the title and the back action, and make the back button visible themselves. Every label passes
 * through BaseLanguageUtils, so a text with no table entry shows as written. sendPhoneCode ties
 * the phone and code input bars to the server: it checks the number, disables the get-code button
 * and re-enables it after a reply.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.Validate;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.util.LayoutUtil;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * Frame of every SDK view: a title bar (back button and title) at the top of layoutTitle, then
 * layoutContent. The back button is hidden until a view shows it.
 */
public class ViewFrame extends FrameLayout {
	protected final FrameLayout layoutAll;
	protected final LinearLayout layoutTitle;
	protected final LinearLayout layoutContent;
	protected final Button btnBack;
	private final TextView tvTitle;

	public ViewFrame(Context context) {
		super(context);
		// Config is set up with this context before any dp size below is converted.
		Config.init(context);
		// The root is this frame itself, so subclasses reach it through layoutAll.
		layoutAll = this;
		setBackgroundColor(Color.WHITE);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		// The column only wraps its content in height, so a short view leaves white space below
		// instead of stretching.
		addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		layoutTitle = new LinearLayout(context);
		layoutTitle.setOrientation(LinearLayout.VERTICAL);
		column.addView(layoutTitle);
		FrameLayout bar = new FrameLayout(context);
		// The bar has a fixed 50 dp height; the back button fills it vertically and the title sits
		// centred over it.
		bar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(50)));
		layoutTitle.addView(bar);

		btnBack = new Button(context);
		btnBack.setText(BaseLanguageUtils.getValue("返回"));
		btnBack.setTextColor(Color.BLACK);
		btnBack.setVisibility(View.GONE);
		bar.addView(btnBack, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

		tvTitle = new TextView(context);
		tvTitle.setTextColor(Color.BLACK);
		// Sizes are given in pixels after dp conversion, so the text follows the layout's density
		// and not the user's font scale.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
		bar.addView(tvTitle, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		layoutContent = new LinearLayout(context);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		// 20 dp at each side and 10 dp at the bottom; no top padding, since the title bar sits
		// directly above.
		layoutContent.setPadding(Config.dpiToPx(20), 0, Config.dpiToPx(20), Config.dpiToPx(10));
		column.addView(layoutContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitleText(String text) {
		// The argument is a language key; an unknown key is shown as given.
		tvTitle.setText(BaseLanguageUtils.getValue(text));
	}

	public void setBackOnClickListener(View.OnClickListener listener) {
		// Only the listener is set here; the button stays GONE until the view makes it visible.
		btnBack.setOnClickListener(listener);
	}

	/** A line in the input colour, with the given margin in dp under it. */
	public static void addBottomLine(Context context, ViewGroup layout, int dp) {
		View line = new View(context);
		// The line is 1 dp tall; the margin is converted too, so a dp of 15 becomes
		// Config.dpiToPx(15) pixels under it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(1));
		params.bottomMargin = Config.dpiToPx(dp);
		line.setLayoutParams(params);
		line.setBackgroundColor(InputBar.COLOR_LINE);
		layout.addView(line);
	}

	/** A full-width button in layoutContent: white text on the given colour, darker when pressed. */
	protected Button addButton(String text, int color, View.OnClickListener listener) {
		Button btn = new Button(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
		// Each button is 40 dp high with 10 dp above it, so stacked buttons stay apart.
		params.topMargin = Config.dpiToPx(10);
		btn.setLayoutParams(params);
		btn.setText(BaseLanguageUtils.getValue(text));
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
		// Default button padding is cleared so the 18 dp text fits centred in the 40 dp height.
		btn.setPadding(0, 0, 0, 0);
		btn.setBackgroundDrawable(LayoutUtil.getRoundedRectSelector(3, color, darker(color)));
		btn.setOnClickListener(listener);
		layoutContent.addView(btn);
		return btn;
	}

	private static int darker(int color) {
		// Each channel is scaled to four fifths with integer division and the result is opaque:
		// 200, 100, 50 become 160, 80, 40.
		return Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
	}

	/**
	 * Asks the server to send a code to the phone typed in phoneBar ("reg" to register, "bind" to
	 * bind); the get-code button waits a minute before it can be used again.
	 */
	public void sendPhoneCode(final Context context, String type, InputBarUser phoneBar, final InputBarPhoneCode codeBar) {
		// The number is read at call time from the phone bar's edit text.
		String phone = phoneBar.edtInput.getText().toString();
		// An invalid number such as "12345" shows the toast and returns before the button is
		// disabled, so the user can correct it and retry.
		if (!Validate.isMobilePhoneNumber(phone)) {
			Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone_number", phone);
		params.addQueryStringParameter("type", type);
		// Disabled before the request goes out, so repeated taps cannot send more codes while it
		// is pending.
		codeBar.btnGetCode.setEnabled(false);
		ApiServer.send(context, "user/phone/send_code", params, new ApiServer.CallBack() {
			@Override
			public void onApiSuccess(JSONObject json) {
				// Shows the server's "msg" field; optString gives an empty text when the field is
				// absent.
				Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
				// The one-minute wait applies only after a successful reply.
				codeBar.btnGetCode.postDelayed(new Runnable() {
					@Override
					public void run() {
						codeBar.btnGetCode.setEnabled(true);
					}
				}, 60000);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request re-enables the button at once and shows no toast.
				codeBar.btnGetCode.setEnabled(true);
			}
		});
	}
}
