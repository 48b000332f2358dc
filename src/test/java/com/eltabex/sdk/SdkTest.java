package com.eltabex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltabex.net.YwSyAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.eltabex.net.YwSyEngine;
import com.eltabex.net.YwSyGameInfo;
import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.base.ui.SdkDialog;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

/** Starts the SDK as a game does: settings, backend stand-in, the shell's factory, onCreate. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	/** The game's activity; its class loader may hide or add classes, as a game's own build does. */
	public static class GameActivity extends Activity {
		static final Map<String, Class<?>> classes = new HashMap<>();
		Boolean focus;

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			focus = hasFocus;
		}

		@Override
		public ClassLoader getClassLoader() {
			final ClassLoader parent = super.getClassLoader();
			return new ClassLoader(parent) {
				@Override
				public Class<?> loadClass(String name) throws ClassNotFoundException {
					if (classes.containsKey(name)) {
						if (classes.get(name) == null) {
							throw new ClassNotFoundException(name);
						}
						return classes.get(name);
					}
					return parent.loadClass(name);
				}
			};
		}
	}

	/** The game's login listener: records each call. */
	public static class Listener implements YwSyAuthListener {
		public final List<Bundle> logins = new ArrayList<>();
		public int cancels;

		public void onYwSyException(com.eltabex.net.YwSyException e) {
		}

		public void onError(com.eltabex.net.DialogError e) {
		}

		public void loginCallback(Bundle values) {
			logins.add(values);
		}

		public void onCancel() {
			cancels++;
		}
	}

	protected final Application app = RuntimeEnvironment.getApplication();
	protected BackendServer server;
	protected GameActivity activity;
	protected YwSyBase base;

	protected YwSyBase start(String platCode, String... meta) throws Exception {
		GameActivity.classes.clear();
		set(LoginManager.class, "instance", null);
		set(AppInfo.class, "mInstance", null);
		set(com.eltabex.sdk.pay.Wxpay.class, "cancelReceiver", null);
		set(com.eltabex.sdk.base.data.OverSeasUserGameDataHelper.class, "mOverSeasUserGameSQLiteOpenHelper", null);
		server = new BackendServer(0);
		Bundle data = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		data.putString("YWSY_API_SITE", server.apiSite());
		data.putString("YWSY_PLAT_CODE", platCode);
		for (int i = 0; i < meta.length; i += 2) {
			data.putString(meta[i], meta[i + 1]);
		}
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		base = (YwSyBase) YwSyEngine.factory(activity, new YwSyGameInfo("1001", "client-secret"));
		base.onCreate(activity);
		return base;
	}

	@After
	public void stopServer() {
		SdkDialog.onActivityDestroy();
		if (server != null) {
			server.stop();
		}
	}

	protected static void set(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds (the HTTP replies arrive on other threads). */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in time");
	}

	/** Waits for the server to have received n requests at the path, and returns the last one. */
	protected Map<String, String> awaitRequest(String path, int n) throws InterruptedException {
		await(() -> server.requests(path).size() >= n);
		return server.requests(path).get(n - 1);
	}

	/** The SDK dialog that was shown last. */
	protected static Dialog sdkDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof SdkDialog) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The view showing in the SDK dialog. */
	protected View shownView() {
		return sdkDialog().findViewById(android.R.id.content);
	}

	/** The first view under root that shows the text (or has it as hint). */
	protected static View find(View root, String text) {
		return find(root, v -> v instanceof TextView && v.isShown() && (text.equals(((TextView) v).getText().toString())
				|| text.equals(String.valueOf(((TextView) v).getHint()))));
	}

	/** The first view of the class under root, shown or not. */
	protected static <T extends View> T find(View root, Class<T> type) {
		return type.cast(find(root, type::isInstance));
	}

	private static View find(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), match);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	protected void click(String text) {
		View v = find(shownView(), text);
		if (v == null) {
			throw new AssertionError("no view shows " + text);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent WeChat hands back to the game's entry activity with its reply. */
	protected static Intent wxReply(BaseResp resp, int commandType) {
		String content = "weixin://sendresp?appid=wx0000000000000000";
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		return new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x28000000)
				.putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_wxapi_command_type", commandType)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
	}

	/** Types into the edit field whose hint is given, in the view showing. */
	protected void type(String hint, String text) {
		View v = find(shownView(), hint);
		if (v == null) {
			throw new AssertionError("no field for " + hint);
		}
		((TextView) v).setText(text);
	}

	/** A player's taps to sign up with a phone, from the select-login view. */
	protected void signUp(String phone) throws Exception {
		click("手机号注册");
		type("请输入手机号", phone);
		type("请输入6~18位的密码", "secret12");
		click("获取验证码");
		await(() -> server.codeFor(phone) != null);
		type("请输入验证码", server.codeFor(phone));
		click("注册");
	}

	protected static YwSyTradeInfo trade() {
		YwSyTradeInfo trade = new YwSyTradeInfo();
		trade.money = "6.00";
		trade.callbackInfo = "cb-7";
		trade.roleId = "r-9";
		trade.productName = "60钻石";
		trade.productDescription = "60 diamonds";
		trade.curtype = "CNY";
		return trade;
	}

	/** Puts WeChat on the device, signed as the real app, with the given open SDK level. */
	protected void installWeChat(int sdkLevel) throws Exception {
		Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		f.setAccessible(true);
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.tencent.mm";
		pi.signatures = new Signature[] { new Signature((String) f.get(null)) };
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = "com.tencent.mm";
		pi.applicationInfo.metaData = new Bundle();
		pi.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", sdkLevel);
		pi.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
		shadowOf(app.getPackageManager()).installPackage(pi);
	}
}
