package com.melraro.base.activity;

import static com.melraro.base.DoctorScreens.loadMore;
import static com.melraro.base.DoctorScreens.shownDialog;
import static com.melraro.base.DoctorScreens.texts;
import static com.melraro.base.DoctorScreens.waitForDoctors;
import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.melraro.base.DoctorScreens;
import com.melraro.base.service.ServiceTask;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A hospital's page with its doctors, offices, introduction and phone, and its map. */
@RunWith(RobolectricTestRunner.class)
public class DoctorHospitalTest {

	@Before
	public void setUp() throws Exception {
		// The task set is static and shared, so emptying it keeps tasks queued by an earlier test
		// out of this one.
		ServiceTask.taskSet.clear();
		// The returned server handle is not kept, since no test here adds accounts or follows.
		StandInApp.server();
	}

	@After
	public void tearDown() {
		// Only the map test sets this fake location, and clearing it after every test keeps that
		// fix from reaching later tests.
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
	}

	/** The hospital's page as the find-doctor tab's hospital search opens it, for the first hospital found by this name. */
	private static ActivityHospitalInfo open(String name) throws Exception {
		// The intent is the one the find-doctor tab sends when its hospital search is chosen, so
		// the screen starts in hospital-search mode.
		FindDoctorScreen find = Robolectric.buildActivity(FindDoctorScreen.class,
				DoctorFindTest.fromFindDoctorTab(R.id.doctor_all_tv_search_hospital)).setup().get();
		EditText search = (EditText) find.findViewById(R.id.finddoctor_search);
		search.setText(name);
		// The search is fired through the editor action, as the keyboard's search key would fire
		// it, because no button is clicked.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView found = (ListView) find.findViewById(R.id.finddoctor_listview);
		// Results come back asynchronously, so this polls the list's underlying adapter until it
		// holds at least one row.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DoctorScreens.rows(found).getCount() > 0;
			}
		});
		// Position and id 1 with no row view pick the first hospital found, as the javadoc above
		// says.
		found.performItemClick(null, 1, 1);
		// nextStarted returns the intent the search screen started on that click, so the page gets
		// the same extras a real tap would give it.
		return Robolectric.buildActivity(ActivityHospitalInfo.class, nextStarted(find)).setup().get();
	}

	@Test
	public void aHospitalsPageListsItsDoctorsAndFiltersThemByOffice() throws Exception {
		ActivityHospitalInfo page = open("北京协和");
		assertEquals("北京协和示范医院", text(page, R.id.hospital_info_tv_name));
		assertEquals("三级甲等", text(page, R.id.hospital_info_tv_type_1));
		assertEquals("北京市东城区示范路1号", text(page, R.id.hospital_info_tv_location));
		ListView doctors = (ListView) page.findViewById(R.id.book_listview);
		// The list starts unfiltered and shows both doctors of this hospital.
		waitForDoctors(doctors, Arrays.asList("王医生", "李医生"));

		// offices: the parents first, then the offices under the one picked
		page.findViewById(R.id.action_bar_right_tv).performClick();
		// listDialogShows reads each dialog row's "A" value in order, so this waits until exactly
		// the two parent offices are listed.
		waitUntil(listDialogShows(Arrays.asList("内科", "外科")));
		// Row 0 opens its sub-offices. Row 1 of those is an office with no doctors, so the list
		// empties and the no-content view appears.
		tap(0);
		waitUntil(listDialogShows(Arrays.asList("心内科", "消化内科")));
		tap(1);
		waitForDoctors(doctors, Collections.<String>emptyList());
		assertEquals(View.VISIBLE, page.findViewById(R.id.include_rl_no_content).getVisibility());

		// the parent list again, kept from the first time, and its "all"
		page.findViewById(R.id.action_bar_right_tv).performClick();
		waitUntil(listDialogShows(Arrays.asList("内科", "外科")));
		// The dialog's right title-bar button stands for "all" and drops the office filter,
		// bringing back both doctors.
		shownDialog().findViewById(R.id.title_bar_dialog_tv_right).performClick();
		waitForDoctors(doctors, Arrays.asList("王医生", "李医生"));
	}

	@Test
	public void aHospitalsDoctorsPageOnItsInfoTabShowsTheIntroductionAndItsPhoneAsksBeforeCalling() throws Exception {
		ActivityHospitalInfo page = open("上海示范");
		ListView doctors = (ListView) page.findViewById(R.id.book_listview);
		// The first page holds 20 doctors. One load-more click brings the total to 28, so the
		// second page adds 8.
		waitUntil(rows(doctors, 20));
		loadMore(doctors).performClick();
		waitUntil(rows(doctors, 28));

		page.findViewById(R.id.hospital_info_rb_info).performClick();
		// Applying the pending fragment switch synchronously puts the introduction view in place
		// before its text is read.
		page.getFragmentManager().executePendingTransactions();
		assertEquals("中医专科医院。", text(page, R.id.fragment_hospital_info_tv));

		page.findViewById(R.id.hospital_info_tv_phone).performClick();
		// Tapping the phone shows a confirmation that contains the number before anything is
		// dialled.
		Dialog confirm = shownDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("021-63000004"));
		confirm.findViewById(R.id.dialog_confirm_bt_on).performClick();
		// Only after the confirm button does the page start ACTION_CALL, with a tel: URI built
		// from the same number.
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-63000004", call.getDataString());
	}

	@Test
	public void theMapMarksTheHospitalAndNavigationEndsInTheNoMapAppDialog() throws Exception {
		System.setProperty(LocationClient.LOCATION_PROPERTY, "广东省,广州市,257,23.1200,113.2500,广州市越秀区");
		ActivityHospitalInfo page = open("广州中山");
		page.findViewById(R.id.hospital_info_tv_location).performClick();
		Intent map = nextStarted(page);
		assertEquals(ActivityLocation.class.getName(), map.getComponent().getClassName());

		ActivityLocation location = Robolectric.buildActivity(ActivityLocation.class, map).setup().get();
		// Idling the main looper runs the work the location screen posted, so the marker and
		// my-location data exist before they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		BaiduMap baidu = ((MapView) location.findViewById(R.id.location_mapview)).getMap();
		LatLng marked = baidu.getMarkers().get(0).getPosition();
		assertEquals(23.1291, marked.latitude, 1e-9);
		assertEquals(113.2644, marked.longitude, 1e-9);
		assertEquals(23.12, baidu.getMyLocationData().getLatitude(), 1e-9);

		// Tapping the marker shows its info window. Tapping that tries navigation, and with no map
		// app installed the screen raises an AlertDialog offering the install.
		baidu.performMarkerClick(baidu.getMarkers().get(0));
		baidu.getInfoWindow().getView().performClick();
		AlertDialog noApp = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(noApp.isShowing());
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(noApp).getMessage().toString());

		// without coordinates the map opens on its default place
		ActivityLocation unplaced = Robolectric.buildActivity(ActivityLocation.class).setup().get();
		LatLng fallback = ((MapView) unplaced.findViewById(R.id.location_mapview)).getMap().getMarkers().get(0).getPosition();
		assertEquals(39.91497, fallback.latitude, 1e-9);
		assertEquals(116.487149, fallback.longitude, 1e-9);
	}

	@Test
	public void aHospitalWithoutCoordinatesIsPlacedByTheGeocoderOrHasNoPlace() throws Exception {
		// This hospital has no stored coordinates, so the page places it by geocoding its address
		// before starting the location screen.
		ActivityHospitalInfo page = open("上海示范");
		page.findViewById(R.id.hospital_info_tv_location).performClick();
		Intent map = nextStarted(page);
		assertEquals(ActivityLocation.class.getName(), map.getComponent().getClassName());
		// With default 0, a missing extra fails this check instead of passing quietly.
		assertEquals(31.2304, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(121.4737, map.getDoubleExtra("longitude", 0), 1e-9);

		// a hospital with no address: the geocoder doesn't know it
		final ActivityHospitalInfo unknown = open("杭州西湖");
		unknown.findViewById(R.id.hospital_info_tv_location).performClick();
		// The geocoder fails for a hospital without an address. The page then only toasts
		// activity_lacation_null, and the toast comes after an asynchronous lookup, so this polls
		// for it.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unknown.getString(R.string.activity_lacation_null).equals(StandInApp.toastText());
			}
		});
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	/**
	 * The row view is made by the adapter so the click listener receives a real row, with position
	 * and id both set to the row index.
	 */
	private static void tap(int row) {
		ListView list = (ListView) shownDialog().findViewById(R.id.dialog_listview);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/**
	 * Returns false until a dialog with dialog_listview is showing. List equality then demands the
	 * same titles in the same order, so an extra or reordered office keeps the wait going.
	 */
	private static Callable<Boolean> listDialogShows(final java.util.List<String> titles) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = shownDialog();
				if (dialog == null || dialog.findViewById(R.id.dialog_listview) == null) {
					return false;
				}
				ListView list = (ListView) dialog.findViewById(R.id.dialog_listview);
				java.util.List<String> shown = new java.util.ArrayList<String>();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					shown.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("A")));
				}
				return shown.equals(titles);
			}
		};
	}

	/**
	 * Compares the number of doctor names DoctorScreens.doctorNames reads from the list against
	 * count, re-read on every poll.
	 */
	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DoctorScreens.doctorNames(list).size() == count;
			}
		};
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
