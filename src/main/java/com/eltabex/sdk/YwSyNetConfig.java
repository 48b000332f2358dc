package com.eltabex.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltabex.net.YwSyLog;

/**
 * The API site comes from the game's manifest meta-data "YWSY_API_SITE" (or "YWSY_API_SITE_" plus
 * the region, which wins), and always ends with "/".
 */
public class YwSyNetConfig {
	public static String mApiSite = null;
	private static YwSyNetConfig instance = new YwSyNetConfig();

	public static YwSyNetConfig getInstance() {
		return instance;
	}

	public void init(Context context, String region) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			String site = meta == null ? null : meta.getString("YWSY_API_SITE_" + region, meta.getString("YWSY_API_SITE"));
			if (site != null && !site.endsWith("/")) {
				site += "/";
			}
			mApiSite = site;
		} catch (PackageManager.NameNotFoundException e) {
			YwSyLog.e("no api site: " + e);
		}
		YwSyLog.i("api site " + mApiSite + " (" + region + ")");
	}
}
