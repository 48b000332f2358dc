package com.eltabex.sdk;

import android.content.Context;

import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyParameters;
import com.eltabex.xutils.HttpUtils;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.client.HttpRequest;

import java.security.MessageDigest;

public class Utility {

	/** Looks the class up through the game's class loader, where a game's own SDKs live. */
	public static boolean classExists(String className) {
		try {
			YwSyBase.getActivity().getClassLoader().loadClass(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static int getTargetSdkVersion(Context context) {
		return context.getApplicationInfo().targetSdkVersion;
	}

	/** Lowercase hex MD5 of the UTF-8 bytes. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Synchronous request, so call it off the main thread. The parameters go in the query string.
	 * Returns the reply body.
	 */
	public static String openUrl(Context context, String url, String method, YwSyParameters params, RequestParams extra) throws YwSyException {
		String data = params == null ? "" : params.encode();
		if (data.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + data;
		}
		try {
			return new HttpUtils().sendSync(HttpRequest.HttpMethod.valueOf(method), url, extra == null ? new RequestParams() : extra).trim();
		} catch (HttpException e) {
			throw new YwSyException("request failed: " + url, e);
		}
	}
}
