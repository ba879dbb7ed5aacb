/*
 * Runs the account login screen: it checks the typed phone number and password, logs out of the
 * EMClient chat session, and posts the credentials through BaseActivity.TimeConsumingTask, whose
 * reply reaches parseResult through doSuccess. parseResult writes the account id, token, balances,
 * chat credentials and the parsed patient or doctor record into shared preferences,
 * ApplicationInfo and ApplicationConstants. It then logs into the chat server and calls
 * startToActivity to choose where to go next. appType, read once in initData, decides both the
 * look of the screen and where a successful login leads. A receiver registered in initData and
 * unregistered in onDestroy handles device-id broadcasts by retrying or failing a login whose
 * dialog is still showing.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsNetwork;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.ConstBaseModule;
import com.melnevex.basemodule.baseaccount.R;
import com.melnevex.basemodule.net.NetGetToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.model.UserInfo;
import com.melraro.base.utils.AccountUiUtil;
import com.melraro.base.utils.EnvUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.JavaUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJsonUserInfo;
import com.melraro.base.utils.UtilsLogout;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆界面 
 */
public class LoginScreen extends BaseNavigateActivityMod {
	private static final String TAG = "LoginScreen";
	//关键字:重设密码后回到登陆界面    忘记密码后回到登陆界面
	public static final String RESETPWD_OR_FORGETPWD = "RESETPWD_OR_FORGETPWD";
	/**
	 * Only one of these two buttons is visible at a time; upViewLoginBtn swaps them as the fields
	 * change.
	 */
	private Button login_btn_login,login_btn_login_default;

	private CheckBox autoLogin;
	private EditText telEditText;
	private EditText passwordEditText;

	private Activity context;
	private SharedPreferences sharedPreferences;

	private String forwardClassName = "";
	/**
	 * Filled in startToActivity from this activity's manifest meta-data under "ActivityMain".
	 */
	private String mainClassName = "";

	private String description = "";
	/**
	 * Set by doLogin_Java so that parseResult, which runs after the asynchronous request returns,
	 * can store the phone number that was sent.
	 */
	private String tel = "";
	private String password = "";
	private String deviceId = "";
	private String msgLogin; //关键字：重设密码
	private String fromMain;

	private UtilsJsonUserInfo utilsJsonUserInfo;
	private JSONUtil jsonUtil;
	private UtilsDialog utilsDialog;
	private NetGetToken netGetToken;
	private ReceiverLogin receiverLogin;

