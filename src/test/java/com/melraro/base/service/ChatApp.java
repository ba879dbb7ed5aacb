package com.melraro.base.service;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.SplashScreen;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.server.ChatCalls;
import standin.server.StandInServer;

/**
 * Test support of the chat tests: the app started as a user starts it (the splash fetches the config, with
 * the push socket's address), a new account logged in, and the push socket service ActivityMain starts.
 */
public final class ChatApp {

	private static final java.util.Map<String, JSONObject> accounts = new java.util.HashMap<String, JSONObject>();

	public static ChatCalls chat() throws Exception {
		return ChatCalls.of(StandInApp.server());
	}

	/** Starts the app from the splash and logs in a new account of this phone; returns its account id. */
	public static String startAndLogin(String phone, String name) throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount(phone, "pw" + phone.substring(7), name);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		StandInApp.nextStarted(splash);
		StandInApp.login(phone, "pw" + phone.substring(7));
		accounts.put(account.getString("accountId"), account);
		return account.getString("accountId");
	}

	/** An account startAndLogin made (with its IM login). */
	public static JSONObject account(String accountId) {
		return accounts.get(accountId);
	}

	/** Runs the socket service main started, until the server has the account's socket open. */
	public static ServiceController<ServiceSocketConnect> openSocket(ActivityMain main, final String accountId)
			throws Exception {
		Intent started = startedService(ServiceSocketConnect.class.getName(), false);
		ServiceController<ServiceSocketConnect> service = Robolectric.buildService(ServiceSocketConnect.class, started)
				.create().startCommand(0, 1);
		final ChatCalls chat = chat();
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chat.isConnected(accountId);
			}
		});
		return service;
	}

	/** Hands the service the stop the app's logout sends it (logOut=true), if it was sent. */
	public static void closeSocket(ServiceController<ServiceSocketConnect> service) {
		Intent logout = startedService(ServiceSocketConnect.class.getName(), true);
		if (logout == null) {
			logout = new Intent(RuntimeEnvironment.getApplication(), ServiceSocketConnect.class).putExtra("logOut", true);
		}
		service.withIntent(logout).startCommand(0, 2);
	}

	/** The last start of this service the app asked for, with or without logOut. */
	private static Intent startedService(String className, boolean logOut) {
		Application app = RuntimeEnvironment.getApplication();
		Intent found = null;
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			if (next.getComponent() != null && className.equals(next.getComponent().getClassName())
					&& next.getBooleanExtra("logOut", false) == logOut) {
				found = next;
			}
		}
		return found;
	}

	private ChatApp() {
	}
}
