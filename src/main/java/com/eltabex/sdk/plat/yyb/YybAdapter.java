/*
 * Adapts the Tencent YSDK for QQ and WeChat login and payment. Activity lifecycle events are
 * forwarded to YSDKApi, and login results arrive at the singleton YybUserListener registered in
 * addLoginManner. The listener and the adapter share two statics: currentYybUser holds the last
 * successful login, and isLoginAction marks a login the user started through login(). Only those
 * user-started logins are posted to "user/yyb/login" and finished with LoginManager.doLogin, while
 * afterAutoLogin saves the others. Payment first asks the server whether only official payment is
 * allowed.
 */
package com.eltabex.sdk.plat.yyb;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.sdk.pay.YybPay;
import com.eltabex.sdk.plat.PlatAdapter;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class YybAdapter extends PlatAdapter {

    Tencent mTencent;

    public YybAdapter(String platName) {
        super(platName);
        this.platCode = "yyb";
    }

    @Override
    public void onCreate(Activity activity) {
        YSDKApi.onCreate(activity);
        // The launch intent is handled here; later intents arrive through onNewIntent.
        YSDKApi.handleIntent(activity.getIntent());
    }

    @Override
    public void onResume(Activity activity) {
        YSDKApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YSDKApi.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void closeDialog() {
        // Closes both the common dialog and the YSDK-specific one.
        super.closeDialog();
        LoginManager.getInstance().closeYybDialog();
    }

    @Override
    public void showSelectLogin() {
        //先关闭当前对话框，再显示登录选择界面
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.closeDialog();
        loginManager.yybShowSelectLogin();
    }

    @Override
    public void addLoginManner(Activity activity) {
        /**设置登录回调*/
        YSDKApi.setUserListener(YybUserListener.getInstance());
    }

    @Override
    public void wxLogin() {
        YwSyLog.w("YybAdapter.wxLogin");
        login(ePlatform.WX);
    }

    // 获取上一次登录的平台
    public ePlatform getPlatform() {
        ePlatform curPlatform;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // A record flag of 0 means a valid previous login; any other flag yields ePlatform.None.
        if (ret.flag == 0) {
            curPlatform = ePlatform.getEnum(ret.platform);
        } else {
            curPlatform = ePlatform.None;
        }
        return curPlatform;
    }

    @Override
    public void qqLogin() {
        YwSyLog.w("YybAdapter.qqLogin");
        login(ePlatform.QQ);
    }

    @Override
    public void showPayView() throws InterruptedException {
        YwSyLog.w("\"=======================>应用宝\"");
        //先判断是否只能使用应用宝支付
        RequestParams params = new RequestParams();

        // The server uses the package process name and the amount to decide which payment route
        // the reply allows.
        params.addQueryStringParameter("pack_name", AppInfo.getAppProcessName(YwSyBase.getContext()));
        params.addQueryStringParameter("money",YwSyBase.getInstance().getTradeInfo().money);
        ApiServer.send(YwSyBase.getContext(), "pay/util/config", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException, InterruptedException {
                JSONObject data = json.getJSONObject("data");
                // The reply must hold a boolean "official_pay_only" inside "data", or
                // JSONException is thrown before any payment starts.
                boolean isOfficialPayOnly = data.getBoolean("official_pay_only");
                if (isOfficialPayOnly) {
                    //使用官方支付
                    YybPay.getInstance().pay(YwSyBase.getInstance().getTradeInfo());
                } else {
                    // This qualified super call from the inner class runs the base dialog flow; an
                    // unqualified showPayView() would re-enter this override and request the
                    // config again.
                    YybAdapter.super.showPayView();
                }
            }
        }, "充值中");

    }

    public void login(ePlatform platform) {
        // The flag is set before YSDKApi.login so that the next OnLoginNotify treats the result as
        // user-started: a success is posted to the server and a failure is shown as a toast.
        isLoginAction = true;
        YSDKApi.login(platform);
    }

    /**
     * 自动登录判断
     */
    @Override
    public int getLoginRecord(UserLoginRet ret) {
        // Always 0, whatever the record holds.
        return 0;
    }

    /**
     * 自动登录时的请求登录
     */
    @Override
    public void afterAutoLogin() {
        // Runs only after a successful login with a non-empty open_id; the server reply is only
        // logged.
        if (currentYybUser != null && !TextUtil.isEmpty(currentYybUser.open_id)) {
            ApiServer.send(YwSyBase.getContext(), "/user/yyb/save_login_info", getparams(), new ApiServer.CallBack() {
                @Override
                public void onApiSuccess(JSONObject json) throws JSONException {
                    YwSyLog.w("afterAutoLogin.onApiSuccess保存成功");
                }
            }, "正在登录中");
        }
    }

    @Override
    public void logout() {
        YSDKApi.logout();
    }

    /**
     * Cleared at the end of every OnLoginNotify, so each login() call covers one notification.
     */
    protected static boolean isLoginAction = false;
    /**
     * 当前的用户
     */
    protected static UserLoginRet currentYybUser = null;

    public static class YybUserListener implements UserListener {

        protected static YybUserListener _instance = null;

        /**
         * Synchronized lazy creation, so one listener instance is shared across threads.
         */
        public static synchronized YybUserListener getInstance() {
            if (null == _instance) {
                _instance = new YybUserListener();
            }
            return _instance;
        }

        public void OnLoginNotify(UserLoginRet userLoginRet) {
            // A flag of 0 means success; the user is stored even for SDK-started logins, which
            // send nothing to the server here.
            if (userLoginRet.flag == 0) {
                currentYybUser = userLoginRet;
                if (isLoginAction) {
                    ApiServer.send(YwSyBase.getContext(), "user/yyb/login", getparams(), new ApiServer.CallBack() {
                        @Override
                        public void onApiSuccess(JSONObject json) throws JSONException {
                            JSONObject dataObj = new JSONObject(json.getString("data"));
                            LoginManager.getInstance().doLogin(6, dataObj, null, false);
                            Toast.makeText(YwSyBase.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        }
                    }, "正在登录中");
                }
            } else {
                if (isLoginAction) {
                    // Failures of user-started logins are shown; others are only logged.
                    Toast.makeText(YwSyBase.getContext(), loginError(userLoginRet.flag), Toast.LENGTH_SHORT).show();
                } else {
                    YwSyLog.w("登录失败: " + loginError(userLoginRet.flag));
                }
            }
            if (isLoginAction) {
                isLoginAction = false;
            }
        }

        /**
         * Wake-up and relation results are ignored.
         */
        public void OnWakeupNotify(WakeupRet wakeupRet) {
        }

        public void OnRelationNotify(UserRelationRet userRelationRet) {
        }

        /**
         * Maps YSDK flags to user messages. Some codes share a text, such as 1001 and 2002, and an
         * unknown code gives "未知flag:" plus the number, so 9999 gives "未知flag:9999".
         */
        public static String loginError(int flag) {
            String msg = null;
            switch (flag) {
                case 0:
                    msg = "成功";
                    break;
                case 1001:
                    msg = "用户取消授权，请重试";
                    break;
                case 1002:
                    msg = "QQ登录失败，请重试";
                    break;
                case 1003:
                    msg = "QQ登录失败，请重试";
                    break;
                case 1004:
                    msg = "手机未安装手Q，请安装后重试";
                    break;
                case 1005:
                    msg = "手机手Q版本太低，请升级后重试";
                    break;
                case 2000:
                    msg = "手机未安装微信，请安装后重试";
                    break;
                case 2001:
                    msg = "手机微信版本太低，请升级后重试";
                    break;
                case 2002:
                    msg = "用户取消授权，请重试";
                    break;
                case 2003:
                    msg = "用户拒绝了授权，请重试";
                    break;
                case 2004:
                    msg = "微信登录失败，请重试";
                    break;
                case 3100:
                    msg = "您尚未登录或者之前的登录已过期，请重试";
                    break;
                case 3101:
                    msg = "您的账号没有进行实名认证，请实名认证后重试";
                    break;
                default:
                    msg = "未知flag:" + flag;
            }

            return msg;
        }
    }

    /**
     * Must run only once currentYybUser is set, or the first read throws NullPointerException;
     * both callers here meet that.
     */
    public static RequestParams getparams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("open_id", currentYybUser.open_id);//平台openid
        params.addQueryStringParameter("access_token", currentYybUser.getAccessToken());
        params.addQueryStringParameter("pay_token", currentYybUser.getPayToken());
        params.addQueryStringParameter("pf", currentYybUser.pf);
        params.addQueryStringParameter("pfkey", currentYybUser.pf_key);
        //平台为1时是QQ，否则是微信
        if (currentYybUser.platform == 1) {
            params.addQueryStringParameter("user_type", "QQ");
        } else {
            params.addQueryStringParameter("user_type", "WX");
        }
        return params;
    }
}
