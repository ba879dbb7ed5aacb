package com.melraro.base.application;

/**
 * Local error codes and the text shown for them.
 */
public class ErrorCode {

	/**
	 * The reply could not be read (not JSON, or fields of the wrong type).
	 */
	public static final int ERROR_PARSE = 0;

	public static String getErrorMsg(int code) {
		switch (code) {
			case ERROR_PARSE:
				return "数据解析错误";
			default:
				return "未知错误(" + code + ")";
		}
	}
}
