/*
 * Drives the app's launch path and main screen in Robolectric against the server from
 * StandInApp.server(). The splash screen loads the config, then goes to the guide on a first
 * start, or to the advertisement or main screen on later starts. Each screen is built with
 * Robolectric.buildActivity, and the intent it starts is read back and fed into the next build, so
 * each step of the chain is checked on its own. setUp saves the server's advertisement and
 * tearDown puts it back and clears configError, because two tests change those fields.
 */
package com.melraro.base.activity;

import static com.melraro.patients.picc.StandInApp.nextStarted;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.melraro.base.fragment.FragmentBook;
import com.melraro.base.fragment.FragmentHome;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.server.StandInServer;

/** The start from the launcher to the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Server that answers the app's requests; tests here change its advertisement and configError
	 * fields.
	 */
	private StandInServer server;
	private Application app;
	/**
	 * Advertisement as found before the test, restored by tearDown after one test sets it to null.
	 */
	private JSONObject advertisement;

	@Before
	public void setUp() throws Exception {
		server = StandInApp.server();
		advertisement = server.advertisement;
		app = RuntimeEnvironment.getApplication();
		// Granted before any screen is built, so the launch code runs with the phone-state
		// permission.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		// Undoes what the no-advertisement and config-error tests change, so other tests get the
		// server's normal replies.
		server.advertisement = advertisement;
		server.configError = null;
	}

	@Test
	public void firstStartLoadsTheConfigAndGoesThroughTheGuideToTheMainScreen() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// No first-start value is stored, so the splash should lead to the guide; nextStarted
		// returns the intent it starts.
		Intent next = nextStarted(splash);

		// The config reply sets the token address, built on the server's base URL.
		assertEquals(server.baseUrl() + "/picc-service/service/rest/util.Token/collection/getToken",
				SharedPreferencesUtil.getSharedPreferences(app, "GET_TOKEN_URL", ""));
		// The config handling also puts 8 into ServiceTask.taskSet.
		assertTrue(ServiceTask.taskSet.contains(8));
		assertEquals(GuideScreen.class.getName(), next.getComponent().getClassName());

		GuideScreen guide = Robolectric.buildActivity(GuideScreen.class, next).setup().get();
		// The guide's login button opens the main screen and stores "false" under the first-start
		// key, the same value later tests write directly to skip the guide.
		guide.findViewById(R.id.guide_login).performClick();
		assertEquals(ActivityMain.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals("false", SharedPreferencesUtil.getSharedPreferences(app, "isFirstIn20150924", ""));
	}

	@Test
	public void laterStartShowsTheAdvertisementCountsDownAndOpensTheMainScreen() throws Exception {
		SharedPreferencesUtil.setSharedPreferences(app, "isFirstIn20150924", "false");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(AdvertisementScreen.class.getName(), next.getComponent().getClassName());
		// The advertisement page's address is handed to the advertisement screen in the IMAGEURI
		// extra.
		assertEquals(server.baseUrl() + "/static/ad.html", next.getStringExtra(AdvertisementScreen.IMAGEURI));

		final AdvertisementScreen ad = Robolectric.buildActivity(AdvertisementScreen.class, next).setup().get();
		// The advertisement screen starts the main screen itself after its countdown, with no
		// click.
		Intent main = nextStarted(ad);
		assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void anAdvertisementAnsweringAfterTheConfigIsPassedOverAndKeepsTheConfig() throws Exception {
		SharedPreferencesUtil.setSharedPreferences(app, "isFirstIn20150924", "false");
		List<Runnable> held = new ArrayList<Runnable>();
		// While the executor is overridden, every AsyncTask the splash submits lands in held
		// instead of running, so the test decides the order of replies.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The override is dropped right after setup, so tasks started later run normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The first held task is taken to be the advertisement request; the others, including the
		// config request, run at once on their own threads.
		Runnable advertisement = held.remove(0);
		for (Runnable request : held) {
			new Thread(request).start();
		}
		// The main screen is reached while the advertisement request has not run at all.
		assertEquals(ActivityMain.class.getName(), nextStarted(splash).getComponent().getClassName());
		// The late advertisement request runs to completion on its own thread; idling the main
		// looper then delivers its result to the splash.
		Thread late = new Thread(advertisement);
		late.start();
		late.join();
		shadowOf(Looper.getMainLooper()).idle();
		// its reply carries no config, so the config's addresses stay
		assertEquals(server.baseUrl() + "/picc-service/service/rest/util.Token/collection/getToken",
				SharedPreferencesUtil.getSharedPreferences(app, "GET_TOKEN_URL", ""));
	}

	@Test
	public void withoutAdvertisementALaterStartOpensTheMainScreen() throws Exception {
		// With no advertisement on the server, a later start skips the advertisement screen.
		server.advertisement = null;
		SharedPreferencesUtil.setSharedPreferences(app, "isFirstIn20150924", "false");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(ActivityMain.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void aConfigErrorKeepsTheSplashAndShowsItsDescription() throws Exception {
		server.configError = "系统维护中，请稍后再试";
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Waits for the config error text to be shown as a toast.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "系统维护中，请稍后再试".equals(StandInApp.toastText());
			}
		});
		// Three seconds of main-looper time let any delayed start fire before the test checks that
		// none happened and the splash stays open.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(!splash.isFinishing());
	}

	@Test
	public void mainScreenSwitchesTabsAndAsksForASecondBackToLeave() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The home fragment fills main_fl_content as soon as the screen is set up.
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fl_content) instanceof FragmentHome);

		main.findViewById(R.id.main_rb_book).performClick();
		// The tab click only commits a transaction; executing it now lets the fragments be
		// inspected.
		main.getFragmentManager().executePendingTransactions();
		boolean bookShown = false;
		// Hidden fragments can still be attached, so the check is that some FragmentBook is
		// visible, not just present.
		for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
			bookShown |= fragment instanceof FragmentBook && fragment.isVisible();
		}
		assertTrue(bookShown);

		// exitTime is a static of ActivityBase and may be left over from other tests; zero makes
		// this back press count as the first of a pair.
		ActivityBase.exitTime = 0;
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.msg_exit_app), StandInApp.toastText());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void theMeAndMyDoctorsTabsRowsOpenTheirScreensFromTheMainScreen() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_me).performClick();
		main.getFragmentManager().executePendingTransactions();
		// Each row's text and the screen its click should start; the text also serves as the
		// assertion message.
		String[][] rows = {{"意见反馈", FeedbackScreen.class.getName()}, {"设置", SettingScreen.class.getName()},
				{"我的咨询", ConsultationScreen.class.getName()}, {"我的账户", LoginScreen.class.getName()}};
		for (String[] row : rows) {
			clickText(main.getWindow().getDecorView(), row[0]);
			// getNextStartedActivity consumes the intent, so each row's check sees only the start
			// its own click caused.
			assertEquals(row[0], row[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.main_rb_search).performClick();
		main.getFragmentManager().executePendingTransactions();
		// On the search tab, this row opens the verification notice screen.
		clickText(main.getWindow().getDecorView(), "新朋友");
		assertEquals(VerificationNoticeScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Clicks the shown view with this text, or the nearest clickable parent of it. */
	private static void clickText(android.view.View view, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		// Collects the views under view whose text contains text, ignoring case; found.get(0)
		// throws if nothing matches.
		view.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		android.view.View target = found.get(0);
		// Climbs from the matched view to the nearest view with a click listener, stopping at the
		// root, whose parent is not a View; the root is then clicked even without a listener.
		while (!target.hasOnClickListeners() && target.getParent() instanceof android.view.View) {
			target = (android.view.View) target.getParent();
		}
		target.performClick();
	}
}
