package com.melraro.base.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.melraro.base.model.UserInfo;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

import java.io.IOException;

/**
 * The logged-in user's token and user info, kept in the SharedPreferences file "user_login_info"
 * (the file the logout clears) and held in memory once read. The user info is stored as JSON.
 */
public class ApplicationConstants {

	private static final String PREFERENCES_NAME = "user_login_info";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER_INFO = "userinfo";

	private static ApplicationConstants instance;

	private Context context;
	private String token;
	private UserInfo userInfo;
	private int screenWidth;
	private int screenHeight;
	private final ObjectMapper mapper = new ObjectMapper();

	private ApplicationConstants() {
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * The context is only kept here (a service may call this before it is attached); the
	 * preferences are opened when first read or written.
	 */
	public static synchronized ApplicationConstants getInstant(Context context) {
		if (instance == null) {
			instance = new ApplicationConstants();
		}
		if (instance.context == null) {
			instance.context = context;
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The login token, "" when not logged in.
	 */
	public synchronized String getToken() {
		if (token == null) {
			token = getPreferences().getString(KEY_TOKEN, "");
		}
		return token;
	}

	public synchronized void setToken(String token) {
		this.token = token == null ? "" : token;
		getPreferences().edit().putString(KEY_TOKEN, this.token).commit();
	}

	/**
	 * The stored user info; an empty one when none is stored.
	 */
	public synchronized UserInfo getUserInfo() {
		if (userInfo == null) {
			String json = getPreferences().getString(KEY_USER_INFO, "");
			if (json.length() > 0) {
				try {
					userInfo = mapper.readValue(json, UserInfo.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
		}
		return userInfo;
	}

	public synchronized void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		SharedPreferences.Editor editor = getPreferences().edit();
		if (userInfo == null) {
			editor.remove(KEY_USER_INFO);
		} else {
			try {
				editor.putString(KEY_USER_INFO, mapper.writeValueAsString(userInfo));
			} catch (IOException e) {
				e.printStackTrace();
				editor.remove(KEY_USER_INFO);
			}
		}
		editor.commit();
	}

	/**
	 * The APK download address saved by the upgrade check, "" when there is none.
	 */
	public String getUpdateUrl() {
		return SharedPreferencesUtil.getSharedPreferences(context, Const.SHARED_PREFERENCES_UPGRADE_URL, "");
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * Forgets the token and the user info, in memory and in the preferences.
	 */
	public synchronized void clear() {
		token = "";
		userInfo = null;
		getPreferences().edit().remove(KEY_TOKEN).remove(KEY_USER_INFO).commit();
	}
}
