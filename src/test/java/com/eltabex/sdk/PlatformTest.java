package com.eltabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;


import com.eltabex.sdk.plat.oppo.OppoAdapter;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PlatformTest extends SdkTest {
	private final Listener listener = new Listener();

	private void pay() {
		base.showPayView(activity, trade(), null);
	}

	private void installQQ() {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.tencent.mobileqq";
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	@Test
	public void oppoLogsInThroughGameCenterWithoutAutoLoginAndPaysUnpaid() throws Exception {
		start("oppo");
		// no token without the game center's login: the user is told
		GameCenterSDK.init("oppo-app-secret", app);
		OppoAdapter.doGetTokenAndSsoid();
		await(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
		base.logIn(activity, listener);
		Map<String, String> login = awaitRequest("user/oppo/login", 1);
		assertFalse(login.get("access_token").isEmpty());
		await(() -> listener.logins.size() == 1);
		assertEquals("oppo_" + login.get("ssoid"), listener.logins.get(0).getString("username"));

		base.logIn(activity, listener);
		awaitRequest("user/oppo/login", 2);
		await(() -> listener.logins.size() == 2);

		pay();
		assertEquals("oppo", awaitRequest("pay/center/create_order", 1).get("pay_type_key"));
		await(() -> ShadowLog.getLogsForTag("GameCenterSDK").stream().anyMatch(l -> l.msg.contains("amount=600")));
		await(() -> ShadowLog.getLogsForTag("YwSySDK").stream().anyMatch(l -> l.msg.equals("充值失败")));
	}

	@Test
	public void yybLogsInWithQqAndSavesTheAutoLogin() throws Exception {
		installQQ();
		start("yyb");
		base.logIn(activity, listener);
		click("QQ登录");
		Map<String, String> login = awaitRequest("user/yyb/login", 1);
		assertEquals("QQ", login.get("user_type"));
		await(() -> listener.logins.size() == 1);
		assertEquals(login.get("open_id"), listener.logins.get(0).getString("username"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(sdkDialog().isShowing());

		base.logOut(activity);
		UserLoginRet record = new UserLoginRet();
		YSDKApi.getLoginRecord(record);
		assertEquals(3100, record.flag);
		base.logIn(activity, listener);
		click("继续游戏");
		assertEquals(login.get("open_id"), awaitRequest("user/yyb/save_login_info", 1).get("open_id"));
		assertEquals(2, listener.logins.size());
	}

	@Test
	public void yybFailedLoginShowsItsError() throws Exception {
		start("yyb");
		base.logIn(activity, listener);
		click("微信登录");
		await(() -> "手机未安装微信，请安装后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.requests("user/yyb/login").isEmpty());
	}

	@Test
	public void yybPayGoesOfficialOnlyWhenTheServerSays() throws Exception {
		installQQ();
		start("yyb");
		base.logIn(activity, listener);
		click("QQ登录");
		await(() -> listener.logins.size() == 1);

		pay();
		assertEquals(app.getPackageName(), awaitRequest("pay/util/config", 1).get("pack_name"));
		await(() -> find(shownView(), "支付宝支付") != null);

		server.setOfficialPayOnly(app.getPackageName());
		pay();
		awaitRequest("pay/util/config", 2);
		assertEquals("yyb", awaitRequest("pay/center/create_order", 1).get("pay_type_key"));
		await(() -> server.requests("pay/center/cancel_order").size() == 1);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}
}
