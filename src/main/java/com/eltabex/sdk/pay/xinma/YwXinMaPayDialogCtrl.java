package com.eltabex.sdk.pay.xinma;

import android.content.Context;
import android.content.DialogInterface;

import com.eltabex.net.YwPurchaseCallBackListener;

/** Holds a payment's context, purchase listener and dismiss listener. */
public class YwXinMaPayDialogCtrl {
	private final Context mContext;
	private final boolean mShowAll;
	private final YwPurchaseCallBackListener mListener;
	private DialogInterface.OnDismissListener mOnDismissListener;

	public YwXinMaPayDialogCtrl(Context context, boolean showAll, YwPurchaseCallBackListener listener) {
		mContext = context;
		mShowAll = showAll;
		mListener = listener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
	}
}
