/*
 * Clears the stored login session: the logout preferences, the in-memory user info and token on
 * ApplicationConstants, the whole user_login_info preferences file, and the saved account id and
 * token keys.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.model.UserInfo;

public class UtilsLogout {
	
	public static void remove(final Context context) {
		SharedPreferencesUtil.removeLogout(context);
		ApplicationConstants constants = ApplicationConstants.getInstant(context);
		constants.setUserInfo(new UserInfo());
		constants.setToken("");
		SharedPreferences sharedPreferences = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
		// commit writes synchronously, so the file is already empty when remove returns.
		sharedPreferences.edit().clear().commit();
		UtilsSharedPreferences.remove(context, "SHARED_PREFERENCES_ACCOUNT_ID");
		UtilsSharedPreferences.remove(context, "SHARED_PREFERENCES_ACCOUNT_TOKEN");
		
	}
}
