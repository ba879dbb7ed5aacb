package com.melraro.base.application;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.basemodule.ConstBaseModule;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.greenrobot.dao.DaoMaster;
import com.melraro.greenrobot.dao.DaoSession;

/**
 * What the app knows about itself and the environment: package and version, app type and client
 * (doctor or patient) from the manifest, dev package or not, the server addresses and the
 * logged-in user's id. initData reads them again (at start and after the config reply); the
 * addresses follow the same rule as MyApplication.initURL: the saved value, else HostConfig.
 * getDaoSession opens the greenDAO database the repositories share.
 */
public class ApplicationInfo {

	/**
	 * File of the greenDAO database: doctor.db, where SplashScreen also drops and recreates the CONTACT
	 * table and looks for the PROVINCE rows through SQLiteDBUtil.
	 */
	private static final String DATABASE_NAME = "doctor.db";

	private static ApplicationInfo instance;

	/** 1 YSJ doctor, 2 YSJ patient, 3 PICC, 4 sgzx (manifest APP_TYPE) */
	public static int appType;
	public static boolean isDoctor = false;
	public static boolean isDebug = false;
	public static boolean isDev = false;
	public static boolean isBackgroundLink = true;
	/** Id of the logged-in user, empty when not logged in */
	public static String loginUserId = "";
	public static String packageName = "";
	public static int version;

	public static String baseURL = "";
	public static String baseURL3 = "";
	public static String taolePortalService = "";

	private Context context;
	private DaoSession daoSession;

	private ApplicationInfo() {
	}

	public static synchronized ApplicationInfo getInstance() {
		if (instance == null) {
			instance = new ApplicationInfo();
		}
		return instance;
	}

	public void initData(Context context) {
		if (this.context != context.getApplicationContext()) {
			// another application object (a new start): its database is opened anew
			daoSession = null;
		}
		this.context = context.getApplicationContext();
		packageName = context.getPackageName();
		isDev = packageName.endsWith("dev");
		version = ManifestUtil.getVersionCode(context);
		appType = ManifestUtil.getAppType(context);
		isDoctor = "1".equals(ManifestUtil.getClient(context));
		loginUserId = SharedPreferencesUtil.getSharedPreferences(context, "userinfo_userId", "");
		isDebug = "1".equals(UtilsSharedPreferences.getSharedPreferences(context, "IS_DEBUG", ""));

		baseURL = UtilsSharedPreferences.getSharedPreferences(context, "BASE_URL",
				isDev ? HostConfig.BASE_URL_DEV : HostConfig.BASE_URL);
		// Without a saved BASE_URL_3 the REST host is the resolved BASE_URL_2.
		String baseURL2 = UtilsSharedPreferences.getSharedPreferences(context, "BASE_URL_2",
				isDev ? HostConfig.BASE_URL2_DEV : HostConfig.BASE_URL2);
		baseURL3 = UtilsSharedPreferences.getSharedPreferences(context, "BASE_URL_3", baseURL2);
		taolePortalService = UtilsSharedPreferences.getSharedPreferences(context, "TAOLE_PORTAL_SERVICE",
				isDev ? HostConfig.TAOLE_PORTAL_SERVICE_DEV : HostConfig.TAOLE_PORTAL_SERVICE);
		// The start reads the greenDAO tables through SQLiteDBUtil too, so they must exist by then.
		getDaoSession();
	}

	public int getAppType() {
		return appType;
	}

	/**
	 * accountType sent with account and health record calls, by app type.
	 */
	public String getAccountType() {
		switch (appType) {
			case 1:
			case 2:
				return "ysj";
			case 3:
				return "picc";
			default:
				return "sgzx";
		}
	}

	/**
	 * The app's client id at the portal services (the one the device token is asked with).
	 */
	public String getAppId() {
		return ConstBaseModule.clientId;
	}

	/**
	 * The greenDAO session on DATABASE_NAME, opened on first use (after initData).
	 */
	public synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATABASE_NAME, null);
			SQLiteDatabase db = helper.getWritableDatabase();
			// SQLiteDBUtil may have made the file first, without the greenDAO tables.
			DaoMaster.createAllTables(db, true);
			daoSession = new DaoMaster(db).newSession();
		}
		return daoSession;
	}
}
