/*
 * Checks that a contact who opens another account's cases sees only the cases that account shared
 * with them. The owner certifies, adds a case and picks one case through the member screen's case
 * picker. The test then posts that pick's ids to the case-authorization address, just as a chat
 * shares a case. It then logs in as the contact and opens CaseViewListScreen for the owner's
 * account id. The account, login and screen helpers come from RecordScreens, and each step waits
 * for its request before the next tap.
 */
package com.melraro.base.activity;

import static com.melraro.base.activity.RecordScreens.allText;
import static com.melraro.base.activity.RecordScreens.openCases;
import static com.melraro.base.activity.RecordScreens.openRecords;
import static com.melraro.base.activity.RecordScreens.row;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A contact's cases (CaseViewListScreen, as FriendDetail and ChatSettingScreen open it). */
@RunWith(RobolectricTestRunner.class)
public class RecordCaseViewTest {

	@Test
	public void aContactSeesTheCasesSharedWithThemOnly() throws Exception {
		// the owner: the insurer's case and one added case; the insurer's one is shared with the contact
		JSONObject contact = RecordScreens.addAccount("13900110013", "杨十三");
		// Made after the contact and logged in last, so the session belongs to the owner until the
		// contact logs in below.
		JSONObject owner = RecordScreens.loginAs("13900110012", "蒋十二");
		RecordScreens.certifyHolder(openRecords(), "310101199007150032");
		RecordScreens.addCase(openCases(openRecords()), "李医生");
		// Opened with this intent_type extra, the member screen's header tap starts the case list
		// for a result, and the chosen case comes back in the result intent that is read below.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), ActivityHealthRecordMember.class).putExtra("intent_type", "intent_type_value3");
		ActivityHealthRecordMember pick = Robolectric.buildActivity(ActivityHealthRecordMember.class, link).setup().get();
		// The header tap starts nothing until the member list has loaded (RecordMemberTest shows
		// this), so the wait has to come before the click.
		RecordScreens.waitForTheProgressToClose();
		pick.findViewById(R.id.health_record_relativeLayout).performClick();
		ShadowActivity.IntentForResult forResult = RecordScreens.startedForResult(pick);
		ActivityHealthRecordCaseList choose = Robolectric.buildActivity(ActivityHealthRecordCaseList.class, forResult.intent).setup().get();
		RecordScreens.waitForTheProgressToClose();
		ListView cases = (ListView) choose.findViewById(R.id.healthy_record_list_listview);
		// The position handed to performItemClick counts header views, so data row 1 goes with
		// adapter position 2 when the list has one header.
		cases.performItemClick(row(cases, 1), 2, 0);
		Intent chosen = shadowOf(choose).getResultIntent();
		assertEquals("急性胃肠炎", chosen.getStringExtra("title"));
		// shared with the contact as the private chat shares a picked case
		Map<String, String> share = new HashMap<String, String>();
		// The share is built from the ids that the picker put into its result, so it names the
		// exact case checked by title above.
		share.put("caseId", chosen.getStringExtra("caseId"));
		share.put("patientId", chosen.getStringExtra("patientId"));
		// The contact's account id fills the doctorId field, which is the field the share request
		// uses to name the person the case is shared with.
		share.put("doctorId", contact.getString("accountId"));
		share.put("accountType", ApplicationInfo.getInstance().getAccountType());
		// The test treats a code of 1 in the JSON reply as the share being accepted; any other
		// code fails here before the contact's view is checked.
		assertEquals(1, new JSONObject(HttpClientUtil.post(UrlsUtil.getHealthRecordAuthorizationCase(), share,
				RuntimeEnvironment.getApplication())).getInt("code"));

		// the contact opens the owner's cases
		RecordScreens.login("13900110013");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseViewListScreen.class).putExtra("userId",
				owner.getString("accountId"));
		CaseViewListScreen view = Robolectric.buildActivity(CaseViewListScreen.class, intent).setup().get();
		final ListView list = (ListView) view.findViewById(R.id.consultation_listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once the adapter holds more items than its header and footer
				// views, which means at least one case row has arrived.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Exactly one data row is expected: the owner has two cases, and only the shared one may
		// show.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(allText(row(list, 0)), allText(row(list, 0)).startsWith("急性胃肠炎|"));
		// With a row present, the no-data view stays hidden.
		assertEquals(View.GONE, view.findViewById(R.id.caselist_nodata).getVisibility());
		list.performItemClick(row(list, 0), 1, 0);
		// In this view, tapping a case opens no screen.
		assertNull(shadowOf(view).getNextStartedActivity());
	}
}
