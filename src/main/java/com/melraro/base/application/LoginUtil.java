package com.melraro.base.application;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melraro.base.ui.activity.MyApplication;

/**
 * Ends the login when the server answers 504 (login expired): clears the stored login and opens
 * the login screen, through MyApplication.doLogout.
 */
public class LoginUtil {

	private static LoginUtil instance;

	private LoginUtil() {
	}

	public static synchronized LoginUtil getInstance() {
		if (instance == null) {
			instance = new LoginUtil();
		}
		return instance;
	}

	public void doLogout(Activity activity) {
		doLogout(activity, "", null);
	}

	/**
	 * @param msg          shown on the main screen when not empty; empty opens the login screen
	 * @param serviceClass name of a service of the app to stop, or empty
	 */
	public void doLogout(Activity activity, String msg, String serviceClass) {
		if (!TextUtils.isEmpty(serviceClass)) {
			Intent intent = new Intent();
			intent.setClassName(activity, serviceClass);
			activity.stopService(intent);
		}
		MyApplication.mContext.doLogout(activity, msg);
	}
}
