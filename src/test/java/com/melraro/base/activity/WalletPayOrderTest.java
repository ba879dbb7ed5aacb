/*
 * Pays orders from the wallet through ConsultationPaymentScreen. payScreen builds the screen from
 * an order made with WalletSupport.order and waits for its first reply, and pay types a pay
 * password and clicks pay. After each attempt the test reads the server's account and order JSON
 * directly: state and balance change only with the right password and enough balance.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Pay an order from the wallet with the pay password (ConsultationPaymentScreen). */
@RunWith(RobolectricTestRunner.class)
public class WalletPayOrderTest {

	private static ConsultationPaymentScreen payScreen(JSONObject order, String type) throws Exception {
		Intent intent = new Intent().putExtra("amount", order.getString("amount")).putExtra("type", type);
		// Type "2" is a booking and needs bookId; any other type gets orderId. Both carry the
		// order's id.
		intent.putExtra("2".equals(type) ? "bookId" : "orderId", order.getString("id"));
		ConsultationPaymentScreen screen = Robolectric.buildActivity(ConsultationPaymentScreen.class, intent).setup().get();
		// Waits for the screen's first request, so a missing pay password has already raised its
		// alert when this returns.
		WalletSupport.answered();
		return screen;
	}

	private static void pay(ConsultationPaymentScreen screen, String password) {
		((EditText) screen.findViewById(R.id.consultationpay_password)).setText(password);
		screen.findViewById(R.id.consultationpay_pay).performClick();
	}

	@Test
	public void anOrderIsPaidFromTheBalanceWithTheRightPayPassword() throws Exception {
		StandInServer server = StandInApp.server();
		final JSONObject account = server.addAccount("13900100001", "pw0001", "钱一");
		account.put("payPassword", "246810").put("balance", 100.0);
		StandInApp.login("13900100001", "pw0001");
		// what login stored is read back from the database, not from greenDAO's weakly held copy
		System.gc();
		final JSONObject order = WalletSupport.order(server, account, "CONSULT_ONLINE", 30);

		ConsultationPaymentScreen screen = payScreen(order, "1");
		pay(screen, "135790");
		WalletSupport.toast("支付密码错误");
		// A wrong password leaves the order's state at 0.
		assertEquals(0, order.getInt("state"));

		pay(screen, "246810");
		Intent next = StandInApp.nextStarted(screen);
		assertEquals(OrderListScreen.class.getName(), next.getComponent().getClassName());
		// Paying goes to the order list with CLEAR_TOP and finishes the payment screen.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
		assertEquals(11, order.getInt("state"));
		// The balance drops by the order's amount, 100 − 30 = 70.0, and the local user record
		// holds the same value as "70.00".
		assertEquals(70.0, account.getDouble("balance"), 0.001);
		assertEquals("70.00", new GreenDaoUserInfoRepository(screen).getUserInfo(account.getString("accountId")).getBalance_fund());
	}

	@Test
	public void payingNeedsAPayPasswordAndEnoughBalance() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900100002", "pw0002", "钱二");
		StandInApp.login("13900100002", "pw0002");
		JSONObject order = WalletSupport.order(server, account, "CONSULT_CALL", 50);

		// no pay password yet: the code's alert leads to setting one
		ConsultationPaymentScreen screen = payScreen(order, "2");
		assertEquals(screen.getString(R.string.msg_pay_unset), WalletSupport.alert());
		WalletSupport.confirmAlert();
		assertEquals(PayPasswordScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// an empty password is the code's own check
		account.put("payPassword", "112233").put("balance", 20.0);
		// A fresh screen is built after the server account gets a pay password and a balance of
		// 20.0.
		screen = payScreen(order, "2");
		pay(screen, "");
		assertEquals(screen.getString(R.string.validate_pay_password), WalletSupport.alert());

		// too little balance: the server refuses, nothing is paid
		pay(screen, "112233");
		WalletSupport.toast("余额不足，请先充值");
		assertEquals(0, order.getInt("state"));
		// The order of 50 exceeds the balance of 20, so the state stays 0, the balance stays 20.0
		// and the screen stays open.
		assertEquals(20.0, account.getDouble("balance"), 0.001);
		assertTrue(!screen.isFinishing());
	}
}
