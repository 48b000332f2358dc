package com.eltabex.sdk;

import android.content.Context;

import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyParameters;
import com.eltabex.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
	 * Synchronous request, so call it off the main thread. GET puts the parameters in the query
	 * string, POST in the body. Returns the reply body.
	 */
	public static String openUrl(Context context, String url, String method, YwSyParameters params, RequestParams extra) throws YwSyException {
		String data = params == null ? "" : params.encode();
		boolean get = "GET".equals(method);
		if (get && data.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + data;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			if (!get) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new YwSyException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			conn.disconnect();
			return buf.toString("UTF-8").trim();
		} catch (java.io.IOException e) {
			throw new YwSyException("request failed: " + url, e);
		}
	}
}
