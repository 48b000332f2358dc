/*
 * Default adapter for the in-house login screens. It registers the WeChat API for WeChat login and
 * chooses SDK or web payment depending on whether SDK payment is supported. Only on the Toutiao
 * market channel does it initialize the Toutiao analytics agent, forward resume and pause to it
 * and report first-login registrations.
 */
package com.eltabex.sdk.plat.yw;

import android.app.Activity;
import android.widget.Toast;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.eltabex.net.MarketChannel;
import com.eltabex.net.YwSyConfig;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.Check;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.plat.PlatAdapter;

public class YwAdapter extends PlatAdapter {

    public YwAdapter(String platName) {
        super(platName);
        this.platCode = "yw";
        if (MarketChannel.isToutiao()) {
            // A non-numeric Toutiao app id or any other init error is printed and swallowed, so
            // the adapter is still built, without analytics.
            try {
                String appName = AppInfo.getAppName(YwSyBase.getContext());
                TeaAgent.init(TeaConfigBuilder.create(YwSyBase.getContext())
                .setAppName(appName).setChannel("yw").setAid(Integer.parseInt(YwSyConfig.getToutiaoAppId())).createTeaConfig());

                YwSyLog.w("头条初始化");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showSelectLogin() {
        LoginManager.getInstance().ywShowSelectLogin();
    }

    @Override
    public void addLoginManner(Activity activity) {
        // Sets the shared static handle that wxLogin reads; this method or getIwxapi must run
        // before wxLogin, or iwxapi is null there.
        PlatAdapter.iwxapi = WXAPIFactory.createWXAPI(activity, YwSyConfig.getWxAppId(), true);
        PlatAdapter.iwxapi.registerApp(YwSyConfig.getWxAppId());
    }

    @Override
    public void wxLogin() {
        if (iwxapi.isWXAppInstalled()) {
            LoginManager.getInstance().wxLogin();
        } else {
            Toast.makeText(YwSyBase.getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean alipayByWeb() {
        // Web payment is used only when the SDK route is unsupported.
        return !Check.supportSdkAlipay();
    }

    @Override
    public boolean wxpayByWeb() {
        return !Check.supportSdkWxpay();
    }
    @Override
    public void doLogin()
    {
        // Only a first login on the Toutiao channel reports a registration, keyed by the current
        // user's type.
        if (MarketChannel.isToutiao() && UserInfo.getCurrentUser().isFirstLogin) {
            EventUtils.setRegister(UserInfo.getCurrentUser().userType,true);
            YwSyLog.w("头条注册完成");
        }
    }

    @Override
    public void onResume(Activity context)
    {
        if (MarketChannel.isToutiao()) {
            TeaAgent.onResume(context);
        }
    }

    @Override
    public void onPause(Activity context)
    {
        if (MarketChannel.isToutiao()) {
            TeaAgent.onPause(context);
        }
    }


}
