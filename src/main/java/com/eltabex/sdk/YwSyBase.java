/*
 * Acts as the SDK's entry point for a game: the constructor stores the game's id and key in static
 * fields and AppInfo, picks the platform adapter and saves the region. It then sets up network
 * config, the user-game database and language strings, and sends an open log. Login wraps the
 * caller's listener to add timing logs and plugin error handling before forwarding. Server and
 * role calls first record the server id and then hand off to log or role helpers, while payment
 * and Activity lifecycle calls go to the platform adapter. Permission checks share static state
 * between the check, the rationale dialog and the settings dialog, so the listener of the latest
 * checkPermissions call receives every denial.
 */
package com.eltabex.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.eltabex.net.DialogError;
import com.eltabex.net.RequestPermissionListenter;
import com.eltabex.net.YwHaiWaiListener;
import com.eltabex.net.YwPurchaseCallBackListener;
import com.eltabex.net.YwSyAuthListener;
import com.eltabex.net.YwSyEngine;
import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyGameInfo;
import com.eltabex.net.YwSyLog;
import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.net.YwWXEntryActivity;
import com.eltabex.net.YwWXPayEntryActivity;
import com.eltabex.sdk.base.YwSyLoading;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.OverSeasUserGameDataHelper;
import com.eltabex.sdk.base.data.UserGameDataItem;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.base.login.ServerLogManager;
import com.eltabex.sdk.base.login.ViewYybLogin;
import com.eltabex.sdk.base.login.YwRoleManager;
import com.eltabex.sdk.base.ui.SdkDialog;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.sdk.pay.xinma.YwXinMaPayDialogCtrl;
import com.eltabex.sdk.plat.PlatAdapter;
import com.eltabex.xutils.http.RequestParams;

import java.util.List;
import java.util.Observable;

/**
 * Each construction replaces the static instance that getInstance returns, and gameInfo, the
 * adapter and the ids are static too, so a second construction overwrites them for every caller.
 */
public class YwSyBase extends YwSyEngine {
	public static YwWXEntryActivity entryActivity;
	/**
	 * When true, the settings dialog for a permanently denied READ_PHONE_STATE shows the
	 * guest-trial text instead of the caller's message.
	 */
	public static boolean TempLogin = false;
	/**
	 * Every construction sets this to "cn", saves it to preferences and passes it to the network
	 * config and AppInfo.
	 */
	public static String mRegion = null; // 区域
	public static String mGameId = null;
	public static String TAG_LOGIN = "baselog";
	private static String TAG = "sdk";
	private static long mLastLoadInfoTime = 0;
	private static String CONFIG_VERSION = "config_version";
	private static String CONFIG_GLOBAL = "config_global";
	private static String CONFIG_MAILINFO = "config_mailinfo";
	private static String mClientKey = null;

	public static final String SDK_VERSION = "1.5.4";

	private static String mGooglePublicKey = null;
	private static String languageFile = "language.txt";

	private static PlatAdapter mPlatAdapter;
	private static YwSyGameInfo gameInfo;

	private static YwSyBase mYwSyBase = null;

	/**
	 * Written by onWindowFocusChanged; awakeMainActivity reads it and skips the synthetic focus
	 * call when the activity already has focus.
	 */
	protected boolean mainActivityHasFocus = false;

	private static List<String> mDangerousPermissions = null;
	/**
	 * Holds the listener of the most recent checkPermissions call; the dialog callbacks report
	 * onDenied to whatever it holds when they fire, so a newer check redirects an older dialog's
	 * result.
	 */
	private static RequestPermissionListenter mRequestPermissionListenter = null;
	/**
	 * Request code passed to every ActivityCompat.requestPermissions call here; the hosting
	 * activity's onRequestPermissionsResult receives it with the system's answer.
	 */
	private static final int REQUEST_PERMISSION_CODE = 0x08;

