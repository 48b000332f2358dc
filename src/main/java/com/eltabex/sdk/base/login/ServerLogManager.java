/*
 * Builds analytics and error-log payloads from device, app, role and user data, signs them, and
 * posts them from background threads. Payloads come from getCommonJson, which reads the shared
 * static roleName, roleLevel and user fields; getEventRequestParams signs them, and apiSendLog
 * sends them with up to three attempts spaced five seconds apart. A cached event log lives as one
 * JSON string in SharedPreferences; appendSaveLog merges new entries into it, and the private
 * sendLog clears it when a tracked event's reply has code "1". checkUploadErrorFlag asks the
 * server whether to keep logs and, if so, forwards the saved TimeLog steps through sendErrorLog.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyLog;
import com.eltabex.net.YwSyParameters;
import com.eltabex.net.SLog;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.TimeLog;
import com.eltabex.sdk.Utility;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.YwSyNetConfig;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.xutils.HttpUtils;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.client.HttpRequest;

import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerLogManager {
    /**
     * Upper bound on attempts: apiSendLog starts counting at 1 and sends only while the count is
     * at most 3.
     */
    static final int maxRetryTime = 3;
    private static String TAG = "sendlog";
    /**
     * 模块：打开程序
     */
    public static String NAME_OPEN_APP = "open_game";

    /**
     * 模块：打开登录界面
     */
    public static String NAME_OPEN_LOGIN = "open_login";
    /**
     * 模块：登录成功
     */
    public static String NAME_LOGIN_SUCCESS = "login_success";
    /**
     * 模块：选择服务器
     */
    public static String NAME_SELECT_SERVER = "select_server";
    /**
     * 模块：创建角色
     */
    public static String NAME_CREATE_ROLE = "create_role";
    /**
     * 模块：角色级别变更
     */
    public static String NAME_ROLE_LEVEL_CHANGE = "role_level_change";

    /**
     * 模块：快捷注册 手机号发验证码
     */
    public static String NAME_SEND_PHONE_REG = "send_phone_reg";
    /**
     * 模块：错误日志信息
     */
    public static String NAME_SEND_ERROR = "send_error";

    /**
     * SharedPreferences file and key that hold the cached event log as a single JSON string, used
     * by readEventLog, saveLog and clearEventLog.
     */
    private static String EVENT_LOG_FILE = "statistics_log_base";

    private static String EVENT_LOG_FIELD = "logData";
    /**
     * Cancelled and set to null when a tracked event's reply carries code "1".
     */
    private static Timer mTimer = null;

    /**
     * Shared static role data copied into every payload built by getCommonJson; callers update
     * these fields before logging.
     */
    public static String roleName = "";
    public static String roleLevel = "0";

    /**
     * Refreshed by sendLog(Context, String); getCommonJson writes uid "0" while it is null.
     */
    public static UserInfo user = null;

    /**
     * Returns at once on a null context or an empty name; otherwise captures the current user on
     * the caller's thread, then runs initParamsThread on a new thread with a listener that does
     * nothing.
     */
    public static void sendLog(final Context context, final String name) {
        if (context == null || TextUtil.isEmpty(name)) return;
        user = LoginManager.getInstance().getUser();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initParamsThread(context, new YwSyGetGAIDListener() {

                    @Override
                    public void onfinish() {
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the SDK's GAID preferences file, then calls the listener; the listener is also called
     * from the catch block, so a failure to open the file still reaches onfinish.
     */
    public static void initParamsThread(Context context, YwSyGetGAIDListener listener) {
        try {
            context.getSharedPreferences(AppInfo.GAID_SDK, Context.MODE_PRIVATE);
            if (listener != null) {
                listener.onfinish();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onfinish();
            }
            e.printStackTrace();
        }

    }

    /**
     * Sends the saved steps as a signed event log, retried like the other logs.
     */
    public static void sendErrorLog(Context context, String errorInfo) {
        // A JSONException while adding the error text is only printed, and the request is still
        // sent without it.
        JSONObject json = getCommonJson(context, NAME_SEND_ERROR);
        try {
            json.put("error", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through the retrying apiSendLog, so the error report gets up to three attempts.
        apiSendLog(context, NAME_SEND_ERROR, "log/sdk/error", getEventRequestParams(json));
    }

    protected static void sendLogPhoneReg(Context context, String name, boolean isOk) {
        String url = null;

        if (eq(name, NAME_PHONE_REG_PHONE_SEND)) {
        } else if (eq(name, NAME_PHONE_REG_PHONE_SHOW)) {
        } else if (eq(name, NAME_PHONE_REG_PHONE_CLICK)) {
        } else if (eq(name, NAME_PHONE_REG_PHONE_REGISTER)) {
        }
        if (TextUtil.isNotEmpty(url)) {
            JSONObject json = getCommonJson(context, "");
            sendLog(context, json, url, name);
        }
    }

    /**
     * 根据日志JSON生成带签名的请求参数
     *
     * @param json
     */
    public static RequestParams getEventRequestParams(JSONObject json) {
        // Unix time in whole seconds as a string, e.g. 1234567890123 ms gives "1234567890".
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String data = json.toString();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("time", time);
        // The signature is the lowercase MD5 hex of data, then time, then a fixed key string, in
        // that order; a change to either value after signing makes it differ from one recomputed
        // from the sent values.
        String flag = Utility.md5(new StringBuffer(data).append(time).append("LOG_SIGN_KEY_PLACEHOLDER").toString()).toLowerCase();
        params.addQueryStringParameter("flag", flag);
        // Only the JSON data goes in the body; time and flag travel in the query string.
        params.addBodyParameter("data", data);
        YwSyLog.d("{\n" + data + " \n" + "time:" + time + " \n" + "flag:" + flag + "}");
        return params;
    }

    /**
     * 通过传入一个RequestParam的对象，发送到YwSySdk 如果发送失败3次，就丢弃了
     *
     * @param context
     * @param params
     */
    public static void apiSendLog(final Context context, final String logName, final String uri, final RequestParams params) {
        // Entry point that starts the attempt count at 1.
        apiSendLog(context, logName, uri, params, 1);
    }

    /**
     * 通过传入一个RequestParam的对象，发送到YwSySdk 如果发送失败3次，就丢弃了
     *
     * @param context
     * @param params
     */
    public static void apiSendLog(final Context context, final String logName, final String uri, final RequestParams params, final int tryTime) {
        // A call with a count above 3 does nothing, so after the third failure the log is dropped.
        // Each attempt runs on a new thread, and success ends the chain without further action.
        if (tryTime <= maxRetryTime) {
            YwSyLog.w("开始发送日志 " + logName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiServer.send(context, uri, params, new ApiServer.CallBack() {
                        @Override
                        public void onApiSuccess(JSONObject json) throws JSONException {
                            YwSyLog.w("日志发送成功" + logName);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            YwSyLog.w("日志发送失败" + logName + msg);
                            YwSyLog.w("日志发送失败" + logName);
                            try {
                                // Pauses the thread delivering onFailure for five seconds before
                                // the next attempt starts its own thread.
                                Thread.sleep(5000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            apiSendLog(context, logName, uri, params, tryTime + 1);
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * One signed POST straight to the given url through HttpUtils, with no retry.
     */
    private static void sendLog(final Context context, JSONObject json, String url, final String name) {
        RequestParams params = getEventRequestParams(json);
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackLogin() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        log("log ok", responseInfo);
                        // Only these six event names can clear the cache; eq compares
                        // case-insensitively.
                        if (eq(name, NAME_OPEN_APP) || eq(name, NAME_OPEN_LOGIN)
                                || eq(name, NAME_LOGIN_SUCCESS)
                                || eq(name, NAME_SELECT_SERVER)
                                || eq(name, NAME_CREATE_ROLE)
                                || eq(name, NAME_ROLE_LEVEL_CHANGE)) {
                            try {
                                if (responseInfo.result != null && !"".equals(responseInfo.result)) {
                                    JSONObject jback = new JSONObject(responseInfo.result);
                                    if (!jback.isNull("code")) {

                                        String code = jback.getString("code");
                                        // Compared as a string; org.json's getString turns a
                                        // numeric 1 into "1" as well.
                                        if ("1".equals(code)) {//发送成功
                                            // 关闭定时器 清楚缓存日志
                                            if (mTimer != null) {
                                                mTimer.cancel();
                                                mTimer = null;
                                            }
                                            // Empties the cached log so entries already delivered
                                            // are not sent again.
                                            clearEventLog(context);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        log("log fail", error, msg);
                    }

                });

    }

    /**
     * 获取通用JSON包
     */
    public static JSONObject getCommonJson(Context context, String name) {
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        AppInfo appInfo = AppInfo.getDefault(context);

        // A put failure is only printed, so the caller may get a partly filled object. Fixed
        // values are eventId "0", ip "0" and areaId "1"; serverId falls back to "0" when empty.
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", appInfo.did);
            json.put("appVersion", appInfo.appVersion);
            json.put("sdkVersion", YwSyBase.SDK_VERSION);
            json.put("channelId", appInfo.channelId);
            json.put("gameId", appInfo.gameId);
            json.put("os", "android");
            json.put("osVersion", appInfo.osVersion);
            json.put("device", appInfo.device);
            json.put("deviceType", "android");
            json.put("screen", appInfo.screenStr);
            json.put("mno", appInfo.mno);
            json.put("nm", appInfo.nm);
            json.put("android_id", appInfo.androidId);
            json.put("advertising_id", appInfo.advertisingId);
            json.put("areaId", "1");
            json.put("roleLevel", roleLevel);
            json.put("roleName", roleName);
            json.put("nickname", "");// 暂时为空
            json.put("serverId",
                    TextUtil.isEmpty(appInfo.serverId) ? "0" : appInfo.serverId);
            json.put("uid", user == null ? "0" : user.userId);
            json.put("eventTime", time);
            json.put("afsiteid", appInfo.afSiteId);
            json.put("new_install", appInfo.newInstall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Merges one entry into the cached log, shaped as {"data":{"common":{...}, nodeId:[...]}}.
     * Shared fields move into "common" and are removed from sendJson itself, so the caller's
     * object is changed. The merged result is returned, not written back to preferences.
     */
    public static JSONObject appendSaveLog(Context context,    JSONObject sendJson, String nodeId){

        // Keys treated as shared across entries; any other key stays in the individual entry.
        String[] commonString={"client_secret","game_id","did","device","redirect_uri","eventId",
                "os","response_type","osVersion","mac","mno","screen","gameId","areaId","deviceType",
                "device_id","android_id","advertising_id","new_install"};//通用
        JSONObject saveLogJson = null;
        JSONObject commonJsonObject=null;
        JSONObject dataJsonObject= null;
        JSONArray nodeJsonArray= null;

        try {
            String saveLog = readEventLog(context);
            if (saveLog == null || "".equals(saveLog)) {
                saveLogJson = new JSONObject();
            } else {
                try {
                    saveLogJson = new JSONObject(saveLog);
                } catch (Exception ex) {
                    // The cache is cleared and saveLogJson stays null, so the next isNull call
                    // throws, the outer catch prints it, and the method returns null.
                    clearEventLog(context);
                    ex.printStackTrace();
                }
            }

            if(!saveLogJson.isNull("data")){
                dataJsonObject=saveLogJson.getJSONObject("data");
            }
            if(dataJsonObject==null){
                dataJsonObject=new JSONObject();
            }

            if(!dataJsonObject.isNull("common")){
                commonJsonObject=dataJsonObject.getJSONObject("common");
            }
            if(commonJsonObject==null){
                commonJsonObject=new JSONObject();
            }

            if(!dataJsonObject.isNull(nodeId)){
                nodeJsonArray=dataJsonObject.getJSONArray(nodeId);
            }
            if(nodeJsonArray==null){
                nodeJsonArray=new JSONArray();
            }

            //找出通用的公共日志为common
            Iterator<String> sendKeys  = sendJson.keys();
            while(sendKeys.hasNext()){
                String key=sendKeys.next();
                // getString turns any value into a string, so shared fields are stored as strings;
                // a new value for a key replaces the earlier one in "common".
                String value=sendJson.getString(key);
                for (int i=0;i<commonString.length;i++){
                    if(key.equals(commonString[i])){
                        commonJsonObject.put(key,value);
                    }
                }
            }
            //从单条日志中剔除公共日志的信息
            Iterator<String> commonKeys  = commonJsonObject.keys();
            // Every key already in "common" is stripped, including ones stored by earlier entries.
            // For example, {"did":"x","eventTime":"5"} leaves did in common and only eventTime in
            // the entry.
            while(commonKeys.hasNext()){
                String key=commonKeys.next();
                sendJson.remove(key);
            }
            nodeJsonArray.put(sendJson);
            dataJsonObject.put(nodeId,nodeJsonArray);
            dataJsonObject.put("common",commonJsonObject);
            saveLogJson.put("data",dataJsonObject);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return  saveLogJson;
    }



    /**
     * 清楚缓存
     *
     * @param context
     */
    private static void clearEventLog(Context context) {
        // Writes an empty string instead of removing the key; readEventLog and appendSaveLog both
        // treat "" as no cached log.
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE,
                Context.MODE_PRIVATE);
        sp.edit().putString(EVENT_LOG_FIELD, "").commit();
    }

    /**
     * 读缓存日志
     *
     * @param context
     */
    private static String readEventLog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE,
                Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved yet.
        return sp.getString(EVENT_LOG_FIELD, "");
    }

    /**
     * 保存日志
     *
     * @param context
     * @param jsonObject
     */
    private static void saveLog(Context context, JSONObject jsonObject) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String log = jsonObject.toString();
        editor.putString(EVENT_LOG_FIELD, log);
        editor.commit();

    }

    /**
     * Case-insensitive match; str1 must not be null.
     */
    private static boolean eq(String str1, String str2) {
        return str1.equalsIgnoreCase(str2);
    }

    public interface YwSyGetGAIDListener {
        public void onfinish();
    }


    /**
     * Runs on its own thread because Utility.openUrl does network I/O. A failed request, or a
     * device id that the phone permission or the OS withholds, ends the check without a result.
     */
    public static void checkUploadErrorFlag(final Context context) {
        new Thread() {
            public void run() {
                try {
                    TimeLog.init(context);
                    YwSyParameters postParams = new YwSyParameters();
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE);
                    String deviceId = tm.getDeviceId();
                    postParams.add("did", deviceId);
                    String isUploadFlag = Utility.openUrl(context, YwSyNetConfig.mApiSite + "plugin/error/check", "GET",
                            postParams, null);
                    // Only the exact reply "1" turns persistence on; any other reply, including
                    // null, stores persist_log false.
                    if ("1".equals(isUploadFlag)) {
                        SharedPreferences mPref = context.getSharedPreferences("saveLog", Context.MODE_PRIVATE);
                        mPref.edit().putBoolean("persist_log", true).commit();
                        String steps = TimeLog.getAllSave(context);
                        if (steps != null && !"".equals(steps)) {
                            sendErrorLog(context, steps);
                            // sendErrorLog only starts the background sending, so the saved steps
                            // are removed before the attempts finish, whatever their outcome.
                            TimeLog.clearAllSave(context);
                        }
                    } else {
                        SharedPreferences mPref = context.getSharedPreferences("saveLog", Context.MODE_PRIVATE);
                        mPref.edit().putBoolean("persist_log", false).commit();
                    }
                } catch (YwSyException | SecurityException e) {
                    e.printStackTrace();
                    SLog.e(e);
                }
            }
        }.start();
    }


    /**
     * Event names compared by sendLogPhoneReg.
     */
    public static String NAME_PHONE_REG_PHONE_SEND = "phone_send";
    public static String NAME_PHONE_REG_PHONE_SHOW = "phone_show";
    public static String NAME_PHONE_REG_PHONE_CLICK = "phone_click";
    public static String NAME_PHONE_REG_PHONE_REGISTER = "phone_register";

}
