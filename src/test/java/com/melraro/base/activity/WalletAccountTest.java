package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J35: the account's balance (AccountScreen, as MyScreen's account row opens it), and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class WalletAccountTest {

	@Test
	public void theAccountScreenShowsTheBalanceAndLeadsToDepositBillsAndPayPassword() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900100011", "pw0011", "钱十一");
		StandInApp.login("13900100011", "pw0011");
		account.put("balance", 88.5);

		AccountScreen screen = Robolectric.buildActivity(AccountScreen.class, new Intent()).setup().get();
		WalletSupport.answered();
		assertEquals("88.50元", ((TextView) screen.findViewById(R.id.account_balance)).getText().toString());
		assertEquals("88.50", new GreenDaoUserInfoRepository(screen).getUserInfo(account.getString("accountId")).getBalance_fund());

		screen.findViewById(R.id.account_layout_balance).performClick();
		Intent deposit = shadowOf(screen).getNextStartedActivity();
		assertEquals(DepositScreen.class.getName(), deposit.getComponent().getClassName());
		assertEquals("88.50", deposit.getStringExtra("balance"));

		WalletSupport.withText(screen, "账户明细").performClick();
		assertEquals(AccountDetailScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// withdrawing without a pay password: the code's alert leads to setting one
		WalletSupport.withText(screen, "立即提现").performClick();
		assertEquals(screen.getString(R.string.msg_pay_unset), WalletSupport.alert());
		WalletSupport.confirmAlert();
		assertEquals(PayPasswordScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
