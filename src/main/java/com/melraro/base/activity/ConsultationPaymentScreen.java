/*
 * Pays for an item of type 1, 2 or 3 with a pay password. onCreate loads the logged-in user's
 * local record and reads the type, ids and amount from intent extras. If the network is up, it
 * posts a query asking whether a pay password is set. The flag field tells the response handlers,
 * doNetGetPostResultNew and doSuccess, whether a response answers that query or a payment request.
 * After a successful payment, the stored balance is reduced by the amount, the user goes to the
 * list screen for the type, and this screen finishes. If no password is set, an alert is shown,
 * and doAlertAction opens PayPasswordScreen.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationPaymentScreen extends BaseNavigateActivity implements NetGetPostResult{
	private String orderId;
	private DaoUserInfo daoUserInfo;
	private String bookId;
	private String amount;
	private String type;
	private TextView amountTextView;
	private EditText passwordEditText;
	/**
	 * Pay-password state as text; 0 means no password is set.
	 */
	private String isSet;
	/**
	 * Records which alert is showing so doAlertAction can tell them apart: isSet for an unset
	 * password, null (the text) for an empty password field.
	 */
	private String dialogType;
	/**
	 * isset while the password query is pending, then an empty string. Any other value makes a
	 * response count as a payment result.
	 */
	private String flag;
	
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;

	public ConsultationPaymentScreen() {
		dialogType = "";
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultationpay);
		greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
		// The logged-in user's local record; its balance field is rewritten after each successful
		// payment.
		daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
		setBackVisibility(false);
		setCancelVisibility(true);
		amountTextView = (TextView) findViewById(R.id.consultationpay_amount);
		passwordEditText = (EditText) findViewById(R.id.consultationpay_password);
		initData();
	}

	private void initData() {
		type = getIntent().getStringExtra("type");
		orderId = getIntent().getStringExtra("orderId");
		bookId = getIntent().getStringExtra("bookId");
		amount = getIntent().getStringExtra("amount");
		amountTextView.setText(String.format(getText(R.string.msg_doctorinfo_order_amount).toString(), amount));
		// Type 1, 2 or 3 picks the title; any other value leaves the title unchanged.
		if ("1".equals(type))
			titleTextView.setText(R.string.msg_consultation_setting_order);
		else if ("2".equals(type))
			titleTextView.setText(R.string.msg_consultation_setting_book);
		else if ("3".equals(type)) {	
			titleTextView.setText(R.string.order_details);
		}
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Set before the request so the response handler treats the reply as the password
			// query.
			flag = "isset";
			Map<String, String> map = new HashMap<String, String>();
			map.put("accountType", "picc");
			// The account id comes from shared preferences and defaults to an empty string.
			map.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
			BaseActivity.TimeConsumingTask timeConsumingTask = new BaseActivity.TimeConsumingTask(this,this, true);
			timeConsumingTask.execute(ServiceConstants.POST_PAY_GETINFO_BYID, map,"加载页面，请稍后...", "POST");
		}
	}

	private boolean validate() {
		boolean bl = true;
		if (StringUtil.isEmpty(passwordEditText.getText().toString())) {
			// The text null matches no case in doAlertAction, so closing this alert does nothing
			// further.
			dialogType = "null";
			showAlert(getText(R.string.validate_pay_password));
			bl = false;
		} else {
			bl = true;
		}
		return bl;
	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.navigate_button_cancel)
			onClickTopBack(null);
		else if (id == R.id.consultationpay_pay) {
			// Payment needs a non-empty password and a network connection. If validate fails here,
			// the && stops evaluation, so its alert appears once.
			if (validate() && NetworkUtil.isNetworkAvailable(this)) {
				if (validate() && NetworkUtil.isNetworkAvailable(this)) {
					if ("1".equals(type))
						request();
					else if ("2".equals(type)) {
						// For bookings the booking id is sent as orderId. orderId stays
						// overwritten, so later taps send it too.
						orderId = bookId;
						request();
					} else if ("3".equals(type))
						request();
				}
			}
		} else if (id == R.id.consultationpay_forget) {
			Intent intent = new Intent(this, PayResetScreen.class);
			startActivity(intent);
			Const.overridePendingTransition(this);
		}
	}

	/**
	 * Posts the order id, the typed password and the account type. flag is no longer isset at this
	 * point, so the reply is handled as a payment result.
	 */
	public void request() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("password", passwordEditText.getText().toString());
		map.put("accountType", "picc");
		BaseActivity.TimeConsumingTask timeConsumingTask = new BaseActivity.TimeConsumingTask(this,
				this, true);
		timeConsumingTask.execute(ServiceConstants.POST_ORDER_PAY_ORDER, map,
				"正在提交付款...", "POST");
	}

	protected void doSuccess(Object obj) {
		
		if ("isset".equals(flag)) {
			JSONObject jSONObject = (JSONObject) obj;
			// Defaults to 0 so that a reply without is_set counts as no password and shows the
			// alert.
			isSet = "0";
			try {
				isSet = jSONObject.getString("is_set");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

			if ("0".equals(isSet)) {
				dialogType = "isSet";
				showAlert(getText(R.string.msg_pay_unset));
			} 
			flag="";
		} else {
			String balance= daoUserInfo.getBalance_fund();
			// Thousands separators are removed before parsing. For example, balance 1,234.50
			// becomes 1234.50, and with an amount of 34.5 the ##0.00 format stores 1200.00.
			if(!TextUtils.isEmpty(balance)&&balance.contains(",")){
				balance=balance.replace(",", "");
			}
			// Float.parseFloat throws if the balance or the amount is null or not a number;
			// nothing in this method catches that.
			daoUserInfo.setBalance_fund(new DecimalFormat("##0.00")
					.format(Float.parseFloat(balance) - Float.parseFloat(amount)));
			
			greenDaoUserInfoRepository.update(daoUserInfo);
			
			Intent intent=null;
			if ("1".equals(type))
				intent = new Intent(this, OrderListScreen.class);
			else if ("2".equals(type))
				intent = new Intent(this, BookListScreen.class);
			else if ("3".equals(type))
				intent = new Intent(this, ActivityListPlusSign.class);
			
			// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above the target list
			// screen are closed.
			intent.setFlags(67108864);
			startActivity(intent);
			Const.overridePendingTransition(this);
			finish();
		}

	}

	protected void doAlertAction() {
		// Only the unset-password alert leads anywhere: it opens the screen for setting a pay
		// password.
		if (dialogType.equals("isSet")) {
			Intent intent = new Intent(this, PayPasswordScreen.class);
			startActivity(intent);
			Const.overridePendingTransition(this);
		}
	}

	/**
	 * Left empty; replies are handled in doNetGetPostResultNew.
	 */
	@Override
	public void doNetGetPostResult(Message msg) {
		
	}

	@Override
	public void doNetGetPostResultNew(Object obj) {
		try {
			JSONObject jSONObject = (JSONObject) obj;
			if ("isset".equals(flag)) {
				// Code 1 means success. On any other code, isSet keeps its previous value, which
				// is null on the first query, so no alert is shown.
				int code = jSONObject.getInt("code");
				if(code==1){
					JSONObject result=jSONObject.getJSONObject("result");
					if(result!=null&&!result.isNull("isSetPay")){
						// isSetPay is read with -1 as the default and saved to shared preferences
						// as text; for example, 0 becomes 0 and triggers the alert below.
						isSet=""+UtilsMy.getJSONInt(result, "isSetPay", -1);
						UtilsSharedPreferences.setSharedPreferences(this, "SHARED_PREFERENCES_IS_SET_PAY", isSet);
					}
				}
				
				if ("0".equals(isSet)) {
					dialogType = "isSet";
					showAlert(getText(R.string.msg_pay_unset));
				} 
				flag="";
			} else {
				// A failed payment returns here without changing the balance or leaving the
				// screen.
				if (jSONObject.getInt("code") != 1) {
					return;
				}
				String balance= daoUserInfo.getBalance_fund();
				if(!TextUtils.isEmpty(balance)&&balance.contains(",")){
					balance=balance.replace(",", "");
				}
				daoUserInfo.setBalance_fund(new DecimalFormat("##0.00")
						.format(Float.parseFloat(balance) - Float.parseFloat(amount)));
				
				greenDaoUserInfoRepository.update(daoUserInfo);
				
				Intent intent=null;
				if ("1".equals(type))
					intent = new Intent(this, OrderListScreen.class);
				else if ("2".equals(type))
					intent = new Intent(this, BookListScreen.class);
				else if ("3".equals(type))
					intent = new Intent(this, ActivityListPlusSign.class);
				
				// For an unknown type no screen is opened, but the activity still finishes.
				if(intent!=null){
					intent.setFlags(67108864);
					startActivity(intent);
					Const.overridePendingTransition(this);
				}
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
