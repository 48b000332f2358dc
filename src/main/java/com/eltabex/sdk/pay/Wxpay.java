package com.eltabex.sdk.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.plat.PlatAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import static com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;

public class Wxpay extends PayBase {

	/** The cancel receiver of the latest native payment; only that order may still be cancelled. */
	private static BroadcastReceiver cancelReceiver = null;

	public Wxpay(Context con) {
		super(con);
		payTypeKey = "weixin";
	}

	@Override
	public void onCreateOrderSuccess(JSONObject json) throws JSONException {
		JSONObject data = json.getJSONObject("data");
		if (YwSyBase.getPlatAdapter().wxpayByWeb()) {
			String payUrl = data.getString("url");

			LoginManager.getInstance().showViewPayWxWeb(payUrl);
		} else {
			LoginManager.getInstance().closeDialog();
			sdkWxpay(data);
		}
	}

	private void sdkWxpay(JSONObject data) throws JSONException {
		PayReq req = new PayReq();
		// All fields are read before sendReq, so a missing key throws before WeChat is opened and
		// before any receiver is registered.
		final String orderNum = data.getString("order_num");
		req.appId = data.getString("appid");
		req.partnerId = data.getString("partnerid");
		req.prepayId = data.getString("prepayid");
		req.nonceStr = data.getString("noncestr");
		req.timeStamp = data.getString("timestamp");
		req.packageValue = data.getString("package");
		req.sign = data.getString("sign");
		PlatAdapter.getIwxapi().sendReq(req);
		// 收到 CANCEL_ORDER 广播时取消该订单
		BroadcastReceiver bc = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				YwSyLog.w("微信广播接收：" + "CANCEL_ORDER");
				context.getApplicationContext().unregisterReceiver(this);
				cancelReceiver = null;
				onCancelPayCallback(orderNum);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("CANCEL_ORDER");
		// Registered on the application context, where the previous payment's receiver can always
		// be removed, so that one broadcast cancels only this order.
		Context app = context.getApplicationContext();
		if (cancelReceiver != null) {
			app.unregisterReceiver(cancelReceiver);
		}
		cancelReceiver = bc;
		// The flag overload exists from API 33. RECEIVER_NOT_EXPORTED stops other apps from
		// sending CANCEL_ORDER to this receiver; before 33 the signature permission that the
		// manifest declares does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			app.registerReceiver(bc, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			app.registerReceiver(bc, filter, app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	public boolean checkSupported() {
		YwSyLog.w("checkSupported" + PlatAdapter.getIwxapi());
		// Below this WeChat API level the payment is refused and no order is created.
		boolean enable = PlatAdapter.getIwxapi().getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
		if (!enable) {
			Toast.makeText(context, "不支持微信支付，请先安装微信", Toast.LENGTH_SHORT).show();
		}
		return enable;
	}

	@Override
	public String isWeb() {
		return YwSyBase.getPlatAdapter().wxpayByWeb() ? "1" : "0";
	}

	@Override
	public boolean closeWeb() {
		return payTypeKey.equals("weixin");
	}
}
