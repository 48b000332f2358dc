/*
 * Keeps one start time and one step text per tag in static maps, with start, toc and log
 * synchronized on the class. Saving to preferences needs init to have run first; until then
 * mContext is null and steps are kept only in memory. Saved steps from all tags go into one
 * string, which grows until clearAllSave removes it.
 */
package com.eltabex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.eltabex.net.YwSyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Timed steps per tag. toc records a step with the time since start; log prints and forgets a
 * tag's steps. While persist_log is on in the "saveLog" preferences, every step is also saved there
 * until clearAllSave.
 */
public class TimeLog {
	private static final String PREFS = "saveLog";
	private static final String STEPS = "steps";
	private static Context mContext;
	private static final Map<String, Long> starts = new HashMap<String, Long>();
	private static final Map<String, StringBuilder> steps = new HashMap<String, StringBuilder>();

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized void start(String tag) {
		starts.put(tag, SystemClock.elapsedRealtime());
		// A restart drops the earlier steps, so log prints only steps since the latest start.
		steps.remove(tag);
	}

	public static synchronized void toc(String tag, String msg) {
		// A toc with no start begins timing now, so its first step reads +0ms.
		if (!starts.containsKey(tag)) {
			start(tag);
		}
		// Example: start at 1000 ms elapsed and toc "login" at 1250 ms give "tag +250ms login" and
		// a newline.
		String step = tag + " +" + (SystemClock.elapsedRealtime() - starts.get(tag)) + "ms " + msg + "\n";
		if (!steps.containsKey(tag)) {
			steps.put(tag, new StringBuilder());
		}
		steps.get(tag).append(step);
		if (mContext != null) {
			SharedPreferences pref = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			if (pref.getBoolean("persist_log", false)) {
				// Appends to everything saved so far under one key; commit writes synchronously,
				// inside the class lock.
				pref.edit().putString(STEPS, pref.getString(STEPS, "") + step).commit();
			}
		}
	}

	public static synchronized void log(String tag) {
		StringBuilder sb = steps.remove(tag);
		// Forgetting the start as well means the next toc for this tag begins timing anew.
		starts.remove(tag);
		if (sb != null) {
			YwSyLog.d(sb.toString());
		}
	}

	public static String getAllSave(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(STEPS, "");
	}

	public static void clearAllSave(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(STEPS).commit();
	}
}
