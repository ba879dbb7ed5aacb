/*
 * Tests the health-record case screens by way of the RecordScreens helpers. certifiedRecords sets
 * up a member and openCases opens that member's case list. follow builds the next screen from the
 * intent that was started, alert reads the latest alert message, and pickDate, pickWheel and
 * pickWheels drive the pickers. The assertions read a list row's texts from row and allText as one
 * "|"-joined string. The tests cover the list and its detail, picking a case for a caller through
 * results, field-by-field checks when adding a case, deleting from the detail, and the charge
 * detail.
 */
package com.melraro.base.activity;

import static com.melraro.base.activity.RecordScreens.alert;
import static com.melraro.base.activity.RecordScreens.allText;
import static com.melraro.base.activity.RecordScreens.follow;
import static com.melraro.base.activity.RecordScreens.openCases;
import static com.melraro.base.activity.RecordScreens.pickDate;
import static com.melraro.base.activity.RecordScreens.pickWheel;
import static com.melraro.base.activity.RecordScreens.pickWheels;
import static com.melraro.base.activity.RecordScreens.row;
import static com.melraro.base.activity.RecordScreens.text;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melraro.patients.picc.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Case list and picking a case, add a case, case detail and delete, charge detail. */
@RunWith(RobolectricTestRunner.class)
public class RecordCaseTest {

	/** The ID number the insurer has a treatment for (seed "treatments"). */
	private static final String INSURED_ID = "310101199007150032";

	@Test
	public void aCertifiedMembersListHoldsTheInsurersCaseAndPickModeHandsItToTheCaller() throws Exception {
		// The member's ID number matches INSURED_ID, so the server's seeded treatment shows up as
		// the only case.
		ActivityHealthRecordMember records = RecordScreens.certifiedRecords("13900110005", "吴五", INSURED_ID);
		ActivityHealthRecordCaseList cases = openCases(records);
		assertEquals("共1条记录", text(cases, R.id.health_record_member_num));
		ListView list = (ListView) cases.findViewById(R.id.healthy_record_list_listview);
		// The row begins with diagnosis, date, hospital and record type, in that order.
		assertTrue(allText(row(list, 0)), allText(row(list, 0)).startsWith("急性胃肠炎|2024-03-01|北京协和示范医院|门诊病历|"));
		// The charge link shows on this insurer case; the last test follows it.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.health_record_list_case_charge).getVisibility());

		// a tap opens the case
		list.performItemClick(row(list, 0), 1, 0);
		// follow builds the detail screen from the intent that the tap started.
		ActivityHealthRecordCaseInfo info = follow(cases, ActivityHealthRecordCaseInfo.class);
		// The detail is loaded after the screen opens, so fields are read only after the progress
		// dialog closes.
		RecordScreens.waitForTheProgressToClose();
		assertEquals("王医生", text(info, R.id.health_record_info_doctor_name_tv));

		// linking a case from a booking: the member list in pick mode, then the case list, hands the case back
		Intent link = new Intent(RuntimeEnvironment.getApplication(), ActivityHealthRecordMember.class).putExtra("intent_type", "intent_type_value3");
		// intent_type_value3 opens the member list in pick mode, where the add-member button is
		// hidden.
		ActivityHealthRecordMember pick = Robolectric.buildActivity(ActivityHealthRecordMember.class, link).setup().get();
		RecordScreens.waitForTheProgressToClose();
		assertEquals(View.GONE, pick.findViewById(R.id.health_record_add_member_add).getVisibility());
		pick.findViewById(R.id.health_record_relativeLayout).performClick();
		// Tapping the member starts the case list for a result and passes the type on as
		// SEND_HEALTH_RECORD.
		ShadowActivity.IntentForResult forResult = RecordScreens.startedForResult(pick);
		assertEquals("intent_type_value3", forResult.intent.getStringExtra("SEND_HEALTH_RECORD"));
		ActivityHealthRecordCaseList choose = Robolectric.buildActivity(ActivityHealthRecordCaseList.class, forResult.intent).setup().get();
		RecordScreens.waitForTheProgressToClose();
		// In pick mode the case list also hides its add-case row.
		assertEquals(View.GONE, choose.findViewById(R.id.rl_health_record_add_case).getVisibility());
		ListView chooseList = (ListView) choose.findViewById(R.id.healthy_record_list_listview);
		chooseList.performItemClick(row(chooseList, 0), 1, 0);
		// Picking a row finishes the list with a result that carries the case's title, member name
		// and gender.
		assertTrue(choose.isFinishing());
		Intent chosen = shadowOf(choose).getResultIntent();
		assertEquals("急性胃肠炎", chosen.getStringExtra("title"));
		assertEquals("吴五", chosen.getStringExtra("name"));
		assertEquals("1", chosen.getStringExtra("gender"));

		// Feeding that result back makes the member list finish too and pass caseId on to its own
		// caller.
		shadowOf(pick).receiveResult(forResult.intent, Activity.RESULT_OK, chosen);
		assertTrue(pick.isFinishing());
		assertEquals(chosen.getStringExtra("caseId"), shadowOf(pick).getResultIntent().getStringExtra("caseId"));
	}

