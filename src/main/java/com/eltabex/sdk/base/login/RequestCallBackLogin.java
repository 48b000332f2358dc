/*
 * Base callback for string replies whose outcome is only logged: both overrides do nothing, so a
 * subclass overrides them and calls the log helpers it needs.
 */
package com.eltabex.sdk.base.login;

import com.eltabex.net.YwSyLog;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.callback.RequestCallBack;

/** Callback of the event log requests, with helpers that log their outcome. */
public class RequestCallBackLogin extends RequestCallBack<String> {
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	protected void log(String what, ResponseInfo<String> responseInfo) {
		YwSyLog.d(what + ": " + responseInfo.result);
	}

	protected void log(String what, HttpException error, String msg) {
		// A null error leaves only the message, so a failure logs as the label, a colon and msg,
		// with ", " and the error's message added only when an error is given.
		YwSyLog.w(what + ": " + msg + (error == null ? "" : ", " + error.getMessage()));
	}
}
