package com.melraro.base.activity;

import static com.melraro.base.activity.AccountRegistTest.type;
import static com.melraro.base.activity.AccountRegistTest.waitForToast;
import static com.melraro.base.activity.LoginTest.finished;
import static com.melraro.base.activity.LoginTest.logIn;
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
import android.widget.EditText;

import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Log out (the settings' button, and a login the server ended), notification settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AccountSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void logOutFromTheSettingsClearsTheLoginAndOpensTheLoginScreen() throws Exception {
		server.addAccount("13900070301", "pass0301", "冯一");
		StandInApp.login("13900070301", "pass0301");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		LoginTest.openMeTab(main);
		// The settings icon on the Me tab opens the settings screen.
		main.findViewById(R.id.picc_my_iv_setting).performClick();
		SettingScreen setting = Robolectric.buildActivity(SettingScreen.class, shadowOf(main).getNextStartedActivity())
				.setup().get();

		setting.findViewById(R.id.setting_bt_logout).performClick();
		Intent toLogin = nextStarted(setting);

		assertEquals(LoginScreen.class.getName(), toLogin.getComponent().getClassName());
		// The login screen is told why it was opened, and CLEAR_TASK drops the logged-in screens
		// from the back stack.
		assertEquals("resetPwdOrForgetPwd", toLogin.getStringExtra(LoginScreen.RESETPWD_OR_FORGETPWD));
		assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// The stored user id becomes empty, and a settings screen built afterwards hides its
		// log-out button.
		assertEquals("", SharedPreferencesUtil.getSharedPreferences(app, "userinfo_userId", ""));
		assertTrue(setting.isFinishing());
		SettingScreen loggedOut = Robolectric.buildActivity(SettingScreen.class).setup().get();
		assertEquals(View.GONE, loggedOut.findViewById(R.id.setting_bt_logout).getVisibility());

		LoginScreen login = logIn(toLogin, "13900070301", "pass0301");
		assertEquals(ActivityMain.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void aLoginTheServerEndedIsAnswered504AndLogsOut() throws Exception {
		JSONObject account = server.addAccount("13900070302", "pass0302", "陈二");
		StandInApp.login("13900070302", "pass0302");
		// Changing the password ends every login of the account, this one too.
		LoginPasswordScreen change = Robolectric.buildActivity(LoginPasswordScreen.class).setup().get();
		type(change, R.id.login_password_et_old, "pass0302");
		type(change, R.id.login_password_et_new, "next0302");
		type(change, R.id.login_password_et_confirm, "next0302");
		AccountSupport.clickRow(change, change.getString(R.string.feedback_submit));
		waitUntil(finished(change));

		// Any request from the ended login is now answered with a 504; saving the profile is the
		// request used here.
		ActivityPatientInfoUpdate profile = Robolectric.buildActivity(ActivityPatientInfoUpdate.class).setup().get();
		type(profile, R.id.patients_info_name, "陈小二");
		profile.findViewById(R.id.navigate_bar_save).performClick();
		// The 504 logs out and opens the login screen instead of saving, so the name on the server
		// stays unchanged.
		Intent toLogin = nextStarted(profile);

		assertEquals(LoginScreen.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("", SharedPreferencesUtil.getSharedPreferences(app, "userinfo_userId", ""));
		assertEquals("陈二", account.getString("name"));
		// Only the password set by the change above logs in now.
		LoginScreen login = logIn(toLogin, "13900070302", "next0302");
		assertEquals(ActivityMain.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void notificationSettingsAreKept() throws Exception {
		// Needs no login, as the notification switches live only in shared preferences.
		SettingScreen setting = Robolectric.buildActivity(SettingScreen.class).setup().get();
		AccountSupport.clickRow(setting, setting.getString(R.string.setting_notify));
		Intent toNotify = shadowOf(setting).getNextStartedActivity();
		MessageNotify notify = Robolectric.buildActivity(MessageNotify.class, toNotify).setup().get();
		CheckBox voice = (CheckBox) notify.findViewById(R.id.message_chat_voice);
		CheckBox shake = (CheckBox) notify.findViewById(R.id.message_chat_shake);
		// Defaults: the sound switch is off and the vibration switch is on.
		assertFalse(voice.isChecked());
		assertTrue(shake.isChecked());

		voice.performClick();
		shake.performClick();
		// Each click writes its switch at once, as 1 for on and 0 for off.
		assertEquals("1", SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_OPEN_NEW_MESSAGE_VOICE", ""));
		assertEquals("0", SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_OPEN_NEW_MESSAGE_SHAKE", ""));
		// A new screen built from the same intent reads the switches back from preferences.
		MessageNotify again = Robolectric.buildActivity(MessageNotify.class, toNotify).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.message_chat_voice)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.message_chat_shake)).isChecked());
	}

	@Test
	public void feedbackIsSentFromTheSettingsAndAContactsRemarkIsSaved() throws Exception {
		JSONObject account = server.addAccount("13900070303", "pass0303", "褚三");
		JSONObject contact = server.addAccount("13900070304", "pass0304", "卫四");
		StandInApp.login("13900070303", "pass0303");
		SettingScreen setting = Robolectric.buildActivity(SettingScreen.class).setup().get();
		AccountSupport.clickRow(setting, setting.getString(R.string.setting_feedback));
		FeedbackScreen feedback = Robolectric.buildActivity(FeedbackScreen.class, shadowOf(setting).getNextStartedActivity())
				.setup().get();
		// Submitting empty content is refused with a dialog.
		AccountSupport.clickRow(feedback, feedback.getString(R.string.feedback_submit));
		assertTrue(AccountSupport.dialogText().contains(feedback.getString(R.string.feedback_validate_content)));
		type(feedback, R.id.feedback_et_content, "预约页面希望能显示医生的出诊地点");
		AccountSupport.clickRow(feedback, feedback.getString(R.string.feedback_submit));
		waitUntil(finished(feedback));
		assertEquals(feedback.getString(R.string.feedback_success), StandInApp.toastText());

		// FriendDetail opens it to edit the remark of a contact.
		Intent toNote = new Intent(app, FeedbackScreen.class).putExtra("input", "老卫").putExtra("type", "TYPE_NOTE")
				.putExtra("userId", contact.getString("accountId"));
		// In note mode the screen is prefilled from the input extra, and submitting saves a remark
		// for the account in userId.
		FeedbackScreen note = Robolectric.buildActivity(FeedbackScreen.class, toNote).setup().get();
		EditText content = (EditText) note.findViewById(R.id.feedback_et_content);
		assertEquals("老卫", content.getText().toString());
		content.setText("卫四（邻居）");
		AccountSupport.clickRow(note, note.getString(R.string.feedback_submit));
		waitUntil(finished(note));
		assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
		// The new remark comes back in the result under the TYPE_NOTE key. It is stored on the
		// server in the logged-in account's fansRemarks, keyed by the contact's account id.
		assertEquals("卫四（邻居）", shadowOf(note).getResultIntent().getStringExtra("TYPE_NOTE"));
		assertEquals("卫四（邻居）", account.getJSONObject("fansRemarks").getString(contact.getString("accountId")));

		// Copies the note intent with all its extras and replaces only userId, with an id the
		// server does not know.
		Intent toStranger = new Intent(toNote).putExtra("userId", "nobody");
		FeedbackScreen stranger = Robolectric.buildActivity(FeedbackScreen.class, toStranger).setup().get();
		AccountSupport.clickRow(stranger, stranger.getString(R.string.feedback_submit));
		waitForToast("用户不存在");
		// After the refusal the screen stays open.
		assertFalse(stranger.isFinishing());
	}
}
