package com.eltabex.sdk.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/** The dialog over the game activity that shows the SDK's views. */
public class SdkDialog extends Dialog {
	private static final List<SdkDialog> showing = new ArrayList<SdkDialog>();

	public SdkDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setOwnerActivity(activity);
	}

	@Override
	public void show() {
		super.show();
		if (!showing.contains(this)) {
			showing.add(this);
		}
	}

	@Override
	public void dismiss() {
		showing.remove(this);
		super.dismiss();
	}

	/** Closes every SDK dialog when the game activity goes away. */
	public static void onActivityDestroy() {
		for (SdkDialog dialog : new ArrayList<SdkDialog>(showing)) {
			dialog.dismiss();
		}
	}
}
