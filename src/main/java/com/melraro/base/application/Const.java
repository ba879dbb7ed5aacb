package com.melraro.base.application;

import android.app.Activity;

import com.melnevex.base.ConstBaseLibrary;
import com.melraro.patients.picc.R;

/**
 * App-wide constants: broadcast actions, preference keys, the TYPE_* switches the screens read,
 * the release status sent with the config request, and the screen transition helpers.
 */
public class Const {

	/**
	 * Release status sent to the config and upgrade services. initURL turns "PRD" into "DEV" in a
	 * dev package, and the config reply may replace it.
	 */
	public static String STATUS = "PRD";

	/**
	 * Broadcast sent when ServiceTaskExecute has stored the cache size under "cacheSize".
	 */
	public static final String ACTION_CACHE_SIZE = "com.action.BROADCAST_CACHE_SIZE";
	/**
	 * Broadcast sent when a location was saved (SHARED_PREFERENCES_LOCATION_CITY etc.).
	 */
	public static final String ACTION_GET_LOCATION = "com.action.BROADCAST_GET_LOCATION";
	/**
	 * Broadcast sent when a member was removed from a group; the extra of the same name holds the
	 * removed member's user id.
	 */
	public static final String ACTION_GROUP_MEMBERS_DELETE = "com.action.BROADCAST_GROUP_MEMBERS_DELETE";

	/**
	 * Preference key of the APK download address: the same key NetAppUpgrade writes it under.
	 */
	public static final String SHARED_PREFERENCES_UPGRADE_URL = "DOWNLOAD_APK_URL";

	/**
	 * Main screen: 0 lets a doctor client below API 17 open MyApplication.mainActivity; otherwise
	 * ActivityMain.
	 */
	public static int TYPE_MAIN_TAB_ACTIVITY = 1;
	/**
	 * Conversation storage: 0 SQLite MESSAGE rows (MessageManager), 1 greenDAO MessageSession rows,
	 * where the socket messages are written.
	 */
	public static final int TYPE_CHAT_DB = 1;
	/**
	 * After a province: 0 opens the city screen for "CITY" and the hospital screen otherwise, 1
	 * always the city screen.
	 */
	public static final int TYPE_SELECT_CITY = 0;
	/**
	 * Upgrade: 1 opens the download address in a viewer, any other value downloads it in
	 * UpGradeService.
	 */
	public static final int TYPE_UP_APP = 0;
	/**
	 * 1: the register screen asks for the SMS code.
	 */
	public static final int TYPE_INTERFACE = 1;
	/**
	 * 1: the login goes on by itself once the device id has been fetched.
	 */
	public static final int TYPE_LOGIN = 1;

	/**
	 * Columns of a case field's image grid.
	 */
	public static final int caseImageRowNum = 4;
	/**
	 * Most images a case field holds.
	 */
	public static final int caseImageTotal = 9;

	/**
	 * Recording countdown images, indexed by the seconds left (0 to 10).
	 */
	public static final int[] DRAWABLE_RECORD_TICK = { R.drawable.countdown_0, R.drawable.countdown_1,
			R.drawable.countdown_2, R.drawable.countdown_3, R.drawable.countdown_4, R.drawable.countdown_5,
			R.drawable.countdown_6, R.drawable.countdown_7, R.drawable.countdown_8, R.drawable.countdown_9,
			R.drawable.countdown_10 };

	/**
	 * 从右侧飞入
	 */
	public static void overridePendingTransition(Activity activity) {
		ConstBaseLibrary.overridePendingTransition(activity);
	}

	/**
	 * 从右侧飞入并关闭当前activity
	 */
	public static void overridePendingTransitionFinish(Activity activity) {
		ConstBaseLibrary.overridePendingTransitionFinish(activity);
	}
}
