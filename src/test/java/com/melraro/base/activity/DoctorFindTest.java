/*
 * Tests FindDoctorScreen in three modes under Robolectric: doctor search reached from the main
 * screen's search tab, hospital search by name, and hospitals by region. The last two are reached
 * through the find-doctor tab by fromFindDoctorTab. A system property set once for the class gives
 * the phone's located place and is cleared after all tests. Before each test, setUp empties
 * ServiceTask.taskSet and calls StandInApp.server(). Results load asynchronously, so the tests
 * poll with waitUntil on count or shows, both of which read the list through DoctorScreens.rows.
 */
package com.melraro.base.activity;

import static com.melraro.base.DoctorScreens.loadMore;
import static com.melraro.base.DoctorScreens.rows;
import static com.melraro.base.DoctorScreens.loadPlaces;
import static com.melraro.base.DoctorScreens.shownDialog;
import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.melraro.base.database.GreenDaoProvinceRepository;
import com.melraro.base.model.Doctor;
import com.melraro.base.model.Hospital;
import com.melraro.base.service.ServiceTask;
import com.melraro.greenrobot.dao.Province;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching doctors by name, hospitals by name and hospitals by region. */
@RunWith(RobolectricTestRunner.class)
public class DoctorFindTest {

	@Before
	public void setUp() throws Exception {
		// taskSet is a static set, so it is emptied before each test instead of carrying entries
		// over from the previous one.
		ServiceTask.taskSet.clear();
		StandInApp.server();
	}

	/** Where the phone is when the app starts: MyApplication asks for it once. */
	@BeforeClass
	public static void locate() {
		// A comma-separated place read through LocationClient.LOCATION_PROPERTY; the region test
		// expects its first two fields, province and city, to become the screen's starting region.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "浙江省,杭州市,179,30.2741,120.1551,杭州市西湖区");
	}

	@AfterClass
	public static void tearDown() {
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
	}

	/** The find-doctor tab of the main screen, and what its title bar's entry opens. */
	static Intent fromFindDoctorTab(int entry) throws Exception {
		// Opens the booking tab and runs its pending fragment transaction so that the tab's views
		// exist before the entry is clicked. The started intent must target FindDoctorScreen and
		// is returned for the caller to build the screen.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_book).performClick();
		main.getFragmentManager().executePendingTransactions();
		main.findViewById(entry).performClick();
		Intent find = nextStarted(main);
		assertEquals(FindDoctorScreen.class.getName(), find.getComponent().getClassName());
		return find;
	}

