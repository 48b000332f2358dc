// Stand-in for the shell's engine (the host that loads this plugin): the plugin's superclass and the shell's start.
package com.eltabex.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import dalvik.system.DexClassLoader;

public class YwSyEngine {
	protected static Activity mActivity;
	protected static Context mContext;
	private static DexClassLoader mBaseLoader;
	private static Object mPlugin;

	private static final String PREFS = "ywsy_shell";

	/**
	 * The shell's start: keeps the game activity, makes the loader of the base plugin and creates
	 * com.eltabex.sdk.YwSyBase through it.
	 */
	public static YwSyEngine factory(Activity activity, YwSyGameInfo info) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mBaseLoader = new DexClassLoader("", activity.getCacheDir().getAbsolutePath(), null, YwSyEngine.class.getClassLoader());
		try {
			Class<?> base = mBaseLoader.loadClass("com.eltabex.sdk.YwSyBase");
			mPlugin = base.getConstructor(Activity.class, YwSyGameInfo.class).newInstance(activity, info);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("base plugin failed to load", e);
		}
		return (YwSyEngine) mPlugin;
	}

	static void callPlugin(String method, Context context, android.content.Intent intent) {
		try {
			mPlugin.getClass().getMethod(method, Context.class, android.content.Intent.class).invoke(mPlugin, context, intent);
		} catch (ReflectiveOperationException e) {
			YwSyLog.e("plugin call " + method + " failed: " + e);
		}
	}

	public static Activity getActivity() {
		return mActivity;
	}

	public static Context getContext() {
		return mContext;
	}

	public static DexClassLoader getBaseLoader() {
		return mBaseLoader;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Reports a plugin error stored by an earlier run; true when there was one. */
	public boolean reportError(Context context) {
		String error = prefs(context).getString("plugin_error", null);
		if (error != null) {
			YwSyLog.e("plugin error reported: " + error);
		}
		return error != null;
	}

	public void clearPluginError(Context context) {
		prefs(context).edit().remove("plugin_error").commit();
	}

	public void reportLog(Context context) {
		YwSyLog.i("plugin log reported");
	}

	public void clearPluginReloadCount(Context context) {
		prefs(context).edit().putInt("plugin_reload_count", 0).commit();
	}

	public void startDownLoadPlugin(Activity activity, Bundle bundle) {
		YwSyLog.i("plugin download not available in this shell");
	}
}
