/*
 * Sends a URL-encoded form request on a new thread and posts either the response body or the
 * exception to the callback on the main looper. setEntity and setCallback must come before
 * execute, since the worker reads both. The body is built as name=value pairs joined by &, sent
 * with 15-second connect and read timeouts, and the whole response is read as UTF-8.
 */
package com.tools.libproject.network;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单请求：后台线程发送，主线程回调
 */
public class NetworkManager {

	public enum NetworkMode {
		POST
	}

	private final String url;
	private final NetworkMode mode;
	/**
	 * Starts as an empty list, so execute without setEntity sends an empty body.
	 */
	private List<NameValuePair> entity = new ArrayList<NameValuePair>();
	private StringCallback callback;

	public NetworkManager(String url, NetworkMode mode) {
		this.url = url;
		this.mode = mode;
	}

	public void setEntity(List<NameValuePair> entity) {
		this.entity = entity;
	}

	public void setCallback(StringCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = request();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFilure(e);
						}
					});
				}
			}
		}).start();
	}

	private String request() throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : entity) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Name and value are both encoded, and a space becomes +; String.valueOf turns a null
			// value into the text null, e.g. name a with value null gives a=null.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(mode.name());
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for error status codes, and execute passes that exception to
			// onFilure.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
