/*
 * Drives the login screen through Robolectric against a server from AccountSupport, checking what
 * a successful login leaves behind and how failures are reported. Each test registers an account,
 * opens LoginScreen from ActivityMain's Me tab or directly, and uses logIn to type the credentials
 * and press the button. Login finishes in the background, so tests poll with waitUntil on
 * finished(...) or on the toast text before asserting. openMeTab must run before any Me-tab view
 * is looked up, because it flushes the fragment change that puts those views on screen.
 */
package com.melraro.base.activity;

import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StandInServer;

/** Log in from the Me tab's link and from a login gate, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Set fresh in setUp for every test; each test adds its own account under a distinct phone
	 * number.
	 */
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AccountSupport.server();
		// The Robolectric application whose shared preferences receive the stored login data.
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void goodCredentialsFromTheMeTabStoreTheAccountLogInToIMAndReturn() throws Exception {
		JSONObject account = server.addAccount("13900070001", "pass0001", "赵一");
		// setup() runs create, start and resume, so the main screen is fully shown before any
		// click.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		openMeTab(main);
		main.findViewById(R.id.setting_login_regist).performClick();
		// The login link starts LoginScreen without asking for a result, so the plain next-started
		// intent is the one inspected.
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginScreen.class.getName(), toLogin.getComponent().getClassName());

		final LoginScreen login = logIn(toLogin, "13900070001", "pass0001");
		// The screen finishing marks the end of the server round trip and the storing of account
		// data; asserting earlier would race that work.
		waitUntil(finished(login));

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		String accountId = account.getString("accountId");
		// The account id is expected under two preference keys, and both must equal the id the
		// server issued.
		assertEquals(accountId, SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
		assertEquals(accountId, SharedPreferencesUtil.getSharedPreferences(app, "userinfo_userId", ""));
		assertEquals("13900070001", SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_TELLPHONE", ""));
		// Only the presence of a token is checked, since its value comes from the server.
		assertFalse(SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_ACCOUNT_TOKEN", "").isEmpty());
		assertEquals("赵一", new GreenDaoUserInfoRepository(app).getUserInfo(accountId).getUserName());
		// The IM login uses the imUserName the server gave the account, not the phone number.
		assertEquals(account.getString("imUserName"), EMClient.getInstance().getCurrentUser());
		boolean groupSync = false;
		// Drains every service started on the application until the queue returns null; groupSync
		// turns true if any one of them is ServiceTask with getGroupId "fromLoginScreen", so other
		// queued services don't affect the result.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			groupSync |= ServiceTask.class.getName().equals(service.getComponent().getClassName())
					&& "fromLoginScreen".equals(service.getStringExtra("getGroupId"));
		}
		assertTrue(groupSync);
	}

	@Test
	public void aLoginGateOpensTheAskedScreenOnceLoggedIn() throws Exception {
		server.addAccount("13900070002", "pass0002", "钱二");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		openMeTab(main);
		// Unlike the login link, the avatar starts LoginScreen for a result, which
		// AccountSupport.startedForResult returns with its request.
		main.findViewById(R.id.setting_user_logo).performClick();
		ShadowActivity.IntentForResult toLogin = AccountSupport.startedForResult(main);
		assertEquals(LoginScreen.class.getName(), toLogin.intent.getComponent().getClassName());

		LoginScreen login = logIn(toLogin.intent, "13900070002", "pass0002");
		waitUntil(finished(login));
		// Robolectric does not deliver results on its own; handing the login screen's result back
		// to main is what makes it open the gated screen.
		shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		assertEquals(ActivityPatientInfoUpdate.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAreAlertedAndAWrongPasswordShowsTheServersDescription() throws Exception {
		server.addAccount("13900070003", "pass0003", "孙三");
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		// Both fields are empty, so the phone-number alert is expected first.
		login.findViewById(R.id.login_btn_login).performClick();
		assertTrue(AccountSupport.dialogText().contains(login.getString(R.string.validate_login_tel)));

		((EditText) login.findViewById(R.id.login_edit_tel)).setText("13900070003");
		login.findViewById(R.id.login_btn_login).performClick();
		assertTrue(AccountSupport.dialogText().contains(login.getString(R.string.validate_login_password)));

		((EditText) login.findViewById(R.id.login_edit_password)).setText("wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		// The server's error text arrives as a toast after the reply, so it is polled for.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "账号或密码错误".equals(StandInApp.toastText());
			}
		});
		// A failed login keeps the screen open and stores no user id, so the empty default is read
		// back.
		assertFalse(login.isFinishing());
		assertEquals("", SharedPreferencesUtil.getSharedPreferences(app, "userinfo_userId", ""));
	}

	/** Opens the login screen with the intent, types the credentials and presses log in. */
	static LoginScreen logIn(Intent intent, String phone, String password) {
		// The intent decides what the screen does after success, so callers pass the one the app
		// started.
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_edit_tel)).setText(phone);
		((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	/** Shows the Me tab of the main screen. */
	static void openMeTab(ActivityMain main) {
		main.findViewById(R.id.main_rb_me).performClick();
		// The click only queues the fragment change; executing pending transactions makes the Me
		// tab's views findable at once.
		main.getFragmentManager().executePendingTransactions();
	}

	/**
	 * Condition for waitUntil that turns true once the activity has called finish.
	 */
	static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}
}