	@Test
	public void theSearchTabsSearchFindsDoctorsByNamePageByPage() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_search).performClick();
		main.getFragmentManager().executePendingTransactions();
		// The search tab is reached the same way, and its fragment transaction runs before the
		// search button is looked up.
		main.findViewById(R.id.addresslist_search).performClick();
		Intent find = nextStarted(main);
		assertEquals(FindDoctorScreen.class.getName(), find.getComponent().getClassName());

		FindDoctorScreen screen = Robolectric.buildActivity(FindDoctorScreen.class, find).setup().get();
		EditText search = (EditText) screen.findViewById(R.id.finddoctor_search);
		// A blank query is refused with the search-prompt toast.
		search.setText(" ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(screen.getString(R.string.msg_finddoctor_search), StandInApp.toastText());

		search.setText("示范 医师");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = (ListView) screen.findViewById(R.id.finddoctor_listview);
		// Results come 20 to a page; the load-more footer fetches the other 8 for 28 in all, after
		// which the footer is hidden and index 27 holds the 28th doctor.
		waitUntil(count(list, 20));
		loadMore(list).performClick();
		waitUntil(count(list, 28));
		assertEquals(View.GONE, loadMore(list).getVisibility());
		assertEquals("示范医师28", ((Doctor) rows(list).getItem(27)).getUserName());

		// Position 1 (the second doctor) is expected to open its page with doctorId d4 and
		// doctor_id 104 as two separate extras.
		list.performItemClick(null, 1, 1);
		Intent page = nextStarted(screen);
		assertEquals(DoctorInfoScreen.class.getName(), page.getComponent().getClassName());
		assertEquals("d4", page.getStringExtra("doctorId"));
		assertEquals("104", page.getStringExtra("doctor_id"));

		// A query with no matches empties the list and shows the no-content view.
		search.setText("没有这个人");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(count(list, 0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.include_rl_no_content).getVisibility());
	}

	@Test
	public void hospitalsAreFoundByNameAndOpenTheirPage() throws Exception {
		FindDoctorScreen screen = Robolectric.buildActivity(FindDoctorScreen.class,
				fromFindDoctorTab(R.id.doctor_all_tv_search_hospital)).setup().get();
		assertEquals(screen.getString(R.string.msg_finddoctor_search_title_hospital),
				((TextView) screen.findViewById(R.id.navigate_bar_title)).getText().toString());
		EditText search = (EditText) screen.findViewById(R.id.finddoctor_search);
		search.setText("示范");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) screen.findViewById(R.id.finddoctor_listview);
		waitUntil(count(list, 4));
		// The four hospitals are expected in this exact order; position 2 is the third, whose id
		// and telephone number are checked in the extras.
		assertEquals(Arrays.asList("北京协和示范医院", "广州中山示范医院", "杭州西湖示范社区医院", "上海示范中医医院"), hospitals(list));

		list.performItemClick(null, 2, 2);
		Intent page = nextStarted(screen);
		assertEquals(ActivityHospitalInfo.class.getName(), page.getComponent().getClassName());
		assertEquals("h2", page.getStringExtra(ActivityHospitalInfo.HOSPITAL_ID));
		assertEquals("020-87000002", ((Hospital) page.getSerializableExtra(ActivityHospitalInfo.HOSPITAL)).getTel());
	}

	@Test
	public void hospitalsNearMeStartFromTheLocatedCityAndFollowTheProvinceAndCityPicked() throws Exception {
		// the provinces and cities of the start, and where the phone is, as the app's start asked for it
		loadPlaces();
		// The located city reaches shared preferences asynchronously after the app starts, and
		// waiting for it lets the screen below begin from the located province and city.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "杭州市".equals(com.melraro.base.utils.SharedPreferencesUtil.getSharedPreferences(
						RuntimeEnvironment.getApplication(), "SHARED_PREFERENCES_LOCATION_CITY", ""));
			}
		});

		FindDoctorScreen screen = Robolectric.buildActivity(FindDoctorScreen.class,
				fromFindDoctorTab(R.id.doctor_all_tv_selector_hospital)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.finddoctor_listview);
		assertEquals("浙江省", ((TextView) screen.findViewById(R.id.book_hospital)).getText().toString());
		assertEquals("杭州市", ((TextView) screen.findViewById(R.id.book_office)).getText().toString());
		// At first only the located city's hospitals are expected.
		waitUntil(shows(list, Arrays.asList("杭州西湖示范社区医院")));

		// another province: its hospitals, then one of its cities
		screen.findViewById(R.id.doctor_all_rl_hospital).performClick();
		// Picking a province clears the city field and lists that whole province's hospitals.
		pick(provinceIndex("广东省"));
		assertEquals("广东省", ((TextView) screen.findViewById(R.id.book_hospital)).getText().toString());
		assertEquals("", ((TextView) screen.findViewById(R.id.book_office)).getText().toString());
		waitUntil(shows(list, Arrays.asList("广州中山示范医院")));

		screen.findViewById(R.id.doctor_all_rl_office).performClick();
		// City item 1 of the picked province is expected to be 深圳市, which has no hospitals, so the
		// list empties and the no-content view shows.
		pick(1);
		assertEquals("深圳市", ((TextView) screen.findViewById(R.id.book_office)).getText().toString());
		waitUntil(count(list, 0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.include_rl_no_content).getVisibility());
	}

	/** Turns the one-wheel picker on top to this item and confirms it. */
	private static void pick(int item) {
		// The wheel index counts from 0 in the wheel's own item order, so callers pass
		// provinceIndex for provinces and a plain index for cities.
		Dialog wheel = shownDialog();
		((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(item);
		wheel.findViewById(R.id.title_bar_dialog_tv_right).performClick();
	}

	/**
	 * Returns the province's index in the order of GreenDaoProvinceRepository.getAll, which the
	 * province wheel is expected to share; a missing title fails the test with an AssertionError
	 * naming that title.
	 */
	private static int provinceIndex(String title) {
		List<Province> provinces = new GreenDaoProvinceRepository(RuntimeEnvironment.getApplication()).getAll();
		for (int i = 0; i < provinces.size(); i++) {
			if (provinces.get(i).getTitle().equals(title)) {
				return i;
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Collects the titles of all loaded rows, in list order.
	 */
	private static List<String> hospitals(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			titles.add(((Hospital) rows(list).getItem(i)).getTitle());
		}
		return titles;
	}

	/**
	 * A waitUntil condition that compares the titles exactly, order included, so a list that is
	 * still loading or still showing the previous region keeps the wait going.
	 */
	private static Callable<Boolean> shows(final ListView list, final List<String> titles) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hospitals(list).equals(titles);
			}
		};
	}

	/**
	 * A waitUntil condition that holds once the wrapped adapter's row count equals count.
	 */
	private static Callable<Boolean> count(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).getCount() == count;
			}
		};
	}
}
