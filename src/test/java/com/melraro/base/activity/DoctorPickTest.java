/*
 * Exercises the book tab's hospital and office filters. setUp starts the server, opens
 * ActivityMain on its book tab and waits for the first page of doctors. Pickers run as chained
 * activities. Each one is built from the intent the previous screen started. returned then feeds
 * the inner picker's result to the outer one, and the outer result is fed to main through
 * receiveResult with the original request intent. click finds a picker row by its item_name text,
 * not by position.
 */
package com.melraro.base.activity;

import static com.melraro.base.DoctorScreens.loadPlaces;
import static com.melraro.base.DoctorScreens.shownDialog;
import static com.melraro.base.DoctorScreens.waitForDoctors;
import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.DoctorScreens;
import com.melraro.base.service.ServiceTask;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Hospital and office filters: the province -> hospital picker the book tab opens, the
 * hospital name search in it, the province -> city picker, and the offices of the picked hospital.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorPickTest {

	/**
	 * Both fields are set in setUp, and every test filters this same main screen and its book
	 * list.
	 */
	private ActivityMain main;
	private ListView doctors;

	@Before
	public void setUp() throws Exception {
		ServiceTask.taskSet.clear();
		StandInApp.server();
		loadPlaces();
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Applying the pending fragment transaction synchronously puts the book tab's views in
		// place before the list is looked up.
		main.findViewById(R.id.main_rb_book).performClick();
		main.getFragmentManager().executePendingTransactions();
		doctors = (ListView) main.findViewById(R.id.book_listview);
		// A visible load-more view is taken as the sign that the first page of doctors has
		// arrived, so the tests start from a filled list.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DoctorScreens.loadMore(doctors).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void aHospitalPickedByProvinceFiltersTheDoctorsAndItsOfficesNarrowThemFurther() throws Exception {
		main.findViewById(R.id.doctor_all_rl_hospital).performClick();
		Intent pick = nextStarted(main);
		assertEquals(SelectProvinceScreen.class.getName(), pick.getComponent().getClassName());
		// The hospital picker is SelectProvinceScreen in PROVINCE mode. The city test below opens
		// the same screen in CITY mode.
		assertEquals("PROVINCE", pick.getStringExtra("type"));

		SelectProvinceScreen provinces = Robolectric.buildActivity(SelectProvinceScreen.class, pick).setup().get();
		ListView provinceList = (ListView) provinces.findViewById(R.id.selectPronvince_list);
		click(provinceList, "广东省");
		Intent next = nextStarted(provinces);
		assertEquals(SelectHospitalScreen.class.getName(), next.getComponent().getClassName());

		SelectHospitalScreen hospitals = Robolectric.buildActivity(SelectHospitalScreen.class, next).setup().get();
		final ListView hospitalList = (ListView) hospitals.findViewById(R.id.selectPronvince_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Hospitals load asynchronously, and this province has exactly one.
				return DoctorScreens.rows(hospitalList).getCount() == 1;
			}
		});
		click(hospitalList, "广州中山示范医院");
		// Picking the hospital finishes SelectHospitalScreen. The province screen then passes its
		// result on and finishes, which yields hospitalCode h2.
		Intent hospital = returned(hospitals, provinces, next);
		assertEquals("h2", hospital.getStringExtra("hospitalCode"));
		// The result is delivered with the original request intent so main matches it to its own
		// start call.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, hospital);

		assertEquals("广州中山示范医院", ((TextView) main.findViewById(R.id.book_hospital)).getText().toString());
		waitForDoctors(doctors, Arrays.asList("张医生"));

		// its offices, grouped under their parents: 外科 - 骨科 has nobody at this hospital
		main.findViewById(R.id.doctor_all_rl_office).performClick();
		// The office dialog is built after its data arrives, so this waits until a dialog holding
		// the first wheel is showing.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownDialog() != null && shownDialog().findViewById(R.id.wheel_two_a) != null;
			}
		});
		Dialog wheels = shownDialog();
		((WheelView) wheels.findViewById(R.id.wheel_two_a)).setCurrentItem(1);
		wheels.findViewById(R.id.title_bar_dialog_tv_right).performClick();
		assertEquals("外科-骨科", ((TextView) main.findViewById(R.id.book_office)).getText().toString());
		waitForDoctors(doctors, Collections.<String>emptyList());
		// An empty result shows doctor_all_rl_null.
		assertEquals(View.VISIBLE, main.findViewById(R.id.doctor_all_rl_null).getVisibility());
	}

	@Test
	public void aHospitalFoundByNameWithoutOfficesOpensNoOfficePicker() throws Exception {
		main.findViewById(R.id.doctor_all_rl_hospital).performClick();
		Intent pick = nextStarted(main);
		SelectProvinceScreen provinces = Robolectric.buildActivity(SelectProvinceScreen.class, pick).setup().get();
		EditText search = (EditText) provinces.findViewById(R.id.selectProvince_search);
		search.setText("杭州");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView found = (ListView) provinces.findViewById(R.id.selectPronvince_search_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DoctorScreens.rows(found).getCount() == 1;
			}
		});
		// A search result finishes the province screen directly with RESULT_OK and the hospital
		// code, with no second picker in between.
		click(found, "杭州西湖示范社区医院");
		ShadowActivity shadow = shadowOf(provinces);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("h3", shadow.getResultIntent().getStringExtra("hospitalCode"));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadow.getResultIntent());
		waitForDoctors(doctors, Collections.<String>emptyList());

		main.findViewById(R.id.doctor_all_rl_office).performClick();
		// Advancing the looper two seconds, giving background threads 300 ms, then idling again
		// lets any dialog the office click would post appear before checking that none did.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shownDialog());
		// The office label stays empty because no office was chosen.
		assertEquals("", ((TextView) main.findViewById(R.id.book_office)).getText().toString());
	}

	@Test
	public void theCityPickerReturnsTheCityAndItsProvince() throws Exception {
		// In CITY mode the picker hides its hospital search.
		Intent pick = new Intent().putExtra("type", "CITY").putExtra("title", "城市");
		SelectProvinceScreen provinces = Robolectric.buildActivity(SelectProvinceScreen.class, pick).setup().get();
		assertEquals(View.GONE, provinces.findViewById(R.id.selectProvince_search).getVisibility());
		click((ListView) provinces.findViewById(R.id.selectPronvince_list), "浙江省");
		Intent next = nextStarted(provinces);
		assertEquals(SelectCityScreen.class.getName(), next.getComponent().getClassName());

		SelectCityScreen cities = Robolectric.buildActivity(SelectCityScreen.class, next).setup().get();
		click((ListView) cities.findViewById(R.id.selectPronvince_list), "宁波市");
		Intent city = returned(cities, provinces, next);
		assertEquals("宁波市", city.getStringExtra("city"));
		// The city picker returns both names and both codes, the city's and its province's.
		assertEquals("330200", city.getStringExtra("cityCode"));
		assertEquals("浙江省", city.getStringExtra("province"));
		assertEquals("330000", city.getStringExtra("provinceCode"));
	}

	/** Clicks the row of a picker list showing this name. */
	private static void click(ListView list, String name) {
		// DoctorScreens.rows gives the adapter without the list's header views, while
		// performItemClick counts headers, so the header count is added to the index.
		for (int i = 0; i < DoctorScreens.rows(list).getCount(); i++) {
			View row = DoctorScreens.rows(list).getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.item_name)).getText().toString())) {
				int position = i + list.getHeaderViewsCount();
				list.performItemClick(row, position, position);
				return;
			}
		}
		// A missing name fails the test here instead of clicking a wrong row.
		throw new AssertionError(name + " is not in the list");
	}

	/**
	 * The second picker's result handed back to the first, as Android does when the second finishes;
	 * returns what the first then hands to its caller.
	 */
	private static Intent returned(Activity second, Activity first, Intent request) {
		// The second picker must already be finishing, or it set no result to hand back. The first
		// must finish after receiving it, or nothing goes back to main.
		ShadowActivity shadow = shadowOf(second);
		assertEquals(true, second.isFinishing());
		shadowOf(first).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(true, first.isFinishing());
		return shadowOf(first).getResultIntent();
	}
}
