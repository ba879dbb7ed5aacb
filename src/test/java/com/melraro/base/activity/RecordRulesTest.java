package com.melraro.base.activity;

import static com.melraro.base.activity.RecordScreens.openCases;
import static com.melraro.base.activity.RecordScreens.openRecords;
import static com.melraro.base.activity.RecordScreens.text;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's ownership rules behind J47 and J50: another account's case and treatment stay closed. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

	private static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(StandInApp.toastText());
			}
		});
	}

	@Test
	public void anotherAccountsCaseAndTreatmentChargesAreRefused() throws Exception {
		RecordScreens.loginAs("13900110014", "沈十四");
		RecordScreens.certifyHolder(openRecords(), "310101199007150032");
		String caseId = RecordScreens.addCase(openCases(openRecords()), "王医生").getIntent()
				.getStringExtra(ActivityHealthRecordCaseList.CASE_ID);

		RecordScreens.loginAs("13900110015", "韩十五");
		Intent link = new Intent(RuntimeEnvironment.getApplication(), ActivityHealthRecordCaseInfo.class)
				.putExtra(ActivityHealthRecordCaseList.CASE_ID, caseId);
		ActivityHealthRecordCaseInfo info = Robolectric.buildActivity(ActivityHealthRecordCaseInfo.class, link).setup().get();
		waitForToast("病历不存在");
		assertEquals("", text(info, R.id.health_record_info_hospital_tv));
		info.findViewById(R.id.navigate_bar_delete).performClick();
		RecordScreens.waitForTheProgressToClose();
		assertFalse(info.isFinishing());

		Intent charges = new Intent(RuntimeEnvironment.getApplication(), ActivityHealthRecordChargeInfo.class)
				.putExtra("treatNo", "MZ2024030100017").putExtra("caseName", "韩十五");
		ActivityHealthRecordChargeInfo charge = Robolectric.buildActivity(ActivityHealthRecordChargeInfo.class, charges).setup().get();
		waitForToast("未找到该就诊记录");
		assertEquals("", text(charge, R.id.health_record_charge_tv_num));

		// the owner still has the case
		RecordScreens.login("13900110014");
		assertEquals("共2条记录", text(openCases(openRecords()), R.id.health_record_member_num));
	}
}
