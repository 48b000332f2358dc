/*
 * Checks small SDK pieces in isolation: Config's dp conversions and asset drawables, UserInfo
 * parsing and its JSON and Bundle round trips with the UserType checks, YwXinMaPayConfig's
 * getters, and the yyb login error texts. Only the first test starts the SDK, since the others use
 * no activity.
 */
package com.eltabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.data.UserType;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.pay.xinma.YwXinMaPayConfig;
import com.eltabex.sdk.pay.xinma.YwXinMaShowPayViewInfo;
import com.eltabex.sdk.plat.yyb.YybAdapter;

import org.json.JSONObject;
import org.junit.Test;

public class LibraryTest extends SdkTest {
	@Test
	public void configConvertsAndLoadsDrawablesFromAssets() throws Exception {
		start("yw");
		Config.init(activity);
		// dpiToPx rounds the density product: at density 1.5, 11 dp is 16.5, which rounds to 17.
		assertEquals(Math.round(11 * Config.density), Config.dpiToPx(11));
		// pxToDpi inverts through densityDpi: at 240 dpi, 2 px gives 2 * 160 / 240, about 1.333.
		assertEquals(2 * 160f / Config.densityDpi, Config.pxToDpi(2), 0.001);
		assertEquals(25f, Config.getFitWidthDpi(200, 100, 50), 0.001);
		Drawable button = Config.getDrawable("base_login_switch_account.png");
		// The asset is 160 px wide, which the fit-height check below depends on.
		assertEquals(160, ((BitmapDrawable) button).getBitmap().getWidth());
		// A missing asset gives null rather than an exception.
		assertNull(Config.getDrawable("missing.png"));
		Drawable pressed = Config.getDrawable("base_login_switch_account_pressed.png");
		// The two-drawable overload builds a state list: enabled alone shows the first drawable,
		// enabled plus pressed shows the second.
		Drawable states = Config.getDrawable(button, pressed);
		states.setState(new int[] { android.R.attr.state_enabled });
		assertSame(button, states.getCurrent());
		states.setState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed });
		assertSame(pressed, states.getCurrent());
		// With the height fixed at 20 dp, the expected width is 80 dp, four times the height.
		LinearLayout.LayoutParams fit = Config.getLinearLayoutParamsFitHeightDpi(button, 20);
		assertEquals(Config.dpiToPx(80), fit.width);
		assertEquals(Config.dpiToPx(20), fit.height);
	}

	@Test
	public void userInfoParsesAndRoundTrips() throws Exception {
		// The reply carries user_type "QQ" and omits is_first_login, force_name_auth and the bind
		// flag.
		UserInfo fromServer = UserInfo.parseFromServer(new JSONObject("{\"user_id\":\"5\",\"username\":\"qq_five\",\"user_type\":\"QQ\",\"sydid\":\"d5\",\"need_name_auth\":true}"));
		// flags that the reply leaves out are false
		assertFalse(fromServer.isFirstLogin);
		assertFalse(fromServer.forceNameAuth);
		assertFalse(fromServer.isNeedToBindCall());
		// UserType's checks take no argument; here they reflect the QQ type just parsed.
		assertTrue(UserType.isQQUser());
		assertTrue(fromServer.isThirdPlatform());
		assertTrue(fromServer.isThirdParty());
		assertNull(UserInfo.parseFromServer(null));

		// The JSON round trip keeps id, sydid, needNameAuth and the false bind flag.
		UserInfo fromJson = UserInfo.parse(fromServer.toJson());
		assertEquals("5", fromJson.userId);
		assertFalse(fromJson.isNeedToBindCall);
		assertEquals("d5", fromJson.sydid);
		assertTrue(fromJson.needNameAuth);
		// The Bundle round trip keeps the same fields as the JSON one.
		UserInfo fromBundle = UserInfo.parse(fromServer.toBundle());
		assertEquals("qq_five", fromBundle.username);
		assertEquals("QQ", fromBundle.userType);
		assertEquals("d5", fromBundle.sydid);
		assertTrue(fromBundle.needNameAuth);

		// Switching the type to "TMP" and parsing again makes the account temporary and turns the
		// static UserType check temporary too.
		fromServer.userType = "TMP";
		UserInfo tmp = UserInfo.parse(fromServer.toBundle());
		assertTrue(tmp.isTempAccount());
		assertTrue(UserType.isTemporaryUser());
		// setUserType sets the type directly; "TMP2TEL" counts as a temporary user bound to a
		// phone and not as a third-platform user.
		UserType.setUserType("TMP2TEL");
		assertTrue(UserType.isTemporaryBindTelUser());
		assertFalse(UserType.isThirdPlatformUser());
		// A UserInfo with no fields set is not available.
		assertFalse(new UserInfo().isAvailable());
	}

	@Test
	public void payConfigKeepsTheListsInInitOrder() {
		YwXinMaPayConfig config = new YwXinMaPayConfig();
		// A fresh config gives null for the Google list but an empty, non-null Easy2Pay Mol
		// config.
		assertNull(config.getGooglePayViewList());
		assertTrue(config.getTHNewEasy2PayMolConfig().isEmpty());
		YwXinMaShowPayViewInfo[] prepaid = {};
		YwXinMaShowPayViewInfo[] paypal = {};
		// init takes its eleven arguments by position; the seventh and eighth are kept as the same
		// array objects, and the Easy2Pay Mol config becomes the null passed in.
		config.init(null, null, null, null, null, null, prepaid, paypal, null, null, null);
		assertSame(prepaid, config.getPointPrepaidCardPayViewList());
		assertSame(paypal, config.getPaypalPayViewList());
		assertNull(config.getTHNewEasy2PayMolConfig());
	}

	@Test
	public void yybLoginErrorTexts() {
		// Known flags map to fixed texts, and anything else gives "未知flag:" plus the number, as 9
		// shows.
		assertEquals("成功", YybAdapter.YybUserListener.loginError(0));
		assertEquals("手机未安装手Q，请安装后重试", YybAdapter.YybUserListener.loginError(1004));
		assertEquals("未知flag:9", YybAdapter.YybUserListener.loginError(9));
	}
}
