package com.eltabex.sdk.pay;

import android.content.Context;
import android.widget.Toast;

import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.YwSyBase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import org.json.JSONException;
import org.json.JSONObject;

/** yyb's official payment: an order on the server, then YSDK's recharge; unpaid cancels the order. */
public class YybPay extends PayBase {
	/** A new one for each payment, since PayBase keeps the order's params. */
	public static YybPay getInstance() {
		return new YybPay(YwSyBase.getContext());
	}

	private YybPay(Context context) {
		super(context);
		payTypeKey = "yyb";
	}

	@Override
	public void onCreateOrderSuccess(JSONObject json) throws JSONException {
		final String orderNum = json.getJSONObject("data").getString("order_num");
		YSDKApi.recharge("1", YwSyBase.getInstance().getTradeInfo().money, new PayListener() {
			@Override
			public void OnPayNotify(PayRet ret) {
				YwSyLog.w("yyb recharge flag " + ret.flag + " state " + ret.payState);
				if (ret.flag == 0 && ret.payState == PayRet.PAYSTATE_PAYSUCC) {
					YwSyBase.getInstance().onSuccessPay();
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
					onCancelPayCallback(orderNum);
				}
			}
		});
	}

	@Override
	public boolean closeWeb() {
		return false;
	}
}
