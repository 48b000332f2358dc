/*
 * Handles WeChat SDK callbacks through one shared handler instance that is created lazily. It
 * routes the outcome of a WeChat response: a denial or cancel is only logged, and a successful
 * SendAuth response passes its code to LoginManager for the WeChat login. Any other error code is
 * logged and shown to the user as a short toast.
 */
package com.eltabex.sdk;

import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.base.login.LoginManager;

public class WXListener implements IWXAPIEventHandler {
    private static volatile WXListener wxListener;


    private WXListener() {
    }

    public static WXListener getInstance() {
        // Double-checked locking: the volatile field lets other threads see a fully constructed
        // instance once it has been assigned.
        if (wxListener == null) {
            synchronized (WXListener.class) {
                if (wxListener == null) {
                    wxListener = new WXListener();
                }
            }
        }
        return wxListener;
    }


    @Override
    public void onReq(BaseReq baseReq) {
        Log.w("YwSySDK", "onReqonReqonReqonReqonReq");
    }

    @Override
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                YwSyLog.w("onResp ERR_AUTH_DENIED");
                Log.w("YwSySDK", "发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                YwSyLog.w("onResp ERR_USER_CANCEL ");
                Log.w("YwSySDK", "发送取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A successful response of any type other than SendAuth.Resp falls through without
                // action.
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;//这个code非常关键哦
                    YwSyLog.w("codecodecodecode");
                    LoginManager.getInstance().doWxLogin(code);
                }
                break;
            default:
                YwSyLog.w("onResp default errCode " + resp.errCode);
                Toast.makeText(YwSyBase.getContext(), "微信返回错误码" + resp.errCode, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