	/**
	 * Runtime permission checks apply only when both thresholds are met. OS_VERSION is the Android
	 * release whose API level SDK_INT must reach and TARGET_VERSION the app's targetSdkVersion.
	 */
	public static final int TARGET_VERSION = 23;
	/**
	 * checkPermissions compares SDK_INT with Build.VERSION_CODES.M, not with this value.
	 */
	public static final int OS_VERSION = 6;

	/**
	 * Keys of the "denied before" flags, each kept in a private SharedPreferences file named after
	 * its permission; OPEN_SETTING is written only to the phone-state file and records whether the
	 * user chose to open settings.
	 */
	public static final String PHOME_STATE = "PHOME_STATE";
	public static final String WRITE_EXTRE = "WRITE_EXTRE";
	public static final String RECORD_AUDIO = "RECORD_AUDIO";
	public static final String OPEN_SETTING = "OPEN_SETTING";

	// 信码支付
	private YwXinMaPayDialogCtrl mXinMaPayDialogCtrl = null;
	/**
	 * Trade passed to the latest showPayView; getTradeInfo returns null until then.
	 */
	private YwSyTradeInfo mTradeInfo = null;
	private YwPurchaseCallBackListener mPurchaseCallBackListener = null;

	public YwSyTradeInfo getTradeInfo() {
		return mTradeInfo;
	}

	private DialogInterface.OnDismissListener PayOnDismissListener = null;

	private UpdateManager mUpdateManager = null;
	private ViewYybLogin viewYybLogin = null;

	private int mActivityResultTime = 0;

	private YwSyAuthListener mAuthDialogListener = null;

	/**
	 * Returns null while mGameId is empty, which holds until a constructor has run with a
	 * non-empty gameId; otherwise returns the most recently constructed instance.
	 */
	public static synchronized YwSyBase getInstance() {
		if (TextUtil.isEmpty(mGameId)) {
			YwSyLog.i("获取实例前请先初始化 gameId，调用的方法：YwSyBase.factory(GAME_ID, CLIENT_KEY);");
			return null;
		}
		return mYwSyBase;
	}

	/**
	 * get sdk login plat adapter
	 * 
	 * @return PlatAdapter
	 */
	public static PlatAdapter getPlatAdapter() {
		return mPlatAdapter;
	}

	public static YwSyGameInfo getGameInfo() {
		return gameInfo;
	}

