/*
 * Checks the followed doctors, sorted by initial letter, on ActivityMain's search tab and on two
 * older list screens. setUp follows three doctors in an order that differs from the expected
 * alphabetical one, so a correct list can only come from sorting. Each screen queues a load that
 * runTasks carries out, and waitForDoctors then checks the rows.
 */
package com.melraro.base.fragment;

import static com.melraro.base.DoctorScreens.row;
import static com.melraro.base.DoctorScreens.runTasks;
import static com.melraro.base.DoctorScreens.shownDialog;
import static com.melraro.base.DoctorScreens.texts;
import static com.melraro.base.DoctorScreens.waitForDoctors;
import static com.melraro.patients.picc.StandInApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.ActivityPiccMyDoctor;
import com.melraro.base.activity.AddressListScreen;
import com.melraro.base.activity.DoctorInfoScreen;
import com.melraro.base.service.ServiceTask;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The followed doctors, A-Z, on the search tab and the older list screens. */
@RunWith(RobolectricTestRunner.class)
public class DoctorMyDoctorsTest {

	/**
	 * Expected order by initial letter, L, W, Z; this is not the order in which the doctors were
	 * followed.
	 */
	private static final List<String> FOLLOWED = Arrays.asList("李医生", "王医生", "张医生");

	@Before
	public void setUp() throws Exception {
		ServiceTask.taskSet.clear();
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900080021", "pass21", "郑一");
		// followed earlier, on this phone or another
		for (String doctor : new String[] {"d3", "d1", "d2"}) {
			server.follow(account.getString("accountId"), doctor);
		}
		StandInApp.login("13900080021", "pass21");
	}

	@Test
	public void theSearchTabListsTheFollowedDoctorsFromA_ToZAndOpensTheirPages() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_search).performClick();
		main.getFragmentManager().executePendingTransactions();
		// Before runTasks the screen shows the wait dialog, which proves the load is queued rather
		// than already done.
		assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(main.getString(R.string.msg_wait)));
		runTasks();
		ListView list = (ListView) main.findViewById(R.id.addresslist_list);
		waitForDoctors(list, FOLLOWED);
		assertNull(shownDialog());

		// each letter heads its block
		assertEquals("L", catalog(list, 0));
		assertEquals("W", catalog(list, 1));
		assertEquals("Z", catalog(list, 2));
		// The section indexer maps 'W' to position 1, the row of 王医生.
		assertEquals(1, ((android.widget.SectionIndexer) com.melraro.base.DoctorScreens.rows(list)).getPositionForSection('W'));

		// Row 1 is 王医生, who is d1; the MyDoctorList extra marks the page as opened from this list.
		row(list, 1).performClick();
		Intent page = nextStarted(main);
		assertEquals(DoctorInfoScreen.class.getName(), page.getComponent().getClassName());
		assertEquals("d1", page.getStringExtra("doctorId"));
		assertEquals("MyDoctorList", page.getStringExtra("MyDoctorList"));
	}

	@Test
	public void theOlderMyDoctorAndAddressListScreensShowTheSameList() throws Exception {
		ActivityPiccMyDoctor myDoctors = Robolectric.buildActivity(ActivityPiccMyDoctor.class).setup().get();
		runTasks();
		waitForDoctors((ListView) myDoctors.findViewById(R.id.addresslist_list), FOLLOWED);
		// The my-doctor screen hides the search bar, while the address list screen shows it.
		assertEquals(View.GONE, myDoctors.findViewById(R.id.addresslist_rl_search).getVisibility());

		AddressListScreen addresses = Robolectric.buildActivity(AddressListScreen.class).setup().get();
		runTasks();
		waitForDoctors((ListView) addresses.findViewById(R.id.addresslist_list), FOLLOWED);
		assertEquals(View.VISIBLE, addresses.findViewById(R.id.addresslist_rl_search).getVisibility());
	}

	/**
	 * Returns an empty string when the row's letter header is hidden.
	 */
	private static String catalog(ListView list, int i) {
		TextView catalog = (TextView) row(list, i).findViewById(R.id.addressitem_catalog);
		return catalog.getVisibility() == View.VISIBLE ? catalog.getText().toString() : "";
	}
}
