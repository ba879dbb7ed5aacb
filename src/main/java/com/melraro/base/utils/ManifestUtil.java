package com.melraro.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads values from AndroidManifest.xml: the application's meta-data APP_TYPE (int, 3 = PICC) and
 * CLIENT ("1" doctor, "2" patient), the version code, and an activity's own meta-data entries,
 * whose values name the classes the screens open.
 */
public class ManifestUtil {

	private static final String TAG = "ManifestUtil";

	public static final String META_APP_TYPE = "APP_TYPE";
	public static final String META_CLIENT = "CLIENT";

	/**
	 * The meta-data value under key of the given activity, as text. An activity without that
	 * entry falls back to the application's meta-data. Missing everywhere gives "", which
	 * Class.forName rejects with ClassNotFoundException.
	 */
	public static String getActivityMetaValue(Context context, ComponentName componentName, String key) {
		String value = "";
		try {
			ActivityInfo info = context.getPackageManager().getActivityInfo(componentName,
					PackageManager.GET_META_DATA);
			value = getString(info.metaData, key);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, "##-->>activity not in manifest:" + componentName);
		}
		if (value.length() == 0) {
			value = getString(getApplicationMetaData(context), key);
		}
		return value;
	}

	/**
	 * The application meta-data APP_TYPE (the service UrlsUtil prefixes: 1 YSJDoctor, 2 YSJPatient,
	 * 3 PICC, others sgzx). 0 when absent.
	 */
	public static int getAppType(Context context) {
		String value = getString(getApplicationMetaData(context), META_APP_TYPE);
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The application meta-data CLIENT as text: "1" for the doctor client, "2" for the patient
	 * client; "" when absent.
	 */
	public static String getClient(Context context) {
		return getString(getApplicationMetaData(context), META_CLIENT);
	}

	/**
	 * android:versionCode of the installed package, 0 if it can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static Bundle getApplicationMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * aapt stores android:value="2" as an int, so values are read untyped and turned into text.
	 */
	private static String getString(Bundle bundle, String key) {
		if (bundle == null || key == null) {
			return "";
		}
		Object value = bundle.get(key);
		return value == null ? "" : String.valueOf(value);
	}
}
