/*
 * Tests text consultations, free-clinic applications and managing a consultation order on
 * OrderDetailScreen. The helpers token, order and pay talk to the server directly with the
 * logged-in patient's token, so orders are made and paid without driving the payment screens, and
 * detail opens an order the way OrderListScreen would. Tests then act on the screen and check both
 * the intents it starts and the order and account kept on the server. Order states seen here are 0
 * for a new order, 11 once paid or applied for, 4 after a cancel, 6 after the doctor confirms and
 * ends it, and 700 after a delete.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melnevex.chat.ui.ActivityGroupChat;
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

/** Order a text consultation, apply for a free clinic, manage a consultation order. */
@RunWith(RobolectricTestRunner.class)
public class OrderConsultTest {

	/**
	 * Base path of the order endpoints; the action name is appended to it.
	 */
	private static final String ORDERS = "/melraro-service/service/rest/Order.Order/collection/";

	/** The logged-in patient's login token, as the app keeps it. */
	static String token() {
		// Reads the token the login stored; the empty default comes back if no login happened.
		return SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication(), "SHARED_PREFERENCES_ACCOUNT_TOKEN", "");
	}

	/** An order the logged-in patient makes, as the doctor's page makes it: its id. */
	static String order(StandInServer server, JSONObject account, String goodsPriceId) throws Exception {
		// goodsPriceId picks what is ordered; the new order's id is read from the result object of
		// the reply.
		return OrderDesk.post(server, token(), ORDERS + "create", "accountId", account.getString("accountId"),
				"goodsPriceId", goodsPriceId, "num", "1", "accountType", "picc").getJSONObject("result").getString("id");
	}

	/** Pays the order from the balance, as the payment screen does. */
	static void pay(StandInServer server, String orderId, String password) throws Exception {
		// Code 1 means the server took the payment; anything else fails the test at once.
		assertEquals(1, OrderDesk.post(server, token(), "/picc-service/service/rest/acct.Account/collection/payOrder",
				"orderId", orderId, "password", password, "accountType", "picc").getInt("code"));
	}

	/** The order as OrderListScreen opens it, loaded. */
	static OrderDetailScreen detail(String orderId, String status, boolean freeClinic) throws Exception {
		// Amount and name are fixed values the screen only displays; these tests don't depend on
		// them.
		Intent intent = new Intent().putExtra("orderId", orderId).putExtra("status", status).putExtra("amount", "30")
				.putExtra("name", "王医生 北京协和示范医院");
		if (freeClinic) {
			intent.putExtra("isFreeClinic", true);
		}
		OrderDetailScreen detail = Robolectric.buildActivity(OrderDetailScreen.class, intent).setup().get();
		WalletSupport.answered();
		return detail;
	}

	@Test
	public void aTextConsultationOrderedFromTheDoctorsPageOpensTheOrder() throws Exception {
		StandInServer server = StandInApp.server();
		server.addAccount("13900090011", "pw9011", "周一");
		StandInApp.login("13900090011", "pw9011");
		DoctorInfoScreen page = OrderBookTest.doctorPage("101", "王医生");
		page.findViewById(R.id.doctorinfo_rl_graphic).performClick();
		// Confirming the dialog places the order, and the screen then starts the order detail.
		WalletSupport.confirm(page.getString(R.string.dialog_patient_message));

		OrderDetailScreen detail = WalletSupport.next(page, OrderDetailScreen.class);
		// The amount reaches the detail screen already formatted with the currency sign, and the
		// duration as a day count.
		assertEquals("￥30.0", detail.getIntent().getStringExtra("amount"));
		assertEquals("1天", detail.getIntent().getStringExtra("num"));
		assertEquals("0", detail.getIntent().getStringExtra("status"));
		JSONObject order = OrderDesk.order(server, detail.getIntent().getStringExtra("orderId"));
		assertEquals("CONSULT_ONLINE", order.getString("type"));
		assertEquals(0, order.getInt("state"));
		assertEquals(30, order.getInt("amount"));
	}

	@Test
	public void aFreeClinicApplicationWithItsDescriptionWaitsForTheDoctor() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090012", "pw9012", "周二");
		StandInApp.login("13900090012", "pw9012");
		DoctorInfoScreen page = OrderBookTest.doctorPage("103", "张医生");
		page.findViewById(R.id.doctorinfo_rl_free_clinic).performClick();
		OrderDetailScreen detail = WalletSupport.next(page, OrderDetailScreen.class);
		WalletSupport.answered();

		// For a free clinic the pay button is relabelled as an application.
		assertEquals(detail.getString(R.string.to_apply_for), ((android.widget.Button) detail.findViewById(R.id.orderdetail_pay)).getText().toString());
		((EditText) detail.findViewById(R.id.orderdetail_content_edit)).setText("孩子 发热两天");
		detail.findViewById(R.id.orderdetail_pay).performClick();
		WalletSupport.confirm(detail.getString(R.string.dialog_free_clinic_apply_yes));
		assertEquals(OrderListScreen.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// The first order listed for the account is the application just made.
		JSONObject order = OrderDesk.ordersOf(server, account.getString("accountId")).get(0);
		assertEquals("CONSULT_FREE_CLINIC", order.getString("type"));
		// An application costs nothing (amount 0) and goes straight to state 11 without a payment.
		assertEquals(11, order.getInt("state"));
		assertEquals(0, order.getInt("amount"));
		assertEquals("孩子发热两天", OrderDesk.attr(order, "content"));
	}

	@Test
	public void anUnpaidConsultationTakesItsCasesToDepositOrPay() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090013", "pw9013", "周三");
		StandInApp.login("13900090013", "pw9013");
		String orderId = order(server, account, "g101talk");
		OrderDesk.putCase(server, "c9013", "高血压复查", account.getString("accountId"));
		// The balance is set on the server's account after the order exists, so the screen loads
		// 10.
		account.put("balance", 10.0);

		OrderDetailScreen detail = detail(orderId, "0", false);
		detail.findViewById(R.id.orderdetail_linkcase).performClick();
		Intent picker = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityHealthRecordMember.class.getName(), picker.getComponent().getClassName());
		// As with bookings, the picker's result links the case to the order and is saved, hence
		// the wait.
		shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("caseId", "c9013").putExtra("title", "高血压复查"));
		WalletSupport.answered();

		detail.findViewById(R.id.orderdetail_deposit).performClick();
		Intent deposit = StandInApp.nextStarted(detail);
		assertEquals(DepositScreen.class.getName(), deposit.getComponent().getClassName());
		// too little balance: deposit the difference
		assertEquals("10.00", deposit.getStringExtra("balance"));
		assertEquals("20.00", deposit.getStringExtra("amount"));
		// The linked case is saved on the order before the screen leaves for the deposit.
		assertEquals("c9013", OrderDesk.order(server, orderId).getJSONArray("caseIds").getString(0));

		account.put("balance", 30.0);
		// Reopening with 30 on the account makes the screen offer pay instead of a deposit.
		detail = detail(orderId, "0", false);
		// The linked case shows as a row that opens the case in "order" mode.
		WalletSupport.withText(detail, "高血压复查").performClick();
		Intent caseInfo = StandInApp.nextStarted(detail);
		assertEquals(ActivityHealthRecordCaseInfo.class.getName(), caseInfo.getComponent().getClassName());
		assertEquals("c9013", caseInfo.getStringExtra("CASE_ID"));
		assertEquals("order", caseInfo.getStringExtra("type"));
		detail.findViewById(R.id.orderdetail_pay).performClick();
		Intent pay = StandInApp.nextStarted(detail);
		assertEquals(ConsultationPaymentScreen.class.getName(), pay.getComponent().getClassName());
		// Type "1" is what the payment screen gets for a consultation order.
		assertEquals("1", pay.getStringExtra("type"));
		assertEquals(orderId, pay.getStringExtra("orderId"));
	}

	@Test
	public void aPaidConsultationIsCancelledUntilTheDoctorTakesItThenItChats() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090014", "pw9014", "周四");
		account.put("payPassword", "141414").put("balance", 100.0);
		StandInApp.login("13900090014", "pw9014");

		// waiting for the doctor: cancelled, the amount comes back, then deleted
		String first = order(server, account, "g101talk");
		// Paying 30 leaves 70 on the account until a cancel refunds it.
		pay(server, first, "141414");
		OrderDetailScreen detail = detail(first, "11", false);
		detail.findViewById(R.id.orderdetail_cancel).performClick();
		WalletSupport.confirm(detail.getString(R.string.msg_order_cancel_alert));
		WalletSupport.answered();
		// Cancelling before the doctor takes the order restores the full 100.
		assertEquals(4, OrderDesk.order(server, first).getInt("state"));
		assertEquals(100.0, account.getDouble("balance"), 0.001);
		WalletSupport.shown(detail, R.id.orderdetail_delete).performClick();
		WalletSupport.confirm(detail.getString(R.string.msg_order_delete_alert));
		WalletSupport.answered();
		assertTrue(detail.isFinishing());
		assertEquals(700, OrderDesk.order(server, first).getInt("state"));

		// the doctor took and finished the other while the screen still offered to cancel: refused
		String second = order(server, account, "g101talk");
		pay(server, second, "141414");
		detail = detail(second, "11", false);
		// The doctor confirms and then ends the order on the server while the screen still shows
		// status 11 and its cancel button.
		OrderDesk.asDoctor(server, "d1", ORDERS + "confirm", "orderIds", second);
		OrderDesk.asDoctor(server, "d1", ORDERS + "refuseForPatient", "orderIds", second);
		detail.findViewById(R.id.orderdetail_cancel).performClick();
		WalletSupport.confirm(detail.getString(R.string.msg_order_cancel_alert));
		// The server refuses the late cancel: the order stays in state 6 and the 30 is not
		// refunded.
		WalletSupport.toast("订单已完成，不能取消");
		assertEquals(6, OrderDesk.order(server, second).getInt("state"));
		assertEquals(70.0, account.getDouble("balance"), 0.001);

		// an accepted consultation opens the chat with the doctor
		String third = order(server, account, "g101talk");
		pay(server, third, "141414");
		// Only confirmed, not ended, so the detail is opened with status "2".
		OrderDesk.asDoctor(server, "d1", ORDERS + "confirm", "orderIds", third);
		detail = detail(third, "2", false);
		detail.findViewById(R.id.orderdetail_send).performClick();
		Intent chat = StandInApp.nextStarted(detail);
		assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
		// The chat opens as a private conversation with a group id built from the doctor's id.
		assertEquals("doc_d1", chat.getStringExtra("groupId"));
		assertTrue(chat.getBooleanExtra("isPrivate", false));
		// Opening the chat gives the order an end time.
		assertFalse(OrderDesk.attr(OrderDesk.order(server, third), "end_time").isEmpty());
	}
}
