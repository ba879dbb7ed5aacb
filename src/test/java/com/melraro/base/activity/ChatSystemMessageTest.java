/*
 * Tests the system-notice screens under Robolectric. The first test opens a socket service through
 * ChatApp, and tearDown closes it when one was opened. Notices sent with ChatCalls.notify are
 * expected to be stored in GreenDaoMessageSystemRepository, which the test polls before it opens
 * SystemMessageScreen. That screen shows a page of thirty notices and marks the stored ones read.
 * It takes in new arrivals and loads older notices when the list is pulled down, which the test
 * simulates with raw touch events. The second test checks that the older MessageScreen's single
 * system session opens the notice screen.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.database.GreenDaoMessageSystemRepository;
import com.melraro.base.service.ChatApp;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.server.ChatCalls;

/** System messages (SystemMessageScreen, from the conversation list's system session, also in the older list MessageScreen). */
@RunWith(RobolectricTestRunner.class)
public class ChatSystemMessageTest {

	/**
	 * Stays null in a test that opens no socket, so tearDown then skips closing.
	 */
	private ServiceController<ServiceSocketConnect> service;

	@After
	public void tearDown() {
		if (service != null) {
			ChatApp.closeSocket(service);
		}
	}

	@Test
	public void noticesShowThirtyAPageAreMarkedReadOpenTheirTargetsAndNewOnesArrive() throws Exception {
		final String me = ChatApp.startAndLogin("13900130005", "冯五");
		ChatCalls chat = ChatApp.chat();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		service = ChatApp.openSocket(main, me);
		// Types 1 and 6 carry the target ids b77 and p88, and 29 type-0 tips follow, 31 notices in
		// all; all 31 are expected to count as unread before the screen opens.
		chat.notify(me, 1, "您的电话预约已确认", "b77");
		chat.notify(me, 6, "您的加号申请已通过", "p88");
		for (int i = 1; i <= 29; i++) {
			chat.notify(me, 0, "健康小贴士" + i, "");
		}
		final GreenDaoMessageSystemRepository kept = new GreenDaoMessageSystemRepository(main);
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return kept.getAll(me, -1, -1).size() == 31;
			}
		});
		assertEquals(31, kept.getCountIsRead100(me));

		final SystemMessageScreen screen = Robolectric.buildActivity(SystemMessageScreen.class,
				new Intent(main, SystemMessageScreen.class)).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// Opening shows one page, 30 of the 31, and is expected to mark every stored notice read.
		assertEquals(30, rows(list).getCount());
		assertEquals(0, kept.getCountIsRead100(me));

		// A notice that arrives while the screen is open is expected at row 29, the last of a page
		// that stays thirty long, and counts as read at once.
		chat.notify(me, 0, "系统将于今晚维护", "");
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "系统将于今晚维护".equals(text(list, 29).getText().toString());
			}
		});
		assertEquals(0, kept.getCountIsRead100(me));

		// Pulling down loads the older notices. All 32 then show, oldest first, so rows 0 and 1
		// are the two notices with targets.
		pullDown(list);
		assertEquals(32, rows(list).getCount());
		assertEquals("您的电话预约已确认", text(list, 0).getText().toString());
		// Clicking row 0's content view opens the booking detail with bookId b77; row 1 opens the
		// plus-sign detail with order_id p88.
		text(list, 0).performClick();
		Intent book = shadowOf(screen).getNextStartedActivity();
		assertEquals(BookDetailScreen.class.getName(), book.getComponent().getClassName());
		assertEquals("b77", book.getStringExtra("bookId"));
		text(list, 1).performClick();
		Intent plus = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityDetailPlusSign.class.getName(), plus.getComponent().getClassName());
		assertEquals("p88", plus.getStringExtra("order_id"));
	}

	@Test
	public void theOlderConversationListKeepsTheSystemSessionWhichOpensTheNotices() throws Exception {
		ChatApp.startAndLogin("13900130006", "冯六");
		// MessageScreen is a page of a tab host: it transitions through its parent.
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		MessageScreen screen = Robolectric.buildActivity(MessageScreen.class).setup().get();
		shadowOf(screen).setParent(host);
		ListView list = (ListView) screen.findViewById(R.id.message_listview);
		// With no chats yet, the list is expected to hold only the system session.
		assertEquals(1, rows(list).getCount());
		TextView name = (TextView) rows(list).getView(0, null, list).findViewById(R.id.adapter_session_tv_name);
		assertEquals("系统消息", name.getText().toString());
		// Click positions include the header views, so the first session row sits at
		// getHeaderViewsCount().
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		assertEquals(SystemMessageScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Unwraps the HeaderViewListAdapter so that counts and row indexes leave out header and footer
	 * views.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Binds the row anew without a convert view and returns its system_content view, which the
	 * tests both read and click.
	 */
	private static TextView text(ListView list, int row) {
		View view = rows(list).getView(row, null, list);
		return (TextView) view.findViewById(R.id.system_content);
	}

	/** The user drags the list down from its top, step by step, far enough to refresh. */
	private static void pullDown(ListView list) {
		// All events share one down time: DOWN at y 0, then twenty MOVEs from 30 to 600 in steps
		// of 30, timed 30 ms apart, then UP at 600 after 700 ms.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 30; y <= 600; y += 30) {
			list.onTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 10, 600, 0));
	}
}
