/*
 * Holds the login and pay state for the whole process. It keeps the game activity, the main and
 * yyb dialogs, the game's auth listener, the current user, extra callback values and the logged-in
 * flag. login either offers the saved user or asks the platform adapter for its login view. A
 * WeChat code from wxLogin goes through doWxLogin to doLogin, which saves the user and reaches
 * completeLogin directly or through the bind view and backToGame. completeLogin sets the flag and
 * calls the game's listener. The pay views are swapped in and out of the same dialog through
 * setContent.
 */
package com.eltabex.sdk.base.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltabex.net.YwSyAuthListener;
import com.eltabex.net.YwSyLog;
import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.YwSyNetConfig;
import com.eltabex.sdk.base.YwSyLoading;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.ui.SdkDialog;
import com.eltabex.sdk.base.ui.ViewBackRechange;
import com.eltabex.sdk.pay.Alipay;
import com.eltabex.sdk.pay.Wxpay;
import com.eltabex.sdk.plat.PlatAdapter;
import com.eltabex.xutils.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the login and pay views in the SDK dialog. A login keeps the user as current user and saves
 * him for the next login, which then offers him in the welcome back view.
 */
public class LoginManager {
	/** Login type of a WeChat code login, beside phone 14, yyb 6 and oppo 17. */
	public static final int TYPE_WX = 3;
	/**
	 * Config key that holds the last logged-in user as JSON; doLogin writes it and login reads it.
	 */
	private static final String KEY_LAST_USER = "last_login_user";

	private static LoginManager instance = null;

	private Activity mActivity;
	private SdkDialog mDialog;
	private SdkDialog mYybDialog;
	private YwSyAuthListener mAuthListener;
	private UserInfo mUser;
	private Bundle mExtra;
	private boolean mLogin = false;

