package com.eltabex.sdk.pay.xinma;

import android.content.Context;
import android.content.DialogInterface;

import com.eltabex.net.YwPurchaseCallBackListener;

/** A payment's dialog control: holds the listener that hears the pay dialog close. */
public class YwXinMaPayDialogCtrl {
	private DialogInterface.OnDismissListener mOnDismissListener;

	public YwXinMaPayDialogCtrl(Context context, boolean showAll, YwPurchaseCallBackListener listener) {
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
	}
}
