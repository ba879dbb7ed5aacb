package com.melraro.base.activity;

import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Support of the record tests: the way in from the Me tab, the app's dialogs, wheels and date pickers. */
final class RecordScreens {

	/** A photo: a 1x1 PNG. */
	static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/** Makes an account of the record tests' phone range and logs it in through the login screen. */
	static JSONObject loginAs(String phone, String name) throws Exception {
		JSONObject account = addAccount(phone, name);
		login(phone);
		return account;
	}

	/** Makes an account of the record tests' phone range. */
	static JSONObject addAccount(String phone, String name) throws Exception {
		return StandInApp.server().addAccount(phone, "pw" + phone.substring(7), name);
	}

	/** Logs an account made by addAccount in through the login screen. */
	static void login(String phone) throws Exception {
		StandInApp.login(phone, "pw" + phone.substring(7));
	}

	/** From the main screen's Me tab, the health-records row: the member list, loaded. */
	static ActivityHealthRecordMember openRecords() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_me).performClick();
		main.getFragmentManager().executePendingTransactions();
		main.findViewById(R.id.setting_user_health_records).performClick();
		Intent intent = nextStarted(main);
		assertEquals(ActivityHealthRecordMember.class.getName(), intent.getComponent().getClassName());
		final ActivityHealthRecordMember records = Robolectric.buildActivity(ActivityHealthRecordMember.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(records, R.id.health_record_member_num).length() > 0;
			}
		});
		return records;
	}

	/**
	 * On the identity screen: takes the ID photo with the camera (the camera writes the file it is given),
	 * waits for its upload, enters the ID number and submits; waits until the screen closes.
	 */
	static void submitIdentity(final ActivityIdentityAuthentications identity, String idNumber) throws Exception {
		takeIdPhoto(identity);
		((EditText) identity.findViewById(R.id.ia_et_card_type)).setText(idNumber);
		identity.findViewById(R.id.ia_bt_submit).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return identity.isFinishing();
			}
		});
	}

	/** Taps the photo, picks the camera, hands back a photo and waits for the upload. */
	static void takeIdPhoto(ActivityIdentityAuthentications identity) throws Exception {
		haveCamera();
		identity.findViewById(R.id.adapter_ia_image_iv_ico).performClick();
		dialogView(R.id.dialog_menu_bt_2).performClick();
		takePhoto(identity);
		waitForTheProgressToClose();
	}

	/** A device with a camera the app may use, and storage for the photos. */
	static void haveCamera() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
	}

	/** A photo in the device's storage, as the gallery holds them. */
	static String galleryPhoto(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(android.util.Base64.decode(PHOTO, android.util.Base64.DEFAULT));
		out.close();
		return file.getAbsolutePath();
	}

	/**
	 * The camera the screen started writes a photo to the file it was given and returns RESULT_OK. (Starting
	 * the camera with a file address has the media store scan the file: the host has no media store, so a
	 * scanner answers with the file's own address.)
	 */
	static void takePhoto(Activity screen) throws Exception {
		ShadowActivity.IntentForResult camera = startedForResult(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(new File(output.getPath()));
		out.write(android.util.Base64.decode(PHOTO, android.util.Base64.DEFAULT));
		out.close();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	/** Certifies the holder from the records header: the identity screen, photo, ID number, the review. */
	static void certifyHolder(ActivityHealthRecordMember records, String idNumber) throws Exception {
		records.findViewById(R.id.health_record_relativeLayout).performClick();
		final ActivityIdentityAuthentications identity = follow(records, ActivityIdentityAuthentications.class);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(identity, R.id.ia_et_name).length() > 0;
			}
		});
		submitIdentity(identity, idNumber);
	}

	/** A new account whose holder is certified with the ID number: its member list, reloaded. */
	static ActivityHealthRecordMember certifiedRecords(String phone, String name, String idNumber) throws Exception {
		loginAs(phone, name);
		certifyHolder(openRecords(), idNumber);
		return openRecords();
	}

	/** The holder's case list from the records header, loaded. */
	static ActivityHealthRecordCaseList openCases(ActivityHealthRecordMember records) throws Exception {
		records.findViewById(R.id.health_record_relativeLayout).performClick();
		ActivityHealthRecordCaseList cases = follow(records, ActivityHealthRecordCaseList.class);
		waitForTheProgressToClose();
		return cases;
	}

	/**
	 * Adds a case from the case list: visit date, the first type, hospital h1 from the hospital picker, the
	 * first office, the doctor; returns the case detail the add screen opens, loaded.
	 */
	static ActivityHealthRecordCaseInfo addCase(ActivityHealthRecordCaseList cases, String doctor) throws Exception {
		cases.findViewById(R.id.rl_health_record_add_case).performClick();
		final ActivityHealthRecordCaseAdd add = follow(cases, ActivityHealthRecordCaseAdd.class);
		add.findViewById(R.id.health_record_case_rl_time).performClick();
		pickDate(2024, 5, 20);
		add.findViewById(R.id.health_record_case_rl_type).performClick();
		pickWheel(0);
		pickHospital(add);
		add.findViewById(R.id.health_record_case_rl_office).performClick();
		pickWheels(0, 0);
		((EditText) add.findViewById(R.id.health_record_doctor_tv_name)).setText(doctor);
		add.findViewById(R.id.patients_create_bt_commit).performClick();
		final ActivityHealthRecordCaseInfo info = follow(add, ActivityHealthRecordCaseInfo.class);
		assertTrue(add.isFinishing());
		waitForTheProgressToClose();
		return info;
	}

	/** Taps the hospital row; the hospital picker the manifest names hands back hospital h1. */
	static void pickHospital(Activity add) {
		add.findViewById(R.id.health_record_case_rl_hospital).performClick();
		ShadowActivity.IntentForResult picker = startedForResult(add);
		assertEquals(SelectProvinceScreen.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals("PROVINCE", picker.intent.getStringExtra("type"));
		shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("hospital", "北京协和示范医院").putExtra("hospitalCode", "h1"));
	}

	/** The screen the caller started for a result, taken off its list of started screens. */
	static ShadowActivity.IntentForResult startedForResult(Activity caller) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(started.intent, shadowOf(caller).getNextStartedActivity());
		return started;
	}

	/** Starts the screen the caller started, with the caller's intent. */
	static <T extends Activity> T follow(Activity caller, Class<T> screen) throws Exception {
		Intent intent = nextStarted(caller);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the latest dialog is showing and contains the view. */
	static View dialogView(final int id) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
			}
		});
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** The text of the showing alert (the code's own checks), then closes it with its OK button. */
	static String alert() throws Exception {
		dialogView(R.id.dialog_confirm_message);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.dialog_confirm_message)).getText().toString();
		dialog.findViewById(R.id.dialog_confirm_bt_on).performClick();
		return message;
	}

	/** Waits until the app's progress dialog (the latest dialog) is gone: the request is answered. */
	static void waitForTheProgressToClose() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Turns the showing one-wheel picker to the item and confirms. */
	static void pickWheel(int item) throws Exception {
		((WheelView) dialogView(R.id.wheel)).setCurrentItem(item);
		ShadowDialog.getLatestDialog().findViewById(R.id.title_bar_dialog_tv_right).performClick();
	}

	/** Turns the showing two-wheel picker to the items and confirms. */
	static void pickWheels(int first, int second) throws Exception {
		((WheelView) dialogView(R.id.wheel_two_a)).setCurrentItem(first);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_two_b)).setCurrentItem(second);
		ShadowDialog.getLatestDialog().findViewById(R.id.title_bar_dialog_tv_right).performClick();
	}

	/** Sets the showing date dialog to the day (month from 1) and confirms. */
	static void pickDate(int year, int month, int day) throws Exception {
		DatePicker picker = (DatePicker) dialogView(R.id.date_picker);
		picker.updateDate(year, month - 1, day);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row views of a list (headers left out), laid out. */
	static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The media store's scan of a file, as a host without a media store: the file's own address. */
	public static final class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** All text shown in a view, joined by "|". */
	static String allText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			text.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private RecordScreens() {
	}
}