	/**
	 * Shared by the main and yyb dialogs, so cancelling either one reports onCancel to the
	 * listener of the latest login.
	 */
	private final DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (mAuthListener != null) {
				mAuthListener.onCancel();
			}
		}
	};

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/** Offers the saved user when the platform allows auto login, else the platform's login. */
	public void login(Activity activity, YwSyAuthListener listener) {
		// Each login replaces the listener, so later callbacks go only to the latest caller.
		mAuthListener = listener;
		initAll(activity, null);
		show();
		UserInfo saved = null;
		try {
			// An empty or unreadable saved string throws JSONException and leaves saved null,
			// which leads to the platform's login view.
			saved = UserInfo.parse(new JSONObject(Config.getString(activity, KEY_LAST_USER, "")));
		} catch (JSONException e) {
			YwSyLog.i("no saved user");
		}
		// The welcome back view needs a saved user, that user being valid, and the adapter
		// allowing auto login.
		if (saved != null && saved.isAvailable() && YwSyBase.getPlatAdapter().canAutoLogin()) {
			showWelBack(saved);
		} else {
			YwSyBase.getPlatAdapter().showSelectLogin();
		}
	}

	public void initAll(Activity activity, DialogInterface.OnDismissListener listener) {
		mActivity = activity;
		// The dialog is reused while the activity is the same, and remade for a new activity so it
		// is never shown over an old one.
		if (mDialog == null || mDialog.getOwnerActivity() != activity) {
			mDialog = new SdkDialog(activity);
			mDialog.setOnCancelListener(onCancel);
		}
		// The dismiss listener is replaced on every call; login passes null, which clears any
		// earlier one.
		mDialog.setOnDismissListener(listener);
	}

	public void show() {
		// Checked first so a dialog that is already showing is not shown a second time.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public void closeDialog() {
		dismiss();
	}

	public void closeYybDialog() {
		if (mYybDialog != null) {
			mYybDialog.dismiss();
		}
	}

	private void setContent(View view) {
		// A view can be set before any login, for example the pay view; the dialog is then made on
		// YwSyBase's activity, and mActivity is set to that activity too.
		if (mDialog == null) {
			initAll(YwSyBase.getActivity(), null);
		}
		mDialog.setContentView(view);
		show();
	}

	public void ywShowSelectLogin() {
		ViewFrame view = new ViewFrame(mActivity);
		view.setTitleText("登录");
		view.addButton("手机号注册", 0xffff7800, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoneRegisterView(false);
			}
		});
		view.addButton("微信登录", 0xff07c160, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YwSyBase.getPlatAdapter().wxLogin();
			}
		});
		setContent(view);
	}

	public void yybShowSelectLogin() {
		closeYybDialog();
		// The yyb login gets its own dialog, separate from mDialog; any earlier one is closed
		// first.
		mYybDialog = new SdkDialog(mActivity);
		mYybDialog.setOnCancelListener(onCancel);
		mYybDialog.setContentView(new ViewYybLogin(mActivity));
		mYybDialog.show();
	}

	/** Register view, or bind view for the current user; leaving it goes back. */
	public void showPhoneRegisterView(final boolean isBind) {
		ViewPhoneRegister view = new ViewPhoneRegister(mActivity);
		view.setIsBind(isBind);
		view.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving binding goes back to the game; leaving a registration goes back to the
				// platform's login view.
				if (isBind) {
					backToGame();
				} else {
					YwSyBase.getPlatAdapter().showSelectLogin();
				}
			}
		});
		setContent(view);
	}

	private void showWelBack(final UserInfo user) {
		// The saved user becomes current before the player confirms; choosing switch only opens
		// the login view and leaves him set.
		setUser(user);
		UserInfo.setCurrentUser(user);
		ViewWelBack view = new ViewWelBack(mActivity);
		view.mUserName = user.username;
		// Temporary users get the TEMP view, all others the LOGIN view.
		view.setType(user.isTmpUser() ? ViewWelBack.TYPE_TEMP : ViewWelBack.TYPE_LOGIN);
		view.setOnViewWelBackListener(new ViewWelBack.OnViewWelBackListener() {
			@Override
			public void doSubmit(int type) {
				if (type == ViewWelBack.TYPE_SWITCH) {
					YwSyBase.getPlatAdapter().showSelectLogin();
				} else if (type == ViewWelBack.TYPE_CONTINUE) {
					// Continue runs the adapter's auto-login step before completing, the same
					// order doLogin uses with isAutoLogin.
					YwSyBase.getPlatAdapter().afterAutoLogin();
					completeLogin();
				}
			}
		});
		setContent(view);
	}

	public void ywShowPayView() {
		final YwSyTradeInfo trade = YwSyBase.getInstance().getTradeInfo();
		ViewFrame view = new ViewFrame(mActivity);
		view.setTitleText("充值");
		backToRechange(view);
		TextView product = new TextView(mActivity);
		// Example: product "60钻石" and money "6.00" show as "60钻石  ￥6.00".
		product.setText(trade.productName + "  ￥" + trade.money);
		product.setTextColor(0xff1f1f1f);
		product.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		view.layoutContent.addView(product);
		view.addButton("支付宝支付", 0xff1677ff, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap makes a new Alipay for the trade captured when the view was built.
				new Alipay(mActivity).pay(trade);
			}
		});
		view.addButton("微信支付", 0xff07c160, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Wxpay(mActivity).pay(trade);
			}
		});
		setContent(view);
	}

	/** Leaving a pay view offers to stay and recharge. */
	private void backToRechange(ViewFrame view) {
		// The back button is made visible and opens the stay-or-leave view instead of closing.
		view.btnBack.setVisibility(View.VISIBLE);
		view.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ywShowBackRechange();
			}
		});
	}

	public void ywShowBackRechange() {
		// Falls back to YwSyBase's activity when no login has set mActivity yet.
		ViewBackRechange view = new ViewBackRechange(mActivity == null ? YwSyBase.getActivity() : mActivity);
		view.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leave closes the whole dialog; recharge builds the pay view again.
				closeDialog();
			}
		});
		view.setRechangeOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ywShowPayView();
			}
		});
		setContent(view);
	}

	public void showViewPayWeb(String url) {
		showWeb(url, new HashMap<String, String>());
	}

	/** WeChat's web pay checks where the page was opened from. */
	public void showViewPayWxWeb(String url) {
		Map<String, String> headers = new HashMap<String, String>();
		// The Referer sent is the API site, so it ends with "/".
		headers.put("Referer", YwSyNetConfig.mApiSite);
		showWeb(url, headers);
	}

	/** The order page in a WebView; links that are not http open in their app. */
	private void showWeb(String url, Map<String, String> headers) {
		ViewFrame view = new ViewFrame(mActivity);
		view.setTitleText("支付");
		backToRechange(view);
		WebView web = new WebView(mActivity);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String link) {
				// Returning false keeps http and https links in the WebView; any other scheme is
				// handed to the system as a view intent.
				if (link.startsWith("http")) {
					return false;
				}
				try {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (ActivityNotFoundException e) {
					// No installed app handles the link, so a toast tells the player instead.
					Toast.makeText(mActivity, "未安装支付应用", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		// A fixed height of 360dp keeps the page inside the dialog.
		view.layoutContent.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(360)));
		// The headers go with this first load only.
		web.loadUrl(url, headers);
		setContent(view);
	}

	public void wxLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state together with the code once the player authorizes.
		req.state = "ywsy_login";
		PlatAdapter.iwxapi.sendReq(req);
	}

	public void doWxLogin(String code) {
		RequestParams params = new RequestParams();
		// The code is sent as a query parameter; ApiServer adds game_id to the URL.
		params.addQueryStringParameter("code", code);
		ApiServer.send(mActivity, "user/wx/login", params, new ApiServer.CallBack() {
			@Override
			public void onApiSuccess(JSONObject json) throws JSONException {
				// A reply with no data object throws here, and ApiServer turns that into
				// onFailure.
				doLogin(TYPE_WX, json.getJSONObject("data"), null, false);
			}
		}, "登录中", YwSyLoading.getInstance());
	}

	/**
	 * Takes the user from the server's data, keeps and saves him, runs the adapter's login step,
	 * then sends a user who must bind to binding, else completes the login. extra, when given, is
	 * added to the login callback's bundle.
	 */
	public void doLogin(int type, JSONObject data, Bundle extra, boolean isAutoLogin) {
		UserInfo user = UserInfo.parseFromServer(data);
		// A missing or invalid user only gets a toast; the listener gets no callback, and the
		// dialog stays open.
		if (user == null || !user.isAvailable()) {
			Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
			return;
		}
		YwSyLog.w("login type " + type + " user " + user.userId);
		mExtra = extra;
		setUser(user);
		UserInfo.setCurrentUser(user);
		// Saved so the next login can offer this user in the welcome back view.
		Config.saveString(mActivity, KEY_LAST_USER, user.toJson().toString());
		// The adapter's login step runs before the bind check, so it runs both for users who must
		// bind and for those who do not.
		YwSyBase.getPlatAdapter().doLogin();
		if (isAutoLogin) {
			YwSyBase.getPlatAdapter().afterAutoLogin();
		}
		// A user who must bind sees the bind view, and the login completes when he leaves it
		// through backToGame.
		if (user.isNeedToBindCall()) {
			showPhoneRegisterView(true);
		} else {
			completeLogin();
		}
	}

	public void completeLogin() {
		// The flag is set before the callback, so isLogin is already true inside loginCallback.
		mLogin = true;
		YwSyBase.getPlatAdapter().closeDialog();
		ServerLogManager.sendLog(mActivity, ServerLogManager.NAME_LOGIN_SUCCESS);
		Bundle values = mUser.toBundle();
		if (mExtra != null) {
			// putAll overwrites user values that have the same key as an extra value.
			values.putAll(mExtra);
		}
		if (mAuthListener != null) {
			mAuthListener.loginCallback(values);
		}
	}

	/** Back to the game from binding: completes a login still open, else just closes. */
	public void backToGame() {
		// When login already completed, leaving binding only closes the dialog, so the game is not
		// told about the login twice.
		if (mLogin) {
			YwSyBase.getPlatAdapter().closeDialog();
		} else {
			completeLogin();
		}
	}

	public UserInfo getUser() {
		return mUser;
	}

	public void setUser(UserInfo user) {
		mUser = user;
	}

	public boolean isLogin() {
		return mLogin;
	}

	public void logout() {
		// The saved user is kept, so the next login can still offer him in the welcome back view.
		mLogin = false;
		mUser = null;
		UserInfo.setCurrentUser(null);
	}
}
