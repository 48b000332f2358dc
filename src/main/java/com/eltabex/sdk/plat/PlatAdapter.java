/*
 * Base class for per-platform login and payment adapters. The static factory maps the configured
 * platform code to an adapter class name and a display name, loads that class through the SDK's
 * DexClassLoader and calls its one-String constructor. Subclasses supply the three abstract login
 * hooks. Every other hook is an empty or fixed default, and the default payment path opens the
 * LoginManager dialogs. The WeChat API handle is a static field shared by all adapters.
 */
package com.eltabex.sdk.plat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.eltabex.net.YwSyConfig;
import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.login.LoginManager;

import java.lang.reflect.Constructor;

import dalvik.system.DexClassLoader;

abstract public class PlatAdapter {
    protected String platCode;

    public String platName;

    /**
     * Creates a new WeChat API object on each call and overwrites the shared static field,
     * replacing any instance that YwAdapter.addLoginManner registered.
     */
    public static IWXAPI getIwxapi() {
        iwxapi = WXAPIFactory.createWXAPI(YwSyBase.getActivity(), YwSyConfig.getWxAppId(), true);
        return iwxapi;
    }

    public static IWXAPI iwxapi;

    public PlatAdapter(String platName) {
        this.platName = platName;
    }

    public String getPlatCode() {
        return this.platCode;
    }

    abstract public void addLoginManner(Activity activity);

    abstract public void showSelectLogin();

    abstract public void wxLogin();

    public static PlatAdapter factory() {
        String platClass = "com.eltabex.sdk.plat.yw.YwAdapter";
        String platType = YwSyConfig.getPlatCode();
        String platName = "有玩";
        // Any code other than "yyb" or "oppo" keeps the default YwAdapter class and its display
        // name.
        switch (platType) {
            case "yyb":
                platClass = "com.eltabex.sdk.plat.yyb.YybAdapter";
                platName = "应用宝";
                break;
            case "oppo":
                platClass = "com.eltabex.sdk.plat.oppo.OppoAdapter";
                platName = "oppo";
                break;
        }

        PlatAdapter platAdapter = null;
        DexClassLoader classLoader = YwSyBase.getBaseLoader();
        try {
            // A failure to load, look up the constructor or construct is only printed, so the
            // factory then returns null and callers must check for it.
            Class<?> adapterClass = classLoader.loadClass(platClass);
            Constructor<?> cons = adapterClass.getConstructor(String.class);
            platAdapter = (PlatAdapter) cons.newInstance(platName);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return platAdapter;
    }

    public boolean alipayByWeb() {
        return true;
    }

    public boolean wxpayByWeb() {
        return true;
    }

    public void init() {
    }

    public void onCreate(Activity context) {
    }

    public void onResume(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void onDestroy(Activity context) {
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    public void onRestart(Activity context) {
    }

    public void onNewIntent(Activity context, Intent intent) {
    }

    public void qqLogin() {
    }

    public void logout() {
    }


    public boolean canAutoLogin() {
        return true;
    }

    public void afterAutoLogin() {
    }

    public void doLogin() {

    }

    /**
     * Uses the listener field, which stays null until the overload below has run once; after that,
     * later plain calls reuse the stored listener.
     */
    public void showPayView() throws InterruptedException {
        LoginManager.getInstance().initAll(YwSyBase.getActivity(), listener);
        LoginManager.getInstance().show();
        LoginManager.getInstance().ywShowPayView();
    }
    private DialogInterface.OnDismissListener  listener;
    /**
     * The call below dispatches dynamically, so a subclass that overrides the no-argument version
     * decides whether the stored listener is used; OppoAdapter never uses it.
     */
    public void showPayView(DialogInterface.OnDismissListener  listener) throws InterruptedException {
        this.listener=listener;
        showPayView();
    }

    public void closeDialog() {
        LoginManager.getInstance().closeDialog();
    }

    public void showBackRechangeView() throws InterruptedException {
        LoginManager.getInstance().ywShowBackRechange();
    }

    public int getLoginRecord(UserLoginRet userLoginRet) {
        return 0;
    }

    public void setPurchase(YwSyTradeInfo tradeInfo) {}
}
