// Stand-in for the shell's config: reads the game's manifest meta-data.
package com.eltabex.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class YwSyConfig {
	static String meta(String key, String defValue) {
		try {
			Context context = YwSyEngine.getContext();
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(key);
			return value == null ? defValue : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return defValue;
		}
	}

	public static String getPlatCode() {
		return meta("YWSY_PLAT_CODE", "yw");
	}

	public static String getWxAppId() {
		return meta("YWSY_WX_APPID", null);
	}

	public static String getOppoAppSecret() {
		return meta("YWSY_OPPO_APP_SECRET", null);
	}

	public static String getToutiaoAppId() {
		return meta("YWSY_TOUTIAO_APPID", null);
	}
}
