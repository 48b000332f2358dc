// Stand-in for the shell's log helper.
package com.eltabex.net;

import android.util.Log;

public class YwSyLog {
	public static final String TAG = "YwSySDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
