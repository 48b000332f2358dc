// Stand-in for the Toutiao ad SDK's agent: logs each call.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
	public static final String TAG = "TeaAgent";

	public static void init(TeaConfig config) {
		Log.i(TAG, "init app=" + config.appName + " channel=" + config.channel + " aid=" + config.aid);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}
}
