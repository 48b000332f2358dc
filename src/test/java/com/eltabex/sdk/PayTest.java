/*
 * Exercises payment on the "yw" channel: each test opens the pay view for the shared trade and
 * counts how often its dismiss listener runs. Most then pick a method and check the create_order
 * request's fields, the web page or app hand-off that follows, the toasts and any cancel_order
 * requests. Whether the SDK path or the web page is taken depends on the classes registered in
 * GameActivity.classes and on the installed WeChat, so tests set those before clicking. The last
 * tests cover the stay-and-recharge view and the toutiao channel's event logs.
 */
package com.eltabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltabex.net.YwWXPayEntryActivity;
import com.eltabex.sdk.base.ui.ViewBackRechange;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PayTest extends SdkTest {
	/** The Alipay SDK's PayTask as a game ships it; answers the status the test sets. */
	public static class FakePayTask {
		/**
		 * Static, so the instance the SDK creates reads the status the test sets.
		 */
		static String status;

		public FakePayTask(Activity activity) {
		}

		/**
		 * The order info is echoed back as result, next to the status under test.
		 */
		public Map<String, String> payV2(String orderInfo, boolean showLoading) {
			Map<String, String> result = new HashMap<>();
			result.put("resultStatus", status);
			result.put("result", orderInfo);
			return result;
		}
	}

	/** The game's wxapi.WXPayEntryActivity. */
	public static class WXPayEntryActivity extends YwWXPayEntryActivity {
	}

	/**
	 * Counts the calls of the dismiss listener handed to showPayView.
	 */
	private int dismissed;

	private void showPayView() {
		base.showPayView(activity, trade(), d -> dismissed++);
	}

	@Test
	public void alipayWebShowsTheOrderPage() throws Exception {
		start("yw");
		showPayView();
		assertNotNull(find(shownView(), "60钻石  ￥6.00"));
		click("支付宝支付");
		// No Alipay class is registered here, so the order asks for the web page with is_web "1"
		// and carries the trade's money, callback and role.
		Map<String, String> order = awaitRequest("pay/center/create_order", 1);
		assertEquals("alipay", order.get("pay_type_key"));
		assertEquals("6.00", order.get("money"));
		assertEquals("cb-7", order.get("callback_info"));
		assertEquals("r-9", order.get("role_id"));
		assertEquals("1", order.get("is_web"));
		await(() -> find(shownView(), WebView.class) != null);
		// The page URL is the API site plus pay/page with an order number starting "YW", and the
		// dialog stays open around it.
		assertTrue(shadowOf(find(shownView(), WebView.class)).getLastLoadedUrl().startsWith(server.apiSite() + "pay/page?order_num=YW"));
		assertTrue(sdkDialog().isShowing());
	}

	@Test
	public void weChatWebPayOpensWeixinLinksOutside() throws Exception {
		installWeChat(0x28000000);
		start("yw");
		// Registering PayReq with no class steers WeChat pay to the web page even with WeChat
		// installed, as is_web "1" shows.
		GameActivity.classes.put("com.tencent.mm.opensdk.modelpay.PayReq", null);
		showPayView();
		click("微信支付");
		assertEquals("1", awaitRequest("pay/center/create_order", 1).get("is_web"));
		await(() -> find(shownView(), WebView.class) != null);
		WebView web = find(shownView(), WebView.class);
		// A weixin: link is taken out of the web view and started as an outside activity, which
		// also dismisses the pay view once.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		Intent outside = shadowOf(app).getNextStartedActivity();
		assertEquals("weixin://wap/pay?prepayid=1", outside.getDataString());
		assertEquals(1, dismissed);
	}

	@Test
	public void alipaySdkResultsPayOrCancel() throws Exception {
		start("yw");
		// The fake class gives the SDK path, is_web "0"; status 9000 counts as paid and closes the
		// dialog.
		GameActivity.classes.put("com.alipay.sdk.app.PayTask", FakePayTask.class);
		FakePayTask.status = "9000";
		showPayView();
		click("支付宝支付");
		assertEquals("0", awaitRequest("pay/center/create_order", 1).get("is_web"));
		await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sdkDialog().isShowing());
		assertTrue(dismissed > 0);

		// With 6001 the same order is cancelled by its "YW" number and a cancel toast appears.
		FakePayTask.status = "6001";
		showPayView();
		click("支付宝支付");
		// The count is 2 because the server keeps the requests from earlier in the same test.
		awaitRequest("pay/center/create_order", 2);
		await(() -> server.requests("pay/center/cancel_order").size() == 1);
		assertTrue(server.requests("pay/center/cancel_order").get(0).get("order_num").startsWith("YW"));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatSdkPayCancelledCancelsTheOrder() throws Exception {
		installWeChat(0x28000000);
		start("yw");
		showPayView();
		click("微信支付");
		assertEquals("0", awaitRequest("pay/center/create_order", 1).get("is_web"));
		// With WeChat installed and no PayReq override, the SDK path closes the dialog and starts
		// an activity in WeChat.
		await(() -> !sdkDialog().isShowing());
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		// A second order: the cancel reply that follows cancels it alone, and only once.
		showPayView();
		click("微信支付");
		awaitRequest("pay/center/create_order", 2);
		await(() -> !sdkDialog().isShowing());
		PayResp resp = new PayResp();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Robolectric.buildActivity(WXPayEntryActivity.class, wxReply(resp, 5)).create();
		await(() -> server.requests("pay/center/cancel_order").size() == 1);
		// The same cancel reply comes a second time; idling and the short sleep give time for any
		// further cancel request to show up.
		Robolectric.buildActivity(WXPayEntryActivity.class, wxReply(resp, 5)).create();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		assertEquals(1, server.requests("pay/center/cancel_order").size());
	}

	@Test
	public void weChatTooOldMakesNoOrder() throws Exception {
		// With this lower installed value WeChat pay is refused by a toast, and after idling and
		// waiting no order has been created.
		installWeChat(0x21000000);
		start("yw");
		showPayView();
		click("微信支付");
		assertEquals("不支持微信支付，请先安装微信", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests("pay/center/create_order").isEmpty());
	}

	@Test
	public void stayAndRechargeView() throws Exception {
		start("yw");
		showPayView();
		// Back from the pay view opens the stay view, whose message changes to another text after
		// 2.5 s of idle time.
		click("返回");
		assertNotNull(find(shownView(), "客官留步"));
		await(() -> find(shownView(), "充值是通往变强的必经之路") != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertNotNull(find(shownView(), "钱是用来愉悦自己的"));
		// Recharging now returns to the pay view.
		click("立即充值");
		assertNotNull(find(shownView(), "支付宝支付"));

		// The adapter can open the recharge-back view directly; leaving closes the dialog and
		// fires the dismiss listener once.
		YwSyBase.getPlatAdapter().showBackRechangeView();
		await(() -> find(shownView(), "充值是通往变强的必经之路") != null);
		TextView message = (TextView) find(shownView(), "充值是通往变强的必经之路");
		click("离开");
		assertFalse(sdkDialog().isShowing());
		assertEquals(1, dismissed);
		// the rotation and the threads of both views end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		// The captured message keeps its text through 5 s of idle time, and the await passes only
		// when no thread stack holds a frame whose class name begins with ViewBackRechange's.
		assertEquals("充值是通往变强的必经之路", message.getText().toString());
		await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(ViewBackRechange.class.getName()))));
	}

	@Test
	public void toutiaoChannelReportsInitRegisterAndPurchase() throws Exception {
		// Extra meta-data sets the market channel to toutiao; init, register and purchase must
		// each then appear as a TeaAgent log line.
		start("yw", "YWSY_MARKET_CHANNEL", "toutiao");
		assertTrue(teaLogged("init app="));
		Listener listener = new Listener();
		base.logIn(activity, listener);
		signUp("13300133000");
		await(() -> listener.logins.size() == 1);
		assertTrue(teaLogged("register method=TEL success=true"));
		showPayView();
		click("支付宝支付");
		await(() -> teaLogged("purchase name=60钻石"));
	}

	/**
	 * Matches TeaAgent log lines by prefix, so "purchase name=60钻石" accepts whatever follows it.
	 */
	private static boolean teaLogged(String start) {
		return ShadowLog.getLogsForTag("TeaAgent").stream().anyMatch(l -> l.msg.startsWith(start));
	}
}
