/*
 * Pays 21 orders of 5 each from a balance of 300 in one booking payment. It then checks that the
 * bills screen loads the first 20 bills, newest first, each with the balance after it, and that
 * the list's footer loads the 21st bill and then hides.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melraro.base.widgets.CustomerListView;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The account's bills (AccountDetailScreen), 20 a page, newest first. */
@RunWith(RobolectricTestRunner.class)
public class WalletBillsTest {

	@Test
	public void billsOfPaidOrdersArePaged() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900100021", "pw0021", "钱二一");
		account.put("payPassword", "135246").put("balance", 300.0);
		StandInApp.login("13900100021", "pw0021");

		// a booking of 21 slots, paid at once as the booking screen pays it
		StringBuilder bookId = new StringBuilder();
		// The 21 order ids are joined with commas into one bookId, and the amount extra is their
		// total, 21 × 5 = 105; type "2" makes the payment screen read bookId.
		for (int i = 0; i < 21; i++) {
			bookId.append(i == 0 ? "" : ",").append(WalletSupport.order(server, account, "CONSULT_CALL", 5).getString("id"));
		}
		Intent intent = new Intent().putExtra("bookId", bookId.toString()).putExtra("amount", "105").putExtra("type", "2");
		ConsultationPaymentScreen pay = Robolectric.buildActivity(ConsultationPaymentScreen.class, intent).setup().get();
		WalletSupport.answered();
		((EditText) pay.findViewById(R.id.consultationpay_password)).setText("135246");
		pay.findViewById(R.id.consultationpay_pay).performClick();
		// A successful booking payment goes on to the booking list.
		assertEquals(BookListScreen.class.getName(), StandInApp.nextStarted(pay).getComponent().getClassName());

		AccountDetailScreen screen = Robolectric.buildActivity(AccountDetailScreen.class, new Intent()).setup().get();
		WalletSupport.answered();
		final CustomerListView list = (CustomerListView) screen.findViewById(R.id.account_detail_listview);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Only one page of 20 is loaded at first, one short of the 21 bills.
		assertEquals(20, rows.getCount());
		View newest = rows.getView(0, null, list);
		assertEquals("支付订单：图文咨询", ((TextView) newest.findViewById(R.id.detail_title)).getText().toString());
		assertEquals("-5.0", ((TextView) newest.findViewById(R.id.detail_amount)).getText().toString());
		// The newest bill carries the balance after all 21 payments: 300 − 21 × 5 = 195.0.
		assertEquals("余额：195.0元", ((TextView) newest.findViewById(R.id.account_amount)).getText().toString());

		// the list's footer: its "load more" row
		View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The next page loads in the background, so the test waits until the wrapped adapter holds
		// 21 rows.
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getCount() == 21;
			}
		});
		// Row 20 is the oldest bill, after only the first payment: 300 − 5 = 295.0. With no page
		// left, the load-more row is hidden.
		assertEquals("余额：295.0元", ((TextView) rows.getView(20, null, list).findViewById(R.id.account_amount)).getText().toString());
		assertEquals(View.GONE, more.getVisibility());
	}
}
