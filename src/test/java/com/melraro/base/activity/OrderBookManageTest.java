/*
 * Covers what a patient does with an existing phone booking on BookDetailScreen: writing the
 * symptom, linking a case, depositing a shortfall or paying, cancelling with a refund and
 * deleting. Bookings are first made through OrderBookTest.book, and the detail helper reopens a
 * booking the way the list screen would, with a chosen status and amount. WalletSupport.answered
 * follows each step that sends a request, so assertions see the screen after the reply. What the
 * screen sent is read back from the server through OrderDesk.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.OrderDesk;
import standin.server.StandInServer;

/** Manage a phone booking on BookDetailScreen. */
@RunWith(RobolectricTestRunner.class)
public class OrderBookManageTest {

	/** The booking as BookListScreen opens it, loaded. */
	private static BookDetailScreen detail(String bookId, String status, String amount) throws Exception {
		// The extras mirror what the list screen passes; the tests use status "0" for an unpaid
		// booking and "11" for a paid one.
		BookDetailScreen detail = Robolectric.buildActivity(BookDetailScreen.class, new Intent().putExtra("bookId", bookId)
				.putExtra("name", "张医生").putExtra("time", "").putExtra("status", status).putExtra("amount", amount)).setup().get();
		// Waits for the screen's load request to be answered before the caller inspects it.
		WalletSupport.answered();
		return detail;
	}

	@Test
	public void theSymptomAndACaseGoWithTheBookingToDepositOrPay() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090005", "pw9005", "孙五");
		StandInApp.login("13900090005", "pw9005");
		BookDetailScreen detail = OrderBookTest.book("103", "张医生", 1, 8, 30);
		String bookId = detail.getIntent().getStringExtra("bookId");
		// The new detail screen's own load must be answered before the symptom field is used.
		WalletSupport.answered();

		// the symptom: the code keeps it to 500 characters
		EditText content = (EditText) detail.findViewById(R.id.bookdetail_content_edit);
		assertEquals(View.VISIBLE, content.getVisibility());
		StringBuilder text = new StringBuilder("咳嗽三天");
		// Appends until the text passes 500 characters so the field has to cut it; starting at 4
		// and adding 5 each pass, it stops at 504.
		while (text.length() <= 500) {
			text.append("，夜间加重");
		}
		content.setText(text);
		// The overflow is reported by toast and the field keeps only the first 500 characters.
		assertEquals("您输入内容已超出500", StandInApp.toastText());
		assertEquals(500, content.getText().length());

		// a case picked from the health record
		OrderDesk.putCase(server, "c9005", "小儿肺炎", account.getString("accountId"));
		detail.findViewById(R.id.bookdetail_linkcase).performClick();
		Intent picker = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityHealthRecordMember.class.getName(), picker.getComponent().getClassName());
		assertEquals("intent_type_value3", picker.getStringExtra("intent_type"));
		// Feeds back the picker's answer as if the user chose the case; the screen then saves it,
		// hence the wait.
		shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("caseId", "c9005").putExtra("title", "小儿肺炎"));
		WalletSupport.answered();

		// no balance: deposit the shortfall, with the symptom and the case kept on the booking
		assertEquals(View.GONE, detail.findViewById(R.id.bookdetail_pay).getVisibility());
		detail.findViewById(R.id.bookdetail_deposit).performClick();
		Intent deposit = StandInApp.nextStarted(detail);
		assertEquals(DepositScreen.class.getName(), deposit.getComponent().getClassName());
		// With zero balance the whole booking amount of 30 is the shortfall.
		assertEquals("30", deposit.getStringExtra("amount"));
		JSONObject order = OrderDesk.order(server, bookId);
		// Leaving for the deposit saves the typed symptom and the linked case on the order,
		// checked here on the server's copy.
		assertEquals(content.getText().toString(), OrderDesk.attr(order, "content"));
		assertEquals("c9005", order.getJSONArray("caseIds").getString(0));

		// with the balance: pay
		account.put("balance", 50.0);
		// The balance is changed on the server's account directly, and reopening the screen makes
		// it load the new value.
		detail = detail(bookId, "0", "30");
		assertEquals("小儿肺炎", ((TextView) WalletSupport.withText(detail, "小儿肺炎")).getText().toString());
		detail.findViewById(R.id.bookdetail_pay).performClick();
		Intent pay = StandInApp.nextStarted(detail);
		assertEquals(ConsultationPaymentScreen.class.getName(), pay.getComponent().getClassName());
		// Type "2" is what the payment screen gets for a booking, where consultation orders get
		// "1".
		assertEquals("2", pay.getStringExtra("type"));
		assertEquals(bookId, pay.getStringExtra("bookId"));
		assertEquals("30", pay.getStringExtra("amount"));
	}

	@Test
	public void theDepositShortfallIsRoundedUpToCoverTheBooking() throws Exception {
		StandInServer server = StandInApp.server();
		// 30.6 on the account against a booking of 100 leaves 69.4 to cover.
		server.addAccount("13900090007", "pw9007", "孙七").put("balance", 30.6);
		StandInApp.login("13900090007", "pw9007");
		// two slots of 王医生 at 50 each: 100, with 30.60 on the account
		BookDetailScreen detail = OrderBookTest.book("101", "王医生", 3, 9, 0, 9, 15);
		WalletSupport.answered();
		detail.findViewById(R.id.bookdetail_deposit).performClick();
		Intent deposit = StandInApp.nextStarted(detail);
		assertEquals(DepositScreen.class.getName(), deposit.getComponent().getClassName());
		// 100 − 30.6 = 69.4 is asked as 70, so the deposit is rounded up and always covers the
		// booking.
		assertEquals("70", deposit.getStringExtra("amount"));
	}

	@Test
	public void aPaidBookingIsCancelledWithARefundThenDeleted() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090006", "pw9006", "孙六");
		account.put("payPassword", "606060").put("balance", 100.0);
		StandInApp.login("13900090006", "pw9006");
		String bookId = OrderBookTest.book("103", "张医生", 2, 8, 45).getIntent().getStringExtra("bookId");
		String token = SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication(), "SHARED_PREFERENCES_ACCOUNT_TOKEN", "");
		// Pays on the server with the pay password, bypassing the payment screen; the 30 leaves 70
		// on the account.
		OrderDesk.post(server, token, "/picc-service/service/rest/acct.Account/collection/payOrder", "orderId", bookId,
				"password", "606060", "accountType", "picc");
		assertEquals(70.0, account.getDouble("balance"), 0.001);

		// Status "11", the paid booking, is the one that offers cancel.
		BookDetailScreen detail = detail(bookId, "11", "30");
		detail.findViewById(R.id.bookdetail_cancel).performClick();
		WalletSupport.confirm(detail.getString(R.string.msg_book_cancel_alert));
		WalletSupport.answered();
		JSONObject order = OrderDesk.order(server, bookId);
		// The server records state 4 for the cancel, and the balance is back at 100, so the 30 was
		// refunded.
		assertEquals(4, order.getInt("state"));
		assertEquals(100.0, account.getDouble("balance"), 0.001);
		assertEquals(detail.getString(R.string.msg_order_user_cancel1),
				((TextView) WalletSupport.shown(detail, R.id.bookdetail_notice)).getText().toString());

		// Deleting the cancelled booking finishes the screen and moves the server's order to state
		// 700.
		WalletSupport.shown(detail, R.id.bookdetail_delete).performClick();
		WalletSupport.confirm(detail.getString(R.string.msg_order_delete_alert));
		WalletSupport.answered();
		assertTrue(detail.isFinishing());
		assertEquals(700, order.getInt("state"));
	}
}