	private ImageView login_icon_background,login_icon;
	private TextView login_regist;
	/**
	 * Copied from ApplicationInfo.appType in initData. Values 1 and 2 use the patient resources
	 * and open the main activity after login. Values 3 and 4 use other skins and start
	 * ServiceTask. Any other value leaves the resource ids in initData at 0.
	 */
	private int appType = 0;
	/**
	 * Trimmed field contents kept by the two text watchers, so upViewLoginBtn can judge both
	 * fields whichever one changed.
	 */
	private String editTelContent = "";
	private String editPwdContent = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginscreen);
		// initView has to come first, because initData and initListener use the views it looks up.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		autoLogin = (CheckBox) findViewById(R.id.login_auto_lgoin);
		telEditText = (EditText) findViewById(R.id.login_edit_tel);
		passwordEditText = (EditText) findViewById(R.id.login_edit_password);
		login_regist = (TextView) findViewById(R.id.login_regist);//立即注册
		
		login_icon_background = (ImageView) findViewById(R.id.login_icon_background);//登陆界面图标背景
		login_icon = (ImageView) findViewById(R.id.login_icon);//登陆界面图标
		login_btn_login = (Button) findViewById(R.id.login_btn_login);//登录
		login_btn_login_default = (Button) findViewById(R.id.login_btn_login_default);//登录--默认
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		UtilsLogout.remove(this);
		SharedPreferencesUtil.setSharedPreferences(this,"isFirstIn20150924","false");
		// A token is requested every time the screen comes back to the foreground; the result is
		// handled inside NetGetToken.
		getDeviceToken();
	}

	/**
	 * 获取Token
	 */
	private void getDeviceToken() {
		// Created lazily on the first resume; context is already assigned by then, because
		// onCreate runs initData before onResume.
		if(netGetToken == null){
			netGetToken = new NetGetToken(context);
		}
		netGetToken.getToken(ConstBaseModule.clientId, ConstBaseModule.secret, null);
	}

	private void initData() {
		// Must be assigned before onResume, since getDeviceToken and parseResult pass context on.
		context = this;
		utilsJsonUserInfo = new UtilsJsonUserInfo(this);
		jsonUtil = new JSONUtil(this);
		utilsDialog = new UtilsDialog(this);
		String msg = getIntent().getStringExtra("msg");
		msgLogin = getIntent().getStringExtra(RESETPWD_OR_FORGETPWD);
		fromMain = getIntent().getStringExtra("fromMain");
		// A non-empty "msg" extra is shown in a one-button dialog under the logout title.
		if(!TextUtils.isEmpty(msg)){
			showConfirmOnlyOk(getString(R.string.logout_dialog_title), msg);
		}
		sharedPreferences = this.getSharedPreferences(SHARE_USER_LOGIN_INFO, Context.MODE_PRIVATE);
		// Auto-login starts out checked when no choice has been stored yet.
		autoLogin.setChecked(sharedPreferences.getBoolean(SHARE_USER_LOGIN_AUTO, true));
		if(!TextUtils.isEmpty(EnvUtil.getEnv())){
			showToast(EnvUtil.getEnv());
		}
		// The same receiverLogin instance is unregistered in onDestroy.
		receiverLogin = new ReceiverLogin();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SHARED_PREFERENCES_GET_DEVICE_ID"); 
		intentFilter.addAction("SHARED_PREFERENCES_GET_DEVICE_ID_NO"); 
		registerReceiver(receiverLogin, intentFilter);
		
		appType = ApplicationInfo.appType;
		// These stay 0 when appType is not 1 to 4, and 0 is what the AccountUiUtil calls below
		// then receive.
		int btnDrawable = 0;
		int imageViewbac = 0;
		int imageViewIco = 0;
		int textColor = 0;
		// Types 1 and 2 hide the back button; types 3 and 4 recolour the title bar background and
		// the title text instead.
		if(appType == 1 || appType == 2){
			btnDrawable = R.drawable.kzy_selector_bt_bg_save_patient;
			imageViewbac = R.drawable.login_icon_background_patient;
			imageViewIco = R.drawable.login_icon_patient;
			textColor = R.color.image_dispose_next_bt_bg_a_patient;
			setBackVisibility(false);
		}else if(appType == 3){
			btnDrawable = R.drawable.kzy_selector_bt_bg_save_picc;
			imageViewbac = R.drawable.login_icon_background_picc;
			imageViewIco = R.drawable.login_icon_picc;
			textColor = R.color.image_dispose_next_bt_bg_a;
			backgroundColor.setBackgroundColor(getResources().getColor(textColor));
			titleTextView.setTextColor(getResources().getColor(R.color.title_bar_background_picc));
		}else if(appType == 4){
			btnDrawable = R.drawable.kzy_selector_bt_bg_save_sgzx;
			imageViewbac = R.drawable.login_icon_background_sgzx;
			imageViewIco = R.drawable.login_icon_sgzx;
			textColor = R.color.image_dispose_next_bt_save_a;
			backgroundColor.setBackgroundColor(this.getResources().getColor(textColor));
			titleTextView.setTextColor(getResources().getColor(R.color.title_bar_background_picc));
		}
		//返回按钮图标 换色
		backButton.setImageResource(R.drawable.selector_top_title_bar_back_patient);
		
		AccountUiUtil.showDrawableView(login_btn_login, btnDrawable);
		AccountUiUtil.showImageview(login_icon_background, imageViewbac);
		AccountUiUtil.showImageview(login_icon, imageViewIco);
		AccountUiUtil.showTextColor(login_regist, getResources().getColor(textColor));
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if(receiverLogin != null){
			unregisterReceiver(receiverLogin);
		}
	}

	private void initListener() {
		// 自动登陆checkbox点击事件
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// 将自动登录结果存入SharedPreferences
				sharedPreferences = LoginScreen.this.getSharedPreferences(SHARE_USER_LOGIN_INFO, Context.MODE_PRIVATE);
				// Each toggle is written at once with commit, so the choice is kept even if no
				// login follows.
				sharedPreferences.edit().putBoolean(SHARE_USER_LOGIN_AUTO,isChecked).commit();
			}
		});
		
		telEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than s, then re-evaluates the buttons from the latest
				// trimmed text of both fields.
				editTelContent = telEditText.getText().toString().trim();
				upViewLoginBtn();
			}
		});
		
		passwordEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				editPwdContent = passwordEditText.getText().toString().trim();
				upViewLoginBtn();
			}
		});
	}
	/**
	 * UI更新 登录按钮状态
	 */
	private void upViewLoginBtn(){
		// Example: tel "138" with an empty password shows login_btn_login. Only when both trimmed
		// values are empty does the default button come back, so input made only of spaces counts
		// as empty.
		if(TextUtils.isEmpty(editTelContent) && TextUtils.isEmpty(editPwdContent)){
			login_btn_login.setVisibility(View.GONE);
			login_btn_login_default.setVisibility(View.VISIBLE);
		}else{
			login_btn_login.setVisibility(View.VISIBLE);
			login_btn_login_default.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClickTopBack(View view) {
		super.onClickTopBack(null);
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the title-bar back button.
		onClickTopBack(null);
	}

	// 登陆按钮点击事件
	public void onLoginBtnClick(View v) {
		// The raw text is used here, unlike the trimmed copies that only drive the button state.
		String tel = telEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		// Checked: the auto-login flag is stored as true. Unchecked: the whole
		// SHARE_USER_LOGIN_INFO file is cleared, so the next initData reads the flag's default of
		// true.
		if (autoLogin.isChecked()) {
			sharedPreferences = this.getSharedPreferences(SHARE_USER_LOGIN_INFO, Context.MODE_PRIVATE);
			sharedPreferences.edit().putBoolean(SHARE_USER_LOGIN_AUTO, true).commit();
		} else {
			sharedPreferences.edit().clear().commit();
		}
		doLogin(tel, password);
	}

	// 立即注册按钮点击事件
	public void onRegistClick(View v) {
		// 进入注册界面前将编辑框内文字清除
		telEditText.setText("");
		passwordEditText.setText("");

		Intent intent = new Intent(this, SetPasswordAndRegistScreen.class);//注册账号界面
		// Request code 0 is matched in onActivityResult, which closes this screen with RESULT_OK
		// when registration succeeds.
		startActivityForResult(intent,0);
		Const.overridePendingTransition(this);
	}

	// 忘记密码按钮点击事件
	public void forgetPassword(View view) {
		Intent intent = new Intent(this, ResetPasswordScreen.class);
		// Passes whatever phone number is typed, even an empty one, to the reset screen.
		intent.putExtra("tel", telEditText.getText().toString());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Const.overridePendingTransition(this);
		return;
	}

	/**
	 * 执行登录逻辑
	 * @param tel
	 * @param password
	 */
	private void doLogin(String tel, String password) {
		// Checking stops at the first empty field, so only one alert is shown.
		if (!JavaUtil.notNullOrBlank(tel)) {
			showAlert(getText(R.string.validate_login_tel));
			return;
		}

		if (!JavaUtil.notNullOrBlank(password)) {
			showAlert(getText(R.string.validate_login_password));
			return;
		}
		//环信  主动退出登录
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
                LogUtil.v(TAG,"##-->>环信退出登陆成功");
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
                LogUtil.v(TAG,"##-->>环信退出登陆失败");
			}
		});
		
		// The chat logout above is asynchronous and its callbacks only log, so the login request
		// is sent without waiting for it.
		doLogin_Java(tel, password);
		
	}

	/**
	 * 用java代码请求数据
	 * @param tel
	 * @param password
	 */
	private void doLogin_Java(String tel, String password) {
		this.tel = tel;
		this.password = password;
		
		// Without a network connection the method returns and no request is sent.
		if (UtilsNetwork.isNetworkAvailable(this, 1)) {
			// 发送请求到服务器，验证账号和密码是否有效
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("account", tel);
			params.put("password", password);
			params.put("accountType", ApplicationInfo.getInstance().getAccountType());
			// role is "1" when ApplicationInfo.isDoctor is true and "2" otherwise.
			params.put("role",ApplicationInfo.isDoctor ? "1" : "2");
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			// A successful reply comes back through the overridden doSuccess, which passes it to
			// parseResult.
			t.execute(UrlsUtil.getLoginUrl(), params,getString(R.string.msg_login), "POST");//这里调登陆接口
		}
	}

	/**
	 * Taken from the last patient or doctor record that parseResult accepts.
	 */
	private String name;//用户真实姓名

	/**
	 * 用java代码解析数据
	 * @param result
	 * @param error
	 */
	private void parseResult(Object result, Object error) {
		// A null result does nothing here.
		if (result != null) {
			try {
				// If the reply is not a JSONObject, the cast throws and the catch below dismisses
				// the dialog and shows a failure toast.
				JSONObject jsonObject = (JSONObject) result;
				// A missing key falls back to an empty string, and that empty string is stored as
				// it is.
				String accountId = UtilsMy.getJSONString(jsonObject,"accountId", "");//账户id
				String token = UtilsMy.getJSONString(jsonObject,"token", "");//token

				String balance = UtilsMy.getJSONString(jsonObject,"balance", "");//余额
				String blockedBalance = UtilsMy.getJSONString(jsonObject,"blockedBalance", "");//冻结余额
				// Stored as text, so a missing key becomes "-1".
				String isSetPay = ""+ UtilsMy.getJSONInt(jsonObject,"isSetPay", -1);//是否设置支付密码
				
				String imUserName = UtilsMy.getJSONString(jsonObject,"imUserName", "");
				String	imPassword = UtilsMy.getJSONString(jsonObject, "imPassword", "");
				
				UtilsSharedPreferences.setSharedPreferences(context,"SHARED_PREFERENCES_ACCOUNT_ID", accountId);
				ApplicationInfo.getInstance().loginUserId = accountId;
				UtilsSharedPreferences.setSharedPreferences(context,"SHARED_PREFERENCES_ACCOUNT_TOKEN", token);
				
				UtilsSharedPreferences.setSharedPreferences(context,"SHARED_PREFERENCES_BALANCE", balance);//余额
				UtilsSharedPreferences.setSharedPreferences(context,"SHARED_PREFERENCES_BLOCKED_BALANCE", blockedBalance);//冻结余额
				UtilsSharedPreferences.setSharedPreferences(context,"SHARED_PREFERENCES_IS_SET_PAY", isSetPay);//是否设置支付密码
				
				UtilsSharedPreferences.setSharedPreferences(context, "SHARED_PREFERENCES_TELLPHONE", tel);
				
				UtilsSharedPreferences.setSharedPreferences(context, "SHARED_PREFERENCES_IMUSERNAME", imUserName);
				UtilsSharedPreferences.setSharedPreferences(context, "SHARED_PREFERENCES_IMPASSWORD", imPassword);
				
				UtilsSharedPreferences.setSharedPreferences(context, "SHARED_PREFERENCES_CURRENT_ENVIRONMENT", EnvUtil.getIMAppkey());//环信key
				
				SharedPreferencesUtil.setSharedPreferences(this,"isFirstIn20150924","false");

				// Both a patient and a doctor object are checked. If both give a user id, the
				// doctor branch runs second and its user id and UserInfo replace the patient's.
				JSONObject jsonObjectPatient = UtilsMy.getJSONObject(jsonObject, "patient");
				if (jsonObjectPatient != null) {
					DaoUserInfo daoUserInfo = utilsJsonUserInfo.JSONToDaoUserInfo_JAVA(jsonObjectPatient);
					// A record without a user id is skipped entirely.
					if(daoUserInfo == null || UtilsString.isEmpty(daoUserInfo.getUserId())){
						
					}else{
						UtilsSharedPreferences.setSharedPreferences(this,"userinfo_userId", daoUserInfo.getUserId());
						daoUserInfo.setBalance_fund(balance);
						// Stored too: the user was saved before the balance was set on it.
						new GreenDaoUserInfoRepository(this).update(daoUserInfo);
						name  = daoUserInfo.getUserName();
						UserInfo userInfo = jsonUtil.DaoUserInfoToUserInfo(daoUserInfo, null);
						ApplicationConstants applicationConstants_Dao = ApplicationConstants.getInstant(context);
						applicationConstants_Dao.setUserInfo(userInfo);
					}
						
					
				}
				JSONObject jsonObjectDoctor = UtilsMy.getJSONObject(jsonObject, "doctor");
				if (jsonObjectDoctor != null) {
					DaoDoctorInfo daoDoctorInfo = utilsJsonUserInfo.JSONToDaoDoctorInfo_JAVA(jsonObjectDoctor);
					// The same doctor JSON is parsed twice, once as doctor details and once as the
					// base user record, and both are merged into one UserInfo.
					DaoUserInfo daoUserInfo = utilsJsonUserInfo.JSONToDaoUserInfo_JAVA(jsonObjectDoctor);
					if(daoUserInfo == null || UtilsString.isEmpty(daoUserInfo.getUserId())){
						
					}else{
						UtilsSharedPreferences.setSharedPreferences(this,"userinfo_userId", daoUserInfo.getUserId());
						daoUserInfo.setBalance_fund(balance);
						name  = daoUserInfo.getUserName();
						UserInfo userInfo = jsonUtil.DaoUserInfoToUserInfo(daoUserInfo,daoDoctorInfo);
						ApplicationConstants applicationConstants_Dao = ApplicationConstants.getInstant(context);
						applicationConstants_Dao.setUserInfo(userInfo);
					}
					
				}

				MessageUtil.genMessageNew(jsonObject, this);
				LogUtil.v(TAG, "##-->>java token saved");
				
				//登陆成功则获取数据
				if(appType == 3 || appType == 4){
					Intent serviceIntent = new Intent(this, Class.forName("com.melraro.base.service.ServiceTask"));//获取群组
					serviceIntent.putExtra("getGroupId", "fromLoginScreen");
					startService(serviceIntent);
				}
				
				// The chat login is asynchronous; navigation below does not wait for it, and a
				// chat failure is only logged.
				IMlogin(imUserName,imPassword);
				utilsDialog.dismissConfirm();
				startToActivity();
			} catch (Exception e) {
				e.printStackTrace();
				utilsDialog.dismissConfirm();
				utilsDialog.showToast("登陆失败！");
			}
		}
	}
	/**
	 * 聊天登陆
	 * @param username
	 * @param pwd
	 */
	private void IMlogin(String username,String pwd){
		EMClient.getInstance().login(username, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				Log.d("==>>环信登录", "登录聊天服务器成功！");
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
				Log.d("==>>环信登录", "登录聊天服务器失败！");
			}
		});
	}
	/**
	 * Types 1 and 2 always open the main activity named in the manifest. Other types open it only
	 * after a password reset or recovery; otherwise they return RESULT_OK to the caller and close
	 * through the base back handling.
	 */
	private void startToActivity(){
		if(appType == 1 || appType == 2){
			try {
				mainClassName = ManifestUtil.getActivityMetaValue(this,this.getComponentName(), "ActivityMain");
				Intent intent = new Intent(this, Class.forName(mainClassName));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isUpdateVersion",false);//更新版本提示框控制
				this.startActivity(intent);
				onClickTopBack(null);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			/**
			 * 重设密码或者忘记密码后回到登陆界面
			 */
			if("resetPwdOrForgetPwd".equals(msgLogin)){
				try {
					mainClassName = ManifestUtil.getActivityMetaValue(this,this.getComponentName(), "ActivityMain");
					Intent intent = new Intent(this, Class.forName(mainClassName));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(intent);
					onClickTopBack(null);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}else{
				setResult(Activity.RESULT_OK);
				super.onClickTopBack(null);
			}
		}
		
	}
	
	/**
	 * 登陆成功后 获取userInfo的同时返回首页
	 */
	@Override
	protected void doSuccess(Object obj) {
		// parseResult catches its own exceptions, so this catch only covers anything that escapes
		// it.
		try {
			parseResult(obj, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从跳转的Activity返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful registration (request code 0) closes this screen, passing RESULT_OK on
		// to its own caller.
		if (resultCode ==  Activity.RESULT_OK) { 
			switch (requestCode) {
			case 0://注册账户返回
				setResult(Activity.RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}
	//接收广播：获取deviceId成功或失败
	private class ReceiverLogin extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts act only while the dialog is showing. Success dismisses it and, when
			// Const.TYPE_LOGIN is 1, calls onLoginBtnClick again with the current field contents.
			// Failure dismisses it and shows a failure toast.
			if(!TextUtils.isEmpty(action)){
				LogUtil.v(TAG, "接收到广播刷新UI，广播类型："+action);
				if(action.equals("SHARED_PREFERENCES_GET_DEVICE_ID")){
					if(utilsDialog.isShowing()){
						utilsDialog.dismissConfirm();
						if(Const.TYPE_LOGIN == 1){
							onLoginBtnClick(null);
						}
					}
					
				}else if(action.equals("SHARED_PREFERENCES_GET_DEVICE_ID_NO")){
					if(utilsDialog.isShowing()){
						utilsDialog.dismissConfirm();
						utilsDialog.showToast("登陆失败！");
					}
				}
			}
		}
	}
}
