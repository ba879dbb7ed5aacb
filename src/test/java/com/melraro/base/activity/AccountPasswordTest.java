package com.melraro.base.activity;

import static com.melraro.base.activity.AccountRegistTest.type;
import static com.melraro.base.activity.AccountRegistTest.waitForToast;
import static com.melraro.base.activity.AccountRegistTest.wrong;
import static com.melraro.base.activity.LoginTest.finished;
import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StandInServer;

/** Reset a forgotten password with an SMS code, change the login password in the security centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

	/**
	 * Obtained again through AccountSupport before each test; each test adds its own account with
	 * its own phone number.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountSupport.server();
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeOnce() throws Exception {
		JSONObject account = server.addAccount("13900070201", "old0201", "郑一");
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		type(login, R.id.login_edit_tel, "13900070201");
		AccountSupport.clickRow(login, "忘记密码?");
		// The phone typed on the login screen travels in this intent, which is why the reset
		// screen shows it without any typing.
		Intent toReset = shadowOf(login).getNextStartedActivity();
		ResetPasswordScreen reset = Robolectric.buildActivity(ResetPasswordScreen.class, toReset).setup().get();
		assertEquals("13900070201", ((TextView) reset.findViewById(R.id.resetpassword_tel)).getText().toString());

		// Asking for a code makes the server send an SMS, which takeSms reads back for this phone
		// number.
		reset.findViewById(R.id.resetpassword_btn_send_verify).performClick();
		String code = AccountSupport.takeSms("13900070201");
		// The refusals come in the order the screen checks them: a missing code, then two new
		// passwords that differ, then the server rejecting a wrong code. None of them may change
		// the stored password.
		reset.findViewById(R.id.resetpassword_btn_regist).performClick();
		assertEquals(reset.getString(R.string.setpassword_validate_verify), StandInApp.toastText());
		type(reset, R.id.resetpassword_verify, wrong(code));
		type(reset, R.id.resetpassword_password, "new0201");
		type(reset, R.id.resetpassword_confirm_password, "new0202");
		reset.findViewById(R.id.resetpassword_btn_regist).performClick();
		assertEquals(reset.getString(R.string.resetpassword_validate_diff), StandInApp.toastText());
		type(reset, R.id.resetpassword_confirm_password, "new0201");
		reset.findViewById(R.id.resetpassword_btn_regist).performClick();
		// The server's answer arrives asynchronously, so the toast is polled rather than read
		// once.
		waitForToast("验证码错误或已失效");
		assertEquals("old0201", account.getString("password"));

		type(reset, R.id.resetpassword_verify, code);
		reset.findViewById(R.id.resetpassword_btn_regist).performClick();
		waitUntil(finished(reset));
		assertEquals("new0201", account.getString("password"));
		// Logging in with the new password proves the server itself accepted it, not only the
		// returned account object.
		StandInApp.login("13900070201", "new0201");

		// The same code again, on a new reset screen, is refused.
		ResetPasswordScreen again = Robolectric.buildActivity(ResetPasswordScreen.class, toReset).setup().get();
		// This reuses toReset, so the phone is filled in again; the only difference from the
		// accepted attempt is that this code was already used once.
		type(again, R.id.resetpassword_verify, code);
		type(again, R.id.resetpassword_password, "new0203");
		type(again, R.id.resetpassword_confirm_password, "new0203");
		again.findViewById(R.id.resetpassword_btn_regist).performClick();
		waitForToast("验证码错误或已失效");
		assertEquals("new0201", account.getString("password"));
	}

	@Test
	public void securityCentreChangesTheLoginPasswordWithTheOldOne() throws Exception {
		JSONObject account = server.addAccount("13900070202", "old0202", "王二");
		StandInApp.login("13900070202", "old0202");
		SettingScreen setting = Robolectric.buildActivity(SettingScreen.class).setup().get();
		AccountSupport.clickRow(setting, setting.getString(R.string.setting_security));
		Intent toSecurity = shadowOf(setting).getNextStartedActivity();
		SecurityCenterScreen security = Robolectric.buildActivity(SecurityCenterScreen.class, toSecurity).setup().get();
		// The phone is shown masked: the middle four digits of 13900070202 become asterisks.
		assertEquals("139****0202", ((TextView) security.findViewById(R.id.security_tel)).getText().toString());

		AccountSupport.clickRow(security, "登录密码");
		// The security centre opens the change screen for a result, which is handed back to it at
		// the end of the test.
		ShadowActivity.IntentForResult toChange = AccountSupport.startedForResult(security);
		LoginPasswordScreen change = Robolectric.buildActivity(LoginPasswordScreen.class, toChange.intent).setup().get();
		// An empty form is refused with a dialog rather than a toast, so the check reads the
		// dialog's texts.
		AccountSupport.clickRow(change, change.getString(R.string.feedback_submit));
		assertTrue(AccountSupport.dialogText().contains(change.getString(R.string.login_password_validate_old)));
		type(change, R.id.login_password_et_old, "bad0202");
		type(change, R.id.login_password_et_new, "new0202");
		type(change, R.id.login_password_et_confirm, "new0203");
		AccountSupport.clickRow(change, change.getString(R.string.feedback_submit));
		assertTrue(AccountSupport.dialogText().contains(change.getString(R.string.resetpassword_validate_diff)));
		type(change, R.id.login_password_et_confirm, "new0202");
		AccountSupport.clickRow(change, change.getString(R.string.feedback_submit));
		// A wrong old password passes the screen's own checks and is refused only by the server.
		waitForToast("原密码错误");

		type(change, R.id.login_password_et_old, "old0202");
		AccountSupport.clickRow(change, change.getString(R.string.feedback_submit));
		waitUntil(finished(change));
		assertEquals(change.getString(R.string.login_password_success), StandInApp.toastText());
		assertEquals("new0202", account.getString("password"));
		// Robolectric does not deliver results between built activities, so the change screen's
		// result code is passed back by hand. On RESULT_OK the centre sets RESULT_OK itself and
		// finishes.
		shadowOf(security).receiveResult(toChange.intent, shadowOf(change).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(security).getResultCode());
		assertTrue(security.isFinishing());
		StandInApp.login("13900070202", "new0202");
	}
}
