package com.melraro.patients.picc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.GuideScreen;
import com.melraro.base.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Runs the app from its launcher against the stand-in server, as a first start on a phone would, and
 * prints each screen it reaches and the text it shows, through to the main screen's tabs. The README's
 * start command runs it; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		StandInServer server = StandInApp.server();
		System.out.println("stand-in server at " + server.baseUrl());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		Activity splash = show(Robolectric.buildActivity(SplashScreen.class).setup().get());
		Intent next = StandInApp.nextStarted(splash);
		Activity guide = show(Robolectric.buildActivity(GuideScreen.class, next).setup().get());
		guide.findViewById(R.id.guide_login).performClick();
		Intent main = shadowOf(guide).getNextStartedActivity();
		Activity activityMain = show(Robolectric.buildActivity(ActivityMain.class, main).setup().get());
		for (int tab : new int[] {R.id.main_rb_book, R.id.main_rb_search, R.id.main_rb_me, R.id.main_rb_home}) {
			activityMain.findViewById(tab).performClick();
			activityMain.getFragmentManager().executePendingTransactions();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			show(activityMain);
		}
	}

	private static Activity show(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + text);
		return activity;
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append('[').append(((TextView) view).getText()).append("] ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
