package com.melraro.base.service;

import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.melraro.base.DoctorScreens;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoCityRepository;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.database.GreenDaoProvinceRepository;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The tasks that run at start and after login fill the database from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

	@Test
	public void startAndLoginTasksFetchPlacesFollowedDoctorsAndTheIMGroup() throws Exception {
		StandInServer server = StandInApp.server();
		final JSONObject account = server.addAccount("13900000671", "sync67", "钱六七");
		server.follow(account.getString("accountId"), "d2");
		StandInApp.login("13900000671", "sync67");
		final Application app = RuntimeEnvironment.getApplication();
		// Captures the service intent the login started, so that it can be run later by hand,
		// after places and contacts.
		Intent fromLogin = shadowOf(app).getNextStartedService();

		// at start the splash queues the places, the my-doctors tab the followed doctors, the login the IM group
		ServiceTask.taskSet.clear();
		// Only the places task is queued, so the 6 cities waited for below come from this run
		// alone.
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
		// Running the login's intent stores the IM group id in preferences, which ends the wait
		// below.
		Robolectric.buildService(ServiceTask.class, fromLogin).create().startCommand(0, 1);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_IMGROUPID", "").isEmpty();
			}
		});
		assertEquals(4, new GreenDaoProvinceRepository(app).getCount());
		// Of the 6 cities, 2 belong to province 440000.
		assertEquals(2, new GreenDaoCityRepository(app).getAll("440000").size());
		// The only followed doctor, d2, is stored as 李医生.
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
		// The places task is queued before main is built; opening the search tab adds the
		// followed-doctor load, so runTasks carries out both.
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
		// The 4 provinces and 6 cities still land in their own tables, alongside the doctor list.
		assertEquals(4, new GreenDaoProvinceRepository(app).getCount());
	}

	@Test
	public void twoQueuedFilesAreBothUploadedEachBroadcastWithItsOwnPath() throws Exception {
		StandInServer server = StandInApp.server();
		server.addAccount("13900000673", "sync673", "周六七");
		StandInApp.login("13900000673", "sync673");
		final Application app = RuntimeEnvironment.getApplication();

		// two photos queued for upload: path (A), type (B), target (C), then the upload task
		String[] paths = new String[2];
		// Each queued file is a map with its path under A, its type under B and its upload target
		// under C.
		ServiceTask.taskFiles.clear();
		for (int i = 0; i < 2; i++) {
			File photo = File.createTempFile("photo" + i, ".jpg");
			photo.deleteOnExit();
			// Four bytes that start with the JPEG start marker; the last byte is i, so the two
			// files differ.
			Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) i});
			paths[i] = photo.getPath();
			Map<String, String> file = new HashMap<String, String>();
			file.put("A", paths[i]);
			file.put("B", "1");
			file.put("C", ServiceConstants.POST_UPDATE_USER_INFO_NEW + "?type=1");
			ServiceTask.taskFiles.add(file);
		}
		ServiceTask.taskSet.clear();
		ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_UP_FILES);
		Robolectric.buildService(ServiceTask.class, new Intent(app, ServiceTask.class)).create().startCommand(0, 1);
		// each file taken off the queue answers with one broadcast
		final List<Intent> results = new ArrayList<Intent>();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				results.clear();
				for (Intent sent : shadowOf(app).getBroadcastIntents()) {
					if (ServiceTask.ACTION_UP_FILES.equals(sent.getAction())) {
						results.add(sent);
					}
				}
				// Re-collects the upload broadcasts on each poll and waits until the task queue is
				// empty and there is one broadcast for each file taken off the queue. For example,
				// with one file left the condition needs 1 broadcast.
				return ServiceTask.taskSet.isEmpty() && results.size() == 2 - ServiceTask.taskFiles.size();
			}
		});
		List<String> uploaded = new ArrayList<String>();
		for (Intent result : results) {
			// Only results with a fileUrl count as uploads; fileString carries the local path that
			// was sent.
			if (result.hasExtra("fileUrl")) {
				uploaded.add(result.getStringExtra("fileString"));
			}
		}
		assertEquals(0, ServiceTask.taskFiles.size());
		assertEquals(2, uploaded.size());
		assertTrue(uploaded.contains(paths[0]));
		assertTrue(uploaded.contains(paths[1]));
	}
}
