/*
 * Turns a server-created order into an OPPO SDK payment. The order number and callback URL come
 * from the server reply, and the amount and product texts come from the current trade info. The
 * SDK's result is only logged.
 */
package com.eltabex.sdk.plat.oppo;

import android.content.Context;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.pay.PayBase;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * oppo支付封装
 */
public class OppoPay extends PayBase {

    /**
     * 支付信息类
     */
    static PayInfo payInfo;

    public OppoPay(Context context) {
        super(context);
        payTypeKey = "oppo";
    }

    @Override
    public boolean closeWeb() {
        return false;
    }

    @Override
    public void onCreateOrderSuccess(JSONObject obj) throws JSONException {
        JSONObject dataObj = obj.getJSONObject("data");

        String orderNum = dataObj.getString("order_num");
        String callBackUrl = dataObj.getString("callback_url");
        double price = Double.parseDouble(YwSyBase.getInstance().getTradeInfo().money) * 100;
        // The money string is scaled by 100 and rounded rather than truncated, so float error
        // cannot drop a unit: "0.29" gives 28.999999999999996, which rounds to 29.
        int amount = (int) Math.round(price);
        // The first argument is the current time in milliseconds plus a random 0–999, as a string;
        // the server order number is set separately below.
        payInfo = new PayInfo("" + (System.currentTimeMillis() + new Random().nextInt(1000)), "自定义字段", amount);
        payInfo.setProductDesc(YwSyBase.getInstance().getTradeInfo().productDescription);
        payInfo.setProductName(YwSyBase.getInstance().getTradeInfo().productName);
        payInfo.setCallbackUrl(callBackUrl);

        payInfo.setOrder(orderNum);
        GameCenterSDK.getInstance().doPay(YwSyBase.getContext(), payInfo, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                YwSyLog.w("充值成功");
            }


            @Override
            public void onFailure(String s, int i) {
                YwSyLog.w("充值失败");
            }
        });
    }
}
