/*
 * Tests the app-upgrade path against the StandInServer. ActivityMain's check fetches the version
 * JSON that the server serves from its upgrade field and shows a dialog. The dialog's right button
 * starts ServiceUpgrade, whose download ends in a notification with id 102 and, only on success,
 * an install intent. setUp points the UPDATE_VERSION_URL preference at the server and saves its
 * upgrade JSON; each test swaps in its own object and tearDown puts the saved one back. The third
 * test covers the older path, UpGradeService and HttpDownLoader, which use the DOWNLOAD_APK_URL
 * preference that the check writes. Downloads are compared byte for byte with the APK file on
 * disk.
 */
package com.melraro.base.activity;

import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.melnevex.base.service.ServiceUpgrade;
import com.melraro.base.service.UpGradeService;
import com.melraro.base.utils.HttpDownLoader;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.StandInApp;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.StandInServer;

/** The upgrade check of the main screen, the download with its notification, and the older download service. */
@RunWith(RobolectricTestRunner.class)
public class PageUpgradeTest {

	/**
	 * Relative path, resolved against the test process's working directory; its bytes are the
	 * expected content of every successful download.
	 */
	private static final String APK = "stubs/standin/server/static/patients.apk";

	private StandInServer server;
	private Application app;
	/**
	 * The server's upgrade response as it was before any test replaced it.
	 */
	private JSONObject upgrade;

	@Before
	public void setUp() throws Exception {
		server = StandInApp.server();
		upgrade = server.upgrade;
		app = RuntimeEnvironment.getApplication();
		// External storage is marked as mounted because both download paths write under external
		// storage directories.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As the config call hands it out.
		SharedPreferencesUtil.setSharedPreferences(app, "UPDATE_VERSION_URL",
				server.baseUrl() + "/taole-portal-service/service/rest/us.AppVer/collection/getUpdateVersion");
	}

	@After
	public void tearDown() {
		server.upgrade = upgrade;
	}

	@Test
	public void aNewerVersionIsOfferedOnTheMainScreenAndDownloadedWithItsNotification() throws Exception {
		server.upgrade = version("0", "/static/patients.apk");
		Robolectric.buildActivity(ActivityMain.class).setup();
		Dialog dialog = upgradeDialog();
		// The dialog text holds the title string followed by ":9.9.9", the version name built by
		// version().
		assertTrue(text(dialog).contains(app.getString(com.melnevex.basemodule.R.string.upgrade_dialog_title) + ":9.9.9"));
		// With required "0" the left button stays visible, so the user can decline.
		assertEquals(View.VISIBLE, dialog.findViewById(com.melnevex.base.R.id.base_dialog_confirm_bt_left).getVisibility());

		dialog.findViewById(com.melnevex.base.R.id.base_dialog_confirm_bt_right).performClick();
		// In this optional case the dialog closes after confirming; in the forced case below it
		// stays open.
		assertTrue(!dialog.isShowing());
		Intent start = upgradeService();
		// The relative downloadURL from the JSON comes back joined to the server's base URL.
		assertEquals(server.baseUrl() + "/static/patients.apk", start.getStringExtra(ServiceUpgrade.DOWNLOAD_URL));

		// Robolectric only records startService, so the service is built and started here by hand
		// from the recorded intent.
		Robolectric.buildService(ServiceUpgrade.class, start).create().startCommand(0, 1);
		// The download finishes on its own schedule; waitUntil polls until notification 102's
		// title equals the success string.
		waitUntil(() -> app.getString(com.melnevex.base.R.string.download_success_title).equals(notificationTitle()));
		File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "patients.apk");
		assertArrayEquals(Files.readAllBytes(new File(APK).toPath()), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file itself, opened as an APK by its MIME
		// type.
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aForcedUpgradeHasNoLaterButtonAndAFailedDownloadSaysSo() throws Exception {
		// required "1" makes the upgrade forced, and the server has no file at this path, so the
		// download fails.
		server.upgrade = version("1", "/static/missing.apk");
		Robolectric.buildActivity(ActivityMain.class).setup();
		Dialog dialog = upgradeDialog();
		assertEquals(View.GONE, dialog.findViewById(com.melnevex.base.R.id.base_dialog_confirm_bt_left).getVisibility());

		dialog.findViewById(com.melnevex.base.R.id.base_dialog_confirm_bt_right).performClick();
		assertTrue(dialog.isShowing());
		Intent start = upgradeService();
		Robolectric.buildService(ServiceUpgrade.class, start).create().startCommand(0, 1);
		waitUntil(() -> app.getString(com.melnevex.base.R.string.download_fail_title).equals(notificationTitle()));
		// A failed download starts no install activity.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theOlderServiceAndDownloaderFetchTheAddressTheCheckStored() throws Exception {
		server.upgrade = version("0", "/static/patients.apk");
		Robolectric.buildActivity(ActivityMain.class).setup();
		// Waiting for the dialog also means the check has run far enough to store
		// DOWNLOAD_APK_URL.
		upgradeDialog();
		String url = SharedPreferencesUtil.getSharedPreferences(app, "DOWNLOAD_APK_URL", "");
		assertEquals(server.baseUrl() + "/static/patients.apk", url);

		Robolectric.buildService(UpGradeService.class).create().startCommand(0, 1);
		// UpGradeService writes to a fixed path under the root of external storage, not to the
		// app's files directory.
		File apk = new File(Environment.getExternalStorageDirectory(), "app/download/patients_picc.apk");
		// peek leaves the intent in the queue, so getNextStartedActivity below still reads the
		// same install intent.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertArrayEquals(Files.readAllBytes(new File(APK).toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());

		// The first call for a name returns 0, a second call for the same name returns 1, and a
		// URL the server lacks gives -1.
		assertEquals(0, new HttpDownLoader().downfile(app, url, "patients.apk"));
		assertEquals(1, new HttpDownLoader().downfile(app, url, "patients.apk"));
		assertEquals(-1, new HttpDownLoader().downfile(app, server.baseUrl() + "/static/missing.apk", "missing.apk"));
	}

	/**
	 * Builds the version JSON that the server returns: version code 99 and name 9.9.9, which the
	 * tests expect to be offered as newer; required is "1" for a forced upgrade and "0" otherwise,
	 * and downloadURL is a path on the server.
	 */
	private static JSONObject version(String required, String downloadURL) throws Exception {
		return new JSONObject().put("clientVersion", "99").put("clientVersionName", "9.9.9").put("downloadURL", downloadURL)
				.put("releaseNotes", "修复已知问题").put("required", required);
	}

	private Dialog upgradeDialog() throws Exception {
		// The check for the release-notes text makes sure the upgrade dialog is returned and not
		// some other dialog shown at startup.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& text(ShadowDialog.getLatestDialog()).contains("修复已知问题"));
		return ShadowDialog.getLatestDialog();
	}

	/** The download service the upgrade dialog started. */
	private Intent upgradeService() {
		Intent start;
		// Takes intents off the started-service queue until it finds ServiceUpgrade; any others it
		// passes over are discarded.
		while ((start = shadowOf(app).getNextStartedService()) != null) {
			if (ServiceUpgrade.class.getName().equals(start.getComponent().getClassName())) {
				return start;
			}
		}
		throw new AssertionError("the upgrade service was not started");
	}

	private String notificationTitle() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null until the service has posted notification 102, so waitUntil keeps polling until
		// then.
		Notification notification = shadowOf(manager).getNotification(102);
		return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private static String text(Dialog dialog) {
		StringBuilder text = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// Depth-first walk that adds each TextView's text plus a newline, so callers can match
		// with contains.
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
