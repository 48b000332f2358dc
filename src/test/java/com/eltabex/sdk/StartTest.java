package com.eltabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.plat.oppo.OppoAdapter;
import com.eltabex.sdk.plat.yw.YwAdapter;
import com.eltabex.sdk.plat.yyb.YybAdapter;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;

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
}