	@Test
	public void addingACaseChecksEachFieldThenOpensTheNewCase() throws Exception {
		// This ID number has no seeded treatment, so the list starts empty and shows the no-case
		// view.
		ActivityHealthRecordMember records = RecordScreens.certifiedRecords("13900110006", "郑六", "110105198503120020");
		ActivityHealthRecordCaseList cases = openCases(records);
		assertEquals(View.VISIBLE, cases.findViewById(R.id.health_record_no_case).getVisibility());
		cases.findViewById(R.id.rl_health_record_add_case).performClick();
		final ActivityHealthRecordCaseAdd add = follow(cases, ActivityHealthRecordCaseAdd.class);
		View commit = add.findViewById(R.id.patients_create_bt_commit);

		// Each commit reports only the first missing field, in order: time, then type, then
		// hospital, then office.
		commit.performClick();
		assertEquals(add.getString(R.string.health_record_time_null), alert());
		add.findViewById(R.id.health_record_case_rl_time).performClick();
		pickDate(2024, 5, 20);
		commit.performClick();
		assertEquals(add.getString(R.string.health_record_type_name_null), alert());
		add.findViewById(R.id.health_record_case_rl_type).performClick();
		// Wheel index 2 is "检查记录", which also decides the detail fields checked at the end.
		pickWheel(2);
		assertEquals("检查记录", text(add, R.id.health_record_case_tv_type));
		commit.performClick();
		assertEquals(add.getString(R.string.health_record_hospital_name_null), alert());
		add.findViewById(R.id.health_record_case_rl_office).performClick();
		// Choosing an office before any hospital only brings up an alert asking for the hospital.
		assertEquals(add.getString(R.string.dialog_message_office_hospital_null), alert());
		// an office picked at another hospital does not carry over to the hospital finally picked
		add.findViewById(R.id.health_record_case_rl_hospital).performClick();
		// A first hospital, h2, is handed back as a result, and an office is picked there;
		// pickHospital then switches to another hospital, and the next commit's missing-office
		// alert shows the office was cleared.
		shadowOf(add).receiveResult(RecordScreens.startedForResult(add).intent, Activity.RESULT_OK,
				new Intent().putExtra("hospital", "广州中山示范医院").putExtra("hospitalCode", "h2"));
		add.findViewById(R.id.health_record_case_rl_office).performClick();
		pickWheels(0, 0);
		assertTrue(text(add, R.id.health_record_case_tv_office).length() > 0);
		RecordScreens.pickHospital(add);
		assertEquals("北京协和示范医院", text(add, R.id.health_record_case_tv_hospital));
		commit.performClick();
		assertEquals(add.getString(R.string.health_record_office_name_null), alert());
		add.findViewById(R.id.health_record_case_rl_office).performClick();
		pickWheels(0, 0);
		String office = text(add, R.id.health_record_case_tv_office);
		// Which office sits at wheel position 0 depends on the hospital's list, so any of the
		// three is accepted.
		assertTrue(office, office.equals("心内科") || office.equals("消化内科") || office.equals("骨科"));
		((EditText) add.findViewById(R.id.health_record_doctor_tv_name)).setText("李医生");

		commit.performClick();
		// A full commit opens the new case's detail and finishes the add screen.
		ActivityHealthRecordCaseInfo info = follow(add, ActivityHealthRecordCaseInfo.class);
		assertTrue(add.isFinishing());
		RecordScreens.waitForTheProgressToClose();
		assertEquals("2024-05-20", text(info, R.id.health_record_info_time_tv));
		assertEquals("检查记录", text(info, R.id.health_record_info_type_tv));
		assertEquals("北京协和示范医院", text(info, R.id.health_record_info_hospital_tv));
		assertEquals(office, text(info, R.id.health_record_info_office_tv));
		assertEquals("李医生", text(info, R.id.health_record_info_doctor_name_tv));
		ListView fields = (ListView) info.findViewById(R.id.healthy_record_info_listview);
		// For "检查记录" the detail lists disease name (marked required), examination item and
		// examination result.
		assertTrue(allText(row(fields, 0)), allText(row(fields, 0)).startsWith("疾病名称*|"));
		assertTrue(allText(row(fields, 1)), allText(row(fields, 1)).startsWith("检查项目|"));
		assertTrue(allText(row(fields, 2)), allText(row(fields, 2)).startsWith("检查结果|"));

		// The list is opened again from scratch, so the count reflects what the server saved.
		ActivityHealthRecordCaseList again = openCases(RecordScreens.openRecords());
		assertEquals("共1条记录", text(again, R.id.health_record_member_num));
	}

