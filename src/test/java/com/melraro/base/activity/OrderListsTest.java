/*
 * Tests the three order lists reached from the Me tab: what each row opens, the empty view, paging
 * with load more, and reloading after a delete. rows, waitForRows and clickRow work on the
 * order_listview id that each list screen uses, counting only order rows and clicking them by
 * position after the headers so getNextStartedActivity shows what a tap opened. Orders come from
 * OrderConsultTest's helpers or direct server calls, and lists load in the background, so every
 * check first waits for the expected row count.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.OrderDesk;
import standin.server.StandInServer;

/** The lists of consultations, bookings and plus-signs, from the Me tab's "我的咨询". */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

	/** Rows of the list (header and footer not counted). */
	private static int rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.order_listview);
		// A list with no adapter yet counts as zero; headers and footers are subtracted, so 21
		// orders plus the load-more footer count as 21.
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	private static void waitForRows(final Activity list, final int count) throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count must match exactly, so a list showing more rows than expected never
				// satisfies the wait.
				return rows(list) == count;
			}
		});
	}

	/** Clicks the list's row (0 is the first order), as the user taps it. */
	private static View clickRow(Activity list, int row) {
		ListView view = (ListView) list.findViewById(R.id.order_listview);
		// Adapter positions include the headers, so row 0 is shifted past them.
		int position = row + view.getHeaderViewsCount();
		// The row view is built from the adapter so the caller can read its fields and the click
		// handler receives a real row.
		View rowView = view.getAdapter().getView(position, null, view);
		// performItemClick runs the list's item listener as a tap would, with the row's own id.
		view.performItemClick(rowView, position, view.getAdapter().getItemId(position));
		return rowView;
	}

	/** ConsultationScreen as the Me tab's "我的咨询" opens it. */
	private static ConsultationScreen consultations() throws Exception {
		final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_rb_me)).performClick();
		// The entry may not be there right after the tab click, so it is polled for before
		// clicking.
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WalletSupport.withText(main, "我的咨询") != null;
			}
		});
		WalletSupport.withText(main, "我的咨询").performClick();
		return WalletSupport.next(main, ConsultationScreen.class);
	}

	@Test
	public void theMeTabOpensTheThreeListsAndEachRowItsDetail() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090031", "pw9031", "郑一");
		StandInApp.login("13900090031", "pw9031");
		// One account gets a text consultation, a free clinic, a booking on day 3 and a plus-sign,
		// one for each list.
		String talk = OrderConsultTest.order(server, account, "g101talk");
		String freeClinic = OrderConsultTest.order(server, account, "g103volunteer");
		String day = WalletSupport.day(3);
		// A booking needs its time span, sent as a JSON array of start and end pairs, and its
		// reply's result is an array whose first order is taken.
		String booking = OrderDesk.post(server, OrderConsultTest.token(), "/melraro-service/service/rest/Order.Order/collection/create",
				"accountId", account.getString("accountId"), "goodsPriceId", "g102tel", "num", "1", "accountType", "picc",
				"time", new JSONArray().put(new JSONObject().put("startTime", day + " 10:30:01").put("endTime", day + " 10:45:00")).toString())
				.getJSONArray("result").getJSONObject(0).getString("id");
		String plus = OrderConsultTest.order(server, account, "g101plus");
		ConsultationScreen menu = consultations();

		// consultations: the free clinic (newest first) and the text consultation
		menu.findViewById(R.id.consultation_layout_order).performClick();
		OrderListScreen orders = WalletSupport.next(menu, OrderListScreen.class);
		// Only the two consultations appear here; the booking and the plus-sign go to their own
		// lists.
		waitForRows(orders, 2);
		assertEquals(View.GONE, orders.findViewById(R.id.include_rl_no_content).getVisibility());
		// The free clinic, made after the text consultation, is listed first.
		View row = clickRow(orders, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.consultation_free_clinic).getVisibility());
		assertEquals("待确定", ((TextView) row.findViewById(R.id.consultation_status)).getText().toString());
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailScreen.class.getName(), detail.getComponent().getClassName());
		assertEquals(freeClinic, detail.getStringExtra("orderId"));
		// The detail opened from a free-clinic row is told so through isFreeClinic.
		assertTrue(detail.getBooleanExtra("isFreeClinic", false));
		row = clickRow(orders, 1);
		assertEquals("王医生", ((TextView) row.findViewById(R.id.consultation_name)).getText().toString());
		assertEquals(talk, shadowOf(orders).getNextStartedActivity().getStringExtra("orderId"));

		// bookings
		menu.findViewById(R.id.consultation_layout_book).performClick();
		BookListScreen books = WalletSupport.next(menu, BookListScreen.class);
		waitForRows(books, 1);
		clickRow(books, 0);
		detail = shadowOf(books).getNextStartedActivity();
		assertEquals(BookDetailScreen.class.getName(), detail.getComponent().getClassName());
		assertEquals(booking, detail.getStringExtra("bookId"));
		// The list passes the booking's time without seconds and its amount of 40 on to the
		// detail.
		assertEquals(day + " 10:30-10:45", detail.getStringExtra("time"));
		assertEquals("40", detail.getStringExtra("amount"));

		// plus-signs
		menu.findViewById(R.id.consultation_layout_plus_sign).performClick();
		ActivityListPlusSign plusSigns = WalletSupport.next(menu, ActivityListPlusSign.class);
		waitForRows(plusSigns, 1);
		clickRow(plusSigns, 0);
		detail = shadowOf(plusSigns).getNextStartedActivity();
		assertEquals(ActivityDetailPlusSign.class.getName(), detail.getComponent().getClassName());
		assertEquals(plus, detail.getStringExtra("order_id"));
	}

	@Test
	public void theListsShowEmptyLoadMorePagesAndReloadAfterADelete() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090032", "pw9032", "郑二");
		StandInApp.login("13900090032", "pw9032");

		// nothing yet: the empty view
		ActivityController<ActivityListPlusSign> controller = Robolectric.buildActivity(ActivityListPlusSign.class).setup();
		final ActivityListPlusSign plusSigns = controller.get();
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return plusSigns.findViewById(R.id.include_rl_no_content).getVisibility() == View.VISIBLE;
			}
		});

		// 21 requests: a page of 20, then the rest on "加载更多"
		for (int i = 0; i < 21; i++) {
			OrderConsultTest.order(server, account, "g103plus");
		}
		// back to the screen: restart() runs onRestart and onStart (one reload), as on a phone
		controller.pause().stop().restart().resume();
		waitForRows(plusSigns, 20);
		ListView list = (ListView) plusSigns.findViewById(R.id.order_listview);
		// The load-more footer is the adapter's last item.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView more = find(footer, "加载更多");
		// The clickable part is the text's parent, visible while more pages remain.
		assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
		((View) more.getParent()).performClick();
		waitForRows(plusSigns, 21);
		// Once the last page is in, the load-more control is hidden.
		assertEquals(View.GONE, ((View) more.getParent()).getVisibility());
		assertEquals(View.GONE, plusSigns.findViewById(R.id.include_rl_no_content).getVisibility());

		// a cancelled consultation deleted from its detail goes from the list
		String talk = OrderConsultTest.order(server, account, "g102talk");
		// The cancel is done on the server so the list holds an order that can be deleted.
		OrderDesk.post(server, OrderConsultTest.token(), "/melraro-service/service/rest/Order.Order/collection/cancel",
				"orderIds", talk, "type", "CONSULT_ONLINE", "accountType", "picc");
		OrderListScreen orders = Robolectric.buildActivity(OrderListScreen.class).setup().get();
		waitForRows(orders, 1);
		clickRow(orders, 0);
		Intent intent = shadowOf(orders).getNextStartedActivity();
		// The detail is started with the exact intent the row click produced.
		OrderDetailScreen detail = Robolectric.buildActivity(OrderDetailScreen.class, intent).setup().get();
		WalletSupport.shown(detail, R.id.orderdetail_delete).performClick();
		WalletSupport.confirm(detail.getString(R.string.msg_order_delete_alert));
		WalletSupport.answered();
		assertTrue(detail.isFinishing());
		// The detail returns RESULT_OK on delete, which the list takes as its cue to reload.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Robolectric does not deliver results on its own; handing this one over makes the list
		// reload to zero rows and show the empty view.
		shadowOf(orders).receiveResult(intent, Activity.RESULT_OK, null);
		waitForRows(orders, 0);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.include_rl_no_content).getVisibility());
	}

	/**
	 * Depth-first search for the first TextView, the view itself or any descendant, whose text
	 * equals the string; null if none matches.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
