// Small replacement for the HTTP library's callback; both methods run on the main thread.
package com.eltabex.xutils.http.callback;

import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
