package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Set, change and reset (with an SMS code) the pay password. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayPasswordTest {

	/**
	 * Casts the view to EditText, so a wrong id or a non-EditText view fails here with a
	 * ClassCastException.
	 */
	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void submit(Activity screen) {
		// Finds the button by its shown text rather than by id; if no visible view carries that
		// text, withText returns null and the click throws.
		WalletSupport.withText(screen, screen.getString(R.string.complete)).performClick();
	}

	private static void toast(final String text) throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// String.equals with a possibly null toast text just yields false, so the wait
				// keeps polling until the toast appears.
				return text.equals(StandInApp.toastText());
			}
		});
	}

	/**
	 * Setting a new password walks each local rule in turn, then succeeds, and a second attempt
	 * once a password is set is refused.
	 */
	@Test
	public void setThePayPassword() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900100041", "pw0041", "钱四一");
		StandInApp.login("13900100041", "pw0041");

		PayPasswordScreen screen = Robolectric.buildActivity(PayPasswordScreen.class, new Intent()).setup().get();
		// With nothing filled, the first rule (empty password) fires; each later submit fills one
		// more field, so the alert moves to the next rule.
		submit(screen);
		assertEquals(screen.getString(R.string.validate_pay_password), WalletSupport.alert());
		fill(screen, R.id.pay_password, "314159");
		submit(screen);
		assertEquals(screen.getString(R.string.validate_pay_confirm), WalletSupport.alert());
		// 314150 and 314159 differ only in the last digit, which is enough to trigger the mismatch
		// alert.
		fill(screen, R.id.pay_confirm, "314150");
		submit(screen);
		assertEquals(screen.getString(R.string.validate_pay_diff), WalletSupport.alert());

		fill(screen, R.id.pay_confirm, "314159");
		submit(screen);
		// Success shows a toast, stores the password on the server, writes "1" to the is-set
		// preference and finishes the screen.
		toast(screen.getString(R.string.msg_set_pay));
		assertEquals("314159", account.getString("payPassword"));
		assertEquals("1", SharedPreferencesUtil.getSharedPreferences(screen, "SHARED_PREFERENCES_IS_SET_PAY", ""));
		assertTrue(screen.isFinishing());

		// once set, it is changed, not set again
		screen = Robolectric.buildActivity(PayPasswordScreen.class, new Intent()).setup().get();
		// This fresh screen sees the set flag, so even a matching pair is refused with a toast and
		// the stored 314159 stays unchanged.
		fill(screen, R.id.pay_password, "000000");
		fill(screen, R.id.pay_confirm, "000000");
		submit(screen);
		toast("支付密码已设置，请修改支付密码");
		assertEquals("314159", account.getString("payPassword"));
	}

	@Test
	public void changeThePayPassword() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900100042", "pw0042", "钱四二");
		account.put("payPassword", "271828");
		StandInApp.login("13900100042", "pw0042");

		PayModifyScreen screen = Robolectric.buildActivity(PayModifyScreen.class, new Intent()).setup().get();
		submit(screen);
		assertEquals(screen.getString(R.string.validate_pay_old_password), WalletSupport.alert());
		// A wrong old password passes the local checks, which only test for emptiness; the server
		// rejects it after the new pair matches.
		fill(screen, R.id.paymodify_old_password, "000000");
		submit(screen);
		assertEquals(screen.getString(R.string.validate_pay_new_password), WalletSupport.alert());
		fill(screen, R.id.paymodify_new_password, "161803");
		fill(screen, R.id.paymodify_confirm, "161800");
		submit(screen);
		assertEquals(screen.getString(R.string.validate_pay_diff), WalletSupport.alert());

		fill(screen, R.id.paymodify_confirm, "161803");
		submit(screen);
		toast("原支付密码错误");
		// The rejected attempt leaves the stored 271828 untouched; the retry with the right old
		// password then replaces it.
		assertEquals("271828", account.getString("payPassword"));

		fill(screen, R.id.paymodify_old_password, "271828");
		submit(screen);
		toast(screen.getString(R.string.msg_update_pay));
		assertEquals("161803", account.getString("payPassword"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void resetThePayPasswordWithAnSmsCode() throws Exception {
		StandInServer server = AccountSupport.server();
		JSONObject account = server.addAccount("13900100043", "pw0043", "钱四三");
		account.put("payPassword", "577215");
		StandInApp.login("13900100043", "pw0043");

		// "forgot" on the change screen leads here
		PayModifyScreen modify = Robolectric.buildActivity(PayModifyScreen.class, new Intent()).setup().get();
		// The reset link starts PayResetScreen; its intent is reused to build that screen, so any
		// extras it carries reach the reset screen.
		modify.findViewById(R.id.paymodify_reset).performClick();
		Intent intent = shadowOf(modify).getNextStartedActivity();
		assertEquals(PayResetScreen.class.getName(), intent.getComponent().getClassName());

		PayResetScreen screen = Robolectric.buildActivity(PayResetScreen.class, intent).setup().get();
		// The phone is masked, keeping the first three and last four digits: 13900100043 becomes
		// 139****0043.
		assertEquals("139****0043", ((TextView) screen.findViewById(R.id.payreset_tel)).getText().toString());
		fill(screen, R.id.payreset_new_password, "141421");
		fill(screen, R.id.payreset_confirm, "141421");
		submit(screen);
		// Matching new passwords without a verify code still fail locally on the missing code.
		assertEquals(screen.getString(R.string.validate_pay_verify), WalletSupport.alert());

		screen.findViewById(R.id.payreset_send_verify).performClick();
		String code = AccountSupport.takeSms("13900100043");
		// Picks a code sure to differ from the real one: 000001 if the sent code is 000000,
		// otherwise 000000.
		fill(screen, R.id.payreset_verify, code.equals("000000") ? "000001" : "000000");
		submit(screen);
		toast("验证码错误");
		// A wrong code leaves the stored password at 577215; only the real code at the next step
		// replaces it with 141421.
		assertEquals("577215", account.getString("payPassword"));

		fill(screen, R.id.payreset_verify, code);
		submit(screen);
		toast(screen.getString(R.string.msg_reset_pay));
		assertEquals("141421", account.getString("payPassword"));
		assertTrue(screen.isFinishing());
	}
}
