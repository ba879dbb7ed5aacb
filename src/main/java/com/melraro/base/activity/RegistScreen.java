/*
 * Collects a phone number and the user's agreement to the protocol, confirms the number in a
 * dialog, asks the server to send an SMS code, and on success opens the password-setting screen.
 * The path is onRegistClick (checks the input), then dialog, then doConfirmAction (sends the SMS
 * request), then the result callback, then doSuccess and doNextStep. preCode is shared by the
 * confirm dialog and the next screen. Only the country picker (request 1) changes it. When the
 * next screen (request 0) returns RESULT_OK, this screen passes that result up and closes.
 */
package com.melraro.base.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.base.utils.view.UtilsDialog;
import com.melnevex.basemodule.R;
import com.melnevex.basemodule.net.NetGetSmsPwd;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

@SuppressLint("ShowToast")
public class RegistScreen extends BaseNavigateActivity
{
	/**
	 * Assigned in onCreate and used by goSelectCountry to build its Intent.
	 */
	private Context context;
	private EditText telEditText = null;
	private CheckBox protocolCheckBox = null;
	private NetGetSmsPwd netGetSmsPwd;
	private UtilsDialog utilsDialog ;
	/**
	 * Changed only when the country picker returns a non-empty code, e.g. code "1" becomes "+1";
	 * otherwise it stays "+86".
	 */
	private String preCode = "+86";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.melraro.patients.picc.R.layout.activity_regist);
		telEditText = (EditText) findViewById(com.melraro.patients.picc.R.id.regist_tel);
		
		protocolCheckBox = (CheckBox) findViewById(com.melraro.patients.picc.R.id.regist_check_protocol);
		
		utilsDialog = new UtilsDialog(this);
		netGetSmsPwd = new NetGetSmsPwd(this,MyApplication.APP_TYPE);
		//获取context
		context = this;
		
		TextWatcher watcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		};
		telEditText.addTextChangedListener(watcher);

		// Adds this activity to the shared MyApplication.activitys collection.
		MyApplication.activitys.add(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled country pick leaves preCode as it
		// was.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// 注册完成
				case 0:
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
					// 选择国家返回
				case 1:
					if(data != null)
					{
						data.getStringExtra("selected_country");
						String countryCode = data.getStringExtra("selected_country_code");
						// A missing or empty code keeps the previous prefix rather than producing
						// a bare "+".
						if (!TextUtils.isEmpty(countryCode))
						{
							preCode = "+" + countryCode;
						}
					}
					break;
					
				default:
					break;
			}
		}
	}
	
	public void onProtocolClick(View v)
	{
		Intent intent = new Intent(this, WebScreen.class);
		intent.putExtra("type", "protocol");
		startActivity(intent);
		Const.overridePendingTransition(RegistScreen.this);
	}
	
	public void onRegistClick(View v)
	{
		// The checks run in order: empty phone first, then the protocol checkbox. The confirmation
		// dialog appears only when both pass.
		if (StringUtil.isEmpty(telEditText.getText().toString()))
		{
			showAlert(getText(com.melraro.patients.picc.R.string.regist_validate_tel));
			return ;
		}
		else if (!protocolCheckBox.isChecked())
		{
			showAlert(getText(com.melraro.patients.picc.R.string.regist_validate_protocol));
			return;
		}
		
		dialog();
	}
	//选择国家
	public void onSelectCountry(View v)
	{
		goSelectCountry();
	}
	
	public void onClickRefresh(View view){
		
	}
	
	@Override
	protected void doSuccess(Object obj)
	{
		doNextStep();
	}
	
	/**
	 * 选择国家跳转
	 */
	private void goSelectCountry()
	{
		Intent intent = new Intent(context, SelectCountryScreen.class);
		startActivityForResult(intent, 1);
		Const.overridePendingTransition(RegistScreen.this);
	}
	
	private void doNextStep()
	{
		Intent intent = new Intent(this, SetPasswordAndRegistScreen.class);
		intent.putExtra("tele", "" + telEditText.getText());
		// The prefix is the selected country code (+86 by default), the same prefix shown in the confirm dialog.
		intent.putExtra("preCode", preCode);
		startActivityForResult(intent, 0);
		Const.overridePendingTransition(RegistScreen.this);
	}
	
	protected void dialog() {
		// The dialog message joins prefix and number with a space, e.g. "+86" and "123" give "+86
		// 123".
		showConfirmCustom(getText(com.melraro.patients.picc.R.string.regist_confirm_title).toString(),preCode + " " + telEditText.getText());
	}

	@Override
	protected void doConfirmAction()
	{
		// With no network nothing is sent and no message is shown.
		if(NetworkUtil.isNetworkAvailable(this))
		{
			String account = telEditText.getText().toString();
			// A request is sent only when Const.TYPE_INTERFACE is 1. Type 1 is the registration
			// SMS, where the reset screen uses 2.
			switch (Const.TYPE_INTERFACE) {
			case 1:
				netGetSmsPwd.getSmsPwd(account,"", 1, interfacesNetGetPostResult);
				break;
			default:
				break;
			}
			
		}
	}
	
	private InterfacesNetGetPostResult interfacesNetGetPostResult = new InterfacesNetGetPostResult()
	{
		@Override
		public void onPreExecuteNetGetPostV2Result()
		{
			// The waiting dialog stays up until onPostExecuteNetGetPostV2Result dismisses it.
			utilsDialog.showWaiting(getString(R.string.msg_send));
		}
		
		@Override
		public void onProgressUpdateNetGetPostV2Result(Integer integer)
		{
			
		}
		
		@Override
		public void onPostExecuteNetGetPostV2Result(String code,Object obj){
			utilsDialog.dismiss();
			// Any code other than "1", including null or empty, counts as failure. Since msg
			// starts empty, the toast shows the send_failure string.
			if(TextUtils.isEmpty(code) || !"1".equals(code)){
				String msg = "";
				
				if(UtilsString.isEmpty(msg)){
					msg = getString(R.string.send_failure);
				}
				utilsDialog.showToast(msg);
			}else{
				if(!TextUtils.isEmpty(code) && "1".equals(code)){
					// Code "1" goes through doSuccess to doNextStep, which opens the password
					// screen with request code 0.
					doSuccess(null);
				}
			}
		}
	};
}