	@Test
	public void theCaseDetailDeletesTheCase() throws Exception {
		ActivityHealthRecordMember records = RecordScreens.certifiedRecords("13900110007", "王七", "110101197801010014");
		// addCase fills in and commits the form with the given doctor name and returns the detail
		// screen it opens.
		final ActivityHealthRecordCaseInfo info = RecordScreens.addCase(openCases(records), "张医生");
		assertEquals(View.VISIBLE, info.findViewById(R.id.navigate_bar_delete).getVisibility());
		info.findViewById(R.id.navigate_bar_delete).performClick();
		// Deletion finishes the detail screen only after the server call, so the test waits for
		// that.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.isFinishing();
			}
		});
		ActivityHealthRecordCaseList cases = openCases(RecordScreens.openRecords());
		// After deletion the count is 0 and the empty view is back.
		assertEquals("共0条记录", text(cases, R.id.health_record_member_num));
		assertEquals(View.VISIBLE, cases.findViewById(R.id.health_record_no_case).getVisibility());
	}

	@Test
	public void theChargeRowShowsTheTreatmentsCostsTotalAndPrescriptions() throws Exception {
		ActivityHealthRecordMember records = RecordScreens.certifiedRecords("13900110008", "冯八", INSURED_ID);
		ActivityHealthRecordCaseList cases = openCases(records);
		ListView list = (ListView) cases.findViewById(R.id.healthy_record_list_listview);
		row(list, 0).findViewById(R.id.health_record_list_case_charge).performClick();
		ActivityHealthRecordChargeInfo charge = follow(cases, ActivityHealthRecordChargeInfo.class);
		// The case's treatNo is passed to the charge screen as an extra.
		assertEquals("MZ2024030100017", charge.getIntent().getStringExtra("treatNo"));
		RecordScreens.waitForTheProgressToClose();
		assertEquals("冯八", text(charge, R.id.health_record_charge_name));
		// The total and each cost row are shown as the server returns them.
		assertEquals("120.5", text(charge, R.id.health_record_charge_tv_num));
		ListView costs = (ListView) charge.findViewById(R.id.healthy_record_charge_listview);
		assertEquals("西药费:45.5|", allText(row(costs, 0)));
		assertEquals("检查费:60|", allText(row(costs, 1)));

		ListView prescriptions = (ListView) charge.findViewById(R.id.healthy_record_charge_info_listview);
		// The prescription list becomes visible only after the open row is tapped.
		charge.findViewById(R.id.rr_health_record_charge_open).performClick();
		assertEquals(View.VISIBLE, prescriptions.getVisibility());
		// A prescription row begins with drug name and package spec.
		assertTrue(allText(row(prescriptions, 0)), allText(row(prescriptions, 0)).startsWith("蒙脱石散|3g*10袋|"));
	}
}
