package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hyphenate.chat.EMClient;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.StandInApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** J1: log in from the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void goodCredentialsStoreTheAccountAndLogInToIM() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900000011", "pass11", "赵一");
		StandInApp.login("13900000011", "pass11");

		Application app = RuntimeEnvironment.getApplication();
		assertEquals(account.getString("accountId"), SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
		assertTrue(!SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_ACCOUNT_TOKEN", "").isEmpty());
		assertEquals("赵一", new GreenDaoUserInfoRepository(app).getUserInfo(account.getString("accountId")).getUserName());
		assertEquals(account.getString("imUserName"), EMClient.getInstance().getCurrentUser());
	}
}
