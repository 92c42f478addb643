/*
 * Sends a UTF-8 url-encoded form POST and returns the reply body as text. A non-200 status or any
 * exception, including a 10-second connect or read timeout, returns FAIL instead. Callers
 * therefore compare the result with FAIL rather than catching exceptions.
 */
package common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求：表单 POST（UTF-8），返回服务器的应答。
 */
public class NetUtils {

	/** 访问失败时的应答 */
	public static final String FAIL = "访问网络失败";

	public static String postRequest(String url, List<BasicNameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (BasicNameValuePair p : params) {
				// "&" goes only between pairs, so a single pair produces just name=value.
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty string rather than as "null".
				form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAIL;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies 4096-byte chunks until read returns 0 or less, then decodes the whole body as
			// UTF-8.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return FAIL;
		}
	}
}
