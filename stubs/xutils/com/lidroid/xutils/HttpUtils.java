// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Sends a request on a worker thread and calls back on the main thread. */
public class HttpUtils {
	private final int timeout;

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Only String results are handled and nothing is returned, unlike xUtils, whose send is
	 * generic and returns an HttpHandler through which the request can be cancelled.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Each request gets its own new thread, whereas xUtils queues requests on a shared thread
		// pool.
		new Thread() {
			@Override
			public void run() {
				try {
					final String body = post(method, url, params);
					// Only onSuccess or onFailure is ever called here, while xUtils also calls
					// onStart and onLoading on the callback.
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final HttpException e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private String post(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			boolean multipart = false;
			for (Object[] f : params.fields) {
				multipart |= f[1] instanceof File;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (multipart) {
				String boundary = "----xutils" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				for (Object[] f : params.fields) {
					out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
					if (f[1] instanceof File) {
						File file = (File) f[1];
						out.write(("Content-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
								+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
								.getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						copy(in, out);
						in.close();
					} else {
						out.write(("Content-Disposition: form-data; name=\"" + f[0]
								+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
								+ (f[1] == null ? "" : f[1])).getBytes("UTF-8"));
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				StringBuilder sb = new StringBuilder();
				for (Object[] f : params.fields) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(String.valueOf(f[0]), "UTF-8")).append('=')
							.append(URLEncoder.encode(f[1] == null ? "" : String.valueOf(f[1]), "UTF-8"));
				}
				out.write(sb.toString().getBytes("UTF-8"));
			}
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			out.writeTo(os);
			os.close();
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException(0, String.valueOf(e));
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
