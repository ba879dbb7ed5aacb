package com.melraro.base.utils;

import com.melraro.base.application.Const;

/**
 * The running environment, read from Const.STATUS (PRD production, DEV development, TEST test,
 * UAT pre-release), and the IM (Hyphenate) app key that belongs to it. The key is also stored at
 * login, so a changed environment is noticed on the next start.
 */
public class EnvUtil {

	public static final String ENV_DEV = "开发";
	public static final String ENV_TEST = "测试";
	public static final String ENV_PRE = "预发布";

	/** IM app keys, "org#app" as the IM SDK expects; one app per environment. */
	private static final String IM_APPKEY_PRD = "melraro#picc";
	private static final String IM_APPKEY_DEV = "melraro#piccdev";
	private static final String IM_APPKEY_TEST = "melraro#picctest";
	private static final String IM_APPKEY_PRE = "melraro#piccpre";

	/**
	 * The environment's name shown to testers: "开发", "测试" or "预发布"; "" in production and for
	 * any status it doesn't know.
	 */
	public static String getEnv() {
		String status = Const.STATUS;
		if ("DEV".equals(status)) {
			return ENV_DEV;
		} else if ("TEST".equals(status)) {
			return ENV_TEST;
		} else if ("UAT".equals(status)) {
			return ENV_PRE;
		}
		return "";
	}

	/**
	 * The IM app key of the current environment.
	 */
	public static String getIMAppkey() {
		String env = getEnv();
		if (ENV_DEV.equals(env)) {
			return IM_APPKEY_DEV;
		} else if (ENV_TEST.equals(env)) {
			return IM_APPKEY_TEST;
		} else if (ENV_PRE.equals(env)) {
			return IM_APPKEY_PRE;
		}
		return IM_APPKEY_PRD;
	}
}
