/*
 * A settings menu: each row opens another screen, using Const's transition. Logout posts the
 * account to the server and then clears the login in the app. The logout button is shown only when
 * a non-empty "userinfo_userId" is stored at creation time.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置: security centre, new-message notification, feedback, help, about, and log out.
 */
public class SettingScreen extends BaseNavigateActivity implements NetGetPostResult {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		titleTextView.setText(R.string.setting_title);
		// A missing preference reads as an empty string, which counts as logged out and hides the
		// logout button.
		boolean isLogin = !"".equals(SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", ""));
		findViewById(R.id.setting_bt_logout).setVisibility(isLogin ? View.VISIBLE : View.GONE);
	}

	public void onClickSecurity(View view) {
		open(new Intent(this, SecurityCenterScreen.class));
	}

	public void onClickNotify(View view) {
		open(new Intent(this, MessageNotify.class));
	}

	public void onClickFeedback(View view) {
		open(new Intent(this, FeedbackScreen.class));
	}

	public void onClickHelp(View view) {
		open(new Intent(this, WebScreen.class).putExtra("type", "help"));
	}

	public void onClickAbout(View view) {
		open(new Intent(this, WebScreen.class).putExtra("type", "about"));
	}

	private void open(Intent intent) {
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	/** Tells the server the account logs out, then clears the login here whatever it answers. */
	public void onClickLogout(View view) {
		Map<String, String> params = new HashMap<String, String>();
		// Uses the same stored account id and account type that the password change sends.
		params.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
		params.put("accountType", ApplicationInfo.getInstance().getAccountType());
		BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this, false, this, true);
		task.execute(UrlsUtil.getLogoutUrl(), params, getString(R.string.msg_wait), "POST");
	}

	@Override
	public void doNetGetPostResult(Message msg) {
	}

	/**
	 * The answer object is never read. doLogout runs with an empty message on any answer that
	 * reaches this callback.
	 */
	@Override
	public void doNetGetPostResultNew(Object obj) {
		((MyApplication) getApplicationContext()).doLogout(this, "");
		// Closes the settings screen once the login has been cleared.
		finish();
	}
}
