// Stand-in for the Toutiao ad SDK's event reporting: logs each event.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
	private static final String TAG = "TeaAgent";

	public static void setRegister(String method, boolean success) {
		Log.i(TAG, "register method=" + method + " success=" + success);
	}

	/**
	 * Only logs and drops type and id, whereas the Toutiao SDK reports the event.
	 */
	public static void setPurchase(String type, String name, String id, int num, String channel, String currency, boolean success, int amount) {
		Log.i(TAG, "purchase name=" + name + " num=" + num + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
	}
}
