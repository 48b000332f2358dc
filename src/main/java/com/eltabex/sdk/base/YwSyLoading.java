/*
 * Keeps one shared ProgressDialog, created again whenever the game activity changes.
 */
package com.eltabex.sdk.base;

import android.app.Activity;
import android.app.ProgressDialog;

import com.eltabex.sdk.YwSyBase;

/** One loading dialog over the game activity; shown and hidden on the main thread. */
public class YwSyLoading {
	private static YwSyLoading instance = null;
	private ProgressDialog dialog = null;

	public static synchronized YwSyLoading getInstance() {
		if (instance == null) {
			instance = new YwSyLoading();
		}
		return instance;
	}

	public void showLoading(String text) {
		Activity activity = YwSyBase.getActivity();
		// A dialog belongs to one activity, so when YwSyBase's activity has changed, the old one
		// is hidden and a new one is made.
		if (dialog == null || dialog.getOwnerActivity() != activity) {
			hideLoading();
			dialog = new ProgressDialog(activity);
			dialog.setOwnerActivity(activity);
			// The dialog cannot be cancelled, so only hideLoading closes it.
			dialog.setCancelable(false);
		}
		dialog.setMessage(text);
		dialog.show();
	}

	public void hideLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
