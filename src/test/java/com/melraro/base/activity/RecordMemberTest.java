/*
 * Tests the family member list reached from the Me tab and the screen for adding a member. One
 * test adds a member, checks the row, deletes it with a long press and reloads from the server.
 * Another holds the list's requests back to show that tapping the holder's header before loading
 * starts nothing. The last fills the add form one field at a time, with the form's alert naming
 * each missing field in turn. addMember drives the same form from start to finish.
 */
package com.melraro.base.activity;

import static com.melraro.base.activity.RecordScreens.alert;
import static com.melraro.base.activity.RecordScreens.allText;
import static com.melraro.base.activity.RecordScreens.follow;
import static com.melraro.base.activity.RecordScreens.openRecords;
import static com.melraro.base.activity.RecordScreens.pickDate;
import static com.melraro.base.activity.RecordScreens.pickWheel;
import static com.melraro.base.activity.RecordScreens.row;
import static com.melraro.base.activity.RecordScreens.text;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Family members, add a member. */
@RunWith(RobolectricTestRunner.class)
public class RecordMemberTest {

	/** Adds a member through the add screen, from the list's add row. */
	static void addMember(ActivityHealthRecordMember records, String name, int relation, int gender) throws Exception {
		// The list's add row opens the add screen, which is followed with the intent it was
		// started with.
		records.findViewById(R.id.health_record_add_member_add).performClick();
		final ActivityDoctorCasePatientAdd add = follow(records, ActivityDoctorCasePatientAdd.class);
		((EditText) add.findViewById(R.id.patients_create_et_name)).setText(name);
		add.findViewById(R.id.patients_create_et_nick_name).performClick();
		// The relation wheel comes first; item numbers index the wheel's list, so 4 gives the
		// relation shown in the row below.
		pickWheel(relation);
		add.findViewById(R.id.patients_create_rl_gender).performClick();
		pickWheel(gender);
		add.findViewById(R.id.patients_create_rl_birthday).performClick();
		// The month is counted from 1, as pickDate expects.
		pickDate(2015, 6, 1);
		add.findViewById(R.id.patients_create_bt_complete).performClick();
		// The add screen closes only once the server has saved the member.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.isFinishing();
			}
		});
	}

	@Test
	public void theListShowsTheHolderAndMembersAndALongPressDeletesAMember() throws Exception {
		RecordScreens.loginAs("13900110001", "钱一");
		ActivityHealthRecordMember records = openRecords();
		assertEquals("钱一", text(records, R.id.health_record_member_name));
		assertEquals("(本人)", text(records, R.id.health_record_member_type));
		// A holder with no records shows a count of zero.
		assertEquals("共0条记录", text(records, R.id.health_record_member_num));
		// The no-members view shows until a member exists.
		assertEquals(View.VISIBLE, records.findViewById(R.id.health_record_no_anyone).getVisibility());

		addMember(records, "钱小妹", 4, 0);
		records = openRecords();
		ListView list = (ListView) records.findViewById(R.id.healthy_record_listview);
		// After one member is added, the adapter holds exactly one row besides its header and
		// footer views.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount() + 1, list.getAdapter().getCount());
		assertTrue(allText(row(list, 0)), allText(row(list, 0)).startsWith("钱小妹|(女儿)|共0条记录|"));

		// The long-click listener is called directly; position 1 is data row 0 behind one header
		// view.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 1, 0);
		assertEquals("您确定要删除改病例吗？", confirmText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_bt_on).performClick();
		RecordScreens.waitForTheProgressToClose();
		// Confirming removes the row from the list in place, leaving only header and footer views.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
		// the server no longer has the member: a fresh list shows the holder only
		ActivityHealthRecordMember again = openRecords();
		assertEquals(View.VISIBLE, again.findViewById(R.id.health_record_no_anyone).getVisibility());
		assertEquals("钱一", text(again, R.id.health_record_member_name));
	}

	@Test
	public void tappingTheHolderBeforeTheListHasLoadedWaitsForTheList() throws Exception {
		RecordScreens.loginAs("13900110014", "秦十四");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_me).performClick();
		main.getFragmentManager().executePendingTransactions();
		main.findViewById(R.id.setting_user_health_records).performClick();
		// a slow network: the list's request goes out only after the holder's header has been tapped
		final List<Runnable> held = new ArrayList<Runnable>();
		ActivityHealthRecordMember records;
		// While it is overridden, AsyncTasks are queued in held instead of running, so the list's
		// request stays unanswered.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			records = follow(main, ActivityHealthRecordMember.class);
			// The header is tapped while the list has not loaded.
			records.findViewById(R.id.health_record_relativeLayout).performClick();
		} finally {
			// The executor is restored in finally so that later AsyncTasks, in this test and
			// others, run normally.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// A tap before loading opens nothing.
		assertNull(shadowOf(records).peekNextStartedActivity());

		for (Runnable request : held) {
			// Each held request is run on its own thread, and the progress dialog closes once they
			// have answered.
			new Thread(request).start();
		}
		RecordScreens.waitForTheProgressToClose();
		assertEquals("秦十四", text(records, R.id.health_record_member_name));
		records.findViewById(R.id.health_record_relativeLayout).performClick();
		// After loading, the same tap starts a screen.
		assertNotNull(shadowOf(records).peekNextStartedActivity());
	}

	private static String confirmText() throws Exception {
		return ((android.widget.TextView) RecordScreens.dialogView(R.id.dialog_confirm_message)).getText().toString();
	}

	@Test
	public void addingAMemberAsksForEachFieldInTurnThenSaves() throws Exception {
		RecordScreens.loginAs("13900110002", "孙二");
		ActivityHealthRecordMember records = openRecords();
		records.findViewById(R.id.health_record_add_member_add).performClick();
		final ActivityDoctorCasePatientAdd add = follow(records, ActivityDoctorCasePatientAdd.class);
		View complete = add.findViewById(R.id.patients_create_bt_complete);

		complete.performClick();
		// The form checks relation first, then name, gender and birthday, one alert at a time.
		assertEquals(add.getString(R.string.health_record_relation_null), alert());
		add.findViewById(R.id.patients_create_et_nick_name).performClick();
		pickWheel(0);
		// Wheel item 0 is the relation whose label is shown here.
		assertEquals("父亲", text(add, R.id.patients_create_et_nick_name));
		complete.performClick();
		assertEquals(add.getString(R.string.health_record_name_null), alert());
		((EditText) add.findViewById(R.id.patients_create_et_name)).setText("孙老");
		complete.performClick();
		assertEquals(add.getString(R.string.health_record_gender_null), alert());
		add.findViewById(R.id.patients_create_rl_gender).performClick();
		pickWheel(1);
		// Wheel item 1 is the male label.
		assertEquals(add.getString(R.string.male), text(add, R.id.patients_create_tv_gender_label_value));
		complete.performClick();
		assertEquals(add.getString(R.string.health_record_birthday_null), alert());
		add.findViewById(R.id.patients_create_rl_birthday).performClick();
		pickDate(1950, 3, 8);
		// The birthday is shown as year-month-day with two-digit month and day, so March 8 reads
		// 03-08.
		assertEquals("1950-03-08", text(add, R.id.patients_create_tv_birthday_label_value));

		complete.performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.isFinishing();
			}
		});
		ActivityHealthRecordMember again = openRecords();
		ListView list = (ListView) again.findViewById(R.id.healthy_record_listview);
		// The new member's row shows the name, the relation in brackets and a count of zero.
		assertTrue(allText(row(list, 0)), allText(row(list, 0)).startsWith("孙老|(父亲)|共0条记录|"));
	}
}
