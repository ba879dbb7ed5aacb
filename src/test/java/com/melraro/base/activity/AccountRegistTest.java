package com.melraro.base.activity;

import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StandInServer;

/** Register with an SMS code from the login screen, the older first step (RegistScreen). */
@RunWith(RobolectricTestRunner.class)
public class AccountRegistTest {

	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AccountSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensTheProfile() throws Exception {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		login.findViewById(R.id.login_regist).performClick();
		// Registration is started for a result with request code 0.
		ShadowActivity.IntentForResult toRegist = AccountSupport.startedForResult(login);
		assertEquals(0, toRegist.requestCode);
		SetPasswordAndRegistScreen regist = Robolectric.buildActivity(SetPasswordAndRegistScreen.class, toRegist.intent)
				.setup().get();

		// Asking for a code with no phone typed is refused with a dialog.
		regist.findViewById(R.id.regist_rl_verify).performClick();
		assertTrue(AccountSupport.dialogText().contains(regist.getString(R.string.validate_login_tel)));

		type(regist, R.id.regist_edit_tel, "13900070101");
		type(regist, R.id.regist_nick_name, "周一");
		type(regist, R.id.regist_edit_password, "reg0101");
		// The register button stays hidden until something is typed in the verify field.
		assertEquals(View.GONE, regist.findViewById(R.id.regist_btn_login).getVisibility());
		regist.findViewById(R.id.regist_rl_verify).performClick();
		String code = AccountSupport.takeSms("13900070101");

		type(regist, R.id.regist_verify, wrong(code));
		// Typing any code, even a wrong one, shows the button; only the server decides whether the
		// code is right.
		assertEquals(View.VISIBLE, regist.findViewById(R.id.regist_btn_login).getVisibility());
		regist.findViewById(R.id.regist_btn_login).performClick();
		waitForToast("验证码错误或已失效");

		type(regist, R.id.regist_verify, code);
		regist.findViewById(R.id.regist_btn_login).performClick();
		Intent profile = nextStarted(regist);

		assertEquals(ActivityPatientInfoUpdate.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("isFromRegist", false));
		// The account id is kept under two preference keys, and after registration both must hold
		// the same value.
		String accountId = SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_ACCOUNT_ID", "");
		assertEquals(accountId, SharedPreferencesUtil.getSharedPreferences(app, "userinfo_userId", ""));
		assertEquals("周一", new GreenDaoUserInfoRepository(app).getUserInfo(accountId).getUserName());
		// Registration also logs into the chat service, whose user name is the account id with an
		// im_ prefix.
		assertEquals("im_" + accountId, EMClient.getInstance().getCurrentUser());

		// Logging in again by phone and password shows that the password was stored, and the
		// account id stays the same.
		StandInApp.login("13900070101", "reg0101");
		assertEquals(accountId, SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
	}

	@Test
	public void olderFirstStepChecksThePhoneAndProtocolPicksACountryAndSendsTheCode() throws Exception {
		final RegistScreen first = Robolectric.buildActivity(RegistScreen.class).setup().get();
		View next = AccountSupport.withText(first.getWindow().getDecorView(), first.getString(R.string.btn_next));
		next.performClick();
		// Next with no phone shows the phone validation dialog.
		assertTrue(AccountSupport.dialogText().contains(first.getString(R.string.regist_validate_tel)));
		type(first, R.id.regist_tel, "13900070102");
		((CheckBox) first.findViewById(R.id.regist_check_protocol)).setChecked(false);
		next.performClick();
		assertTrue(AccountSupport.dialogText().contains(first.getString(R.string.regist_validate_protocol)));

		AccountSupport.withText(first.getWindow().getDecorView(), "国家/地区").performClick();
		ShadowActivity.IntentForResult toCountry = AccountSupport.startedForResult(first);
		final SelectCountryScreen countries = Robolectric.buildActivity(SelectCountryScreen.class, toCountry.intent)
				.setup().get();
		final ListView list = (ListView) countries.findViewById(R.id.select_country_listview);
		// The country list fills asynchronously, so the test waits until it has at least one row.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		assertEquals("美国", list.getItemAtPosition(0));
		// Scans from the top for the China row, as its index depends on the list's order.
		int china = 0;
		while (!"中国".equals(list.getItemAtPosition(china))) {
			china++;
		}
		shadowOf(list).performItemClick(china);
		assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());
		assertEquals("86", shadowOf(countries).getResultIntent().getStringExtra("selected_country_code"));
		// The country result is handed back by hand so the first step uses code 86.
		shadowOf(first).receiveResult(toCountry.intent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());

		((CheckBox) first.findViewById(R.id.regist_check_protocol)).setChecked(true);
		next.performClick();
		// The confirm dialog shows the country code and the phone joined, as +86 followed by a
		// space and the number.
		assertTrue(AccountSupport.dialogText().contains("+86 13900070102"));
		// Confirming sends the SMS and starts the second step, with the phone carried over into
		// its phone field.
		AccountSupport.withText(AccountSupport.dialogView(), first.getString(R.string.ok)).performClick();
		String code = AccountSupport.takeSms("13900070102");
		Intent second = nextStarted(first);
		assertEquals(SetPasswordAndRegistScreen.class.getName(), second.getComponent().getClassName());

		SetPasswordAndRegistScreen regist = Robolectric.buildActivity(SetPasswordAndRegistScreen.class, second)
				.setup().get();
		assertEquals("13900070102", ((TextView) regist.findViewById(R.id.regist_edit_tel)).getText().toString());
		type(regist, R.id.regist_nick_name, "吴二");
		type(regist, R.id.regist_edit_password, "reg0102");
		type(regist, R.id.regist_verify, code);
		regist.findViewById(R.id.regist_btn_login).performClick();
		assertEquals(ActivityPatientInfoUpdate.class.getName(), nextStarted(regist).getComponent().getClassName());
		assertFalse(SharedPreferencesUtil.getSharedPreferences(app, "userinfo_userId", "").isEmpty());
	}

	/**
	 * Sets the field's text directly; no keys are typed, so only text watchers see the change.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Another code of the same length. */
	static String wrong(String code) {
		// Swaps only the first digit: a code starting with 9 gets 0, any other gets 9, so 123456
		// becomes 923456 and 987654 becomes 087654. The result always differs from the code and
		// has the same length; an empty code throws.
		return (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
	}

	/**
	 * Polls the latest toast until it equals text, and fails through waitUntil if it never does.
	 */
	static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(StandInApp.toastText());
			}
		});
	}
}
