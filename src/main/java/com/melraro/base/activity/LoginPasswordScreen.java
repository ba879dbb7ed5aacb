/*
 * Changes the login password of the stored account. onClickSubmit checks the old password, the new
 * one and its confirmation in a fixed order and posts nothing if any check fails. Otherwise
 * TimeConsumingTask posts the change to the modify-password URL and passes the JSON answer to
 * doNetGetPostResultNew. That method acts only on code 1: it shows a toast, sets RESULT_OK and
 * goes back.
 */
package com.melraro.base.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改登录密码: the old password and the new one twice. On success it returns RESULT_OK, which
 * SecurityCenterScreen passes on.
 */
public class LoginPasswordScreen extends BaseNavigateActivity implements NetGetPostResult {

	private EditText login_password_et_old;
	private EditText login_password_et_new;
	private EditText login_password_et_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		titleTextView.setText(R.string.login_password_title);
		login_password_et_old = (EditText) findViewById(R.id.login_password_et_old);
		login_password_et_new = (EditText) findViewById(R.id.login_password_et_new);
		login_password_et_confirm = (EditText) findViewById(R.id.login_password_et_confirm);
	}

	public void onClickSubmit(View view) {
		// The passwords are not trimmed, so leading or trailing spaces count as part of them.
		String oldPassword = login_password_et_old.getText().toString();
		String newPassword = login_password_et_new.getText().toString();
		String confirm = login_password_et_confirm.getText().toString();
		// Only the first failing check shows an alert. For example, with the old password filled
		// in, new "abc" and confirmation "abd", the mismatch alert appears.
		if (StringUtil.isEmpty(oldPassword)) {
			showAlert(getText(R.string.login_password_validate_old));
		} else if (StringUtil.isEmpty(newPassword)) {
			showAlert(getText(R.string.resetpassword_validate_password));
		} else if (StringUtil.isEmpty(confirm)) {
			showAlert(getText(R.string.resetpassword_validate_confirm));
		} else if (!newPassword.equals(confirm)) {
			showAlert(getText(R.string.resetpassword_validate_diff));
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The account id comes from shared preferences and is an empty string when none is
			// stored.
			params.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
			params.put("oldPassword", oldPassword);
			params.put("newPassword", newPassword);
			params.put("accountType", ApplicationInfo.getInstance().getAccountType());
			BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this, false, this, true);
			task.execute(UrlsUtil.getLogModifyPwd(), params, getString(R.string.msg_wait), "POST");
		}
	}

	@Override
	public void doNetGetPostResult(Message msg) {
	}

	@Override
	public void doNetGetPostResultNew(Object obj) {
		// On any other code the screen stays open and no result is set.
		if (((JSONObject) obj).optInt("code") != 1) {
			return;
		}
		showToast(getText(R.string.login_password_success));
		setResult(RESULT_OK);
		onClickTopBack(null);
	}
}
