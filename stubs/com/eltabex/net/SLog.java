// Stand-in for the shell's error log.
package com.eltabex.net;

import android.content.Context;
import android.util.Log;

public class SLog {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}

	public static void e(Throwable e) {
		Log.e(YwSyLog.TAG, "error" + (mContext == null ? "" : " in " + mContext.getPackageName()), e);
	}
}
