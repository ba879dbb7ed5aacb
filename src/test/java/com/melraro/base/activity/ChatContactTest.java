/*
 * Drives two screens under Robolectric after logging in through ChatApp: the contact card
 * FriendDetail opened on the user's own id, and the friend-invitation list
 * VerificationNoticeScreen. Each test waits with StandInApp.waitUntil for the asynchronous load
 * before asserting, and reads the intents the screens start from the activity's shadow. Buttons
 * are found by their visible label through withText and find. Text views are read by id, either
 * from the activity or from a row the adapter binds afresh.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.service.ChatApp;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ChatCalls;

/** Contact detail (FriendDetail, as a group's member grid opens one's own card) and friend invitations. */
@RunWith(RobolectricTestRunner.class)
public class ChatContactTest {

	@Test
	public void ownCardShowsTheProfileOpensChatAndCasesAndRemovingIsRefused() throws Exception {
		String me = ChatApp.startAndLogin("13900130015", "许十五");
		JSONObject account = ChatApp.account(me);
		// The card is then expected to show these values: gender "2" as the female string, the
		// birthday as written, and the province and city codes as the place names asserted below.
		account.put("gender", "2").put("birthday", "1985-03-02").put("province", "110000").put("city", "110100");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendDetail.class).putExtra("userId", me);
		final FriendDetail card = Robolectric.buildActivity(FriendDetail.class, intent).setup().get();
		// The gender line is the only condition waited on, so the other assertions rely on the
		// whole profile having arrived once it ends with the female label.
		StandInApp.waitUntil(() -> text(card, R.id.frienddetail_gender).endsWith(card.getString(R.string.female)));
		assertEquals(card.getString(R.string.name) + " : 许十五", text(card, R.id.frienddetail_name));
		assertEquals(card.getString(R.string.birthday) + " : 1985-03-02", text(card, R.id.frienddetail_birthday));
		assertEquals(card.getString(R.string.address) + " : 北京市 北京市", text(card, R.id.frienddetail_location));
		// On one's own card the navigation bar's refresh button is expected to be hidden.
		assertEquals(View.GONE, card.findViewById(R.id.navigate_bar_refresh).getVisibility());

		// The send button opens the group chat with the lower-case extra keys userid and username,
		// while the case button below passes userId.
		withText(card, "发送").performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
		assertEquals(me, chat.getStringExtra("userid"));
		assertEquals("许十五", chat.getStringExtra("username"));
		withText(card, "病历").performClick();
		Intent cases = shadowOf(card).getNextStartedActivity();
		assertEquals(CaseViewListScreen.class.getName(), cases.getComponent().getClassName());
		assertEquals(me, cases.getStringExtra("userId"));

		// Removing oneself is refused with a toast, and the test checks that the card stays open
		// instead of finishing.
		withText(card, "取消关注").performClick();
		StandInApp.waitUntil(() -> "你们之间没有关注关系".equals(StandInApp.toastText()));
		assertTrue(!card.isFinishing());
	}

	/**
	 * Two invitations reach the user, one with a reason and one with an empty reason; the empty
	 * one is expected to show the default reason string.
	 */
	@Test
	public void invitationsAreListedAndAnAcceptedOneMakesFriends() throws Exception {
		String me = ChatApp.startAndLogin("13900130016", "吕十六");
		String asker = StandInApp.server().addAccount("13900130017", "pw0017", "施十七").getString("accountId");
		String quiet = StandInApp.server().addAccount("13900130018", "pw0018", "张十八").getString("accountId");
		ChatCalls chat = ChatApp.chat();
		chat.invite(asker, me, "我们在同一个病友群");
		chat.invite(quiet, me, "");
		final VerificationNoticeScreen screen = Robolectric.buildActivity(VerificationNoticeScreen.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.verification_list);
		// The rows are expected in the order the invitations were sent, so row 0 is the first
		// inviter.
		StandInApp.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("施十七", rowText(list, 0, R.id.verification_name));
		assertEquals("我们在同一个病友群", rowText(list, 0, R.id.verification_reason));
		assertEquals(screen.getString(R.string.default_verification_reason), rowText(list, 1, R.id.verification_reason));

		// Row 0's button is clicked on a freshly bound view; the accepted row then leaves the
		// list, the other invitation moves to index 0, and only the accepting pair become friends.
		list.getAdapter().getView(0, null, list).findViewById(R.id.verification_btn).performClick();
		StandInApp.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("已同意", StandInApp.toastText());
		assertEquals("张十八", rowText(list, 0, R.id.verification_name));
		assertTrue(chat.areFriends(me, asker));
		assertTrue(!chat.areFriends(me, quiet));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Binds a new row view with no convert view on each call, so it reads the adapter's current
	 * data even for rows that are not laid out.
	 */
	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static View withText(android.app.Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/**
	 * A depth-first search that returns the first TextView whose text equals the label exactly, or
	 * null if none does; unlike AccountSupport.withText, it also descends into hidden views.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
