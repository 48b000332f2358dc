/*
 * Login choice view with two full-width buttons in the shared frame; each click only hands off to
 * the platform adapter's qqLogin or wxLogin, and the view itself waits for no result.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.view.View;

import com.eltabex.sdk.YwSyBase;

/** yyb's login choice: QQ or WeChat, through the adapter. */
public class ViewYybLogin extends ViewFrame {
	public ViewYybLogin(Context context) {
		super(context);
		setTitleText("登录");
		addButton("QQ登录", 0xff12b7f5, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YwSyBase.getPlatAdapter().qqLogin();
			}
		});
		addButton("微信登录", 0xff07c160, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YwSyBase.getPlatAdapter().wxLogin();
			}
		});
	}
}
