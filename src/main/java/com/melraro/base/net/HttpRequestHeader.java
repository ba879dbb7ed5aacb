/*
 * Builds an HttpURLConnection for a request URL and stamps it with device, app, channel and user
 * identity headers. Relative paths are resolved through LCHttpUrlConnection against the service
 * base URL. Header values come from static fields of DeviceParamsDB and UserData, from
 * ApplicationConstants and from shared preferences. The connection comes back not yet connected,
 * with 15 second timeouts, so the caller still picks the method and sends the request; null is
 * returned when no connection could be created.
 */
package com.melraro.base.net;

import android.content.Context;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.constants.DeviceParamsDB;
import com.melraro.base.database.UserData;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.URLEncodUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class HttpRequestHeader {

	private static final String TAG = "HttpRequestHeader";

	public static HttpURLConnection constructHeader(Context context,
			String requestUrl) throws MalformedURLException, IOException {
		HttpURLConnection httpConnection = null;
		// Only the prefix is tested, so "https" URLs also count as absolute; "user/list" becomes
		// BASEURL + "/user/list" because the two-argument overload joins the strings directly.
		if (!requestUrl.startsWith("http")) {
			// relative path: resolve against the service base url
			String baseUrl = ServiceConstants.BASEURL + "/";
			httpConnection = LCHttpUrlConnection.getHttpConnection(baseUrl,
					requestUrl);
		} else {
			httpConnection = LCHttpUrlConnection.getHttpConnection(requestUrl);
		}
		LogUtil.d(TAG, "我的病历列表requestUrl is " + requestUrl
				+ ",httpConnection is " + httpConnection);
		// Null comes from the two-argument overload when the base URL fails StringUtil.checkStr;
		// callers must check for it.
		if (httpConnection == null) {
			return null;
		}
		httpConnection.setRequestProperty("DEVICEMODE", DeviceParamsDB.deviceModel);
		httpConnection.setRequestProperty("DEVICESIZE", DeviceParamsDB.deviceSize);
		httpConnection.setRequestProperty("APPVERSION", DeviceParamsDB.appVersion);
		httpConnection.setRequestProperty("APPNAME", "com");
		httpConnection.setRequestProperty("SYSTEMVERSION", DeviceParamsDB.systemVersion);
		httpConnection.setRequestProperty("UID", UserData.userId);
		httpConnection.setRequestProperty("CHANNELID", DeviceParamsDB.channelID);
		httpConnection.setRequestProperty("CHANNELNAME", DeviceParamsDB.channelName);
		httpConnection.setRequestProperty("ham", DeviceParamsDB.currentNetType);
		httpConnection
				.setRequestProperty("ACCESSTOKEN", UserData.userToken);
		httpConnection.setRequestProperty("PLATFORM", "android");
		httpConnection.setRequestProperty("CLIENTID", DeviceParamsDB.deviceId);
		httpConnection
				.setRequestProperty("token", ApplicationConstants.getInstant(context).getToken());

		// The stored value defaults to "", so the Account header is sent only once an account
		// token has been saved.
		String account = UtilsSharedPreferences.getSharedPreferences(context, "SHARED_PREFERENCES_ACCOUNT_TOKEN","");
		if (!UtilsString.isEmpty(account)) {
			httpConnection.setRequestProperty("Account", account);
		}

		// Packs the user id, a fixed ver=1.0 and the URL-encoded user token into one query-style
		// value, for example uid=42&ver=1.0&token=<encoded token>.
		httpConnection.setRequestProperty("TOKEN", "uid="
				+ UserData.userId + "&ver=1.0&token="
				+ URLEncodUtil.getEncodeStr(UserData.userToken));
		httpConnection.setRequestProperty("Accept-Encoding", "gzip");
		LogUtil.d(TAG, "UserData.userId" + UserData.userId);
		httpConnection.setRequestProperty("charsert", "utf-8");
		// Asks the server to close the socket after this response, so each request uses a fresh
		// connection instead of keep-alive.
		httpConnection.setRequestProperty("Connection", "Close");
		// Values are in milliseconds; a connect or read taking over 15 seconds throws a
		// SocketTimeoutException, which is an IOException.
		httpConnection.setConnectTimeout(15000);
		httpConnection.setReadTimeout(15000);
		return httpConnection;

	}

}
