package com.melraro.patients.picc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.base.activity.LoginScreen;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.SharedPreferencesUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Test support: one stand-in server for the whole run (the app keeps the addresses it resolved in static
 * fields), the app's settings pointed at it, and a way to let the app work until something happens.
 */
public final class StandInApp {

	private static StandInServer server;

	/** Starts the stand-in server once, and points the app's address settings at it, as a config would. */
	public static synchronized StandInServer server() throws Exception {
		if (server == null) {
			server = new StandInServer(0, StandInServer.DEFAULT_SEED).start();
		}
		Context context = RuntimeEnvironment.getApplication();
		for (String key : new String[] {"BASE_URL", "BASE_URL_2", "BASE_URL_3", "BASE_URL_4", "BASE_URL_M",
				"TAOLE_PORTAL_SERVICE"}) {
			SharedPreferencesUtil.setSharedPreferences(context, key, server.baseUrl());
		}
		SharedPreferencesUtil.setSharedPreferences(context, "UPDATE_VERSION_URL",
				server.baseUrl() + "/taole-portal-service/service/rest/us.AppVer/collection/getUpdateVersion");
		SharedPreferencesUtil.setSharedPreferences(context, "BAIDU_GEOCODER_URL", server.baseUrl() + "/geocoder");
		ApplicationInfo.getInstance().initData(context);
		MyApplication.initURL();
		return server;
	}

	/** Runs the main looper, moving its clock on, while background work goes on, until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Waits for the activity to start another one, and returns its intent. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs in through the app's own login screen, as a user would, and waits until it is done. */
	public static void login(String phone, String password) throws Exception {
		final LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.login_edit_tel)).setText(phone);
		((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		MyApplication.loginUserId = SharedPreferencesUtil.getSharedPreferences(login, "userinfo_userId", "");
	}

	/** The text of the latest toast, whether set as text or shown in a view of its own. */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() == null) {
			return String.valueOf(ShadowToast.getTextOfLatestToast());
		}
		StringBuilder text = new StringBuilder();
		collectText(toast.getView(), text);
		return text.toString();
	}

	/** Whether the app has logged a line holding the text: its requests and replies, once ApplicationInfo.isDebug is on. */
	public static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void collectText(View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private StandInApp() {
	}
}
