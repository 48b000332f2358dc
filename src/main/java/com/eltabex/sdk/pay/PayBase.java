/*
 * Runs the order flow shared by the pay channels. pay sends the trade fields, the subclass's
 * payTypeKey and its isWeb flag to the create-order API, then passes the response to the
 * subclass's onCreateOrderSuccess. After that it reports a purchase event when the channel is
 * Toutiao, and closes the login dialog if closeWeb returns true. onCancelPayCallback lets
 * subclasses ask the server to cancel an order.
 */
package com.eltabex.sdk.pay;

import android.content.Context;

import com.ss.android.common.lib.EventUtils;
import com.eltabex.net.MarketChannel;
import com.eltabex.net.YwSyLog;
import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBase {

	Context context;
	/**
	 * One instance per object, reused by every pay call on it.
	 */
	RequestParams params = new RequestParams();
	/**
	 * Set by subclass constructors; sent as pay_type_key.
	 */
	public String payTypeKey = "";

	public abstract void onCreateOrderSuccess(JSONObject json) throws JSONException;

	public boolean checkSupported() {
		return true;
	}

	public String isWeb() {
		return "0";
	}

	public abstract boolean closeWeb();

	public void pay(final YwSyTradeInfo tradeInfo) {
		// When the subclass reports no support, no request is made and nothing is called back.
		if (checkSupported()) {

			params.addQueryStringParameter("pay_type_key", payTypeKey);
			params.addQueryStringParameter("money", tradeInfo.money);
			params.addQueryStringParameter("callback_info", tradeInfo.callbackInfo);
			params.addQueryStringParameter("role_id", tradeInfo.roleId);
			params.addQueryStringParameter("is_web", isWeb());
			ApiServer.send(context, "/pay/center/create_order", params, new ApiServer.CallBack() {
				@Override
				public void onApiSuccess(JSONObject json) throws JSONException {
					// Runs first, so if it throws, the event report and dialog close below are
					// skipped.
					onCreateOrderSuccess(json);
					// 广告平台充值事件上报
					if (MarketChannel.isToutiao()) {
						int money = 0;
						boolean isVerified = true;
						// Reported with money 0, count 1 and marked verified, whatever the trade
						// amount.
						EventUtils.setPurchase("", tradeInfo.productName, "", 1, payTypeKey, tradeInfo.curtype, isVerified, money);
						YwSyLog.w("头条充值事件上报成功");
					}
					if (closeWeb()) {
						LoginManager.getInstance().closeDialog();
					}
				}

			}, "创建订单中...");
		}
	}

	public PayBase(Context con) {
		context = con;
		YwSyLog.w("PayBase被执行了");
	}

	/**
	 * Sends the cancel request from a new thread; a successful reply is only logged.
	 */
	public void onCancelPayCallback(final String tradeSn) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestParams cancelPayParams = new RequestParams();
				cancelPayParams.addQueryStringParameter("order_num", tradeSn);
				ApiServer.send(context, "pay/center/cancel_order", cancelPayParams, new ApiServer.CallBack() {
					@Override
					public void onApiSuccess(JSONObject json) throws JSONException, InterruptedException {
						YwSyLog.w("订单请求已取消，订单号：" + tradeSn);
					}
				});
			}
		}).start();
	}
}
