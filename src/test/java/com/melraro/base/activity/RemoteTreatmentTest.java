/*
 * Drives the remote treatment screens under Robolectric against the in-process server that
 * StandInApp.server() returns, with accounts created on it and logged in through StandInApp. Each
 * test seeds its files by calling the server through HttpClientUtil, which is the same client the
 * app uses: applyOnServer opens a file, leaveOnServer closes it, and getOnServer and openFile read
 * the state back. The test then clicks through the activities and fragments and checks both the
 * views and the server. Background work is awaited by polling with waitUntil. Each validation
 * prompt is read and dismissed by dialogMessage, so the next check finds a fresh dialog.
 */
package com.melraro.base.activity;

import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.server.StandInServer;

/** Remote treatment (远程会诊) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTreatmentTest {

	/**
	 * Place rows in the order applyOnServer reads them: hospital id, hospital name, office pid,
	 * office title, sub-office id, sub-office title.
	 */
	private static final String[] XIEHE_CARDIOLOGY = {"h1", "北京协和示范医院", "p1", "内科", "o11", "心内科"};
	private static final String[] XIEHE_ORTHOPAEDICS = {"h1", "北京协和示范医院", "p2", "外科", "o21", "骨科"};

	/**
	 * Set in setUp for each test; every account and file a test creates lives on this server.
	 */
	private StandInServer server;
	/**
	 * Used as the Context for preference reads and HTTP calls made outside any activity.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = StandInApp.server();
		app = RuntimeEnvironment.getApplication();
		// Granted up front so that the runtime permission checks for phone state, camera and
		// storage pass, and no permission request interrupts the flows.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The Me tab's row goes through the login gate, then to the form, or to the open application. */
	@Test
	public void meTabOpensTheFormOrTheOpenApplication() throws Exception {
		server.addAccount("13900120001", "rt0001", "远一");
		ActivityMain main = meTab();
		main.findViewById(R.id.setting_user_remote_treatment).performClick();
		// Before login the row starts LoginScreen. Robolectric records that start, so the
		// assertion can read it without the screen running.
		assertEquals(LoginScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		StandInApp.login("13900120001", "rt0001");
		main.findViewById(R.id.setting_user_remote_treatment).performClick();
		// Logged in but with no open file, the row leads to the application form.
		assertEquals(ActivityRemoteTreatment.class.getName(), nextStarted(main).getComponent().getClassName());

		// Once a file is open on the server, the same row opens the detail. The row carries the
		// whole file as JSON in INTENT_EXTRA_DATA, and the check compares its remote_id.
		String remoteId = applyOnServer(XIEHE_CARDIOLOGY).getString("remote_id");
		main.findViewById(R.id.setting_user_remote_treatment).performClick();
		Intent info = nextStarted(main);
		assertEquals(ActivityRemoteTreatmentInfo.class.getName(), info.getComponent().getClassName());
		assertEquals(remoteId, new JSONObject(info.getStringExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_DATA)).getString("remote_id"));
	}

	/** The form's checks in order, hospital/office/date pickers, an image uploaded as added, then the detail. */
	@Test
	public void applyingWithPickersFieldsAndAnImageOpensTheDetail() throws Exception {
		server.addAccount("13900120002", "rt0002", "远二");
		StandInApp.login("13900120002", "rt0002");
		// setup() runs create, start and resume, so the form's views are built and its listeners
		// are attached.
		ActivityRemoteTreatment form = Robolectric.buildActivity(ActivityRemoteTreatment.class).setup().get();
		View apply = form.findViewById(R.id.activity_remote_treatment_bt_apply);

		// The department row is tapped before any hospital is chosen; the form answers with a
		// prompt to pick the hospital first.
		form.findViewById(R.id.activity_remote_treatment_department_name).performClick();
		assertEquals(form.getString(R.string.msg_selete_office), dialogMessage());
		// With nothing filled in, apply reports the hospital first. Each later apply click reports
		// the next missing field, which fixes the order of the checks.
		apply.performClick();
		assertEquals(form.getString(R.string.hospital_name_null), dialogMessage());

		form.findViewById(R.id.activity_remote_treatment_hospital_name).performClick();
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(SelectProvinceScreen.class.getName(), picker.getComponent().getClassName());
		assertEquals("PROVINCE", picker.getStringExtra("type"));
		// The picker is never run; receiveResult hands the form the hospital name and code that a
		// RESULT_OK from the picker would carry.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("hospital", "北京协和示范医院").putExtra("hospitalCode", "h1"));
		apply.performClick();
		assertEquals(form.getString(R.string.department_name_null), dialogMessage());

		form.findViewById(R.id.activity_remote_treatment_department_name).performClick();
		// The wheel loads the offices for the chosen hospital from the server, so pickOffice waits
		// for it before confirming the first entry.
		String office = pickOffice(form, R.id.activity_remote_treatment_tv_department_name);
		apply.performClick();
		assertEquals(form.getString(R.string.admitted_to_hospital_time_null), dialogMessage());

		form.findViewById(R.id.activity_remote_treatment_admitted_to_hospital_time).performClick();
		// The date dialog's positive button accepts its default day, and today() later expects
		// that day.
		pickToday();
		// Each pair is an EditText id and the message apply shows while that field is empty,
		// listed in the order the form checks them.
		int[][] fields = {{R.id.activity_remote_treatment_et_admission_number, R.string.admission_number_null},
				{R.id.activity_remote_treatment_et_admitted_to_hospital_diagnosis, R.string.admitted_to_hospital_diagnosis_null},
				{R.id.activity_remote_treatment_et_attending_doctor, R.string.attending_doctor_null}};
		String[] values = {"ZY2024001", "急性阑尾炎", "陈医生"};
		// Every pass clicks apply, expects the message for the field still empty and then fills
		// that field. After the last pass all required fields hold values.
		for (int i = 0; i < fields.length; i++) {
			apply.performClick();
			assertEquals(form.getString(fields[i][1]), dialogMessage());
			((EditText) form.findViewById(fields[i][0])).setText(values[i]);
		}

		// Group 1 is the picture group whose uploads end up in in_material, as the counts below
		// show.
		addImage(form, (ListView) form.findViewById(R.id.activity_remote_treatment_mlv), 1);
		// The upload runs behind a waiting dialog, and apply must wait for it so the image URL is
		// part of the request.
		waitForUploads();
		apply.performClick();
		Intent info = nextStarted(form);
		assertEquals(ActivityRemoteTreatmentInfo.class.getName(), info.getComponent().getClassName());
		// A successful apply both opens the detail and finishes the form.
		assertTrue(form.isFinishing());
		JSONObject in = new JSONObject(info.getStringExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_DATA)).getJSONObject("in");
		assertEquals("北京协和示范医院", in.getJSONObject("in_hospital").getString("hospital_name"));
		JSONObject inOffice = in.getJSONObject("in_office");
		// The form shows the office as "office-subOffice", which is the text pickOffice returned.
		assertEquals(office, inOffice.getString("office_name") + "-" + inOffice.getString("subOffice_name"));
		assertEquals(today(), in.getString("in_date"));
		assertEquals("ZY2024001", in.getString("in_no"));
		assertEquals(0, in.getJSONArray("in_manual").length());
		assertEquals(1, in.getJSONArray("in_material").length());
		// The uploaded image is stored as a URL on the local server.
		assertTrue(in.getJSONArray("in_material").getString(0).startsWith("http://127.0.0.1:"));
		// The server now reports an open file for this user, which is what routes the Me tab row
		// to the detail.
		assertTrue(openFile().getBoolean("exist"));
	}

	/**
	 * The list (newest first) opens the detail by id and state; the guide, the tabs, and an image added to
	 * the admission data is stored on the server; a discharged file opens view-only (no photo adding, no new
	 * settlement, its discharge data shown).
	 */
	@Test
	public void listOpensTheDetailWithItsGuideTabsAndImageEdits() throws Exception {
		server.addAccount("13900120003", "rt0003", "远三");
		StandInApp.login("13900120003", "rt0003");
		// The closed file is applied first and the open one second. With the list newest first,
		// the open file sits at position 1 and the closed file at 2, once the single header at 0
		// is skipped.
		String closedId = applyOnServer("h2", "广州中山示范医院", "p3", "儿科", "o31", "儿科").getString("remote_id");
		leaveOnServer(closedId);
		String openId = applyOnServer(XIEHE_ORTHOPAEDICS).getString("remote_id");

		final ActivityRemoteTreatmentList list = Robolectric.buildActivity(ActivityRemoteTreatmentList.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.activity_remote_treatment_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter's count includes header and footer views; subtracting them leaves
				// the number of files, two here.
				return listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() == 2;
			}
		});
		listView.performItemClick(null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		// The list passes only the id and the state, "1" for an open file, so the detail has to
		// load the file itself.
		assertEquals(openId, open.getStringExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_REMOTE_ID));
		assertEquals("1", open.getStringExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_REMOTE_STATE));

		final ActivityRemoteTreatmentInfo info = Robolectric.buildActivity(ActivityRemoteTreatmentInfo.class, open).setup().get();
		waitUntil(shown(info));
		// Row -1 is the header of tab 1's list, where the admission data such as the hospital name
		// is shown.
		TextView hospital = (TextView) row((ListView) fragment(info, 1).getView().findViewById(R.id.activity_remote_treatment_mlv), -1)
				.findViewById(R.id.fragment_remote_treatment_info1_tv_hospital_name);
		assertEquals("北京协和示范医院", hospital.getText().toString());
		// The logged-in user's id is part of the preference key that records the guide as already
		// shown.
		String userId = SharedPreferencesUtil.getSharedPreferences(app, "userinfo_userId", "");
		// The guide has three steps. Each one adds an overlay view whose class name contains
		// "HighLight" as the last child of the decor view, and a click on it moves on.
		for (int step = 0; step < 3; step++) {
			final ViewGroup decor = (ViewGroup) info.getWindow().getDecorView();
			waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return decor.getChildAt(decor.getChildCount() - 1).getClass().getName().contains("HighLight");
				}
			});
			decor.getChildAt(decor.getChildCount() - 1).performClick();
		}
		// Once the third step is dismissed, the guide flag for this user reads "true", so the
		// guide is not shown again.
		assertEquals("true", com.melnevex.base.utils.UtilsSharedPreferences.getSharedPreferences(info,
				"isShowGuideForRemoteTreatment" + userId, "false"));

		info.findViewById(R.id.activity_remote_treatment_info_rl_2).performClick();
		// Fragment switches are committed asynchronously; running the pending transactions lets
		// isVisible reflect the tap.
		info.getFragmentManager().executePendingTransactions();
		assertTrue(fragment(info, 2).isVisible() && !fragment(info, 1).isVisible());
		info.findViewById(R.id.activity_remote_treatment_info_rl_1).performClick();
		info.getFragmentManager().executePendingTransactions();

		// Group 0 on the open file's first tab feeds in_manual. The image is saved to the server
		// without any separate save step, so the test polls the server until it is there.
		addImage(info, (ListView) fragment(info, 1).getView().findViewById(R.id.activity_remote_treatment_mlv), 0);
		final String remoteId = openId;
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return getOnServer(remoteId).getJSONObject("in").getJSONArray("in_manual").length() == 1;
			}
		});

		// Position 2 is the older, discharged file (see the order set up above).
		listView.performItemClick(null, 2, 0);
		Intent closed = shadowOf(list).getNextStartedActivity();
		assertEquals(closedId, closed.getStringExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_REMOTE_ID));
		ActivityRemoteTreatmentInfo view = Robolectric.buildActivity(ActivityRemoteTreatmentInfo.class, closed).setup().get();
		waitUntil(shown(view));
		ListView images = (ListView) fragment(view, 1).getView().findViewById(R.id.activity_remote_treatment_mlv);
		// For a discharged file, the add view in picture group 0 is hidden, so no photo can be
		// added.
		assertEquals(View.GONE, row(images, 0).findViewById(0).getVisibility());
		row((ListView) fragment(view, 2).getView().findViewById(R.id.activity_list_view), -1)
				.findViewById(R.id.activity_remote_treatment_bt_apply).performClick();
		// The new-settlement button on tab 2 starts nothing for a closed file.
		assertNull(shadowOf(view).getNextStartedActivity());
		View discharge = row((ListView) fragment(view, 3).getView().findViewById(R.id.activity_remote_treatment_mlv), -1);
		// These values come from leaveOnServer, so tab 3 shows the discharge data of the file.
		assertEquals("好转", ((TextView) discharge.findViewById(R.id.out_dignosis)).getText().toString());
		assertEquals("3200", ((TextView) discharge.findViewById(R.id.out_amount)).getText().toString());
	}

	/** A tab tapped while the detail opened from the list is still loading is ignored; once the file has come, the tabs work. */
	@Test
	public void aTabTappedWhileTheDetailIsLoadingDoesNotCrashIt() throws Exception {
		server.addAccount("13900120006", "rt0006", "远六");
		StandInApp.login("13900120006", "rt0006");
		applyOnServer(XIEHE_CARDIOLOGY);
		ActivityRemoteTreatmentList list = Robolectric.buildActivity(ActivityRemoteTreatmentList.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.activity_remote_treatment_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() == 1;
			}
		});
		listView.performItemClick(null, 1, 0);
		// the detail request is held back until the tab has been tapped
		final List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask started from here on is collected instead of run. The detail then sits
		// in its loading state while tab 2 is tapped.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityRemoteTreatmentInfo info = Robolectric.buildActivity(ActivityRemoteTreatmentInfo.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Before the file arrives, tab 2 has no fragment yet.
		assertNull(fragment(info, 2));
		info.findViewById(R.id.activity_remote_treatment_info_rl_2).performClick();
		info.getFragmentManager().executePendingTransactions();
		// After the tap the collecting stops. Each held request is run on its own thread so the
		// file can arrive.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable request : held) {
			new Thread(request).start();
		}
		waitUntil(shown(info));
		info.findViewById(R.id.activity_remote_treatment_info_rl_2).performClick();
		info.getFragmentManager().executePendingTransactions();
		// After loading, the same tap shows tab 2 and hides tab 1.
		assertTrue(fragment(info, 2).isVisible() && !fragment(info, 1).isVisible());
	}

	/** A midway settlement: its four checks in order, then saved, listed in tab 2 and opened for viewing. */
	@Test
	public void midwaySettlementIsCheckedSavedListedAndViewed() throws Exception {
		server.addAccount("13900120004", "rt0004", "远四");
		StandInApp.login("13900120004", "rt0004");
		JSONObject file = applyOnServer(XIEHE_CARDIOLOGY);
		// The file is passed whole in INTENT_EXTRA_DATA, so the detail needs no fetch and its tabs
		// work at once.
		ActivityRemoteTreatmentInfo info = Robolectric.buildActivity(ActivityRemoteTreatmentInfo.class,
				new Intent().putExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_DATA, file.toString())).setup().get();
		info.findViewById(R.id.activity_remote_treatment_info_rl_2).performClick();
		info.getFragmentManager().executePendingTransactions();
		ListView settlements = (ListView) fragment(info, 2).getView().findViewById(R.id.activity_list_view);
		// The settlement button sits in the header row of tab 2's list, and it starts the
		// settlement screen with the file's id.
		row(settlements, -1).findViewById(R.id.activity_remote_treatment_bt_apply).performClick();
		Intent create = shadowOf(info).getNextStartedActivity();
		// The extra is read by its literal key, the same string that the detail puts on the
		// intent.
		assertEquals(file.getString("remote_id"), create.getStringExtra("INTENT_EXTRA_REMOTE_ID"));

		ActivityRemoteTreatmentHalfwaySettlement halfway = Robolectric.buildActivity(ActivityRemoteTreatmentHalfwaySettlement.class, create).setup().get();
		View save = halfway.findViewById(R.id.action_bar_right_tv);
		// Save reports the missing fields one at a time: time, treatment, department, then reason.
		save.performClick();
		assertEquals(halfway.getString(R.string.remote_treatment_halfway_settlement_time_null), dialogMessage());
		halfway.findViewById(R.id.activity_remote_treatment_halfway_settlement_time).performClick();
		pickToday();
		save.performClick();
		assertEquals(halfway.getString(R.string.remote_treatment_halfway_settlement_treatment_null), dialogMessage());
		((EditText) halfway.findViewById(R.id.activity_remote_treatment_et_halfway_settlement_treatment)).setText("术后恢复良好");
		save.performClick();
		assertEquals(halfway.getString(R.string.remote_treatment_halfway_settlement_department_null), dialogMessage());
		halfway.findViewById(R.id.activity_remote_treatment_halfway_settlement_department).performClick();
		String office = pickOffice(halfway, R.id.activity_remote_treatment_tv_department_name);
		save.performClick();
		assertEquals(halfway.getString(R.string.remote_treatment_halfway_settlement_reason_null), dialogMessage());
		((EditText) halfway.findViewById(R.id.activity_remote_treatment_et_halfway_settlement_reason)).setText("转科结算");
		// Group 0 on the settlement screen feeds mid_nurse, checked at the end against the
		// server's record.
		addImage(halfway, (ListView) halfway.findViewById(R.id.activity_remote_treatment_mlv), 0);
		waitForUploads();
		save.performClick();
		// Saving posts to the server and then finishes with RESULT_OK and an intent holding the
		// new midwayId.
		waitUntil(finished(halfway));
		assertEquals(Activity.RESULT_OK, shadowOf(halfway).getResultCode());
		Intent saved = shadowOf(halfway).getResultIntent();
		// Handing the saved result back to the detail adds the settlement to tab 2's list; the
		// list then has one data row besides its header.
		shadowOf(info).receiveResult(create, Activity.RESULT_OK, saved);
		assertEquals(1, settlements.getAdapter().getCount() - settlements.getHeaderViewsCount());

		settlements.performItemClick(null, 1, 0);
		Intent see = shadowOf(info).getNextStartedActivity();
		// A listed settlement is opened by its midwayId, which puts the settlement screen in view
		// mode.
		assertEquals(saved.getStringExtra("midwayId"), see.getStringExtra("midwayId"));
		final ActivityRemoteTreatmentHalfwaySettlement view = Robolectric.buildActivity(ActivityRemoteTreatmentHalfwaySettlement.class, see).setup().get();
		// In view mode the settlement is loaded from the server, so the test waits until the
		// reason text appears.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "转科结算".equals(((TextView) view.findViewById(R.id.activity_remote_treatment_tv_halfway_settlement_reason)).getText().toString());
			}
		});
		assertEquals(today(), ((TextView) view.findViewById(R.id.activity_remote_treatment_tv_halfway_settlement_time)).getText().toString());
		assertEquals(office, ((TextView) view.findViewById(R.id.activity_remote_treatment_tv_department_name)).getText().toString());
		assertEquals(1, getOnServer(file.getString("remote_id")).getJSONArray("midway").length());
		Map<String, String> params = new HashMap<String, String>();
		params.put("midway_id", saved.getStringExtra("midwayId"));
		// The settlement is read back directly. Only the group 0 image was added, so mid_nurse has
		// one entry and mid_cost none.
		JSONObject midway = new JSONObject(HttpClientUtil.post(String.format(ServiceConstants.GET_REMOTE_TREATMENT_COLLECTION_INFO,
				saved.getStringExtra("midwayId")), params, app)).getJSONObject("result");
		assertEquals(1, midway.getJSONArray("mid_nurse").length());
		assertEquals(0, midway.getJSONArray("mid_cost").length());
	}

	/** The discharge application: its three checks in order, then sent; the file is closed. */
	@Test
	public void dischargeApplicationIsCheckedAndClosesTheFile() throws Exception {
		server.addAccount("13900120005", "rt0005", "远五");
		StandInApp.login("13900120005", "rt0005");
		JSONObject file = applyOnServer(XIEHE_CARDIOLOGY);
		ActivityRemoteTreatmentInfo info = Robolectric.buildActivity(ActivityRemoteTreatmentInfo.class,
				new Intent().putExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_DATA, file.toString())).setup().get();
		info.findViewById(R.id.activity_remote_treatment_info_rl_3).performClick();
		info.getFragmentManager().executePendingTransactions();
		View page = fragment(info, 3).getView();
		ListView list = (ListView) page.findViewById(R.id.activity_remote_treatment_mlv);
		// Row -1 is the header of tab 3's list, which holds the fields. Row -2 is its last footer,
		// which holds the confirm button.
		View head = row(list, -1);
		View confirm = row(list, -2).findViewById(R.id.activity_remote_treatment_bt_apply);

		// Confirm reports the missing fields in this order: diagnosis, date, total cost.
		confirm.performClick();
		assertEquals(info.getString(R.string.leave_hospital_diagnosis_null), dialogMessage());
		((EditText) head.findViewById(R.id.activity_remote_treatment_et_leave_hospital_diagnosis)).setText("痊愈出院");
		confirm.performClick();
		assertEquals(info.getString(R.string.leave_hospital_time_null), dialogMessage());
		head.findViewById(R.id.activity_remote_treatment_leave_hospital_time).performClick();
		pickToday();
		confirm.performClick();
		assertEquals(info.getString(R.string.total_cost_null), dialogMessage());
		((EditText) head.findViewById(R.id.activity_remote_treatment_et_total_cost)).setText("12800.5");
		// On tab 3, group 1 feeds out_cost, checked on the server below.
		addImage(info, list, 1);
		waitForUploads();
		confirm.performClick();
		// Discharge posts to the server and then finishes the detail.
		waitUntil(finished(info));

		JSONObject closed = getOnServer(file.getString("remote_id"));
		// State "2" marks a closed file, and the user no longer has an open file on the server.
		assertEquals("2", closed.getString("state"));
		assertEquals("痊愈出院", closed.getJSONObject("out").getString("out_dignosis"));
		assertEquals(today(), closed.getJSONObject("out").getString("out_date"));
		assertEquals(1, closed.getJSONObject("out").getJSONArray("out_cost").length());
		assertFalse(openFile().getBoolean("exist"));
	}

	/** Recreated by the system, as on turning the screen, the detail keeps its file on each tab. */
	@Test
	public void theRecreatedDetailKeepsItsFileOnEachTab() throws Exception {
		server.addAccount("13900120007", "rt0007", "远七");
		StandInApp.login("13900120007", "rt0007");
		JSONObject file = applyOnServer(XIEHE_CARDIOLOGY);
		ActivityRemoteTreatmentInfo info = Robolectric.buildActivity(ActivityRemoteTreatmentInfo.class,
				new Intent().putExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_DATA, file.toString())).setup().recreate().get();
		assertEquals("北京协和示范医院", ((TextView) fragment(info, 1).getView()
				.findViewById(R.id.fragment_remote_treatment_info1_tv_hospital_name)).getText().toString());
		info.findViewById(R.id.activity_remote_treatment_info_rl_2).performClick();
		info.getFragmentManager().executePendingTransactions();
		ListView settlements = (ListView) fragment(info, 2).getView().findViewById(R.id.activity_list_view);
		row(settlements, -1).findViewById(R.id.activity_remote_treatment_bt_apply).performClick();
		// Even after recreation, tab 2 still passes the file's id to the settlement screen.
		assertEquals(file.getString("remote_id"), shadowOf(info).getNextStartedActivity().getStringExtra("INTENT_EXTRA_REMOTE_ID"));
	}

	// ------------------------------------------------------------------ helpers

	private ActivityMain meTab() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The Me tab holds the remote treatment row; its fragment is only attached once the
		// pending transaction runs.
		main.findViewById(R.id.main_rb_me).performClick();
		main.getFragmentManager().executePendingTransactions();
		return main;
	}

	private static Fragment fragment(Activity info, int tab) {
		// The detail adds each tab's fragment under "TAG_FRAGMENT_" plus the tab number from 1 to
		// 3. A tab never opened returns null.
		return info.getFragmentManager().findFragmentByTag("TAG_FRAGMENT_" + tab);
	}

	/** The view of a list row: i counts the adapter's rows; -1 is the first header, -2 the last footer. */
	private static View row(ListView list, int i) {
		// Example with one header: i = -1 gives position 0, i = 0 gives position 1, and i = -2
		// gives count - 1. A header or footer position returns the attached view itself, so clicks
		// on it reach the live screen.
		int position = i == -1 ? 0 : i == -2 ? list.getAdapter().getCount() - 1 : list.getHeaderViewsCount() + i;
		return list.getAdapter().getView(position, null, list);
	}

	/** A picture group's add button (its id is the row), the album, and one picture picked there. */
	private void addImage(Activity activity, ListView list, int group) throws Exception {
		// In each picture group's row, the add view's id equals the group index, so group 0 is
		// found by id 0.
		row(list, group).findViewById(group).performClick();
		// The second button of the menu dialog opens the album, ActivityImageSelector.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_bt_2).performClick();
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityImageSelector.class.getName(), album.getComponent().getClassName());
		File picture = File.createTempFile("remote", ".png");
		// A copy of a real PNG from the stubs folder, so that the upload sends valid image bytes.
		Files.write(picture.toPath(), Files.readAllBytes(new File("stubs/standin/server/static/ad.png").toPath()));
		ArrayList<String> images = new ArrayList<String>();
		images.add(picture.getAbsolutePath());
		// The album's result: an "Images" list with one absolute path, which the screen then
		// uploads.
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("Images", images));
	}

	/** Waits until the upload's waiting dialog is gone. */
	private static void waitForUploads() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This assumes a dialog was shown for the upload; it passes once the newest dialog
				// has been dismissed.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** The office wheel, loaded from the server; its first choice confirmed. Returns the text shown. */
	private static String pickOffice(final Activity activity, final int textId) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				// The office wheel is ready once the newest dialog is showing with its confirm
				// button in the title bar.
				return latest != null && latest.isShowing() && latest.findViewById(R.id.title_bar_dialog_tv_right) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.title_bar_dialog_tv_right).performClick();
		String office = ((TextView) activity.findViewById(textId)).getText().toString();
		// The chosen office is shown as "office-subOffice"; a text without "-" means nothing was
		// picked, and the text itself is used as the failure message.
		assertTrue(office, office.contains("-"));
		return office;
	}

	private static void pickToday() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms the date dialog's default day.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the dialog posted, so the date text is set before
		// the next check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String today() {
		// The same yyyy-MM-dd form that the screens show and send.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The message of the alert the form shows for its own checks. */
	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails if the check raised no prompt, which would mean the field just filled was not the
		// one reported.
		assertTrue(dialog.isShowing());
		String message = ((TextView) dialog.findViewById(R.id.dialog_confirm_message)).getText().toString();
		// Dismissed so that the next waitForUploads or dialogMessage call does not see this one.
		dialog.dismiss();
		return message;
	}

	/** The detail's first tab, once the file has come. */
	private static Callable<Boolean> shown(final Activity info) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The fragment is only added once the file has come. Its view being present means
				// the first tab has been built.
				return fragment(info, 1) != null && fragment(info, 1).getView() != null;
			}
		};
	}

	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	// Calls made as the app makes them (its own HTTP client, the logged-in user's headers), to set up files.

	/** An application for a hospital and office of the seed: {hospital id, name, office pid, ptitle, id, title}. */
	private JSONObject applyOnServer(String... place) throws Exception {
		// place is read by index, so it must hold the six values in the order of XIEHE_CARDIOLOGY.
		JSONObject hospital = new JSONObject().put("hospital_id", place[0]).put("hospital_name", place[1]);
		JSONObject office = new JSONObject().put("office_id", place[2]).put("office_name", place[3])
				.put("subOffice_id", place[4]).put("subOffice_name", place[5]);
		JSONObject body = new JSONObject();
		// The user id saved in preferences by login ties the file to the logged-in account.
		body.put("user_id", SharedPreferencesUtil.getSharedPreferences(app, "userinfo_userId", ""));
		// The hospital and office go into the body as JSON text, not as nested objects.
		body.put("in_hospital", hospital.toString()).put("in_office", office.toString());
		// in_no is "ZY" plus the sub-office id, so files applied at different offices get
		// different admission numbers.
		body.put("in_date", "2024-03-01").put("in_no", "ZY" + place[4]).put("in_dignosis", "肺炎").put("in_doctor", "刘医生");
		// The four image and cost lists start empty, each sent as the text "[]".
		for (String key : new String[] {"in_manual", "in_material", "in_nurse", "in_cost"}) {
			body.put(key, "[]");
		}
		// Returns the new file, including its remote_id.
		return result(ServiceConstants.POST_REMOTE_TREATMENT_APPLY, body);
	}

	private JSONObject leaveOnServer(String remoteId) throws Exception {
		// Closes the file with the diagnosis and amount that the listed test expects to see on tab
		// 3.
		JSONObject body = new JSONObject().put("remote_id", remoteId).put("out_dignosis", "好转").put("out_date", "2024-03-10")
				.put("out_amount", "3200").put("out_material", "[]").put("out_cost", "[]");
		return result(ServiceConstants.POST_REMOTE_TREATMENT_LEAVE_APPLY, body);
	}

	private JSONObject getOnServer(String remoteId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("remote_id", remoteId);
		// The id goes both into the URL and into the posted parameters.
		return new JSONObject(HttpClientUtil.post(String.format(ServiceConstants.GET_REMOTE_TREATMENT_INFO, remoteId), params, app))
				.getJSONObject("result");
	}

	private JSONObject openFile() throws Exception {
		String userId = SharedPreferencesUtil.getSharedPreferences(app, "userinfo_userId", "");
		// The "exist" flag in the result tells whether the user has an open file.
		return new JSONObject(HttpClientUtil.get(String.format(ServiceConstants.GET_REMOTE_TREATMENT_EXIST, userId), app))
				.getJSONObject("result");
	}

	private JSONObject result(String url, JSONObject body) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The app's client takes the body as a UTF-8 StringEntity under "jsonString".
		params.put("jsonString", new StringEntity(body.toString(), "UTF-8"));
		JSONObject answer = new JSONObject(HttpClientUtil.post(url, params, app));
		// Any code other than 1 fails the test, with the whole answer as the message.
		assertEquals(answer.toString(), 1, answer.getInt("code"));
		return answer.getJSONObject("result");
	}
}
