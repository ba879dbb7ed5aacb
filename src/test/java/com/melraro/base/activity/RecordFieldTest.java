/*
 * Tests editing a case's fields through the case detail screen: text with photos up to a limit, a
 * recorded voice note, and renaming from sickness suggestions. The helpers work as a chain.
 * newCase builds a certified account with one case and returns its loaded detail. tapRow opens a
 * field's editor, saveAndWait saves and waits for the editor to close, and reload rebuilds the
 * detail from its original intent. The reload makes the assertions read what the server stored
 * rather than what the editor showed.
 */
package com.melraro.base.activity;

import static com.melraro.base.activity.RecordScreens.alert;
import static com.melraro.base.activity.RecordScreens.allText;
import static com.melraro.base.activity.RecordScreens.dialogView;
import static com.melraro.base.activity.RecordScreens.follow;
import static com.melraro.base.activity.RecordScreens.openCases;
import static com.melraro.base.activity.RecordScreens.row;
import static com.melraro.base.activity.RecordScreens.text;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Edit a case field (text, images, voice notes), rename a case with sickness suggestions. */
@RunWith(RobolectricTestRunner.class)
public class RecordFieldTest {

	/** A new certified account with one case: its detail screen, loaded. */
	private static ActivityHealthRecordCaseInfo newCase(String phone, String name, String idNumber) throws Exception {
		// Cases can only be added once the holder is certified, so certification comes first and
		// the detail of the new case is returned.
		return RecordScreens.addCase(openCases(RecordScreens.certifiedRecords(phone, name, idNumber)), "王医生");
	}

	/** Taps a row of the case detail: the screen it opens. */
	private static <T extends Activity> T tapRow(ActivityHealthRecordCaseInfo info, int position, Class<T> screen) throws Exception {
		// The microphone permission is granted before every row tap, so the voice-note editor
		// already holds it when the test records.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ListView fields = (ListView) info.findViewById(R.id.healthy_record_info_listview);
		// The click goes to the row's inner layout rather than to performItemClick on the list,
		// because that inner view is the one that starts the editor.
		row(fields, position).findViewById(R.id.health_record_case_info_update_asked_rl).performClick();
		return follow(info, screen);
	}

	/** The case detail again, as it shows on coming back to it. */
	private static ActivityHealthRecordCaseInfo reload(ActivityHealthRecordCaseInfo info) throws Exception {
		// A fresh instance is built from the first detail screen's intent, because the old
		// instance is not refreshed when an editor closes. It loads again from the server, and the
		// test waits for that request.
		ActivityHealthRecordCaseInfo again = Robolectric.buildActivity(ActivityHealthRecordCaseInfo.class, info.getIntent()).setup().get();
		RecordScreens.waitForTheProgressToClose();
		return again;
	}

