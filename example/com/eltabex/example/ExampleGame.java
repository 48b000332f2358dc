/*
 * Plays one whole game session under Robolectric against a local BackendServer. The test puts the
 * server's API site into the manifest meta-data, then builds GameActivity, whose onCreate creates
 * the SDK through YwSyEngine.factory and hands its lifecycle on. It then signs up a phone number
 * to log in, reports a server choice, buys, opens the Alipay page and leaves it, waiting after
 * each step with helpers inherited from SdkTest. At the end it prints what the server recorded for
 * each API path.
 */
package com.eltabex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.eltabex.net.DialogError;
import com.eltabex.net.YwSyAuthListener;
import com.eltabex.net.YwSyEngine;
import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyGameInfo;
import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.sdk.SdkTest;
import com.eltabex.sdk.YwSyBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

/**
 * An example game: its activity starts the SDK through the shell's factory, passes its lifecycle
 * on, logs in and opens the pay view. The player's taps are made by the runner below.
 */
public class ExampleGame extends SdkTest {
	public static class GameActivity extends Activity {
		YwSyBase sdk;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The factory's result is cast to YwSyBase so the test can reach calls such as isLogin
			// and serverLog; the SDK's own onCreate runs right after, before any login.
			sdk = (YwSyBase) YwSyEngine.factory(this, new YwSyGameInfo("1001", "client-secret"));
			sdk.onCreate(this);
			System.out.println("[game] SDK " + sdk.getSdkVersion() + " on platform " + sdk.getPlatName());
		}

		@Override
		protected void onResume() {
			super.onResume();
			sdk.onResume(this);
		}

		@Override
		protected void onPause() {
			// The SDK is paused before the activity's own onPause, the reverse of onResume, where
			// the activity resumes first.
			sdk.onPause(this);
			super.onPause();
		}

		void login() {
			sdk.logIn(this, new YwSyAuthListener() {
				public void onYwSyException(YwSyException e) {
					System.out.println("[game] login exception " + e.getMessage());
				}

				public void onError(DialogError e) {
					System.out.println("[game] login error " + e.getMessage());
				}

				public void loginCallback(Bundle values) {
					System.out.println("[game] logged in: " + values.getString("username") + " (" + values.getString("userType") + ")");
				}

				public void onCancel() {
					System.out.println("[game] login cancelled");
				}
			});
		}

		void buy() {
			YwSyTradeInfo trade = new YwSyTradeInfo();
			trade.money = "6.00";
			trade.callbackInfo = "order-1";
			trade.roleId = "role-1";
			trade.productName = "60钻石";
			sdk.showPayView(this, trade, dialog -> System.out.println("[game] pay view closed"));
		}
	}

	@Test
	public void play() throws Exception {
		server = new BackendServer(0);
		// YwSyNetConfig reads the API site from this meta-data, so it is put in before the
		// activity, and with it the SDK, is built.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("YWSY_API_SITE", server.apiSite());
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Stored in the inherited base field so the test helpers act on this game's SDK.
		base = game.sdk;

		game.login();
		signUp("13800138000");
		// Login ends asynchronously after the sign-up requests, so the test polls isLogin instead
		// of checking it once.
		await(() -> game.sdk.isLogin());

		game.sdk.serverLog(game, "s1");
		// Waits for the choose_server request to reach the backend before the purchase starts.
		awaitRequest("log/sdk/choose_server", 1);
		game.buy();
		// Taps the Alipay button of the pay view, which creates the order on the server; the page
		// for that order then appears in a WebView.
		click("支付宝支付");
		awaitRequest("pay/center/create_order", 1);
		await(() -> find(shownView(), android.webkit.WebView.class) != null);
		System.out.println("[game] pay page shown: " + shadowOf(find(shownView(), android.webkit.WebView.class)).getLastLoadedUrl());
		// The pay view's back button opens the stay-or-leave view, whose leave button is tapped
		// next.
		click("返回");
		click("离开");

		for (String path : new String[] { "log/sdk/open", "user/phone/send_code", "user/phone/register", "log/sdk/choose_server", "pay/center/create_order" }) {
			System.out.println("[server] " + path + " " + server.requests(path));
		}
	}
}
