// Stand-in for Tencent YSDK (sign-in and billing service): sign-in answers from what it is given,
// a login notifies the listener with a user made from the platform asked for; recharge answers unpaid.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
	private static final String TAG = "YSDK";
	private static Context context;
	private static UserListener userListener;
	private static UserLoginRet record;

	public static void onCreate(Activity activity) {
		context = activity.getApplicationContext();
		Log.i(TAG, "onCreate");
	}

	/**
	 * Only logs, whereas YSDK handles the intents that QQ or WeChat pass back here.
	 */
	public static void handleIntent(Intent intent) {
		Log.i(TAG, "handleIntent " + intent);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode);
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static UserListener getUserListener() {
		return userListener;
	}

	/** Logs in with the platform's app: missing app gives its flag, else a user of that platform. */
	public static void login(ePlatform platform) {
		// Unlike YSDK, no QQ or WeChat sign-in opens: success needs only the app to be installed,
		// and the ids are made locally, with open_id stable per device and the tokens random on
		// each call.
		final UserLoginRet ret = new UserLoginRet();
		ret.platform = platform.val;
		String app = platform == ePlatform.QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
		if (!installed(app)) {
			ret.flag = platform == ePlatform.QQ ? 1004 : 2000;
		} else {
			ret.flag = 0;
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			ret.open_id = platform.name() + "_" + UUID.nameUUIDFromBytes((app + androidId).getBytes()).toString().replace("-", "");
			ret.pf = platform == ePlatform.QQ ? "desktop_m_qq" : "desktop_m_wx";
			ret.pf_key = UUID.randomUUID().toString();
			ret.accessToken = UUID.randomUUID().toString();
			ret.payToken = UUID.randomUUID().toString();
			record = ret;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userListener != null) {
					userListener.OnLoginNotify(ret);
				}
			}
		});
	}

	private static boolean installed(String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getLoginRecord(UserLoginRet ret) {
		if (record == null) {
			ret.flag = 3100;
		} else {
			ret.flag = record.flag;
			ret.platform = record.platform;
			ret.open_id = record.open_id;
			ret.pf = record.pf;
			ret.pf_key = record.pf_key;
			ret.accessToken = record.accessToken;
			ret.payToken = record.payToken;
		}
		return ret.platform;
	}

	public static void logout() {
		record = null;
	}

	/** The billing stand-in: every recharge comes back unpaid. */
	public static void recharge(String zoneId, String saveValue, final PayListener listener) {
		Log.i(TAG, "recharge zone " + zoneId + " value " + saveValue);
		final PayRet ret = new PayRet();
		ret.flag = -1;
		ret.msg = "unpaid";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.OnPayNotify(ret);
			}
		});
	}
}
