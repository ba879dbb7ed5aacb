/*
 * Robolectric tests that drive MyScreen and ResetPasswordScreen through their share and phone-call
 * actions and check the outcome: what OnekeyShare recorded as the last share, the confirm dialog's
 * message, and the ACTION_CALL intent started after its confirm button. MyScreen comes from
 * PageWebScreenTest.myScreen, which adds and logs in a fresh account on the StandInServer, and
 * buttons are found by their visible text with withText. The share platform is picked through a
 * system property, which tearDown clears so each test starts with it unset, which the first test
 * expects to mean Wechat.
 */
package com.melraro.base.activity;

import static com.melraro.base.activity.PageWebScreenTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Share the app and call customer service. */
@RunWith(RobolectricTestRunner.class)
public class PageShareAndCallTest {

	@After
	public void tearDown() {
		// The first test sets the property partway through; if it were not cleared, later tests in
		// the same JVM would share to WechatMoments instead of Wechat.
		System.clearProperty(OnekeyShare.PLATFORM_PROPERTY);
	}

	@Test
	public void recommendingTheAppSharesItsDownloadLink() throws Exception {
		// Each test uses its own phone number, so the accounts added to the shared server never
		// collide.
		MyScreen my = PageWebScreenTest.myScreen("13900140031", "pass31");
		withText(my.getWindow().getDecorView(), "推荐医生").performClick();

		assertEquals(my.getString(com.melnevex.basemodule.R.string.SHARE_SUCCESS), StandInApp.toastText());
		Platform shared = OnekeyShare.getLastShared();
		// The expected text is the recommendation string, a newline, then the download link; the
		// Moments share below expects this same value as its title.
		String text = my.getString(R.string.recommended_patients) + "\nhttp://wap.share-app.example/download";
		assertEquals("Wechat", shared.getName());
		assertEquals("http://wap.share-app.example/download", shared.getShareParams().getUrl());
		assertEquals(text, shared.getShareParams().getText());
		assertEquals(my.getString(R.string.share), shared.getShareParams().getTitle());

		// Moments show no text, so there the whole text is the title.
		System.setProperty(OnekeyShare.PLATFORM_PROPERTY, "WechatMoments");
		withText(my.getWindow().getDecorView(), "推荐医生").performClick();
		assertEquals(text, OnekeyShare.getLastShared().getShareParams().getTitle());
	}

	@Test
	public void customerServiceIsCalledAfterTheUserConfirms() throws Exception {
		MyScreen my = PageWebScreenTest.myScreen("13900140032", "pass32");
		withText(my.getWindow().getDecorView(), "联系客服").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The message is a fixed prefix, three spaces, then the number; the same number shows up
		// again in the tel: URI of the call intent.
		assertEquals("呼叫客服电话   4000-123-456", ((TextView) confirm.findViewById(R.id.dialog_confirm_message)).getText().toString());
		confirm.findViewById(R.id.dialog_confirm_bt_on).performClick();
		// The call is started only by the dialog's confirm button, not by the first click;
		// getNextStartedActivity also removes the intent from the queue.
		Intent call = shadowOf(my).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000-123-456", call.getDataString());
	}

	@Test
	public void forgottenPasswordsVoiceCodeCallsTheConfiguredNumberOnlyWithThePermission() throws Exception {
		// Called so the server is running before the screen is built; the returned instance is not
		// kept.
		StandInApp.server();
		Application app = RuntimeEnvironment.getApplication();
		// As the config call stores it.
		SharedPreferencesUtil.setSharedPreferences(app, "TELL1_4000600666", "4000600666");
		// The number preference is written before the screen is built, so it is already there when
		// the voice-code button is clicked.
		ResetPasswordScreen reset = Robolectric.buildActivity(ResetPasswordScreen.class,
				new Intent(app, ResetPasswordScreen.class).putExtra("tel", "13900140033")).setup().get();

		// Without the permission the app asks for it first and shows no call dialog.
		reset.findViewById(R.id.resetpassword_voice_verify).performClick();
		// This check accepts no dialog, a dialog without a confirm message, or one whose message
		// lacks the number, so it holds for whatever dialog is latest while the permission is
		// missing.
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == null || latest.findViewById(R.id.dialog_confirm_message) == null
				|| !((TextView) latest.findViewById(R.id.dialog_confirm_message)).getText().toString().contains("4000600666"));
		// A null here means no call intent was started without the permission.
		assertNull(shadowOf(reset).getNextStartedActivity());

		// After the grant, the same click goes straight to the confirm dialog and, after it, to
		// the call.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		reset.findViewById(R.id.resetpassword_voice_verify).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("呼叫客服电话   4000600666", ((TextView) confirm.findViewById(R.id.dialog_confirm_message)).getText().toString());
		confirm.findViewById(R.id.dialog_confirm_bt_on).performClick();
		Intent call = shadowOf(reset).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000600666", call.getDataString());
	}
}
