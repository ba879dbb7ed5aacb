package com.melraro.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL编码工具
 */
public class URLEncodUtil {

	/**
	 * UTF-8 form encoding of str, e.g. "张 三" gives "%E5%BC%A0+%E4%B8%89". Null gives "".
	 */
	public static String getEncodeStr(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
	}
}
