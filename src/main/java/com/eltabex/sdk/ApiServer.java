/*
 * Sends asynchronous POSTs to the SDK's API. Three send overloads narrow to one that may show the
 * shared loading dialog, builds the URL from YwSyNetConfig.mApiSite, the uri and AppInfo's game
 * id, and passes the reply to a CallBack. Both reply paths hide the dialog before the callback
 * runs. A failure has a null HttpException when the server did answer and the HttpUtils error when
 * it did not.
 */
package com.eltabex.sdk;

import android.content.Context;
import android.widget.Toast;

import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.base.YwSyLoading;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.xutils.HttpUtils;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.callback.RequestCallBack;
import com.eltabex.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts to YwSyNetConfig.mApiSite + uri. A reply with code 1 goes to onApiSuccess; any other reply
 * has its msg shown and goes to onFailure, as does a request that gets no reply.
 */
public class ApiServer {

	/**
	 * Exceptions thrown by onApiSuccess are caught by send and turned into an onFailure call.
	 * onFailure does nothing unless a caller overrides it.
	 */
	public static abstract class CallBack {
		public abstract void onApiSuccess(JSONObject json) throws JSONException, InterruptedException;

		public void onFailure(HttpException error, String msg) {
		}
	}

	public static void send(Context context, String uri, RequestParams params, CallBack callBack) {
		// No loading dialog is shown or hidden.
		send(context, uri, params, callBack, null, null);
	}

	public static void send(Context context, String uri, RequestParams params, CallBack callBack, String loadingText) {
		send(context, uri, params, callBack, loadingText, YwSyLoading.getInstance());
	}

	public static void send(final Context context, final String uri, RequestParams params, final CallBack callBack, String loadingText, final YwSyLoading loading) {
		// With a null loadingText nothing is shown here, but hide still dismisses any dialog that
		// is showing once the reply comes.
		if (loadingText != null && loading != null) {
			loading.showLoading(loadingText);
		}
		// The game id goes in the url, so the caller's params stay as given when they are sent again.
		String url = YwSyNetConfig.mApiSite + (uri.startsWith("/") ? uri.substring(1) : uri) + "?game_id=" + AppInfo.getDefault(context).gameId;
		// Example: site "S/", uri "/user/wx/login" and game id "1001" give
		// "S/user/wx/login?game_id=1001"; the leading slash is dropped because the site already
		// ends with "/".
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hide(loading);
				String msg;
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// optInt gives 0 when code is missing or not a number, so such a reply counts
					// as a failure.
					if (json.optInt("code") == 1) {
						callBack.onApiSuccess(json);
						return;
					}
					// optString gives "" when msg is missing, so the toast is then empty.
					msg = json.optString("msg");
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException | InterruptedException e) {
					YwSyLog.e(uri + " reply not handled: " + e);
					msg = e.getMessage();
				}
				callBack.onFailure(null, msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hide(loading);
				YwSyLog.w(uri + " failed: " + msg);
				callBack.onFailure(error, msg);
			}
		});
	}

	private static void hide(YwSyLoading loading) {
		if (loading != null) {
			loading.hideLoading();
		}
	}
}
