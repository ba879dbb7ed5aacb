package com.melraro.base.service;

import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.melraro.base.DoctorScreens;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.database.GreenDaoCityRepository;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.database.GreenDaoProvinceRepository;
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
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** J67: the tasks that run at start and after login fill the database from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

	@Test
	public void startAndLoginTasksFetchPlacesFollowedDoctorsAndTheIMGroup() throws Exception {
		StandInServer server = StandInApp.server();
		final JSONObject account = server.addAccount("13900000671", "sync67", "钱六七");
		server.follow(account.getString("accountId"), "d2");
		StandInApp.login("13900000671", "sync67");
		final Application app = RuntimeEnvironment.getApplication();
		Intent fromLogin = shadowOf(app).getNextStartedService();

		// at start the splash queues the places, the my-doctors tab the followed doctors, the login the IM group
		ServiceTask.taskSet.clear();
		ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CITYS);
		Robolectric.buildService(ServiceTask.class, new Intent(app, ServiceTask.class)).create().startCommand(0, 1);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new GreenDaoCityRepository(app).getAll().size() == 6;
			}
		});
		ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CONTACT);
		Robolectric.buildService(ServiceTask.class, new Intent(app, ServiceTask.class)).create().startCommand(0, 1);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !new GreenDaoContactRepository(app).getAllRankName(account.optString("accountId")).isEmpty();
			}
		});
		Robolectric.buildService(ServiceTask.class, fromLogin).create().startCommand(0, 1);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_IMGROUPID", "").isEmpty();
			}
		});
		assertEquals(4, new GreenDaoProvinceRepository(app).getCount());
		assertEquals(2, new GreenDaoCityRepository(app).getAll("440000").size());
		assertEquals("李医生", new GreenDaoContactRepository(app).getAllRankName(account.getString("accountId")).get(0).getUserName());
		assertEquals("im_" + account.getString("accountId"), SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_IMGROUPID", ""));
	}

	@Test
	public void placesAndFollowedDoctorsInFlightTogetherEachLandWhereTheyBelong() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900000672", "sync672", "孙六七");
		server.follow(account.getString("accountId"), "d2");
		StandInApp.login("13900000672", "sync672");
		final Application app = RuntimeEnvironment.getApplication();

		// a first start queues the places; the my-doctors tab, opened before they are in, the followed doctors
		ServiceTask.taskSet.clear();
		ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CITYS);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_search).performClick();
		main.getFragmentManager().executePendingTransactions();
		DoctorScreens.runTasks();
		DoctorScreens.waitForDoctors((ListView) main.findViewById(R.id.addresslist_list), Arrays.asList("李医生"));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new GreenDaoCityRepository(app).getAll().size() == 6;
			}
		});
		assertEquals(4, new GreenDaoProvinceRepository(app).getCount());
	}
}
