/*
 * Connects the OPPO game-center SDK to the shared login and payment flow. Choosing a login
 * initializes the SDK, closes the current dialog and starts the SDK login. On success, the SDK's
 * token and ssoid are posted to the server's "user/oppo/login" endpoint, and the returned data is
 * passed to LoginManager.doLogin with 17. Payment skips the LoginManager dialogs and goes straight
 * to OppoPay, and auto login is turned off.
 */
package com.eltabex.sdk.plat.oppo;

import android.app.Activity;
import android.widget.Toast;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.eltabex.net.YwSyConfig;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.YwSyLoading;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.pay.PayBase;
import com.eltabex.sdk.plat.PlatAdapter;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoAdapter extends PlatAdapter {

    public OppoAdapter(String platName) {
        super(platName);
        this.platCode = "oppo";
    }

    @Override
    public void showSelectLogin() {
        // The SDK is initialized again on each call, before oppoDologin reaches
        // GameCenterSDK.getInstance().
        GameCenterSDK.init(YwSyConfig.getOppoAppSecret(), YwSyBase.getContext());
        YwSyLog.w("GameCenterSDK.init(YwSyConfig.getOppoAppSecret(), YwSyBase.getContext());");
        LoginManager.getInstance().closeDialog();
        YwSyLog.w("LoginManager.getInstance().closeDialog();");
        oppoDologin();
        YwSyLog.w("oppoDologin();");
    }

    @Override
    public void addLoginManner(Activity activity) {
    }

    /**
     * oppo获取token和ssoid
     */
    public static void doGetTokenAndSsoid() {
        // Called from the SDK login success callback below; every UI call uses the context from
        // YwSyBase.
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            public void onSuccess(String resultMsg) {
                try {
                    // A missing "token" or "ssoid" throws JSONException: no server login happens,
                    // and the user is told that the login failed.
                    JSONObject jsonObj = new JSONObject(resultMsg);
                    String token = jsonObj.getString("token");
                    String ssoid = jsonObj.getString("ssoid");
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("access_token", token);
                    params.addQueryStringParameter("ssoid", ssoid);
                    ApiServer.send(YwSyBase.getContext(), "user/oppo/login", params, new ApiServer.CallBack() {
                        @Override
                        public void onApiSuccess(JSONObject json) throws JSONException, InterruptedException {
                            // The "data" field is read as a string and parsed again, so it must be
                            // a JSON object or a string holding one; anything else throws
                            // JSONException out of onApiSuccess.
                            JSONObject data = new JSONObject(json.getString("data"));
                            //提交到服务器登录
                            LoginManager.getInstance().doLogin(17, data, null, false);
                        }
                    }, "登录中", YwSyLoading.getInstance());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(YwSyBase.getContext(), "登录失败", Toast.LENGTH_LONG).show();
                }
            }

            // As with a failed platform login, the user sees the SDK's message.
            public void onFailure(String content, int resultCode) {
                Toast.makeText(YwSyBase.getContext(), content, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void closeDialog() {
        LoginManager.getInstance().closeDialog();
    }

    @Override
    public void wxLogin() {
    }

    @Override
    public boolean canAutoLogin() {
        // Overrides the base default of true.
        return false;
    }

    @Override
    public void showPayView() throws InterruptedException {
        // Ignores any dismiss listener stored by the base overload and never opens the
        // LoginManager pay dialog.
        PayBase payBase = new OppoPay(YwSyBase.getContext());
        payBase.pay(YwSyBase.getInstance().getTradeInfo());
    }

    /**
     * oppo登录
     */
    public void oppoDologin() {
        GameCenterSDK.getInstance().doLogin(YwSyBase.getContext(), new ApiCallback() {
            public void onSuccess(String resultMsg) {
                // The SDK's success message is shown before the token request starts.
                Toast.makeText(YwSyBase.getContext(), resultMsg, Toast.LENGTH_LONG).show();
                doGetTokenAndSsoid();
            }

            public void onFailure(String resultMsg, int resultCode) {

                Toast.makeText(YwSyBase.getContext(), resultMsg, Toast.LENGTH_LONG).show();
            }
        });

    }
}
