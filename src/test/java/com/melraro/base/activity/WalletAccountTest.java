/*
 * Checks the account balance screen against the server: the balance it shows and writes to the
 * local greenDAO user store, the rows leading to deposit, bills and pay-password setup, and a
 * withdrawal started from the Me tab. Each test adds its own account on the server, logs it in,
 * and edits the account's JSON directly to set the balance or pay password.
 * WalletSupport.answered() is called after each action that sends a request, before any view is
 * read. withdraw bundles the click, the dialog input and that wait.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.DoctorScreens;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The account's balance (AccountScreen, as MyScreen's account row opens it), and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class WalletAccountTest {

	@Test
	public void theAccountScreenShowsTheBalanceAndLeadsToDepositBillsAndPayPassword() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900100011", "pw0011", "钱十一");
		StandInApp.login("13900100011", "pw0011");
		// The balance is put on the account after login; the screen still shows it, because it
		// asks the server when it is built.
		account.put("balance", 88.5);

		AccountScreen screen = Robolectric.buildActivity(AccountScreen.class, new Intent()).setup().get();
		WalletSupport.answered();
		// 88.5 comes back formatted to two decimals with the currency sign, and the same "88.50"
		// is stored in the local user record.
		assertEquals("88.50元", ((TextView) screen.findViewById(R.id.account_balance)).getText().toString());
		assertEquals("88.50", new GreenDaoUserInfoRepository(screen).getUserInfo(account.getString("accountId")).getBalance_fund());

		screen.findViewById(R.id.account_layout_balance).performClick();
		Intent deposit = shadowOf(screen).getNextStartedActivity();
		assertEquals(DepositScreen.class.getName(), deposit.getComponent().getClassName());
		// The balance row passes the shown amount on to the deposit screen in the "balance" extra.
		assertEquals("88.50", deposit.getStringExtra("balance"));

		WalletSupport.withText(screen, "账户明细").performClick();
		assertEquals(AccountDetailScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// withdrawing without a pay password: the code's alert leads to setting one
		WalletSupport.withText(screen, "立即提现").performClick();
		assertEquals(screen.getString(R.string.msg_pay_unset), WalletSupport.alert());
		WalletSupport.confirmAlert();
		assertEquals(PayPasswordScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMeTabsAccountRowWithdrawsTheBalanceWithThePayPassword() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900100012", "pw0012", "钱十二");
		// Here the pay password and balance are set before login.
		account.put("payPassword", "246135").put("balance", 66.0);
		StandInApp.login("13900100012", "pw0012");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		LoginTest.openMeTab(main);
		WalletSupport.withText(main, "我的账户").performClick();
		// The intent started by the Me tab's row is the one used to build the account screen.
		AccountScreen screen = Robolectric.buildActivity(AccountScreen.class, StandInApp.nextStarted(main)).setup().get();
		WalletSupport.answered();
		TextView balance = (TextView) screen.findViewById(R.id.account_balance);
		TextView cash = (TextView) screen.findViewById(R.id.account_cash_amount);
		// account_cash_amount shows the withdrawable part, 66.00 before any withdrawal.
		assertEquals("66.00元", cash.getText().toString());

		// a wrong pay password: the server's description, and nothing is taken
		withdraw(screen, "111111");
		assertEquals("支付密码错误", StandInApp.toastText());
		assertEquals("66.00元", balance.getText().toString());

		// the amount is blocked until paid out: the total stays, nothing is left to withdraw
		withdraw(screen, "246135");
		assertEquals("66.00元", balance.getText().toString());
		assertEquals("0.00元", cash.getText().toString());
		WalletSupport.withText(screen, "账户明细").performClick();
		AccountDetailScreen bills = Robolectric.buildActivity(AccountDetailScreen.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		WalletSupport.answered();
		ListView list = (ListView) bills.findViewById(R.id.account_detail_listview);
		// The list wraps its rows in a HeaderViewListAdapter, so row 0 of the wrapped adapter is
		// the newest bill; its amount is signed with one decimal, -66.0.
		View newest = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("提现申请", ((TextView) newest.findViewById(R.id.detail_title)).getText().toString());
		assertEquals("-66.0", ((TextView) newest.findViewById(R.id.detail_amount)).getText().toString());
	}

	/** 立即提现, the pay password typed into its dialog, and the reply waited for. */
	private static void withdraw(AccountScreen screen, String payPassword) throws Exception {
		WalletSupport.withText(screen, "立即提现").performClick();
		// The withdraw click opens a dialog for the pay password, which shownDialog returns.
		Dialog dialog = DoctorScreens.shownDialog();
		((EditText) dialog.findViewById(R.id.confirm_edit)).setText(payPassword);
		dialog.findViewById(R.id.confirm_bt_on).performClick();
		// Waits for the withdrawal reply before the caller reads the balance or the toast.
		WalletSupport.answered();
	}
}
