package com.melraro.base.utils;

import java.util.Map;

/**
 * GET网址拼接
 */
public class UtilsNet {

	/**
	 * The GET address for url with params as its query string, e.g. "http://a/s" with
	 * survey_id=3 gives "http://a/s?survey_id=3".
	 */
	public static String get(String url, Map<String, String> params) {
		return NetworkUtil.setUrlParams(url, params);
	}
}
