/*
 * Follows a logged-in patient from the search tab's followed-doctor list to one doctor's
 * questionnaire list and into a questionnaire page. The test seeds an account that follows d1 and
 * d2, syncs the list and opens ActivitySrtList from a row's questionnaire icon. It checks each row
 * through shown, then clicks the first row, which starts ActivityWeb and changes that row's state.
 * Fetching the page's HTML from the server confirms it serves that questionnaire. With no @Before,
 * clearing the task set and starting the server happen at the test's own start.
 */
package com.melraro.base.activity;

import static com.melraro.base.DoctorScreens.row;
import static com.melraro.base.DoctorScreens.rows;
import static com.melraro.base.DoctorScreens.runTasks;
import static com.melraro.base.DoctorScreens.waitForDoctors;
import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** A followed doctor's follow-up questionnaires, from the my-doctors tab. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSurveyTest {

	@Test
	public void aDoctorsQuestionnaireIconListsHisQuestionnairesAndANewOneIsMarkedReadAndOpened() throws Exception {
		ServiceTask.taskSet.clear();
		StandInServer server = StandInApp.server();
		// the seed's questionnaires are sent to this phone's patient: two by 王医生 (d1), one by 李医生 (d2)
		JSONObject account = server.addAccount("13900080024", "pass24", "郑四");
		server.follow(account.getString("accountId"), "d1");
		server.follow(account.getString("accountId"), "d2");
		StandInApp.login("13900080024", "pass24");

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_search).performClick();
		main.getFragmentManager().executePendingTransactions();
		// runTasks runs the sync that fills the followed-doctor list.
		runTasks();
		ListView doctors = (ListView) main.findViewById(R.id.addresslist_list);
		waitForDoctors(doctors, Arrays.asList("李医生", "王医生"));
		// Given the order asserted just above, row 1 is d1's, the doctor with two questionnaires.
		row(doctors, 1).findViewById(R.id.address_item_srt).performClick();
		Intent started = nextStarted(main);
		assertEquals(ActivitySrtList.class.getName(), started.getComponent().getClassName());

		ActivitySrtList screen = Robolectric.buildActivity(ActivitySrtList.class, started).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.activity_srt_clv);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter may not be set yet, so rows can be null before the reply arrives.
				return rows(list) != null && rows(list).getCount() == 2;
			}
		});
		// 王医生's two, newest first; 李医生's is not among them
		assertEquals("精神行为症状问卷|2024-03-15 09:00|未查看|true", shown(list, 0));
		assertEquals("焦虑自评问卷|2024-03-01 09:00|已填写|false", shown(list, 1));
		assertEquals(View.GONE, screen.findViewById(R.id.include_rl_no_content).getVisibility());
		// the reply is not read as a config, so the addresses the app keeps stay
		assertEquals(server.baseUrl(), SharedPreferencesUtil.getSharedPreferences(screen, "BASE_URL_3", ""));

		// Opening a questionnaire starts ActivityWeb, and the row is updated to the not-filled
		// state with the new label hidden.
		row(list, 0).performClick();
		Intent page = nextStarted(screen);
		assertEquals(ActivityWeb.class.getName(), page.getComponent().getClassName());
		// The row changes only after an asynchronous update, so this polls the first row's state.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(list, 0).endsWith("|未填写|false");
			}
		});
		String url = page.getStringExtra("webUrl");
		// The URL is also passed as the message, so a failure shows what was opened.
		assertTrue(url, url.startsWith(server.baseUrl() + "/questions/questionNPI_save.html?"));
		ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, page).setup().get();
		// The web screen loads exactly the URL it was handed, with nothing added.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.url_web_view)).getLastLoadedUrl());
		String html = PageWebScreenTest.fetch(url);
		// the page is the questionnaire's, which the server now keeps as read
		assertTrue(html, html.contains("<h1>精神行为症状问卷</h1>") && html.contains("王医生") && html.contains("未填写"));
	}

	/** A questionnaire row as shown: title|time|state|whether the "new" label shows. */
	private static String shown(ListView list, int i) {
		View row = row(list, i);
		return text(row, R.id.adapter_srt_patient_name) + "|" + text(row, R.id.adapter_srt_patient_time) + "|"
				+ text(row, R.id.adapter_srt_patient_status) + "|"
				+ (row.findViewById(R.id.adapter_srt_patient_status_label_new).getVisibility() == View.VISIBLE);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
