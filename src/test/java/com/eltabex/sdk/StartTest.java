package com.eltabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.plat.oppo.OppoAdapter;
import com.eltabex.sdk.plat.yw.YwAdapter;
import com.eltabex.sdk.plat.yyb.YybAdapter;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends SdkTest {
	@Test
	public void factoryStartsTheBasePluginOnYw() throws Exception {
		YwSyBase.mGameId = null;
		assertNull(YwSyBase.getInstance());
		start("yw");
		assertSame(base, YwSyBase.getInstance());
		assertEquals("1001", AppInfo.instance().gameId);
		assertEquals("client-secret", AppInfo.instance().clientKey);
		assertEquals("cn", AppInfo.instance().region);
		assertTrue(YwSyBase.getPlatAdapter() instanceof YwAdapter);
		assertEquals("有玩", base.getPlatName());
		assertEquals("1.5.4", base.getSdkVersion());
		assertEquals(false, base.isYyb());
		assertEquals("cn", app.getSharedPreferences("YwSyRegion", Context.MODE_PRIVATE).getString("YwSyRegion", null));
		assertEquals(server.apiSite(), YwSyNetConfig.mApiSite);
		assertEquals("1001", awaitRequest("log/sdk/open", 1).get("game_id"));
		// onCreate registered the WeChat API for the WeChat login
		assertTrue(com.eltabex.sdk.plat.PlatAdapter.iwxapi != null);
	}

	@Test
	public void platCodeChoosesYybAndOnCreateSetsTheYsdkListener() throws Exception {
		YSDKApi.setUserListener(null);
		start("yyb");
		assertTrue(YwSyBase.getPlatAdapter() instanceof YybAdapter);
		assertTrue(base.isYyb());
		assertSame(YybAdapter.YybUserListener.getInstance(), YSDKApi.getUserListener());
	}

	@Test
	public void platCodeChoosesOppo() throws Exception {
		start("oppo");
		assertTrue(YwSyBase.getPlatAdapter() instanceof OppoAdapter);
		assertEquals("oppo", base.getPlatName());
	}

	private static long logs(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(msg)).count();
	}

	@Test
	public void lifecycleReachesYsdkOnYyb() throws Exception {
		start("yyb");
		base.onResume(activity);
		base.onPause(activity);
		base.onStop(activity);
		base.onRestart(activity);
		base.onNewIntent(activity, new Intent("x"));
		base.onActivityResult(activity, 5, 0, null);
		base.onDestroy(activity);
		for (String call : new String[] { "onCreate", "onResume", "onPause", "onStop", "onRestart", "handleIntent Intent { act=x", "onActivityResult 5", "onDestroy" }) {
			assertEquals(call, 1, logs("YSDK", call));
		}
	}

	@Test
	public void lifecycleOnYwReachesToutiaoOnlyOnItsChannelAndClosesTheDialog() throws Exception {
		start("yw");
		base.onResume(activity);
		base.onPause(activity);
		assertEquals(0, logs("TeaAgent", "onResume"));
		start("yw", "YWSY_MARKET_CHANNEL", "toutiao");
		base.onResume(activity);
		base.onPause(activity);
		assertEquals(1, logs("TeaAgent", "onResume"));
		assertEquals(1, logs("TeaAgent", "onPause"));

		base.logIn(activity, new Listener());
		assertTrue(sdkDialog().isShowing());
		base.onDestroy();
		assertFalse(sdkDialog().isShowing());

		base.onWindowFocusChanged(activity, true);
		base.awakeMainActivity();
		assertNull(activity.focus);
		base.onWindowFocusChanged(activity, false);
		base.awakeMainActivity();
		assertTrue(activity.focus);
	}
}
