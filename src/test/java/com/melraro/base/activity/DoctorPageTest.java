package com.melraro.base.activity;

import static com.melraro.base.DoctorScreens.runTasks;
import static com.melraro.base.DoctorScreens.shownDialog;
import static com.melraro.base.DoctorScreens.texts;
import static com.melraro.base.DoctorScreens.waitForDoctors;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/** A doctor's page, following and unfollowing the doctor, sharing the page. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPageTest {

	/**
	 * Kept so tests can add accounts, follow on the server's side without the app, and build
	 * expected URLs from baseUrl.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		ServiceTask.taskSet.clear();
		server = StandInApp.server();
	}

	@After
	public void tearDown() {
		System.clearProperty(OnekeyShare.PLATFORM_PROPERTY);
	}

	/** DoctorInfoScreen as a row of the doctor lists opens it. */
	private DoctorInfoScreen openFromList(String accountId, String doctorId) {
		// "doctorId" carries the doctor's account id (d1, d2), while "doctor_id" carries the
		// numeric doctor id that appears in the shared /doctor/ URL. The linked page below is
		// built with doctorId alone and shows no services or follow and share buttons.
		Intent intent = new Intent().putExtra("doctorId", accountId).putExtra("MyDoctorList", "MyDoctorList")
				.putExtra("doctor_id", doctorId);
		return Robolectric.buildActivity(DoctorInfoScreen.class, intent).setup().get();
	}

	@Test
	public void theDoctorsPageShowsTheDoctorAndTheServicesOffered() throws Exception {
		final DoctorInfoScreen page = openFromList("d1", "101");
		// The name arrives with the server reply, so only it is waited for. The other fields are
		// then read once without waiting.
		waitUntil(shows(page, R.id.doctorinfo_name, "王医生"));
		assertEquals("北京协和示范医院", text(page, R.id.doctorinfo_hospital));
		// The office line joins the parent office and the office under it with a space.
		assertEquals("内科 心内科", text(page, R.id.doctorinfo_office));
		assertEquals("主任医师", text(page, R.id.doctorinfo_rank));
		assertEquals("擅长高血压、冠心病。", text(page, R.id.doctorinfo_goodat_tv_content));
		assertEquals("30元/次", text(page, R.id.doctorinfo_tv_graphic_price));
		assertEquals("50元/15分钟", text(page, R.id.doctorinfo_tv_phone_price));
		assertEquals("20元/次", text(page, R.id.doctorinfo_tv_plus_sign_price));
		assertEquals(View.VISIBLE, page.findViewById(R.id.doctorinfo_ll_service).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.doctorinfo_rl_free_clinic).getVisibility());
		// No one is logged in, so the follow button offers to follow.
		assertEquals(page.getString(R.string.add_focus), text(page, R.id.doctorinfo_tv_focus));

		// a doctor who holds a free clinic, by account id only (a web link or a group member):
		// the card without the services and the follow and share buttons
		DoctorInfoScreen linked = Robolectric.buildActivity(DoctorInfoScreen.class,
				new Intent().putExtra("doctorId", "d3")).setup().get();
		waitUntil(shows(linked, R.id.doctorinfo_name, "张医生"));
		// For this doctor the parent and child office carry the same name, so it appears twice.
		assertEquals("儿科 儿科", text(linked, R.id.doctorinfo_office));
		assertEquals(View.GONE, linked.findViewById(R.id.doctorinfo_ll_service).getVisibility());
		assertEquals(View.GONE, linked.findViewById(R.id.doctorinfo_ll_focus_share).getVisibility());
		assertEquals(View.VISIBLE, linked.findViewById(R.id.doctorinfo_rl_free_clinic).getVisibility());

		// the older card a group member opens through the meta key ActivityDoctorInfo
		String cardClass = ManifestUtil.getActivityMetaValue(page,
				new ComponentName(page, ActivityGroupMembers.class), "ActivityDoctorInfo");
		assertEquals(ActivityDoctorInfo.class.getName(), cardClass);
		// The older card takes the account id under "userId", not "doctorId".
		ActivityDoctorInfo card = Robolectric.buildActivity(ActivityDoctorInfo.class,
				new Intent().putExtra("userId", "d2")).setup().get();
		waitUntil(shows(card, R.id.doctorinfo_name, "李医生"));
		assertEquals("北京协和示范医院", text(card, R.id.doctorinfo_hospital));
		assertEquals("外科 骨科", text(card, R.id.doctorinfo_office));
		assertEquals("擅长骨折、关节病。", text(card, R.id.doctorinfo_goodat_tv_content));
	}

	@Test
	public void followingADoctorPutsHimOnTheSearchTabAndUnfollowingTakesHimOff() throws Exception {
		// A logged-in account is needed for the follow click to reach the server; without one the
		// page opens login, as the next test shows.
		server.addAccount("13900080011", "pass11", "吴一");
		StandInApp.login("13900080011", "pass11");
		final DoctorInfoScreen page = openFromList("d2", "102");
		waitUntil(shows(page, R.id.doctorinfo_name, "李医生"));

		page.findViewById(R.id.doctorinfo_rl_focus).performClick();
		// After a follow is accepted, the button's text changes to the unfollow string.
		waitUntil(shows(page, R.id.doctorinfo_tv_focus, page.getString(R.string.msg_doctorinfo_unattention)));

		// the search tab's list, after its sync
		ActivityController<ActivityMain> tabs = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain main = tabs.get();
		main.findViewById(R.id.main_rb_search).performClick();
		main.getFragmentManager().executePendingTransactions();
		// runTasks runs the queued ServiceTask work, including the sync that fills the
		// followed-doctor list.
		runTasks();
		ListView list = (ListView) main.findViewById(R.id.addresslist_list);
		waitForDoctors(list, Arrays.asList("李医生"));

		// unfollowing asks first
		page.findViewById(R.id.doctorinfo_rl_focus).performClick();
		// The confirmation must carry msg_fav_cancel, and only its confirm button sends the
		// unfollow.
		assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(page.getString(R.string.msg_fav_cancel)));
		shownDialog().findViewById(R.id.dialog_confirm_bt_on).performClick();
		waitUntil(shows(page, R.id.doctorinfo_tv_focus, page.getString(R.string.add_focus)));

		// back on the search tab, the next sync takes him off
		tabs.pause().resume();
		runTasks();
		waitForDoctors(list, Collections.<String>emptyList());
	}

	@Test
	public void followingWithoutLoginGoesToLoginAndAFollowTheServerAlreadyHasIsRefused() throws Exception {
		DoctorInfoScreen page = openFromList("d1", "101");
		waitUntil(shows(page, R.id.doctorinfo_name, "王医生"));
		page.findViewById(R.id.doctorinfo_rl_focus).performClick();
		// Without a login the follow click starts LoginScreen instead of calling the server.
		assertEquals(LoginScreen.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// addAccount returns the account's JSON, and its accountId lets the server record a follow
		// behind the app's back.
		JSONObject account = server.addAccount("13900080012", "pass12", "吴二");
		StandInApp.login("13900080012", "pass12");
		final DoctorInfoScreen fresh = openFromList("d1", "101");
		waitUntil(shows(fresh, R.id.doctorinfo_name, "王医生"));
		// followed meanwhile on another phone: the page still offers to follow, the server refuses
		server.follow(account.getString("accountId"), "d1");
		fresh.findViewById(R.id.doctorinfo_rl_focus).performClick();
		// The refusal reaches the user only as a toast, polled for because the reply is
		// asynchronous.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已关注该医生".equals(StandInApp.toastText());
			}
		});
		// A refused follow leaves the button offering to follow, so the page state is not flipped.
		assertEquals(fresh.getString(R.string.add_focus), text(fresh, R.id.doctorinfo_tv_focus));
	}

	@Test
	public void sharingTheDoctorSendsHisPageAndTheCopyEntryCopiesIt() throws Exception {
		final DoctorInfoScreen page = openFromList("d1", "101");
		waitUntil(shows(page, R.id.doctorinfo_name, "王医生"));
		page.findViewById(R.id.doctorinfo_rl_share).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.getString(R.string.SHARE_SUCCESS).equals(StandInApp.toastText());
			}
		});
		// The shared link uses the numeric doctor_id 101, not the account id d1, with f=picc
		// appended.
		String url = server.baseUrl() + "/doctor/101?f=picc";
		Platform.ShareParams shared = OnekeyShare.getLastShared().getShareParams();
		assertEquals("王医生", shared.getTitle());
		assertEquals(url, shared.getUrl());
		// The text is the recommendation string, a newline, then the link.
		assertEquals(page.getString(R.string.patients_recommended_doctor) + "\n" + url, shared.getText());

		System.setProperty(OnekeyShare.PLATFORM_PROPERTY, page.getString(R.string.copy));
		page.findViewById(R.id.doctorinfo_rl_share).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.getString(R.string.copy_successful).equals(StandInApp.toastText());
			}
		});
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(page.getString(R.string.patients_recommended_doctor) + "\n" + url,
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// the older card shares the doctor's member link from its title bar
		System.clearProperty(OnekeyShare.PLATFORM_PROPERTY);
		final ActivityDoctorInfo card = Robolectric.buildActivity(ActivityDoctorInfo.class,
				new Intent().putExtra("userId", "d2")).setup().get();
		waitUntil(shows(card, R.id.doctorinfo_name, "李医生"));
		card.findViewById(R.id.navigate_bar_save).performClick();
		// Polls on the last share's title because the card shares only after its own asynchronous
		// step.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "李医生".equals(OnekeyShare.getLastShared().getShareParams().getTitle());
			}
		});
		// The card's link is /jump/member/ plus the account id d2, unlike the page's /doctor/ plus
		// the numeric id.
		assertEquals(server.baseUrl() + "/jump/member/d2", OnekeyShare.getLastShared().getShareParams().getUrl());
		assertEquals(card.getString(R.string.SHARE_SUCCESS), StandInApp.toastText());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns a condition that re-reads the view's text on every poll and compares it with the
	 * expected string.
	 */
	private static Callable<Boolean> shows(final android.app.Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		};
	}
}
