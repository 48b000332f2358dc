// Stand-in for the OPPO game center SDK (sign-in and billing service): a login after init succeeds
// with a token and an ssoid made from the app secret and the device; every payment answers unpaid.
package com.nearme.game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GameCenterSDK {
	private static final String TAG = "GameCenterSDK";
	private static GameCenterSDK instance;
	private final String appSecret;
	private final Context context;
	private boolean loggedIn;

	private GameCenterSDK(String appSecret, Context context) {
		this.appSecret = appSecret;
		this.context = context.getApplicationContext();
	}

	public static void init(String appSecret, Context context) {
		instance = new GameCenterSDK(appSecret, context);
	}

	public static GameCenterSDK getInstance() {
		return instance;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void doLogin(Context ctx, final ApiCallback callback) {
		// Succeeds just when the app secret is non-empty, whereas the OPPO SDK shows a sign-in
		// screen.
		final boolean ok = appSecret != null && appSecret.length() > 0;
		loggedIn = ok;
		post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onSuccess("登录成功");
				} else {
					callback.onFailure("登录失败：缺少 app secret", 1004);
				}
			}
		});
	}

	public void doGetTokenAndSsoid(final ApiCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!loggedIn) {
					callback.onFailure("未登录", 1004);
					return;
				}
				try {
					String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					JSONObject json = new JSONObject();
					json.put("token", UUID.randomUUID().toString());
					// The token is random on each call, and the ssoid is made locally from the
					// secret and the device, not from an OPPO account.
					json.put("ssoid", UUID.nameUUIDFromBytes((appSecret + androidId).getBytes()).toString().replace("-", "").substring(0, 16));
					callback.onSuccess(json.toString());
				} catch (JSONException e) {
					callback.onFailure(e.getMessage(), 1004);
				}
			}
		});
	}

	/**
	 * Always fails, where the OPPO SDK runs the payment.
	 */
	public void doPay(Context ctx, final PayInfo payInfo, final ApiCallback callback) {
		Log.i(TAG, "doPay " + payInfo);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure("未支付", 1004);
			}
		});
	}
}
