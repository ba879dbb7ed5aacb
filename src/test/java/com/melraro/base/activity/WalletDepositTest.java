/*
 * Covers deposits: the amount checks on the deposit screen, the cashier page the web screen loads,
 * which ends in an alert without paying, a failed page without a message, the third-party option
 * on the payment screen, and the alert that sends a user without a pay password to set one. The
 * cashier page is fetched from the server over HTTP, and its first link is handed to the web
 * view's client by hand, since Robolectric's WebView records loads without following them. Each
 * test first creates and logs in its own account on the server.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Deposit (DepositScreen) through the cashier page (WebScreen), which answers unpaid; the Alipay deposit (PaymentScreen). */
@RunWith(RobolectricTestRunner.class)
public class WalletDepositTest {

	/**
	 * Types the amount into the deposit field and clicks the button found by its deposit label,
	 * not by id.
	 */
	private static void deposit(DepositScreen screen, String amount) {
		((EditText) screen.findViewById(R.id.deposti_amount)).setText(amount);
		WalletSupport.withText(screen, screen.getString(R.string.btn_order_deposit)).performClick();
	}

	@Test
	public void aDepositOpensTheCashierWhichAnswersUnpaid() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900100031", "pw0031", "钱三一");
		account.put("payPassword", "778899").put("balance", 40.0);
		StandInApp.login("13900100031", "pw0031");

		DepositScreen screen = Robolectric.buildActivity(DepositScreen.class, new Intent().putExtra("balance", "40.00")).setup().get();
		assertEquals("40.00元", ((TextView) screen.findViewById(R.id.deposit_balance)).getText().toString());

		// the code's amount check
		deposit(screen, "0");
		assertEquals(screen.getString(R.string.msg_amount_input), StandInApp.toastText());
		// Clearing the toasts keeps the empty-amount check from passing on the toast the zero
		// amount left.
		ShadowToast.reset();
		deposit(screen, "");
		assertEquals(screen.getString(R.string.msg_amount_input), StandInApp.toastText());

		deposit(screen, "50");
		// A valid amount opens the web screen with type "pay".
		Intent pay = StandInApp.nextStarted(screen);
		assertEquals(WebScreen.class.getName(), pay.getComponent().getClassName());
		assertEquals("pay", pay.getStringExtra("type"));

		// the web view loads the cashier page; what the page goes on to is handed to the screen's client
		WebScreen web = Robolectric.buildActivity(WebScreen.class, pay).setup().get();
		WebView webView = (WebView) web.findViewById(com.melnevex.basemodule.R.id.webview);
		// The URL the web view loaded last is the cashier page on the server.
		URL page = new URL(shadowOf(webView).getLastLoadedUrl());
		assertTrue(page.getPath().endsWith("/pay.Payment/collection/pay"));
		InputStream in = page.openStream();
		// The \A delimiter matches only at the start of input, so next() reads the whole page.
		String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		in.close();
		// The first href on the page is taken and resolved against the page URL, so a relative
		// link works.
		Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(href.find());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new URL(page, href.group(1)).toString());

		assertEquals("支付未完成，本站不提供在线支付", WalletSupport.alert());
		// The server account's balance stays 40.0, because the cashier never pays.
		assertEquals(40.0, account.getDouble("balance"), 0.001);
	}

	@Test
	public void aFailedPageWithoutAReasonStillShowsTheAlert() throws Exception {
		StandInServer server = StandInApp.server();
		server.addAccount("13900100034", "pw0034", "钱三四").put("payPassword", "778899");
		StandInApp.login("13900100034", "pw0034");
		DepositScreen screen = Robolectric.buildActivity(DepositScreen.class, new Intent().putExtra("balance", "0.00")).setup().get();
		deposit(screen, "50");
		// The web screen is built from the intent the deposit started, as in the test above.
		WebScreen web = Robolectric.buildActivity(WebScreen.class, StandInApp.nextStarted(screen)).setup().get();
		WebView webView = (WebView) web.findViewById(com.melnevex.basemodule.R.id.webview);

		// the failed page reached without a msg (the stand-in serves it too): an alert, no crash
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.baseUrl() + "/melraro-service/payment/pay/failed");
		assertEquals("", WalletSupport.alert());
		assertTrue(!web.isFinishing());
	}

	@Test
	public void theAlipayDepositAsksTheServerForAFlowAndGoesNoFurther() throws Exception {
		StandInServer server = StandInApp.server();
		server.addAccount("13900100033", "pw0033", "钱三三");
		StandInApp.login("13900100033", "pw0033");

		// nothing starts PaymentScreen; a caller would hand it the amount as "payment"
		PaymentScreen screen = Robolectric.buildActivity(PaymentScreen.class, new Intent().putExtra("payment", "50.00")).setup().get();
		// The "payment" extra is shown as given, with the currency sign.
		assertEquals("50.00元", ((TextView) screen.findViewById(R.id.payment_money)).getText().toString());
		screen.findViewById(R.id.payment_zhifubao_layout).performClick();
		// Choosing the third-party option puts the amount into the prompt.
		assertEquals("使用第三方支付50.00元", ((TextView) screen.findViewById(R.id.payment_tv_prompt)).getText().toString());
		screen.findViewById(R.id.payment_bt_confirm).performClick();
		// The confirm click sends a request, and its reply is awaited before checking that nothing
		// was started.
		WalletSupport.answered();
		// its aliPay(...) is empty: no SDK call, no screen
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void depositWithoutAPayPasswordLeadsToSettingOne() throws Exception {
		StandInServer server = StandInApp.server();
		server.addAccount("13900100032", "pw0032", "钱三二");
		StandInApp.login("13900100032", "pw0032");

		// Built with no extras; the account has no pay password, so the alert shows as soon as the
		// screen is set up.
		DepositScreen screen = Robolectric.buildActivity(DepositScreen.class, new Intent()).setup().get();
		assertEquals(screen.getString(R.string.msg_pay_unset), WalletSupport.alert());
		WalletSupport.confirmAlert();
		assertEquals(PayPasswordScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Confirming the alert starts the pay-password screen and also finishes the deposit
		// screen.
		assertTrue(screen.isFinishing());
	}
}
