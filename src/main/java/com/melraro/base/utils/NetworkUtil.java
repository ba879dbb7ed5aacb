package com.melraro.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.melnevex.basemodule.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络状态与网址参数工具
 */
public class NetworkUtil {

	/** The parameter setUrlParams adds to pages opened in the app, removed again by detectionUrlParams. */
	private static final String PARAM_CLIENT = "client";

	/**
	 * Checks for a connected network. When there is none the user is told so with a toast, so
	 * callers only need to skip their request.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = isNetworkAvailable2(context);
		if (!available) {
			Toast.makeText(context, R.string.error_netlink, Toast.LENGTH_SHORT).show();
		}
		return available;
	}

	/**
	 * Silent check for a connected network, for services and other places without a screen.
	 */
	public static boolean isNetworkAvailable2(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Silent check for callers that show their own error state (uploads) when offline.
	 */
	public static boolean isNetworkAvailable3(Context context) {
		return isNetworkAvailable2(context);
	}

	/**
	 * Removes the "client" parameter that setUrlParams added to an earlier load, so the address
	 * can be read and tagged again, e.g. "melnevex://group/12?client=patient" gives
	 * "melnevex://group/12" and "http://a/b?x=1&client=doctor" gives "http://a/b?x=1".
	 */
	public static String detectionUrlParams(String url) {
		if (url == null) {
			return "";
		}
		String fragment = "";
		int hash = url.indexOf('#');
		if (hash >= 0) {
			fragment = url.substring(hash);
			url = url.substring(0, hash);
		}
		int question = url.indexOf('?');
		if (question < 0) {
			return url + fragment;
		}
		String base = url.substring(0, question);
		StringBuilder query = new StringBuilder();
		for (String pair : url.substring(question + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			String name = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair;
			if (PARAM_CLIENT.equals(name)) {
				continue;
			}
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(pair);
		}
		if (query.length() == 0) {
			return base + fragment;
		}
		return base + "?" + query + fragment;
	}

	/**
	 * Appends the parameters, URL-encoded in UTF-8, with "?" or "&" as the address needs, e.g.
	 * "http://a/b" with client=patient gives "http://a/b?client=patient". Null values are left out.
	 */
	public static String setUrlParams(String url, Map<String, String> params) {
		if (url == null) {
			url = "";
		}
		if (params == null || params.isEmpty()) {
			return url;
		}
		String fragment = "";
		int hash = url.indexOf('#');
		if (hash >= 0) {
			fragment = url.substring(hash);
			url = url.substring(0, hash);
		}
		StringBuilder sb = new StringBuilder(url);
		char separator = url.contains("?") ? '&' : '?';
		if (url.endsWith("?") || url.endsWith("&")) {
			separator = 0;
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			if (separator != 0) {
				sb.append(separator);
			}
			separator = '&';
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.append(fragment).toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
