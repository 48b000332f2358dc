// Small replacement for the HTTP library the shell bundles: one request per background thread over
// HttpURLConnection, its callback run on the main thread.
package com.eltabex.xutils;

import android.os.Handler;
import android.os.Looper;

import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.callback.RequestCallBack;
import com.eltabex.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15000;

	/**
	 * Returns nothing and takes only String callbacks, whereas xUtils' send is generic and returns
	 * an HttpHandler that can cancel the request.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = sendSync(method, url, params == null ? new RequestParams() : params);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final HttpException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	/** The same request on the calling thread; returns the reply body. */
	public String sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
		String query = params.encode(params.getQueryStringParams());
		String body = params.encode(params.getBodyParams());
		boolean post = method == HttpRequest.HttpMethod.POST;
		if (!post && body.length() > 0) {
			query = query.length() > 0 ? query + "&" + body : body;
		}
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new HttpException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpException(e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
