/*
 * Tests the doctor list on ActivityMain's book tab. The list is paged 30 rows at a time out of the
 * server's 31, can be filtered by name through a text dialog or by faculty through a list dialog,
 * and opens a doctor's page when a row is clicked. setUp empties the static task queue, logs a
 * fresh account in and switches to the tab. The tests then wait on row counts and footer
 * visibility, because the pages load asynchronously.
 */
package com.melraro.base.fragment;

import static com.melraro.base.DoctorScreens.doctorNames;
import static com.melraro.base.DoctorScreens.loadMore;
import static com.melraro.base.DoctorScreens.pull;
import static com.melraro.base.DoctorScreens.row;
import static com.melraro.base.DoctorScreens.shownDialog;
import static com.melraro.base.DoctorScreens.waitForDoctors;
import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.DoctorInfoScreen;
import com.melraro.base.service.ServiceTask;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing the doctors on the book tab, by name and by faculty, paged, and a row's page. */
@RunWith(RobolectricTestRunner.class)
public class DoctorBrowseTest {

	private ActivityMain main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// taskSet is static, so clearing it keeps tasks queued by earlier tests from running
		// during this one.
		ServiceTask.taskSet.clear();
		StandInApp.server().addAccount("13900080001", "pass01", "周一");
		StandInApp.login("13900080001", "pass01");
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_book).performClick();
		// Runs the tab's fragment transaction now so that book_listview is attached before it is
		// looked up.
		main.getFragmentManager().executePendingTransactions();
		list = (ListView) main.findViewById(R.id.book_listview);
	}

	@Test
	public void theBookTabPagesTheDoctorsFiltersThemByNameAndOpensARow() throws Exception {
		firstPage();
		assertEquals(30, doctorNames(list).size());
		assertEquals(Arrays.asList("王医生", "李医生", "张医生"), doctorNames(list).subList(0, 3));
		// the server holds 31: the footer offers more, and loading more brings the last one
		View more = loadMore(list);
		// Loading more adds the 31st doctor; with nothing left to load, the footer hides.
		more.performClick();
		waitUntil(rows(31));
		assertEquals("示范医师28", doctorNames(list).get(30));
		assertEquals(View.GONE, more.getVisibility());
		// pulling the list down starts again from the first page
		pull(list);
		waitUntil(rows(30));
		assertEquals(View.VISIBLE, more.getVisibility());

		filterByName("李");
		waitForDoctors(list, Arrays.asList("李医生"));
		// The filter's name is echoed in the tab's name label.
		assertEquals("李", ((TextView) main.findViewById(R.id.book_name)).getText().toString());

		// a row opens the doctor's page with the doctor's account and doctor ids
		row(list, 0).performClick();
		Intent page = nextStarted(main);
		assertEquals(DoctorInfoScreen.class.getName(), page.getComponent().getClassName());
		// The intent carries two ids: the account id d2 under doctorId and the doctor id 102 under
		// doctor_id.
		assertEquals("d2", page.getStringExtra("doctorId"));
		assertEquals("102", page.getStringExtra("doctor_id"));
	}

	@Test
	public void anEmptyNameIsRefusedAndANameNobodyHasShowsTheEmptyView() throws Exception {
		firstPage();
		// An empty name is refused with a toast, and the label keeps its empty text.
		filterByName("");
		assertEquals(main.getString(R.string.msg_finddoctor_search), StandInApp.toastText());
		assertEquals("", ((TextView) main.findViewById(R.id.book_name)).getText().toString());

		// A name that matches no one gives zero rows, and the empty view shows the
		// no-search-result text.
		filterByName("不存在的名字");
		waitUntil(rows(0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.doctor_all_rl_null).getVisibility());
		assertEquals(main.getString(R.string.no_content_search),
				((TextView) main.findViewById(R.id.doctor_all_tv_null)).getText().toString());
	}

	@Test
	public void withoutAHospitalTheOfficeFilterIsTheFacultyList() throws Exception {
		firstPage();
		// With no hospital chosen, the office filter opens the faculty list; its items are maps
		// whose name sits under the key "A".
		main.findViewById(R.id.doctor_all_rl_office).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownDialog() != null && shownDialog().findViewById(R.id.dialog_listview) != null;
			}
		});
		ListView faculties = (ListView) shownDialog().findViewById(R.id.dialog_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < faculties.getAdapter().getCount(); i++) {
			names.add(String.valueOf(((java.util.Map<?, ?>) faculties.getAdapter().getItem(i)).get("A")));
		}
		assertEquals(Arrays.asList("内科", "外科", "儿科", "中医科"), names);

		// 外科: the surgeons of every hospital
		faculties.performItemClick(faculties.getAdapter().getView(1, null, faculties), 1, 1);
		waitForDoctors(list, Arrays.asList("李医生"));
		assertEquals("外科", ((TextView) main.findViewById(R.id.book_office)).getText().toString());
		// Choosing a faculty closes the dialog.
		assertNull(shownDialog());
	}

	/**
	 * Fills and confirms the name dialog without waiting for any result; each caller waits for the
	 * outcome itself.
	 */
	private void filterByName(String name) {
		main.findViewById(R.id.doctor_all_rl_name).performClick();
		Dialog dialog = shownDialog();
		((EditText) dialog.findViewById(R.id.confirm_edit)).setText(name);
		dialog.findViewById(R.id.confirm_bt_on).performClick();
	}

	/** Waits for the first page: 30 of the 31 doctors, the footer offering more. */
	private void firstPage() throws Exception {
		// A visible load-more footer is taken as the sign that the first page has loaded.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loadMore(list).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Builds a waitUntil condition that holds once the list shows exactly count doctors.
	 */
	private Callable<Boolean> rows(final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return doctorNames(list).size() == count;
			}
		};
	}
}
