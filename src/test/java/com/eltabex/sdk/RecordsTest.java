package com.eltabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.eltabex.net.RequestPermissionListenter;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.OverSeasUserGameDataHelper;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.base.login.ServerLogManager;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RecordsTest extends SdkTest {
	private void loginAs(String id, String name) {
		UserInfo user = new UserInfo();
		user.userId = id;
		user.username = name;
		LoginManager.getInstance().setUser(user);
	}

	@Test
	public void serverAndRoleRecordsKeepOneRowPerUserAndGame() throws Exception {
		ShadowBuild.setVersionRelease("Baklava");
		start("yw");
		loginAs("7", "seven");
		base.serverLog(activity, "s1");
		awaitRequest("log/sdk/choose_server", 1);
		base.createRoleLog(activity, "r1", "Hero", "s2");
		Map<String, String> role = awaitRequest("log/sdk/create_role", 1);
		assertEquals("r1", role.get("role_id"));
		assertEquals("Hero", role.get("role_name"));

		SQLiteDatabase db = OverSeasUserGameDataHelper.getDB();
		assertTrue(db.getPath().startsWith(app.getFilesDir().getAbsolutePath() + "/ywsy/bin/cn/"));
		Cursor cur = db.rawQuery("select ts, tu from ug where td = ? and tg = ?", new String[] { "7", "1001" });
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		assertEquals("s2", cur.getString(0));
		assertEquals("seven", cur.getString(1));
		cur.close();
		assertEquals("s2", AppInfo.getDefault(app).serverId);

		base.upadateRole(activity, "r1", "s2", "Hero2");
		assertEquals("Hero2", awaitRequest("user/role/update_role", 1).get("new_role_name"));
		await(() -> "角色名修改成功".equals(ShadowToast.getTextOfLatestToast()));
		base.upgradeRole(activity, "r1", "s2", 12);
		assertEquals("12", awaitRequest("user/role/upgrade_role", 1).get("role_level"));
		await(() -> "角色升级成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedLogIsSentThreeTimesAtMost() throws Exception {
		start("yw");
		loginAs("8", "eight");
		server.fail("log/sdk/choose_server");
		base.serverLog(activity, "s1");
		awaitRequest("log/sdk/choose_server", 3);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		assertEquals(3, server.requests("log/sdk/choose_server").size());
	}

	private static class Answers implements RequestPermissionListenter {
		String last = "";

		public void onGranted() {
			last += "granted;";
		}

		public void onDenied() {
			last += "denied;";
		}
	}

	@Test
	public void checkPermissionsTakesEachBranch() throws Exception {
		start("yw");
		ShadowBuild.setVersionRelease("Baklava");
		Answers answers = new Answers();
		String phone = Manifest.permission.READ_PHONE_STATE;
		String audio = Manifest.permission.RECORD_AUDIO;

		base.checkPermissions(activity, null, "m", answers);
		assertEquals("granted;", answers.last);
		base.checkPermissions(activity, Manifest.permission.CAMERA, "m", answers);
		assertEquals("granted;", answers.last);

		base.checkPermissions(activity, phone, "m", answers);
		assertEquals(phone, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// denied once: rationale dialog; cancel denies, OK asks again
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(audio, true);
		base.checkPermissions(activity, audio, "need audio", answers);
		AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("need audio", shadowOf(rationale).getMessage().toString());
		rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("granted;denied;", answers.last);
		base.checkPermissions(activity, audio, "need audio", answers);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(audio, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// denied for good: no rationale any more, so the settings dialog
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(audio, false);
		base.checkPermissions(activity, audio, "go to settings", answers);
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("go to settings", shadowOf(settings).getMessage().toString());
		settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("package:" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals("granted;denied;denied;", answers.last);

		shadowOf(app).grantPermissions(audio);
		base.checkPermissions(activity, audio, "m", answers);
		assertEquals("granted;denied;denied;granted;", answers.last);

		shadowOf(app).denyPermissions(audio);
		activity.getApplicationInfo().targetSdkVersion = 22;
		base.checkPermissions(activity, audio, "m", answers);
		assertEquals("granted;denied;denied;granted;granted;", answers.last);
	}

	@Test
	public void eventLogsAreSignedAndMerged() throws Exception {
		start("yw");
		loginAs("9", "nine");
		ServerLogManager.sendLog(activity, ServerLogManager.NAME_LOGIN_SUCCESS);
		JSONObject common = ServerLogManager.getCommonJson(activity, "x");
		assertEquals("9", common.getString("uid"));
		assertEquals("1001", common.getString("gameId"));
		assertEquals("0", common.getString("serverId"));

		RequestParams params = ServerLogManager.getEventRequestParams(new JSONObject("{\"a\":1}"));
		String time = params.getQueryStringParams().get(0)[1];
		assertEquals(Utility.md5("{\"a\":1}" + time + "LOG_SIGN_KEY_PLACEHOLDER"), params.getQueryStringParams().get(1)[1]);
		assertEquals("{\"a\":1}", params.getBodyParams().get(0)[1]);

		app.getSharedPreferences("statistics_log_base", Context.MODE_PRIVATE).edit()
				.putString("logData", "{\"data\":{\"common\":{\"os\":\"android\"},\"x\":[{\"n\":1}]}}").commit();
		JSONObject merged = ServerLogManager.appendSaveLog(activity, new JSONObject("{\"did\":\"a\",\"roleName\":\"b\"}"), "x").getJSONObject("data");
		assertEquals("android", merged.getJSONObject("common").getString("os"));
		assertEquals("a", merged.getJSONObject("common").getString("did"));
		assertEquals(2, merged.getJSONArray("x").length());
		assertEquals("{\"roleName\":\"b\"}", merged.getJSONArray("x").get(1).toString());
	}

	@Test
	public void errorCheckTurnsPersistentStepsOnAndSendsThem() throws Exception {
		start("yw");
		// without the phone permission the check ends and says why
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		ServerLogManager.checkUploadErrorFlag(app);
		await(() -> ShadowLog.getLogsForTag(YwSyLog.TAG).stream().anyMatch(l -> l.throwable instanceof SecurityException));
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		android.content.SharedPreferences saveLog = app.getSharedPreferences("saveLog", Context.MODE_PRIVATE);
		ServerLogManager.checkUploadErrorFlag(app);
		awaitRequest("plugin/error/check", 1);
		await(() -> saveLog.contains("persist_log"));
		assertEquals(false, saveLog.getBoolean("persist_log", true));

		saveLog.edit().putBoolean("persist_log", true).commit();
		TimeLog.init(app);
		TimeLog.toc("YwSySDK", "step one");
		server.setUploadErrors(true);
		ServerLogManager.checkUploadErrorFlag(app);
		String data = awaitRequest("log/sdk/error", 1).get("data");
		assertTrue(new JSONObject(data).getString("error").contains("step one"));
		assertTrue(saveLog.getBoolean("persist_log", false));
		assertEquals("", TimeLog.getAllSave(app));
	}
}
