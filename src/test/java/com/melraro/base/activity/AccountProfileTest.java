package com.melraro.base.activity;

import static com.melraro.base.activity.AccountRegistTest.type;
import static com.melraro.base.activity.LoginTest.finished;
import static com.melraro.base.activity.LoginTest.openMeTab;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsBitmap;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** The Me tab, edit the profile and avatar, and MyScreen: the older Me page and nickname step. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

	private StandInServer server;
	/**
	 * Used to reach the local database repositories and to grant runtime permissions.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AccountSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void meTabShowsTheLoginLinkLoggedOutAndTheNameLoggedIn() throws Exception {
		server.addAccount("13900070401", "pass0401", "沈一");
		// Built before any login, so the tab shows the login link and hides the name row.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		openMeTab(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.setting_login_regist).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.setting_username).getVisibility());

		StandInApp.login("13900070401", "pass0401");
		// A fresh activity is built after the login instead of reusing the first one, so the tab
		// is set up with the logged-in state.
		ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
		openMeTab(again);
		assertEquals(View.GONE, again.findViewById(R.id.setting_login_regist).getVisibility());
		assertEquals("沈一", ((TextView) again.findViewById(R.id.setting_username)).getText().toString());
	}

	@Test
	public void profileEditsAreSavedOnTheServerAndShownOnTheMeTab() throws Exception {
		JSONObject account = server.addAccount("13900070402", "pass0402", "韩二");
		StandInApp.login("13900070402", "pass0402");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		openMeTab(main);
		// The avatar on the Me tab opens the profile editor, prefilled with the account's current
		// name.
		main.findViewById(R.id.setting_user_logo).performClick();
		ActivityPatientInfoUpdate profile = Robolectric.buildActivity(ActivityPatientInfoUpdate.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("韩二", ((TextView) profile.findViewById(R.id.patients_info_name)).getText().toString());

		type(profile, R.id.patients_info_name, "韩小二");
		AccountSupport.clickRow(profile, profile.getString(R.string.gender));
		((WheelView) AccountSupport.dialogView().findViewById(R.id.wheel)).setCurrentItem(1);
		AccountSupport.dialogView().findViewById(R.id.wheel_yes).performClick();
		// turned but closed without 确定: the gender shown stays 男, and that is what is saved
		AccountSupport.clickRow(profile, profile.getString(R.string.gender));
		((WheelView) AccountSupport.dialogView().findViewById(R.id.wheel)).setCurrentItem(0);
		AccountSupport.dialogView().findViewById(R.id.wheel_no).performClick();
		assertEquals("男", ((TextView) profile.findViewById(R.id.patients_info_gender_value)).getText().toString());
		AccountSupport.clickRow(profile, profile.getString(R.string.birthday));
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is May and the server later holds
		// 1990-05-20.
		birthday.updateDate(1990, 4, 20);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted to the main looper, so the chosen date is on the
		// screen before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		AccountSupport.clickRow(profile, profile.getString(R.string.address));
		ShadowActivity.IntentForResult toPlace = AccountSupport.startedForResult(profile);
		// The place picker is asked for a city. The result below gives both names and codes: the
		// codes end up on the server, and the names are shown on the Me tab joined by a hyphen.
		assertEquals("CITY", toPlace.intent.getStringExtra("type"));
		shadowOf(profile).receiveResult(toPlace.intent, Activity.RESULT_OK, new Intent().putExtra("province", "浙江省")
				.putExtra("provinceCode", "330000").putExtra("city", "杭州市").putExtra("cityCode", "330100"));
		profile.findViewById(R.id.navigate_bar_save).performClick();
		// The save is awaited by polling until the screen finishes; only then are the server and
		// local copies compared.
		waitUntil(finished(profile));

		assertEquals("韩小二", account.getString("name"));
		assertEquals("1", account.getString("gender"));
		assertEquals("1990-05-20", account.getString("birthday"));
		assertEquals("330000", account.getString("province"));
		assertEquals("330100", account.getString("city"));
		// The profile is also written to the local user table, looked up by the account id.
		DaoUserInfo saved = new GreenDaoUserInfoRepository(app).getUserInfo(account.getString("accountId"));
		assertEquals("韩小二", saved.getUserName());
		assertEquals("1", saved.getGender());
		ActivityMain back = Robolectric.buildActivity(ActivityMain.class).setup().get();
		openMeTab(back);
		assertEquals("韩小二", ((TextView) back.findViewById(R.id.setting_username)).getText().toString());
		assertEquals("浙江省-杭州市", ((TextView) back.findViewById(R.id.setting_location)).getText().toString());
	}

	@Test
	public void aCroppedPhotoIsUploadedAndSavedAsTheAvatar() throws Exception {
		JSONObject account = server.addAccount("13900070403", "pass0403", "杨三");
		StandInApp.login("13900070403", "pass0403");
		// Both storage permissions are granted up front so the gallery path runs without a
		// permission prompt.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityPatientInfoUpdate profile = Robolectric.buildActivity(ActivityPatientInfoUpdate.class).setup().get();
		profile.findViewById(R.id.userinfoupdate_image).performClick();
		// The second button of the photo menu chooses the gallery, and the screen then starts an
		// ACTION_PICK activity for a result.
		AccountSupport.dialogView().findViewById(R.id.dialog_menu_bt_2).performClick();
		ShadowActivity.IntentForResult toGallery = AccountSupport.startedForResult(profile);
		assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
		shadowOf(profile).receiveResult(toGallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult toCrop = AccountSupport.startedForResult(profile);
		// After the pick the screen asks a crop activity for the image; the crop result carries
		// the bitmap inline in the data extra.
		assertEquals("com.android.camera.action.CROP", toCrop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		// These are the bytes the upload should hold, encoded with the app's own bitmap encoder,
		// so the served file can be compared byte for byte.
		byte[] photo = UtilsBitmap.bitmap2Bytes(cropped);
		shadowOf(profile).receiveResult(toCrop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The cropped image goes to a preview screen; its save uploads the image and returns the
		// stored file's address in the url extra.
		ShadowActivity.IntentForResult toPreview = AccountSupport.startedForResult(profile);
		ImagePreviewScreen preview = Robolectric.buildActivity(ImagePreviewScreen.class, toPreview.intent).setup().get();
		AccountSupport.clickRow(preview, preview.getString(R.string.save));
		waitUntil(finished(preview));
		Intent uploaded = shadowOf(preview).getResultIntent();
		String url = uploaded.getStringExtra("url");
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// Reads the uploaded file back from the server one byte at a time until read returns -1.
		try (InputStream in = new URL(url).openStream()) {
			for (int b; (b = in.read()) >= 0;) {
				served.write(b);
			}
		}
		assertArrayEquals(photo, served.toByteArray());

		// Passing the preview's result back lets the profile keep the URL; the avatar reaches the
		// server only when the profile is saved.
		shadowOf(profile).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), uploaded);
		profile.findViewById(R.id.navigate_bar_save).performClick();
		waitUntil(finished(profile));
		assertEquals(url, account.getString("avatar"));
		assertEquals(url, new GreenDaoUserInfoRepository(app).getUserInfo(account.getString("accountId")).getUserHead());
	}

	@Test
	public void olderMePageRowsOpenTheirScreensAndTheNicknameStepSavesTheName() throws Exception {
		JSONObject account = server.addAccount("13900070404", "pass0404", "朱四");
		StandInApp.login("13900070404", "pass0404");
		// MyScreen is a page of a tab host: it starts screens and transitions through its parent.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MyScreen my = Robolectric.buildActivity(MyScreen.class).setup().get();
		shadowOf(my).setParent(host);
		assertEquals("朱四", ((TextView) my.findViewById(R.id.setting_username)).getText().toString());

		// Each row label is paired with the class of the screen that row must start.
		String[][] rows = {{"我的病历", ActivityHealthRecordMember.class.getName()},
				{"我的账户", AccountScreen.class.getName()}, {"我的咨询", ConsultationScreen.class.getName()},
				{"意见反馈", FeedbackScreen.class.getName()}, {"设置", SettingScreen.class.getName()},
				{my.getString(R.string.label_common_problems), WebScreen.class.getName()}};
		for (String[] row : rows) {
			AccountSupport.clickRow(my, row[0]);
			// The row label is the assertion message, so a mismatch names the row that opened the
			// wrong screen.
			assertEquals(row[0], row[1], AccountSupport.startedForResult(my).intent.getComponent().getClassName());
		}

		// Clicking the row that shows the user's own name starts the nickname step.
		AccountSupport.clickRow(my, "朱四");
		ShadowActivity.IntentForResult toNickname = AccountSupport.startedForResult(my);
		assertEquals(UserInfoScreen.class.getName(), toNickname.intent.getComponent().getClassName());
		UserInfoScreen nickname = Robolectric.buildActivity(UserInfoScreen.class, toNickname.intent).setup().get();
		// Next with an empty nickname is refused with a dialog.
		AccountSupport.clickRow(nickname, nickname.getString(R.string.btn_next));
		assertTrue(AccountSupport.dialogText().contains(nickname.getString(R.string.userinfo_validate_nick)));
		type(nickname, R.id.userinfo_nick, "小朱");
		AccountSupport.clickRow(nickname, nickname.getString(R.string.btn_next));
		// The nickname goes to the server first and the next screen starts only when the answer
		// arrives, so the test polls for the started intent before taking it.
		waitUntil(() -> shadowOf(nickname).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult next = AccountSupport.startedForResult(nickname);
		assertEquals(ActivityMain.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("小朱", account.getString("name"));
	}
}
