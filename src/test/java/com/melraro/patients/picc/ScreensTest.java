package com.melraro.patients.picc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.TakePicUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest starts with the extras its callers give it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Extras of the screens whose callers always give some, as "name=value" pairs. */
	private static final Map<String, String[]> EXTRAS = new HashMap<String, String[]>();

	static {
		EXTRAS.put("ActivityToApplyForPlusSign", new String[] {"doctorId=101", "plus_price=20元/次", "userName=王医生（北京协和示范医院）", "goodsPriceId=g1"});
		EXTRAS.put("DoctorCalendar", new String[] {"userId=d1", "doctorId=101", "name=王医生", "startTime=09:00", "endTime=17:00", "goodsPriceId=g1"});
		EXTRAS.put("ActivityWeb", new String[] {"webUrl=http://127.0.0.1:1/static/ad.html"});
		EXTRAS.put("WebScreen", new String[] {"type=about"});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyScreenStarts() throws Exception {
		StandInApp.server();
		StandInApp.login("13800000001", "123456");
		// ImageViewScreen zooms a picture taken with the camera
		String picture = TakePicUtil.getLocalImgPath2(RuntimeEnvironment.getApplication());
		new File(picture).getParentFile().mkdirs();
		Files.copy(new File("stubs/standin/server/static/ad.png").toPath(), new File(picture).toPath(), StandardCopyOption.REPLACE_EXISTING);
		EXTRAS.put("ImageViewScreen", new String[] {"imagepath=" + picture});
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failures = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			Intent intent = new Intent();
			String[] extras = EXTRAS.get(info.name.substring(info.name.lastIndexOf('.') + 1));
			for (int i = 0; extras != null && i < extras.length; i++) {
				String[] pair = extras[i].split("=", 2);
				intent.putExtra(pair[0], pair[1]);
			}
			if (MyApplication.loginUserId.isEmpty()) {
				// a screen before this one ended the login (as logging out or a 504 answer does): log in again
				StandInApp.login("13800000001", "123456");
			}
			try {
				Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup();
			} catch (Throwable e) {
				Throwable cause = e;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				StackTraceElement at = cause.getStackTrace().length > 0 ? cause.getStackTrace()[0] : null;
				failures.add(info.name + ": " + cause + " at " + at);
			}
		}
		assertTrue(activities.length > 70);
		assertEquals(String.join("\n", failures), 0, failures.size());
	}
}
