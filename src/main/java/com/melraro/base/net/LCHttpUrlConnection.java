/*
 * Static helpers that turn URL strings into HttpURLConnection objects, optionally with the
 * standard header set from HttpRequestHeader, and that read a finished connection's body as UTF-8
 * text. The private constructor keeps the class from being instantiated.
 */
package com.melraro.base.net;

import android.content.Context;

import com.melraro.base.utils.StreamUtil;
import com.melraro.base.utils.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LCHttpUrlConnection {

	private LCHttpUrlConnection() {
	}

	/**
	 * The params string is appended with no separator, so either urlPath ends with "/" or params
	 * starts with one. Null is returned when urlPath fails StringUtil.checkStr.
	 */
	public static HttpURLConnection getHttpConnection(String urlPath,
			String params) throws MalformedURLException, IOException {
		HttpURLConnection connection = null;
		if (StringUtil.checkStr(urlPath)) {
			URL url = null;
			if (StringUtil.checkStr(params)) {
				url = new URL(urlPath + params);
			} else {
				url = new URL(urlPath);
			}
			connection = (HttpURLConnection) url.openConnection();
		}
		return connection;
	}

	public static HttpURLConnection getHttpConnection(String url)
			throws MalformedURLException, IOException {
		URL reqUrl = null;
		if (StringUtil.checkStr(url)) {
			reqUrl = new URL(url);
		}
		HttpURLConnection conn = (HttpURLConnection) reqUrl.openConnection();
		return conn;
	}

	public static HttpURLConnection getHttpConnectionWithHeader(Context context, String url)
			throws MalformedURLException, IOException {
		return HttpRequestHeader.constructHeader(context, url);
	}

	/**
	 * Returns null rather than "" when the body is null or has zero bytes.
	 */
	public static String decodeConnectionToString(HttpURLConnection conn)
			throws IOException {
		String result = null;
		byte[] readStream = StreamUtil.readStream(conn.getInputStream());
		if (readStream != null && readStream.length != 0) {
			result = new String(readStream, "UTF-8");
		}
		return result;
	}
}
