/*
 * Robolectric tests of the plus-sign appointment flow, checking each screen against the order the
 * StandInServer records. Each test adds its own account and logs in. It then either applies from a
 * doctor's page or creates an order on the server and opens ActivityDetailPlusSign on it through
 * detail(). The detail screen fills its views after setup. So before reading a label that changes
 * with the order's state, tests either call WalletSupport.answered() or poll with waitForButton
 * and waitForState.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.OrderDesk;
import standin.server.StandInServer;

/** Request a plus-sign appointment, manage it. */
@RunWith(RobolectricTestRunner.class)
public class OrderPlusSignTest {

	/** The request as ActivityListPlusSign opens it, loaded. */
	private static ActivityDetailPlusSign detail(String orderId) throws Exception {
		// Only the "order_id" extra is passed; it is the same key the first test reads back from
		// the detail screen's intent.
		ActivityDetailPlusSign detail = Robolectric.buildActivity(ActivityDetailPlusSign.class,
				new Intent().putExtra("order_id", orderId)).setup().get();
		WalletSupport.answered();
		return detail;
	}

	/**
	 * Polls with StandInApp.waitUntil until the ok button's label equals text. That one button
	 * changes its action with the order's state (deposit, pay, delete), so tests wait for the
	 * expected label before clicking it.
	 */
	private static void waitForButton(final ActivityDetailPlusSign detail, final String text) throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((Button) detail.findViewById(R.id.plus_sign_detail_ok)).getText().toString());
			}
		});
	}

	/**
	 * Same polling for the state label, used after a cancel whose result reaches the screen later.
	 */
	private static void waitForState(final ActivityDetailPlusSign detail, final String state) throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return state.equals(((TextView) detail.findViewById(R.id.plus_sign_detail_state)).getText().toString());
			}
		});
	}

	@Test
	public void aPlusSignRequestFromTheDoctorsPageOpensItsDetail() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090021", "pw9021", "吴一");
		StandInApp.login("13900090021", "pw9021");
		DoctorInfoScreen page = OrderBookTest.doctorPage("102", "李医生");
		page.findViewById(R.id.doctorinfo_rl_plus_sign).performClick();
		ActivityToApplyForPlusSign apply = WalletSupport.next(page, ActivityToApplyForPlusSign.class);

		EditText note = (EditText) apply.findViewById(R.id.plus_sign_detail_content_edit);
		// Appends an eight-character phrase while the length is at most 500: 62 rounds give 496
		// and the 63rd gives 504, so the field receives 4 characters over the limit.
		StringBuilder text = new StringBuilder();
		while (text.length() <= 500) {
			text.append("膝关节术后复查。");
		}
		note.setText(text);
		// The field refuses the excess: it warns with a toast and keeps exactly 500 characters.
		assertEquals("您输入内容已超出500", StandInApp.toastText());
		assertEquals(500, note.getText().length());
		note.setText("膝关节术后复查，需要面诊");
		apply.findViewById(R.id.plus_sign_detail_pay).performClick();

		// Paying opens the detail of the new order and finishes the form.
		ActivityDetailPlusSign detail = WalletSupport.next(apply, ActivityDetailPlusSign.class);
		assertTrue(apply.isFinishing());
		// The order is looked up by the id the detail screen was given; a new request starts in
		// state 0 with an amount of 15.
		JSONObject order = OrderDesk.order(server, detail.getIntent().getStringExtra("order_id"));
		assertEquals("CONSULT_FACE2FACE", order.getString("type"));
		assertEquals(account.getString("accountId"), order.getString("accountId"));
		assertEquals(0, order.getInt("state"));
		assertEquals(15, order.getInt("amount"));
		assertEquals("膝关节术后复查，需要面诊", OrderDesk.attr(order, "content"));
		// Waits for the screen's load before comparing the doctor's name and the price label built
		// from the amount.
		WalletSupport.answered();
		assertEquals("李医生", ((TextView) detail.findViewById(R.id.plus_sign_detail_name)).getText().toString());
		assertEquals("15元", ((TextView) detail.findViewById(R.id.plus_sign_detail_order_price)).getText().toString());
	}

	@Test
	public void anUnpaidRequestGoesToDepositOrIsCancelledThenDeleted() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090022", "pw9022", "吴二");
		StandInApp.login("13900090022", "pw9022");
		String orderId = OrderConsultTest.order(server, account, "g102plus");

		// The account was added without a balance, so the ok button offers a deposit of the
		// order's amount, formatted with two decimals.
		ActivityDetailPlusSign detail = detail(orderId);
		assertEquals("待支付", ((TextView) detail.findViewById(R.id.plus_sign_detail_state)).getText().toString());
		waitForButton(detail, "去充值");
		detail.findViewById(R.id.plus_sign_detail_ok).performClick();
		Intent deposit = StandInApp.nextStarted(detail);
		assertEquals(DepositScreen.class.getName(), deposit.getComponent().getClassName());
		assertEquals("15.00", deposit.getStringExtra("amount"));

		// Cancelling asks for confirmation with is_plus_sign_cancel; the label then reads
		// cancelled and the server's state becomes 4.
		detail.findViewById(R.id.plus_sign_detail_refuse).performClick();
		WalletSupport.confirm(detail.getString(R.string.is_plus_sign_cancel));
		waitForState(detail, "患者已取消");
		assertEquals(4, OrderDesk.order(server, orderId).getInt("state"));

		// Once the order is cancelled, the same ok button deletes it after its own confirmation;
		// the screen finishes and the server's state becomes 700.
		detail.findViewById(R.id.plus_sign_detail_ok).performClick();
		WalletSupport.confirm(detail.getString(R.string.msg_order_delete_alert));
		WalletSupport.answered();
		assertTrue(detail.isFinishing());
		assertEquals(700, OrderDesk.order(server, orderId).getInt("state"));
	}

	@Test
	public void aPaidRequestTheDoctorAcceptedShowsTheVisitAndCantBeCancelled() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090023", "pw9023", "吴三");
		// With a balance above the amount and a pay password, the ok button reads pay instead of
		// deposit.
		account.put("payPassword", "232323").put("balance", 50.0);
		StandInApp.login("13900090023", "pw9023");
		String orderId = OrderConsultTest.order(server, account, "g102plus");

		// with the balance: pay
		ActivityDetailPlusSign detail = detail(orderId);
		waitForButton(detail, "立即支付");
		detail.findViewById(R.id.plus_sign_detail_ok).performClick();
		Intent pay = StandInApp.nextStarted(detail);
		assertEquals(ConsultationPaymentScreen.class.getName(), pay.getComponent().getClassName());
		// The payment screen is told the order type "3"; the payment itself is then made on the
		// server with the pay password.
		assertEquals("3", pay.getStringExtra("type"));
		OrderConsultTest.pay(server, orderId, "232323");

		// waiting for the doctor, who accepts with a visit time while the screen still offers to cancel
		detail = detail(orderId);
		assertEquals("待处理", ((TextView) detail.findViewById(R.id.plus_sign_detail_state)).getText().toString());
		// The visit time the doctor sends must come back unchanged in the time label.
		String visit = WalletSupport.day(3) + " 09:30:00";
		assertEquals(1, OrderDesk.asDoctor(server, "d2", "/api/order/plus/accept", "order_id", orderId,
				"visit_time", visit, "note", "门诊楼三层骨科").getInt("code"));
		// This screen was loaded before the doctor accepted, so it still offers to cancel; the
		// server refuses with a toast and the order keeps state 2.
		detail.findViewById(R.id.plus_sign_detail_ok).performClick();
		WalletSupport.confirm(detail.getString(R.string.is_plus_sign_cancel));
		WalletSupport.toast("医生已接受该订单，不能取消");
		assertEquals(2, OrderDesk.order(server, orderId).getInt("state"));

		// Reopening the detail shows the accepted state, the visit time and the place the doctor's
		// note gave.
		detail = detail(orderId);
		assertEquals("已接受", ((TextView) detail.findViewById(R.id.plus_sign_detail_state)).getText().toString());
		assertEquals(visit, ((TextView) detail.findViewById(R.id.plus_sign_detail_time)).getText().toString());
		assertEquals("门诊楼三层骨科", ((TextView) detail.findViewById(R.id.plus_sign_detail_place)).getText().toString());
	}
}
