/*
 * Completes an Alipay payment once the server has created the order, in one of two ways. It either
 * opens the server's pay URL in the web view, or calls the Alipay SDK's PayTask.payV2 on a worker
 * thread and hands its result map to a Handler. That Handler reports success, shows a toast, or
 * cancels the order on the server. The plat adapter's alipayByWeb flag picks the path both here
 * and in isWeb, so the order request and the result handling agree.
 */
package com.eltabex.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.login.LoginManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Alipay extends PayBase {

	public Alipay(Context context) {
		super(context);
		payTypeKey = "alipay";
	}

	@Override
	public void onCreateOrderSuccess(JSONObject json) throws JSONException {
		JSONObject data = json.getJSONObject("data");
		// The web path needs "url" in data, and a missing key throws JSONException to the caller.
		// The SDK path needs "order_num" and "order_info", and inside sdkAlipay a missing key is
		// caught and printed, so no payment starts.
		if (YwSyBase.getPlatAdapter().alipayByWeb()) {
			final String payUrl = data.getString("url");
			LoginManager.getInstance().showViewPayWeb(payUrl);
		} else {
			LoginManager.getInstance().closeDialog();
			sdkAlipay(data);
		}
	}

	private void sdkAlipay(JSONObject data) {
		try {

			final String orderNum = data.getString("order_num");
			final String orderInfo = data.getString("order_info");
			// Created on the calling thread, so handleMessage runs there and not on the pay
			// thread.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case SDK_PAY_FLAG: {
						PayResult payResult = new PayResult((Map<String, String>) msg.obj);
						payResult.getResult();
						String resultStatus = payResult.getResultStatus();
						YwSyLog.e("Alipay ResultStatus" + resultStatus);
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							YwSyBase.getInstance().onSuccessPay();
							Toast.makeText(YwSyBase.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.equals(resultStatus, "6001")) {
							// 6001 为用户取消支付
							Toast.makeText(YwSyBase.getContext(), "支付取消", Toast.LENGTH_SHORT).show();
							// Only the cancel status asks the server to cancel the order; any
							// other non-success status only shows the failure toast.
							onCancelPayCallback(orderNum);
						} else {
							Toast.makeText(YwSyBase.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
						}
						break;
					}
					default:
						break;
					}
				}

			};
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// Any failure here, including the PayTask class being absent, is printed and
					// reported as a result without a status, which shows the payment failed.
					ClassLoader classLoader = YwSyBase.getActivity().getClassLoader();
					try {
						// 通过反射调用支付宝 SDK 的 PayTask.payV2
						Class<?> classPayTask = classLoader.loadClass("com.alipay.sdk.app.PayTask");
						Constructor<?> con = classPayTask.getConstructor(Activity.class);
						Object object = con.newInstance(YwSyBase.getActivity());
						Method method = classPayTask.getMethod("payV2", String.class, boolean.class);
						// The thread waits here until payV2 returns its result map, which is why
						// the call runs off the calling thread; true is passed as its boolean
						// argument.
						Map<String, String> result = (Map<String, String>) method.invoke(object, orderInfo, true);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(SDK_PAY_FLAG).sendToTarget();
					}
				}
			};

			// 在子线程中发起支付
			new Thread(payRunnable).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The only message code the handler acts on; any other code falls to the default branch and is
	 * ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@Override
	public String isWeb() {
		// Sent as the is_web order parameter, "1" for the web path and "0" for the SDK path.
		return YwSyBase.getPlatAdapter().alipayByWeb() ? "1" : "0";
	}

	@Override
	public boolean closeWeb() {
		return false;
	}

}
