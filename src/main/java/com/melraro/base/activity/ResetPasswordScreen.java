/*
 * Resets a forgotten password for the number passed in the "tel" extra. The user requests an SMS
 * code (type 2), enters it with the new password twice, and the form is posted to the reset URL
 * through BaseActivity.TimeConsumingTask. Once the SMS request returns, TimeCount locks the send
 * button for 60 seconds. The voice-verify text is coloured by ApplicationInfo.appType and leads,
 * after a CALL_PHONE permission check, to a confirmation that dials a stored service number
 * through doConfirmAction. onCreate must call initView before initData, because initData writes
 * into the views initView finds.
 */
package com.melraro.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.utils.view.UtilsDialog;
import com.melnevex.basemodule.baseaccount.R;
import com.melnevex.basemodule.net.NetGetPostToken;
import com.melnevex.basemodule.net.NetGetSmsPwd;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.AccountUiUtil;
import com.melraro.base.utils.JavaUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UrlsUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordScreen extends BaseNavigateActivityMod
{
	private Activity context;
	private TextView telTextView = null;
	private TextView resetpassword_voice_verify = null;
	private EditText passwordEditText = null;
	private EditText confirmPasswordEditText = null;
	private EditText verifyEditText = null;
	/**
	 * Created in initData, started when an SMS reply arrives, and cancelled in onDestroy so that
	 * ticks stop touching the button after the screen is gone.
	 */
	private TimeCount time = null;
	private String flag = "";
	/**
	 * Starts from the "tel" extra, is re-read from the label in onClickSendVerify, and is sent as
	 * "account" in the reset request.
	 */
	private String tel;
	private Button sendVerifyButton = null;
	private Button resetpassword_btn_regist = null;
	/**
	 * Stays 0 until initData copies ApplicationInfo.appType. Values 1 to 4 choose colours and
	 * drawables; any other value keeps the layout's defaults.
	 */
	private int appType = 0;

	private AccessPermissionUtils mAccessPermissionUtils;
	/**
	 * Filled by onClickTel and read by doConfirmAction, so confirming dials the number loaded by
	 * the most recent onClickTel.
	 */
	private String tell = "";
	private NetGetPostToken netGetPostToken;
	private UtilsDialog utilsDialog;
	private NetGetSmsPwd netGetSmsPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		
		//获取当前的context
		context = this;
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy()
	{
		// The timer is cancelled before super.onDestroy so no onTick or onFinish runs against a
		// destroyed activity.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	private void initView(){
		telTextView = (TextView) findViewById(R.id.resetpassword_tel);
		verifyEditText = (EditText) findViewById(R.id.resetpassword_verify);
		resetpassword_voice_verify = (TextView) findViewById(R.id.resetpassword_voice_verify);
		passwordEditText = (EditText) findViewById(R.id.resetpassword_password);
		confirmPasswordEditText = (EditText) findViewById(R.id.resetpassword_confirm_password);
		
		sendVerifyButton = (Button) findViewById(R.id.resetpassword_btn_send_verify);
		resetpassword_btn_regist = (Button) findViewById(R.id.resetpassword_btn_regist);
	}
	
	private void initData(){
		//获取token
		netGetPostToken= new NetGetPostToken(this);
		utilsDialog = new UtilsDialog(this);
		netGetSmsPwd = new NetGetSmsPwd(this,ApplicationInfo.appType);
		
		tel = getIntent().getStringExtra("tel");
		telTextView.setText(tel);
		// 60000 ms with 1000 ms ticks gives about one onTick per second. The label uses integer
		// seconds, e.g. 59400 ms left shows 59.
		time = new TimeCount(60000, 1000);

		//设置点击事件
		String content = resetpassword_voice_verify.getText().toString();
		final SpannableString spannableString = new SpannableString(content);

		// The span covers the whole text, from 0 to its length. updateDrawState reads appType each
		// time the span is drawn, picking a colour by app type and underlining. Taps reach
		// onClickTel through the listener set in initListener.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				if(appType == 1 || appType == 2){
					ds.setColor(getResources().getColor(R.color.image_dispose_next_bt_bg_a_patient));
				}
				if(appType == 3){
					ds.setColor(getResources().getColor(R.color.image_dispose_next_bt_bg_a));
				}
				if(appType == 4){
					ds.setColor(getResources().getColor(R.color.image_dispose_next_bt_save_a));
				}
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {

			}
		},0,content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		resetpassword_voice_verify.setText(spannableString);

		appType = ApplicationInfo.appType;
		// Types 1 and 2 share the patient styling; types 3 and 4 each get their own drawable and
		// colour.
		if(appType == 1 || appType == 2){
			AccountUiUtil.showDrawableView(resetpassword_btn_regist, R.drawable.kzy_selector_bt_bg_save_patient);
			AccountUiUtil.showTextColor(resetpassword_voice_verify, getResources().getColor(R.color.image_dispose_next_bt_bg_a_patient));
		}else if(appType == 3){
			AccountUiUtil.showDrawableView(resetpassword_btn_regist, R.drawable.kzy_selector_bt_bg_save_picc);
			AccountUiUtil.showTextColor(resetpassword_voice_verify, getResources().getColor(R.color.image_dispose_next_bt_bg_a));
		}else if(appType == 4){
			AccountUiUtil.showDrawableView(resetpassword_btn_regist, R.drawable.kzy_selector_bt_bg_save_sgzx);
			AccountUiUtil.showTextColor(resetpassword_voice_verify, getResources().getColor(R.color.image_dispose_next_bt_save_a));
		}

	}
	
	private void initListener(){
		resetpassword_voice_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickTel(null);
			}
		});
	}
	
	public void onClickTel(View v){
		// When permission checks apply and insertDummyContactWrapper (request code 2) does not
		// report CALL_PHONE as granted, the method returns without showing the dialog.
		if(getPermissionUtil().needCheckPermission()
				&&!getPermissionUtil().insertDummyContactWrapper(
				2, Manifest.permission.CALL_PHONE))
			return;
        // Reads the number from shared preferences, falling back to the given default when nothing
        // is stored.
        tell = SharedPreferencesUtil.getSharedPreferences(this, "TELL1_4000600666", "4000000000");
		showConfirmCustom("联系客服", "呼叫客服电话" + "   " + tell);
	}

	@Override
	protected void doConfirmAction() {
		// ACTION_CALL dials at once rather than opening the dialer, which is why onClickTel checks
		// CALL_PHONE first.
		Intent phone_intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tell ) );
		startActivity(phone_intent);
		Const.overridePendingTransition(ResetPasswordScreen.this);
	}

	public void onClickSendVerify(View view){
		// Takes the number from the label rather than the extra. A blank value shows an alert; no
		// network sends nothing. Type 2 marks a password-reset SMS.
		tel = telTextView.getText().toString();
		if (!JavaUtil.notNullOrBlank(tel)) {
			showAlert(getText(R.string.validate_login_tel));
		} else {
			if(NetworkUtil.isNetworkAvailable(this))
			{
				netGetSmsPwd.getSmsPwd(tel, "", 2, interfacesNetGetPostResult);
			}
		}
	}
	
	/**
	 * 忘记密码
	 * @param view
	 */
    public void onSubmitClick(View view)
    {
    	if(NetworkUtil.isNetworkAvailable(this))
    	{
    		// Validation runs only when the network is available, so offline taps give no
    		// feedback.
    		if(!validatePassword())
    		{
    			return ;
    		}
    		
    		String url = UrlsUtil.getLogResetPwd();
    		// The server receives four fields: account, newPassword, verify and accountType,
    		// posted with msg_submit_in as the progress text.
    		Map<String, Object> params = new HashMap<String, Object>();
			params.put("account", tel);
			params.put("newPassword", passwordEditText.getText().toString());
			params.put("verify", verifyEditText.getText().toString());
			params.put("accountType", ApplicationInfo.getInstance().getAccountType());
			
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(url, params, getString(R.string.msg_submit_in), "POST");
       }
    }
    
    /**
     * 校验密码输入
     */
    private boolean validatePassword()
    {
    	// Checks run in order (code, password, confirmation, equality). The first failure shows a
    	// long toast (duration 1 is Toast.LENGTH_LONG) and returns false. Equality is exact and
    	// case-sensitive.
    	boolean validate = false;
    	String verifyCode = verifyEditText.getText().toString();
    	String password = passwordEditText.getText().toString();
    	String confrimPassword = confirmPasswordEditText.getText().toString();
    	
    	if(StringUtil.isEmpty(verifyCode))
    	{
    		Toast.makeText(this, getText(R.string.setpassword_validate_verify), 1).show();
    	}
    	else if(StringUtil.isEmpty(password))
       	{
    		Toast.makeText(this, getText(R.string.resetpassword_validate_password), 1).show();
       	}
    	else if(StringUtil.isEmpty(confrimPassword))
    	{
    		Toast.makeText(this, getText(R.string.resetpassword_validate_confirm), 1).show();
    	}
    	else if(!password.equals(confrimPassword))
    	{
    		Toast.makeText(this, getText(R.string.resetpassword_validate_diff), 1).show();
    	}
    	else
    	{
    		validate = true;
    	}
    	
    	return validate;
    }

	@Override
	protected void doSuccess(Object obj) {
		// Shows the success dialog. After 2000 ms the Handler dismisses it and goes back through
		// onClickTopBack.
		utilsDialog.showDialogAccountSuccess(getString(R.string.setpassword_pwd_reset_sucess));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				utilsDialog.dismiss();
				onClickTopBack(null);
			}
		}, 2000);
	}
    
	/**
	 * 验证码60秒后才能再次获取
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval) 
		{
	    	super(millisInFuture, countDownInterval);
	    }
	
	    @Override
	    public void onFinish() {
	    	sendVerifyButton.setText(R.string.resetpassword_btn_send_verify_again);
	    	sendVerifyButton.setClickable(true);
	    }
	
	    @Override
	    public void onTick(long millisUntilFinished) {
	    	sendVerifyButton.setClickable(false);
	    	sendVerifyButton.setText("重获验证码("+millisUntilFinished / 1000 + getText(R.string.msg_second).toString()+")");
	    }
	}

	/**
	 * Created on first use and reused afterwards.
	 */
	public AccessPermissionUtils getPermissionUtil() {
		if (mAccessPermissionUtils == null) {
			mAccessPermissionUtils = new AccessPermissionUtils(this);
		}
		return mAccessPermissionUtils;
	}
	
	private InterfacesNetGetPostResult interfacesNetGetPostResult = new InterfacesNetGetPostResult()
	{
		@Override
		public void onPreExecuteNetGetPostV2Result()
		{
            utilsDialog.showToast(
                    getString(R.string.get_smspwd_wait));
		}
		
		@Override
		public void onProgressUpdateNetGetPostV2Result(Integer integer) {
			
		}
		
		@Override
		public void onPostExecuteNetGetPostV2Result(String code, Object obj) {
			// The countdown starts on any reply, whatever the code, so the send button is locked
			// for 60 seconds after every request.
			time.start();
		}
	};
}