	/**
	 * Precondition: info.gameId must be non-empty, because the final step reaches this object
	 * through getInstance, which returns null for an empty id. The statics and AppInfo fields are
	 * set first because the network config and database set up after them take the region.
	 */
	public YwSyBase(Activity activity, YwSyGameInfo info) {
		YwSyLog.w("有玩SDK版本号:" + SDK_VERSION);
		mYwSyBase = this;
		gameInfo = info;
		AppInfo.initByContext(mActivity.getApplicationContext());
		mPlatAdapter = PlatAdapter.factory();
		mGameId = getGameInfo().gameId;
		mClientKey = getGameInfo().clientSecret;
		mRegion = "cn";
		AppInfo.instance().gameId = mGameId;
		AppInfo.instance().clientKey = mClientKey;
		AppInfo.instance().region = mRegion;
		YwSyLog.w("平台名称:" + mPlatAdapter.platName);
		PermissionHelper.instance(activity).requestPermissions();
		try {
			// The region is stored under the key YwSyRegion in a private preferences file of the
			// same name; a failure here is only printed and setup continues.
			SharedPreferences sharedPreferences = activity.getSharedPreferences("YwSyRegion", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("YwSyRegion", mRegion);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		YwSyNetConfig.getInstance().init(activity, mRegion);
		// The server records of setServerId need the database, named after the region.
		OverSeasUserGameDataHelper.init(activity);

		BaseLanguageUtils.loadLanguage(activity, languageFile);

		getInstance().activityOpenLog();

	}

	/**
	 * Hands a WeChat callback intent to the API object held by PlatAdapter, with results delivered
	 * to WXListener; the pay variant below delivers to YwWXPayEntryActivity instead.
	 */
	public void onWXEntryActivityCreate(Context context, Intent intent) {
		Log.w("YwSySDK", "onWXEntryActivityCreate");
		PlatAdapter.getIwxapi().handleIntent(intent, WXListener.getInstance());

	}

	public void onWXPayEntryActivityCreate(Context context, Intent intent) {
		Log.w("YwSySDK", "onWXPayEntryActivityCreate");
		PlatAdapter.getIwxapi().handleIntent(intent, YwWXPayEntryActivity.getInstance());
	}

	/**
	 * Every outcome of the login goes first through the wrapper built below and then to the
	 * caller's listener, so timing logs and plugin error state are settled before the game reacts.
	 */
	public void logIn(Activity activity, final YwSyAuthListener listener) {
		com.eltabex.net.SLog.init(mActivity);
		TimeLog.init(mActivity);
		TimeLog.toc("YwSySDK", "=== call authorize ===");

		// check error before login
		{
			// Reports any error recorded before this attempt; the returned flag only chooses the
			// log text.
			boolean hasReport = reportError(mActivity);
			TimeLog.toc("YwSySDK", (hasReport ? "has" : "no") + " report");
		}

		// On failure or cancel the wrapper clears the plugin error and flushes the timing log, and
		// failures also report logs. On success it additionally clears the plugin reload count,
		// starts the plugin download and refocuses the main activity after the caller's callback.
		YwSyAuthListener authListener = new YwSyAuthListener() {
			@Override
			public void onYwSyException(YwSyException e) {
				clearPluginError(mActivity);
				TimeLog.toc("YwSySDK", "authorize onYwSyException ," + e.getMessage() + ", case by " + e.getCause());
				TimeLog.log("YwSySDK");
				// check error after authorize
				{
					reportLog(mActivity);
				}
				listener.onYwSyException(e);
			}

			@Override
			public void onError(DialogError e) {
				clearPluginError(mActivity);
				TimeLog.toc("YwSySDK", "authorize onError, " + e.getMessage() + ", case by " + e.getCause());
				TimeLog.log("YwSySDK");

				// check error after authorize
				{
					reportLog(mActivity);
				}

				listener.onError(e);
			}

			@Override
			public void loginCallback(Bundle values) {
				clearPluginError(mActivity);
				clearPluginReloadCount(mActivity);
				YwSyLog.w("YwSyAuthListener.loginCallback : " + values.toString());
				startDownLoadPlugin(mActivity, new Bundle());

				TimeLog.log("YwSySDK");
				listener.loginCallback(values);
				// 唤醒主页面
				awakeMainActivity();

			}

			@Override
			public void onCancel() {
				clearPluginError(mActivity);
				TimeLog.toc("YwSySDK", "authorize onCancel");
				TimeLog.log("YwSySDK");
				LoginManager.getInstance().dismiss();
				listener.onCancel();
			}
		};

		// Copies the ids set by the constructor into the default AppInfo so the login request uses
		// the same game id and client key.
		AppInfo.getDefault(activity).gameId = YwSyBase.mGameId;
		AppInfo.getDefault(activity).clientKey = YwSyBase.mClientKey;
		// 直接登录
		LoginManager.getInstance().login(activity, authListener);
	}

	/**
	 * 判定账号是否登录。
	 */
	public boolean isLogin() {
		return LoginManager.getInstance().isLogin();
	}

	/**
	 * 交叉登录时，绑定正式账号
	 */
	public void bindTmpAccount(Context context, YwHaiWaiListener listener) {
		YwSyLog.d("YwSyBase.bindTmpAccount未实现");
	}

	public void logout(Context context) {
		LoginManager.getInstance().logout();
	}

	public void test() {
		YwSyLoading.getInstance().showLoading("测试中...");
	}

	/**
	 * Stores the server id in the default AppInfo and saves a record of the current user's id and
	 * name, game id and server id to the database set up in the constructor, so it relies on
	 * LoginManager having a user.
	 */
	public void setServerId(String serverId) {
		AppInfo.getDefault(mContext).serverId = serverId;

		// 保存用户在该游戏的区服记录
		SQLiteDatabase db = OverSeasUserGameDataHelper.getDB();
		UserGameDataItem item = new UserGameDataItem();
		item.suid = LoginManager.getInstance().getUser().userId;
		item.userName = LoginManager.getInstance().getUser().username;
		item.gameId = AppInfo.getDefault(mContext).gameId;
		item.serverId = serverId;
		OverSeasUserGameDataHelper.saveUserGameData(db, item);
	}

	/**
	 * The trade is kept for getTradeInfo, and a new XinMa dialog controller is built whose
	 * dismissal calls the caller's listener with a null dialog. The platform adapter is then given
	 * the caller's listener directly; an InterruptedException from it is only printed.
	 */
	public void showPayView(Activity activity, YwSyTradeInfo tradeInfo, final DialogInterface.OnDismissListener listener) {

		mTradeInfo = tradeInfo;
		mXinMaPayDialogCtrl = new YwXinMaPayDialogCtrl(mContext, true, mPurchaseCallBackListener);
		mXinMaPayDialogCtrl.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(null);
					YwSyLog.i("OnDismissListener");
				}
			}
		});

		try {
			getPlatAdapter().showPayView(listener);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		getPlatAdapter().onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Unlike logout(Context), which only clears LoginManager, this also logs out of the platform
	 * adapter.
	 */
	public void logOut(Activity activity) {
		LoginManager.getInstance().logout();
		getPlatAdapter().logout();
	}

	/**
	 * Besides forwarding onCreate, asks the adapter to add its login options to the activity; the
	 * other lifecycle methods below only log and forward.
	 */
	public void onCreate(Activity activity) {
		YwSyLog.w("进入YwSyBase.onCreate");
		getPlatAdapter().onCreate(activity);
		getPlatAdapter().addLoginManner(activity);
	}

	public void onResume(Activity activity) {
		YwSyLog.w("进入YwSyBase.onResume");
		getPlatAdapter().onResume(activity);
	}

	public void onPause(Activity activity) {
		YwSyLog.w("进入YwSyBase.onPause");
		getPlatAdapter().onPause(activity);
	}

	public void onStop(Activity activity) {
		YwSyLog.w("进入YwSyBase.onStop");
		getPlatAdapter().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		YwSyLog.w("进入YwSyBase.onDestroy");
		getPlatAdapter().onDestroy(activity);
	}

	public void onRestart(Activity activity) {
		YwSyLog.w("进入YwSyBase.onRestart");
		getPlatAdapter().onRestart(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		YwSyLog.w("进入YwSyBase.onNewIntent");
		getPlatAdapter().onNewIntent(activity, intent);
	}

	/**
	 * Only records the focus state; nothing is forwarded to the adapter.
	 */
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		YwSyLog.w("进入YwSyBase.onWindowFocusChanged hasFocus:" + hasFocus);
		mainActivityHasFocus = hasFocus;
	}

	public String getPlatName() {
		return mPlatAdapter.platName;
	}

	/**
	 * 进入游戏页面时调用
	 */
	public void activityOpenLog() {
		// Sends an open event with no parameters; the constructor calls this once at the end of
		// setup.
		ServerLogManager.apiSendLog(mContext, "OpenLog", "log/sdk/open", new RequestParams());

	}

	/**
	 * 进入 login server 接口之前调用 。 例如选服操作
	 * 
	 * @param serverId
	 */
	public void serverLog(Activity activity, String serverId) {
		// The server id is saved first through setServerId; the log request itself carries no
		// parameters.
		setServerId(serverId);
		ServerLogManager.apiSendLog(activity, "loginServerLog", "log/sdk/choose_server", new RequestParams());
	}

	/**
	 * 创建角色的时候调用 。
	 */
	public void createRoleLog(Activity activity, String roleId, String roleName, String serverId) {
		setServerId(serverId);
		RequestParams params = new RequestParams();
		// Role id and name go as query parameters, e.g. role_id=1001&role_name=Hero, after the
		// server id has been stored.
		params.addQueryStringParameter("role_id", roleId);
		params.addQueryStringParameter("role_name", roleName);
		ServerLogManager.apiSendLog(activity, "createRoleLog", "log/sdk/create_role", params);
	}

	/**
	 * 修改游戏角色名
	 * 
	 * @param activity
	 * @param roleId
	 * @param serverId
	 * @param newRoleName
	 */
	public void upadateRole(Activity activity, String roleId, String serverId, String newRoleName) {
		setServerId(serverId);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("role_id", roleId);
		params.addQueryStringParameter("new_role_name", newRoleName);
		YwRoleManager.getInstance().modifyRoleName(activity, params);

	}

	/**
	 * 游戏里升级时调用 。 升级的是游戏里的等级 。
	 *
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param roleLevel
	 */
	public void upgradeRole(Activity activity, String roleId, String serverId, int roleLevel) {
		setServerId(serverId);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("role_id", roleId);
		// The level travels as a string query parameter, e.g. 35 becomes role_level=35.
		params.addQueryStringParameter("role_level", String.valueOf(roleLevel));
		YwRoleManager.getInstance().upgradeRole(activity, params);
	}

	private Observable mObservable = null;

	/**
	 * Created lazily on first use and reused afterwards; callers register observers on the
	 * returned object.
	 */
	public Observable getObservable() {
		if (mObservable == null) {
			mObservable = new Observable() {
				@Override
				public void notifyObservers(Object data) {
					// java.util.Observable notifies only when its changed flag is set, so each
					// call sets it first, and every notifyChanged therefore reaches all observers.
					setChanged();
					super.notifyObservers(data);
				}
			};
		}
		return mObservable;
	}

	/**
	 * Observer 通知数据：{Bundle(from, to, action), val}
	 * @param to "assistant" || "base";
	 * @param action
	 * @param val
	 */
	private Object buildNotifyData(String from, String to, String action, Object val) {
		// Result is a two-element array: index 0 a Bundle with from, to and action, index 1 the
		// value, e.g. {Bundle(from=base, to=assistant, action=responseUser), userBundle}.
		Object[] array = new Object[2];
		Bundle info = new Bundle();
		info.putString("from",from);
		info.putString("to", to);
		info.putString("action", action);
		array[0] = info;
		array[1] = val;
		return array;
	}
	
	/**
	 * The sender is always "base"; observers use the to and action fields to pick the messages
	 * meant for them.
	 */
	public void notifyChanged(String to, String action, Object val) {
		Object data = buildNotifyData("base", to, action, val);
		getObservable().notifyObservers(data);
	}

	/**
	 * 已登录时把账户信息通知给 assistant。
	 */
	public void updateUserInfoToAssistant(){
		// Nothing is sent when no user is logged in; otherwise the user's Bundle goes out as
		// action responseUser.
		if (LoginManager.getInstance().isLogin()) {
			Bundle bundle = LoginManager.getInstance().getUser().toBundle();
			notifyChanged("assistant", "responseUser", bundle);
		}
	}

	/**
	 * 登录过程中或自定义的打点记录
	 */
	public void event(Context context, String eventName, String eventValue) {
		YwSyLog.d("YwSyBase.event未实现");
	}

	/**
	 * Stores the listener in the shared static field before any branch, because the dialogs opened
	 * later report to that field. Only READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE and RECORD_AUDIO
	 * are handled on Android 6 and above; any other non-null name leads to neither a callback nor
	 * a request.
	 */
	public synchronized void checkPermissions(Context context, final String permission, final String msg, final RequestPermissionListenter listener) {
		mRequestPermissionListenter = listener;
		// Android 6 (OS_VERSION) is API level 23. SDK_INT is compared, since the release string of a
		// preview build is a code name, not a number.
		// Below Android 6 or a targetSdkVersion under 23, every call reports onGranted without
		// checking, because runtime permission prompts don't apply there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Utility.getTargetSdkVersion(context) >= TARGET_VERSION) // 6.0以上版本,且targetSdkVersion不低于23
		{
			YwSyLog.i("start checkPermissions");
			// A null permission means there is nothing to check, so onGranted is reported at once.
			if (permission != null) {
				if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) { // 判断是否已经授予权限
						if (listener != null) {
							listener.onGranted();
						}
					} else {
						// onGranted is reported here only for a permission already held; after a
						// request the system's answer goes to the activity's
						// onRequestPermissionsResult, which this class does not handle.
						requestPermission(context, permission, msg);
					}
				} else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) { // 判断是否已经授予权限
						if (listener != null) {
							listener.onGranted();
						}
					} else {
						requestPermission(context, permission, msg);
					}
				} else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) { // 判断是否已经授予权限
						if (listener != null) {
							listener.onGranted();
						}
					} else {
						requestPermission(context, permission, msg);
					}
				}
			} else {
				if (listener != null) {
					listener.onGranted();
				}
			}

		} else {
			if (listener != null) {
				listener.onGranted();
			}
		}
	}

	/**
	 * The context must be an Activity, since it is cast for the rationale check and for
	 * requesting. The method does nothing if the permission is already granted.
	 */
	private static void requestPermission(final Context context, final String permission, final String msg) {
		YwSyLog.d("Enter requestPermission");
		YwSyLog.i("start requestPermission");
		if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) { // 如果没有授予该权限，就去提示用户请求
			// A true rationale means the user denied before without choosing never to be asked, so
			// the permission's "denied before" flag is set for later calls.
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) { // 当用户拒绝过后，会返回为true
				if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
					SharedPreferences read_phone_state_sp = context.getSharedPreferences(Manifest.permission.READ_PHONE_STATE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = read_phone_state_sp.edit();
					editor.putBoolean(PHOME_STATE, true);
					editor.commit();

				} else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					SharedPreferences write_StorageSp = context.getSharedPreferences(Manifest.permission.WRITE_EXTERNAL_STORAGE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = write_StorageSp.edit();
					editor.putBoolean(WRITE_EXTRE, true);
					editor.commit();

				} else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
					SharedPreferences recordAudioSp = context.getSharedPreferences(Manifest.permission.RECORD_AUDIO, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = recordAudioSp.edit();
					editor.putBoolean(RECORD_AUDIO, true);
					editor.commit();
				}
				YwSyLog.i("shouldShowRequestPermissionRationale");
				// Confirming requests the permission again; the negative button and back-out both
				// report onDenied to the latest listener.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				alertDialog.setTitle(BaseLanguageUtils.getValue("权限请求")).setMessage(msg);
				alertDialog.setPositiveButton(BaseLanguageUtils.getValue("确定"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions((Activity) context, new String[] { permission }, REQUEST_PERMISSION_CODE);
					}
				}).setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mRequestPermissionListenter != null) {
							mRequestPermissionListenter.onDenied();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mRequestPermissionListenter != null) {
							mRequestPermissionListenter.onDenied();
						}
					}
				}).show();
			} else {

				// A false rationale means either never asked or permanently denied, and the stored
				// flag tells them apart. For example, first call: flag false, so request; user
				// denies, next call: rationale true, flag set, rationale dialog; user then blocks
				// asking, next call: rationale false, flag true, settings dialog.
				YwSyLog.i("should not ShowRequestPermissionRationale");
				SharedPreferences read_phone_state_sp = context.getSharedPreferences(Manifest.permission.READ_PHONE_STATE, Context.MODE_PRIVATE);
				boolean showPhoneStateHelp = read_phone_state_sp.getBoolean(PHOME_STATE, false);
				SharedPreferences write_StorageSp = context.getSharedPreferences(Manifest.permission.WRITE_EXTERNAL_STORAGE, Context.MODE_PRIVATE);
				boolean showwriteExterHelp = write_StorageSp.getBoolean(WRITE_EXTRE, false);
				SharedPreferences recordAudioSp = context.getSharedPreferences(Manifest.permission.RECORD_AUDIO, Context.MODE_PRIVATE);
				boolean showRecordAudioSPHelp = recordAudioSp.getBoolean(RECORD_AUDIO, false);
				// 用户曾拒绝过该权限时引导去设置页，否则直接请求
				if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
					if (showPhoneStateHelp) {
						// While TempLogin is set, the guest-trial text replaces the caller's
						// message for phone state only.
						showMissingPermissionDialog(context, permission, TempLogin ? BaseLanguageUtils.getValue("游客试玩功能需要确保该设备是可识别的设备，请点击设置授予权限") : msg);
					} else {
						ActivityCompat.requestPermissions((Activity) context, new String[] { permission }, REQUEST_PERMISSION_CODE);
					}
				} else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					if (showwriteExterHelp) {
						showMissingPermissionDialog(context, permission, msg);

					} else {
						ActivityCompat.requestPermissions((Activity) context, new String[] { permission }, REQUEST_PERMISSION_CODE);
					}

				} else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {

					if (showRecordAudioSPHelp) {
						showMissingPermissionDialog(context, permission, msg);
					} else {
						ActivityCompat.requestPermissions((Activity) context, new String[] { permission }, REQUEST_PERMISSION_CODE);
					}

				}

			}

		}
	}

	/**
	 * Used once the system will no longer show the prompt. Every button and back-out report
	 * onDenied, and for READ_PHONE_STATE the choice is saved as OPEN_SETTING.
	 */
	public static void showMissingPermissionDialog(final Context context, final String permission, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(BaseLanguageUtils.getValue("帮助"));
		builder.setMessage(msg);
		builder.setNegativeButton(BaseLanguageUtils.getValue("设置"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opening settings still reports onDenied, because the permission is not yet
				// granted when the settings page opens.
				startAppSettings(context);
				if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {

					SharedPreferences read_phone_state_sp = context.getSharedPreferences(Manifest.permission.READ_PHONE_STATE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = read_phone_state_sp.edit();
					editor.putBoolean(OPEN_SETTING, true);
					editor.commit();
				}

				if (mRequestPermissionListenter != null) {
					mRequestPermissionListenter.onDenied();
				}
			}
		});
		builder.setPositiveButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining or backing out stores OPEN_SETTING as false for phone state, replacing
				// a true left by an earlier visit to settings.
				if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
					SharedPreferences read_phone_state_sp = context.getSharedPreferences(Manifest.permission.READ_PHONE_STATE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = read_phone_state_sp.edit();
					editor.putBoolean(OPEN_SETTING, false);
					editor.commit();
				}
				if (mRequestPermissionListenter != null) {
					mRequestPermissionListenter.onDenied();
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
					SharedPreferences read_phone_state_sp = context.getSharedPreferences(Manifest.permission.READ_PHONE_STATE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = read_phone_state_sp.edit();
					editor.putBoolean(OPEN_SETTING, false);
					editor.commit();
				}
				if (mRequestPermissionListenter != null) {
					mRequestPermissionListenter.onDenied();
				}

			}
		});
		builder.show();

	}

	/**
	 * Opens this app's details page in system settings via a package: URI; any exception from
	 * starting it is ignored.
	 */
	private static void startAppSettings(Context context) {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			context.startActivity(intent);
		} catch (Exception e) {
		}

	}

	/**
	 * Unlike onDestroy(Activity), this closes the SDK's dialogs and does not notify the platform
	 * adapter.
	 */
	public void onDestroy() {
		SdkDialog.onActivityDestroy();
	}

	public String getSdkVersion() {
		return SDK_VERSION;
	}

	public void onSuccessPay() {
		LoginManager.getInstance().closeDialog();
	}
	
	public boolean isYyb(){
		// True only when the adapter's platform code is exactly "yyb".
		return mPlatAdapter.getPlatCode().equals("yyb");
	}

	/**
	 * Calls the activity's onWindowFocusChanged(true) directly when it has not reported focus, so
	 * code running on focus gain runs after login too.
	 */
	public void awakeMainActivity() {
		if (mainActivityHasFocus) {
			return;
		}
		mActivity.onWindowFocusChanged(true);
	}

}
