/*
 * Drives the login flow end to end: each test starts the SDK for the "yw" channel, opens the login
 * dialog on the test activity, acts on the shown views by their texts, and checks the fake
 * server's requests, the toasts and the logins and cancels the Listener recorded. Covered are
 * phone registration and its input checks, the welcome-back view for a saved phone user and a
 * temporary one, WeChat login with and without binding a phone, WeChat error replies, cancelling
 * the dialog and the assistant observer.
 */
package com.eltabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.eltabex.net.YwWXEntryActivity;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.login.ViewWelBack;
import com.eltabex.sdk.base.ui.Config;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends SdkTest {
	/** The game's wxapi.WXEntryActivity. */
	public static class WXEntryActivity extends YwWXEntryActivity {
	}

	/**
	 * JUnit makes a new test instance for each test, so recorded logins never carry over between
	 * tests.
	 */
	private final Listener listener = new Listener();

	private void register(String phone) throws Exception {
		// register only opens the dialog and signs up; the login arrives later, so callers await
		// it.
		base.logIn(activity, listener);
		signUp(phone);
	}

	@Test
	public void phoneRegistrationLogsIn() throws Exception {
		start("yw");
		register("13800138000");
		// The login callback is asynchronous, hence await rather than a direct assert.
		await(() -> listener.logins.size() == 1);
		assertEquals("13800138000", listener.logins.get(0).getString("username"));
		assertEquals("TEL", listener.logins.get(0).getString("userType"));
		assertTrue(base.isLogin());
		// A successful login also closes the SDK dialog.
		assertFalse(sdkDialog().isShowing());
	}

	@Test
	public void registrationInputIsCheckedInOrder() throws Exception {
		start("yw");
		base.logIn(activity, listener);
		click("手机号注册");
		// Input is checked phone first, then a 6 to 18 character password, then the code; each
		// failing step shows its toast and sends nothing, so 5 and 19 characters fail and 6
		// passes.
		type("请输入手机号", "12345");
		click("注册");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type("请输入手机号", "13900139000");
		type("请输入6~18位的密码", "12345");
		click("注册");
		assertEquals("请输入6~18位的密码", ShadowToast.getTextOfLatestToast());
		type("请输入6~18位的密码", "1234567890123456789");
		click("注册");
		assertEquals("请输入6~18位的密码", ShadowToast.getTextOfLatestToast());
		type("请输入6~18位的密码", "123456");
		click("注册");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type("请输入验证码", "000000");
		click("注册");
		// Only after all three pass does a register request go out; the wrong code comes back as
		// an error toast and no login.
		awaitRequest("user/phone/register", 1);
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(listener.logins.isEmpty());
	}

	@Test
	public void welcomeBackContinuesOrSwitches() throws Exception {
		start("yw");
		register("13700137000");
		await(() -> listener.logins.size() == 1);
		// After logout, the next logIn shows the welcome-back view for the last user instead of
		// the sign-up choice.
		base.logOut(activity);
		assertFalse(base.isLogin());

		base.logIn(activity, listener);
		assertNotNull(find(shownView(), "欢迎回来\n13700137000"));
		// Continuing logs the same user in again without typing, giving a second login.
		click("继续游戏");
		assertEquals(2, listener.logins.size());
		assertEquals("13700137000", listener.logins.get(1).getString("username"));
		assertTrue(base.isLogin());

		base.logIn(activity, listener);
		// Switching leads back to the choice that offers phone registration.
		click("切换");
		assertNotNull(find(shownView(), "手机号注册"));
	}

	@Test
	public void temporaryUserGetsTheBindLayout() throws Exception {
		start("yw");
		UserInfo tmp = new UserInfo();
		tmp.userId = "42";
		tmp.username = "guest42";
		tmp.userType = "TMP";
		// The saved last user is seeded directly, so the welcome-back view appears with no server
		// round trip.
		Config.saveString(activity, "last_login_user", tmp.toJson().toString());
		base.logIn(activity, listener);
		// A temporary user's greeting has a comma before the line break, unlike a phone user's.
		assertNotNull(find(shownView(), "欢迎回来，\nguest42"));
		// the bind layout set once more keeps its top row
		Method setType = ViewWelBack.class.getDeclaredMethod("setType", int.class);
		setType.setAccessible(true);
		setType.invoke(find(shownView(), ViewWelBack.class), 2);
		assertNotNull(find(shownView(), "欢迎回来，\nguest42"));
		click("绑定手机号");
		assertNotNull(find(shownView(), "手机号绑定"));
	}

	/** WeChat login up to the reply handed to the game's WXEntryActivity. */
	private void wxLogin(String code) throws Exception {
		installWeChat(0x28000000);
		start("yw");
		base.logIn(activity, listener);
		click("微信登录");
		// The auth request leaves as an activity start aimed at the WeChat package with the
		// userinfo scope.
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = code;
		// The reply is delivered by creating the game's entry activity with the wrapped response;
		// the login request must then carry the same code.
		Robolectric.buildActivity(WXEntryActivity.class, wxReply(resp, 1)).create();
		assertEquals(code, awaitRequest("user/wx/login", 1).get("code"));
	}

	@Test
	public void weChatLoginOfANewUserAsksToBindThenContinues() throws Exception {
		wxLogin("wx-code-1");
		// A new WeChat user is asked to bind a phone; continuing skips binding but still logs in
		// as "WX".
		await(() -> find(shownView(), "手机号绑定") != null);
		click("继续游戏");
		assertEquals(1, listener.logins.size());
		assertEquals("WX", listener.logins.get(0).getString("userType"));
	}

	@Test
	public void bindPhoneAfterWeChatLogin() throws Exception {
		wxLogin("wx-code-2");
		await(() -> find(shownView(), "手机号绑定") != null);
		type("请输入手机号", "13600136000");
		click("获取验证码");
		// The code request carries type "bind", the value sendPhoneCode passes on for binding.
		assertEquals("bind", awaitRequest("user/phone/send_code", 1).get("type"));
		// The code is taken from what the fake server issued for that number.
		type("请输入验证码", server.codeFor("13600136000"));
		click("绑定");
		assertEquals("13600136000", awaitRequest("user/phone/bind", 1).get("phone_number"));
		await(() -> listener.logins.size() == 1);
		// After binding, the login no longer asks for a bind, and the dialog closes.
		assertFalse(listener.logins.get(0).getBoolean("isNeedToBindCall"));
		assertFalse(sdkDialog().isShowing());
	}

	@Test
	public void weChatRepliesOtherThanOk() throws Exception {
		start("yw");
		base.logIn(activity, listener);
		click("微信登录");
		// Without WeChat installed the click only shows a toast; replies are then fed straight to
		// WXListener.
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		WXListener.getInstance().onResp(resp);
		resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
		WXListener.getInstance().onResp(resp);
		// ERR_SENT_FAILED is -3 in the WeChat SDK, which the toast repeats; neither reply produces
		// a login request.
		assertEquals("微信返回错误码-3", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("user/wx/login").isEmpty());
	}

	@Test
	public void cancellingTheLoginDialogCallsOnCancel() throws Exception {
		start("yw");
		base.logIn(activity, listener);
		// The dialog is cancelled, not dismissed; idling the main looper lets the posted cancel
		// callback run before the count is read.
		sdkDialog().cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, listener.cancels);
		assertFalse(base.isLogin());
	}

	@Test
	public void assistantObserversGetTheUser() throws Exception {
		start("yw");
		List<Object> seen = new ArrayList<>();
		base.getObservable().addObserver((o, data) -> seen.add(data));
		// Before any login, an update reaches no observer.
		base.updateUserInfoToAssistant();
		assertTrue(seen.isEmpty());
		register("13500135000");
		await(() -> listener.logins.size() == 1);
		base.updateUserInfoToAssistant();
		// The payload is a two-element array: a routing Bundle from "base" to "assistant" with
		// action "responseUser", then the user's Bundle.
		Object[] data = (Object[]) seen.get(0);
		assertEquals("base", ((Bundle) data[0]).getString("from"));
		assertEquals("assistant", ((Bundle) data[0]).getString("to"));
		assertEquals("responseUser", ((Bundle) data[0]).getString("action"));
		assertEquals("13500135000", ((Bundle) data[1]).getString("username"));
	}
}
