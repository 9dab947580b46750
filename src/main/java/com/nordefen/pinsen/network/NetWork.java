/*
 * Blocking HTTP helpers. GET and POST both form-encode the pair list with encode and go through
 * request, which returns the body as UTF-8 text or null. Any non-200 status, timeout or exception
 * becomes null, so callers cannot tell failures apart. On the Android main thread the network call
 * is refused, and that too surfaces only as null.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求
 */
public class NetWork {
	/** GET 请求，返回内容，失败为null */
	public static String getHttp(List<BasicNameValuePair> map, String url) {
		String params = encode(map);
		if (params.length() > 0) {
			// Appends with & when the URL already has a query: "list?a=1" plus "page=2" gives
			// "list?a=1&page=2". An empty pair list leaves the URL untouched.
			url += (url.contains("?") ? "&" : "?") + params;
		}
		return request(url, null);
	}

	/** POST 表单请求，返回内容，失败为null */
	public static String getPostHttpClient(List<BasicNameValuePair> map, String url) {
		return request(url, encode(map));
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the lack of an active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static String encode(List<BasicNameValuePair> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (BasicNameValuePair pair : map) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Uses form encoding, so a space becomes "+", and a null value is sent empty as
				// "key=". Pair order is kept.
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// A non-null body, even an empty one, selects POST; null leaves the default GET.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts as success, so 201 or 204 also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
