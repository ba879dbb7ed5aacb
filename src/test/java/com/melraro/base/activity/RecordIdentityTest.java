/*
 * Covers identity authentication opened from the member list's header. The form's own checks come
 * first, in order, each shown as an alert. The test then sets the region through the city picker
 * and submits an ID number that the review rejects. It reopens the form to check that the
 * rejection reason and the earlier values are shown again. Finally it resubmits a corrected number
 * without a new photo, and the header then leads to the case list marked as certified.
 */
package com.melraro.base.activity;

import static com.melraro.base.activity.RecordScreens.alert;
import static com.melraro.base.activity.RecordScreens.follow;
import static com.melraro.base.activity.RecordScreens.openRecords;
import static com.melraro.base.activity.RecordScreens.text;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Identity authentication, from the records header. */
@RunWith(RobolectricTestRunner.class)
public class RecordIdentityTest {

	@Test
	public void aRejectedIdNumberIsShownWithItsReasonAndTheCorrectedOneCertifies() throws Exception {
		RecordScreens.loginAs("13900110003", "周三");
		ActivityHealthRecordMember records = openRecords();
		assertEquals(View.VISIBLE, records.findViewById(R.id.health_record_certe_logo).getVisibility());
		records.findViewById(R.id.health_record_relativeLayout).performClick();
		final ActivityIdentityAuthentications identity = follow(records, ActivityIdentityAuthentications.class);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The form fills the name from the account once its request answers, so the test
				// waits for that before changing fields.
				return "周三".equals(text(identity, R.id.ia_et_name));
			}
		});

		// the code's own checks, in turn
		EditText name = (EditText) identity.findViewById(R.id.ia_et_name);
		// A name that is only a space counts as empty.
		name.setText(" ");
		identity.findViewById(R.id.ia_bt_submit).performClick();
		assertEquals(identity.getString(R.string.identity_authentication_name_null), alert());
		name.setText("周三");
		identity.findViewById(R.id.ia_bt_submit).performClick();
		// With a name present, the next check is the ID number.
		assertEquals(identity.getString(R.string.identity_authentication_edit_null), alert());
		((EditText) identity.findViewById(R.id.ia_et_card_type)).setText("310101199007150031");
		identity.findViewById(R.id.ia_bt_submit).performClick();
		// With a number present, the photo is checked last.
		assertEquals(identity.getString(R.string.identity_authentication_pic_null), alert());

		// the region from the city picker the manifest names
		identity.findViewById(R.id.ia_ll_address).performClick();
		ShadowActivity.IntentForResult picker = RecordScreens.startedForResult(identity);
		assertEquals(SelectProvinceScreen.class.getName(), picker.intent.getComponent().getClassName());
		// The picker is started with type "CITY", which asks for a province and a city.
		assertEquals("CITY", picker.intent.getStringExtra("type"));
		shadowOf(identity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("province", "上海市")
				.putExtra("provinceCode", "310000").putExtra("city", "上海市").putExtra("cityCode", "310100"));
		// The address is the province and the city joined by a space.
		assertEquals("上海市 上海市", text(identity, R.id.ia_tv_address));

		// a wrong check digit: submitted, then rejected by the review
		RecordScreens.submitIdentity(identity, "310101199007150031");
		// A submission that is only received, not yet reviewed, still shows the success toast.
		assertEquals(identity.getString(R.string.identity_authentication_bt_success), StandInApp.toastText());
		records = openRecords();
		records.findViewById(R.id.health_record_relativeLayout).performClick();
		final ActivityIdentityAuthentications again = follow(records, ActivityIdentityAuthentications.class);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// After the rejection, the submit button shows the failure label, which marks the
				// loaded rejected state.
				return again.getString(R.string.identity_authentication_pic_failure).equals(text(again, R.id.ia_bt_submit));
			}
		});
		// The reason from the review is shown on the form.
		assertEquals("证件号码有误，请核对后重新提交", text(again, R.id.msg_cardinfo_type_id_card_upload_failure));
		// The earlier number and region are filled back in, so only the number has to change.
		assertEquals("310101199007150031", text(again, R.id.ia_et_card_type));
		assertEquals("上海市 上海市", text(again, R.id.ia_tv_address));

		// corrected, with the photo kept on the server: certified, and the header opens the case list
		((EditText) again.findViewById(R.id.ia_et_card_type)).setText("310101199007150032");
		// No new photo is taken: the photo kept on the server is enough for the resubmission.
		again.findViewById(R.id.ia_bt_submit).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.isFinishing();
			}
		});
		ActivityHealthRecordMember certified = openRecords();
		assertEquals(View.VISIBLE, certified.findViewById(R.id.health_record_certe_logo).getVisibility());
		certified.findViewById(R.id.health_record_relativeLayout).performClick();
		ActivityHealthRecordCaseList cases = follow(certified, ActivityHealthRecordCaseList.class);
		// A certified holder's case list is opened with HEALTH_CERTIFY set to "1".
		assertEquals("1", cases.getIntent().getStringExtra("HEALTH_CERTIFY"));
		assertEquals("周三", text(cases, R.id.health_record_member_name));
	}
}
