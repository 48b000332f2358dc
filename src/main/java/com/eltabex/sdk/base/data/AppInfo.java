/*
 * One AppInfo per process, with empty defaults. initByContext fills the screen size, OS, model,
 * ids, channel, app version, operator, advertising id and install flag; gameId, clientKey, region,
 * serverId, nm and afSiteId are not touched by it. getDefault fills the instance only when none
 * exists yet, while instance() just creates an empty one.
 */
package com.eltabex.sdk.base.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.eltabex.net.YwSyConfig;
import com.eltabex.sdk.Utility;

/** The app, device and game facts that the logs and requests carry; one per process. */
public class AppInfo {
	/** Preferences where the advertising id is kept. */
	public static final String GAID_SDK = "gaid_sdk";

	private static AppInfo mInstance = null;

	public String gameId = "";
	public String clientKey = "";
	public String region = "";
	public String serverId = "";
	public String did = "";
	public String appVersion = "";
	public String channelId = "";
	public String osVersion = "";
	public String device = "";
	public String screenStr = "";
	public int screenWidth = 0;
	public int screenHeight = 0;
	public String mno = "";
	public String nm = "";
	public String androidId = "";
	public String advertisingId = "";
	public String afSiteId = "";
	public boolean newInstall = false;

	public static synchronized AppInfo instance() {
		if (mInstance == null) {
			mInstance = new AppInfo();
		}
		return mInstance;
	}

	/** The instance, filled from the context the first time. */
	public static synchronized AppInfo getDefault(Context context) {
		// Only a null instance is filled here; an instance made earlier through instance() is
		// returned as it is.
		if (mInstance == null) {
			initByContext(context);
		}
		return mInstance;
	}

	public static synchronized void initByContext(Context context) {
		AppInfo info = instance();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.screenWidth = dm.widthPixels;
		info.screenHeight = dm.heightPixels;
		// Example: 1080 by 1920 pixels give "1080*1920".
		info.screenStr = dm.widthPixels + "*" + dm.heightPixels;
		info.osVersion = Build.VERSION.RELEASE;
		info.device = Build.MODEL;
		// The "" + turns a null ANDROID_ID into the text "null" instead of a null field.
		info.androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// did is the 32-character MD5 hex of androidId, serial and model joined, so it stays the
		// same while these three do.
		info.did = Utility.md5(info.androidId + Build.SERIAL + Build.MODEL);
		info.channelId = YwSyConfig.getPlatCode();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.appVersion = "" + pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			info.appVersion = "";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service gives ""; a null operator name gives "null".
		info.mno = tm == null ? "" : "" + tm.getNetworkOperatorName();
		SharedPreferences gaid = context.getSharedPreferences(GAID_SDK, Context.MODE_PRIVATE);
		info.advertisingId = gaid.getString("gaid", "");
		// Example: the first call after install finds no "installed" flag, so newInstall is true;
		// the flag is then committed, so every later call, even in the same process, gives false.
		info.newInstall = !gaid.getBoolean("installed", false);
		gaid.edit().putBoolean("installed", true).commit();
	}

	public static String getAppName(Context context) {
		ApplicationInfo ai = context.getApplicationInfo();
		// getApplicationLabel returns a CharSequence; String.valueOf turns it into a String.
		return String.valueOf(context.getPackageManager().getApplicationLabel(ai));
	}

	/** The app's process name; by default the package name. */
	public static String getAppProcessName(Context context) {
		String name = context.getApplicationInfo().processName;
		return name == null ? context.getPackageName() : name;
	}
}