	private static void saveAndWait(final ActivityHealthRecordCaseField field) throws Exception {
		field.findViewById(R.id.navigate_bar_save).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The editor finishes itself only after the save request has answered, so
				// isFinishing marks that the save is complete.
				return field.isFinishing();
			}
		});
		assertEquals(field.getString(R.string.save_success), StandInApp.toastText());
	}

	@Test
	public void aFieldTakesTextAPhotoAndGalleryPicturesUpToTheLimit() throws Exception {
		ActivityHealthRecordCaseInfo info = newCase("13900110009", "陈九", "110105198503120020");
		final ActivityHealthRecordCaseField field = tapRow(info, 1, ActivityHealthRecordCaseField.class);
		// Row 1 passes its field name to the editor in this extra, which shows which field is
		// being edited.
		assertEquals("主诉", field.getIntent().getStringExtra(ActivityHealthRecordCaseField.INTENT_EXTRA_FIELD_NAME));
		((EditText) field.findViewById(R.id.content)).setText("头痛三天");

		// a photo from the camera, uploaded at once
		RecordScreens.haveCamera();
		// In this upload menu the first button takes a camera photo; the upload starts at once,
		// and the progress dialog closes when it is done.
		field.findViewById(R.id.pic_upload).performClick();
		dialogView(R.id.dialog_menu_bt_1).performClick();
		RecordScreens.takePhoto(field);
		RecordScreens.waitForTheProgressToClose();

		// the gallery may add the rest up to the limit
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		field.findViewById(R.id.pic_upload).performClick();
		dialogView(R.id.dialog_menu_bt_2).performClick();
		ShadowActivity.IntentForResult selector = RecordScreens.startedForResult(field);
		assertEquals(ActivityImageSelector.class.getName(), selector.intent.getComponent().getClassName());
		// One photo is already attached, so the selector is allowed 8 more: a limit of 9 minus 1.
		assertEquals(8, selector.intent.getIntExtra("maxSelect", 0));
		ArrayList<String> picked = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			picked.add(RecordScreens.galleryPhoto("picked" + i + ".png"));
		}
		// The selector hands back local file paths in the "Images" string list, and the editor
		// uploads each one.
		shadowOf(field).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("Images", picked));
		final GridView grid = (GridView) field.findViewById(R.id.img_grid);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					// An item stays a local path until its upload finishes and is then replaced by
					// an http address, so the wait ends only when all 9 are uploaded.
					if (!String.valueOf(grid.getAdapter().getItem(i)).startsWith("http")) {
						return false;
					}
				}
				return true;
			}
		});
		assertEquals(9, grid.getAdapter().getCount());
		// Reaching 9 pictures disables the upload button.
		assertFalse(field.findViewById(R.id.pic_upload).isEnabled());

		saveAndWait(field);
		ActivityHealthRecordCaseInfo again = reload(info);
		ListView fields = (ListView) again.findViewById(R.id.healthy_record_info_listview);
		// The saved row's text starts with the field name followed by the entered text.
		assertTrue(allText(row(fields, 1)), allText(row(fields, 1)).startsWith("主诉|头痛三天|"));
		GridView pictures = (GridView) row(fields, 1).findViewById(R.id.img_gridview);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(9, pictures.getAdapter().getCount());
	}

	@Test
	public void aVoiceNoteIsRecordedUploadedAndSavedWithItsLength() throws Exception {
		ActivityHealthRecordCaseInfo info = newCase("13900110010", "褚十", "110101197801010014");
		// Row 2 opens an editor that records voice notes.
		final ActivityHealthRecordCaseField field = tapRow(info, 2, ActivityHealthRecordCaseField.class);
		RecordScreens.haveCamera();

		// hold the record button two seconds, then let go
		View record = field.findViewById(R.id.audio_upload);
		long down = SystemClock.uptimeMillis();
		// While the button is held it shows the release label, which is checked before time is
		// advanced.
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(field.getString(R.string.case_edit_record_info_field_audio_up), text(field, R.id.audio_upload));
		// Advancing the main looper clock by 2 seconds makes the recording 2 seconds long; the up
		// event then carries the advanced uptime.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, field.findViewById(R.id.audio_show).getVisibility());
		// The length is shown as minutes:seconds, so 2 seconds reads "00:02".
		assertEquals("00:02", text(field, R.id.field_seekbar_time));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The voice note uploads after release, so the test waits for the upload-success
				// toast before saving.
				return field.getString(R.string.upload_success).equals(StandInApp.toastText());
			}
		});

		saveAndWait(field);
		ActivityHealthRecordCaseInfo again = reload(info);
		View saved = row((ListView) again.findViewById(R.id.healthy_record_info_listview), 2);
		assertEquals(View.VISIBLE, saved.findViewById(R.id.rl_seekBar).getVisibility());
		// Once reloaded, the detail shows the saved note with the same 2-second length.
		assertEquals("00:02", ((android.widget.TextView) saved.findViewById(R.id.seekbar_time)).getText().toString());
	}

	@Test
	public void theNameRowRenamesTheCaseFromTheSicknessSuggestions() throws Exception {
		ActivityHealthRecordCaseInfo info = newCase("13900110011", "卫十一", "310101199007150032");
		// Row 0 is the case name, and it opens the name editor instead of the field editor.
		final ActivityHealthRecordEditName edit = tapRow(info, 0, ActivityHealthRecordEditName.class);
		// Saving an empty name raises the app's own alert and does not save.
		edit.findViewById(R.id.navigate_bar_save).performClick();
		assertEquals(edit.getString(R.string.health_record_case_update_name), alert());

		EditText content = (EditText) edit.findViewById(R.id.content);
		content.setText("gx");
		final ListView suggestions = (ListView) edit.findViewById(R.id.union_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Typing starts a lookup of suggestions; the wait ends when the suggestion list is
				// visible and holds 3 entries.
				return suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 3;
			}
		});
		assertEquals("高血压|", allText(row(suggestions, 0)));
		// Position 0 here implies that the suggestion list has no header view.
		suggestions.performItemClick(row(suggestions, 0), 0, 0);
		// Picking a suggestion copies its text into the name box.
		assertEquals("高血压", content.getText().toString());

		edit.findViewById(R.id.navigate_bar_save).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		ActivityHealthRecordCaseInfo again = reload(info);
		ListView fields = (ListView) again.findViewById(R.id.healthy_record_info_listview);
		// The name row shows its label, with the asterisk, followed by the new name.
		assertEquals("疾病名称*|高血压|", allText(row(fields, 0)));
	}
}
