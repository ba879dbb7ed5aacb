/*
 * Runs the screen where a new user enters a nickname, phone number, password and SMS code, then
 * registers an account. The four text fields share one TextWatcher that caches their trimmed
 * values and swaps the enabled-looking register button in only when all are filled. Requesting a
 * code starts a 60-second countdown that blocks new requests until it ends. Registering logs the
 * chat client out, POSTs the form, and on response stores the account, token and chat credentials
 * in preferences and the local database, logs into the chat server and opens a profile screen.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.base.utils.view.UtilsDialog;
import com.melnevex.basemodule.baseaccount.R;
import com.melnevex.basemodule.net.NetGetPostToken;
import com.melnevex.basemodule.net.NetGetSmsPwd;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.database.UserData;
import com.melraro.base.database.service.UserDataService;
import com.melraro.base.model.UserInfo;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.AccountUiUtil;
import com.melraro.base.utils.EnvUtil;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.JavaUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetPasswordAndRegistScreen extends BaseNavigateActivityMod implements TextWatcher {
	/**
	 * Holds this activity so the anonymous listeners and the timer can reach resources and start
	 * screens from it.
	 */
	private Activity context;
	private TextView registName;
	private TextView telTextView;
	private TextView passwordTextView;
	private TextView verifyCodeTextView;
	private TextView sendVerifyButton;
	private TextView confirmTextView;
	// 获取验证码按钮
	private RelativeLayout regist_rl_verify;
	// 获取语音验证码
	private TextView resetpassword_voice_verify;
	// 统计时间
	private TimeCount time;
	private UtilsDialog utilsDialog;
	/**
	 * Reused by onProtocolClick and startUserInfoScreen to hold a class name read from manifest
	 * meta-data before it is loaded with Class.forName.
	 */
	private String mainClassName = "";
	// 用户注册接口
	private NetGetPostToken netGetPostToken;

	// 获取短信密码借口
	private NetGetSmsPwd netGetSmsPwd;

	/**
	 * tell keeps the support number that onClickTel shows, so doConfirmAction dials that same
	 * number when the dialog is confirmed.
	 */
	private String requestFlag = "", description = "", tell = "";

	// 用户手机号
	private String tel;
	// 昵称
	private String name;
	// 密码
	private String pwd;
	// 验证码
	private String verifyCode;
	// 手机区号信息
	private String preCode;

	private TextView regist_login;
	// 注册button
	private Button regist_btn_login;
	// 默认按钮
	private Button regist_btn_default;
	private ImageView login_icon_background;
	private ImageView login_icon;
	/**
	 * Copied from ApplicationInfo.appType in initData; startUserInfoScreen uses it to choose the
	 * profile screen.
	 */
	private int appType = 0;

	private JSONUtil jsonUtil;

	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
	private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;
	private AccessPermissionUtils mAccessPermissionUtils;
	private TextView regist_protocol_check;
	private TextView regist_tv_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, which styles the views it finds, and initListener
		// runs last so the phone number set from the intent does not fire afterTextChanged.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		this.context = this;
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Canceling stops a running countdown from calling onTick or onFinish on views of a
		// destroyed activity.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		registName = (TextView) findViewById(R.id.regist_nick_name);
		telTextView = (TextView) findViewById(R.id.regist_edit_tel);
		passwordTextView = (TextView) findViewById(R.id.regist_edit_password);
		verifyCodeTextView = (TextView) findViewById(R.id.regist_verify);
		regist_rl_verify = (RelativeLayout) findViewById(R.id.regist_rl_verify);
		sendVerifyButton = (TextView) findViewById(R.id.regist_send_verify);
		regist_tv_line = (TextView) findViewById(R.id.regist_tv_line);
		resetpassword_voice_verify = (TextView) findViewById(R.id.resetpassword_voice_verify);
		regist_protocol_check = (TextView) findViewById(R.id.regist_protocol_check);
		regist_login = (TextView) findViewById(R.id.regist_login);
		login_icon_background = (ImageView) findViewById(R.id.regist_icon_background);
		login_icon = (ImageView) findViewById(R.id.regist_icon);
		regist_btn_login = (Button) findViewById(R.id.regist_btn_login);
		regist_btn_default = (Button) findViewById(R.id.regist_btn_default);
	}

	private void initData() {
		greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
		greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(this);
		jsonUtil = new JSONUtil(this);
		utilsDialog = new UtilsDialog(this);
		netGetPostToken = new NetGetPostToken(this);
		// Receives the listener only when a code is requested, in onClickSendVerify.
		netGetSmsPwd = new NetGetSmsPwd(this, ApplicationInfo.appType);

		// preCode and the phone text come from the launching intent and may be null when the
		// caller did not put them.
		preCode = getIntent().getStringExtra("preCode");
		telTextView.setText(getIntent().getStringExtra("tele"));
		// 60000 ms total with one tick per 1000 ms, so the button text counts down from about 59
		// seconds.
		time = new TimeCount(60 * 1000, 1000);
		int btnDrawable = 0;
		int imageViewbac = 0;
		int imageViewIco = 0;
		int textColor = 0;
		appType = ApplicationInfo.appType;
		// Chooses drawables, text color and protocol text by appType: 1 and 2 share one set, 3 and
		// 4 each have their own and also recolor the inherited title bar; any other value leaves
		// the resource ids at 0.
		if (appType == 1 || appType == 2) {
			btnDrawable = R.drawable.kzy_selector_bt_bg_save_patient;
			imageViewbac = R.drawable.login_icon_background_patient;
			imageViewIco = R.drawable.login_icon_patient;
			textColor = R.color.image_dispose_next_bt_bg_a_patient;
			regist_protocol_check.setText(R.string.regist_protocol_patient);

		} else if (appType == 3) {
			btnDrawable = R.drawable.kzy_selector_bt_bg_save_picc;
			imageViewbac = R.drawable.login_icon_background_picc;
			imageViewIco = R.drawable.login_icon_picc;
			textColor = R.color.image_dispose_next_bt_bg_a;
			backgroundColor.setBackgroundColor(getResources().getColor(textColor));
			titleTextView.setTextColor(getResources().getColor(R.color.title_bar_background_picc));
			regist_protocol_check.setText(R.string.regist_protocol_picc);
		} else if (appType == 4) {
			btnDrawable = R.drawable.kzy_selector_bt_bg_save_sgzx;
			imageViewbac = R.drawable.login_icon_background_sgzx;
			imageViewIco = R.drawable.login_icon_sgzx;
			textColor = R.color.image_dispose_next_bt_save_a;
			backgroundColor.setBackgroundColor(getResources().getColor(textColor));
			titleTextView.setTextColor(getResources().getColor(R.color.title_bar_background_picc));
			regist_protocol_check.setText(R.string.regist_protocol_sgzx);
		}
		// 返回键适时改变
		this.backButton.setImageResource(R.drawable.selector_top_title_bar_back_patient);
		AccountUiUtil.showDrawableView(regist_btn_login, btnDrawable);
		AccountUiUtil.showImageview(login_icon_background, imageViewbac);
		AccountUiUtil.showImageview(login_icon, imageViewIco);

		AccountUiUtil.showTextColor(sendVerifyButton, context.getResources().getColor(textColor));
		AccountUiUtil.showTextColor(resetpassword_voice_verify, context.getResources().getColor(textColor));
		AccountUiUtil.showTextColor(regist_protocol_check, context.getResources().getColor(textColor));
		AccountUiUtil.showTextColor(regist_tv_line, context.getResources().getColor(textColor));
		AccountUiUtil.showTextColor(regist_login, context.getResources().getColor(textColor));
		// 语音验证码文字设置下划线
		final int finalTextColor = textColor;
		String content = resetpassword_voice_verify.getText().toString();
		SpannableString spannableString = new SpannableString(content);
		// The span only recolors and underlines the text; its onClick is empty, and taps reach
		// onClickTel through the listener set in initListener.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(finalTextColor));
				ds.setUnderlineText(true);
			};

			@Override
			public void onClick(View widget) {
			}
		};
		// Covers the whole text, from index 0 to its length.
		spannableString.setSpan(clickableSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		resetpassword_voice_verify.setText(spannableString);

	}

	private void initListener() {
		// One watcher serves all four fields, so any edit re-checks all of them in
		// afterTextChanged.
		telTextView.addTextChangedListener(this);
		registName.addTextChangedListener(this);
		passwordTextView.addTextChangedListener(this);
		verifyCodeTextView.addTextChangedListener(this);

		// 获取验证码
		regist_rl_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickSendVerify(null);
			}
		});
		resetpassword_voice_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickTel(null);
			}
		});
		// 协议
		regist_protocol_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onProtocolClick(null);
			}
		});
		// 立即登陆
		regist_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetPasswordAndRegistScreen.this, LoginScreen.class);
				// CLEAR_TOP reuses a LoginScreen already on the back stack and removes the screens
				// above it; this screen then finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Const.overridePendingTransition(context);
				finish();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Also the only place tel, name, pwd and verifyCode are set, so onClickSendVerify and
		// onRegistClick read these cached values rather than the views.
		tel = telTextView.getText().toString().trim();
		name = registName.getText().toString().trim();
		pwd = passwordTextView.getText().toString().trim();
		verifyCode = verifyCodeTextView.getText().toString().trim();
		// The register button shows only when all four trimmed values are non-empty; a field of
		// only spaces counts as empty and the default button shows instead.
		if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)
				&& !TextUtils.isEmpty(verifyCode)) {
			regist_btn_login.setVisibility(View.VISIBLE);
			regist_btn_default.setVisibility(View.GONE);
		} else {
			regist_btn_login.setVisibility(View.GONE);
			regist_btn_default.setVisibility(View.VISIBLE);
		}
	}

	/** 点击协议文本 **/
	public void onProtocolClick(View view) {
		try {
			// Reads the target class name from this activity's manifest meta-data; if that class
			// cannot be loaded, the exception is printed and nothing opens.
			mainClassName = ManifestUtil.getActivityMetaValue(this, this.getComponentName(), "WebScreen");
			Intent intentFood = new Intent(this, Class.forName(mainClassName));
			intentFood.putExtra("type", "protocol");
			startActivity(intentFood);
			Const.overridePendingTransition(context);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 电话客户服务 **/
	public void onClickTel(View view) {
		// Goes on when no runtime permission check is needed, or when the permission helper
		// returns true for CALL_PHONE with request code 2.
		if ((!getPermissionUtil().needCheckPermission())
				|| getPermissionUtil().insertDummyContactWrapper(2,
						"android.permission.CALL_PHONE")) {
			// Reads the support number from shared preferences, falling back to the given default
			// when none is stored.
			tell = SharedPreferencesUtil.getSharedPreferences(this, "TELL1_4000600666", "4000123456");
			showConfirmCustom("联系客服", "呼叫客服电话   " + tell);
		}
	}

	// 点击确定按钮 关于联系客服电话的确认对话框 需声明
	@Override
	protected void doConfirmAction() {
		// ACTION_CALL places the call directly rather than opening the dialer, which is why
		// onClickTel checks CALL_PHONE first.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tell));
		startActivity(intent);
		Const.overridePendingTransition(SetPasswordAndRegistScreen.this);
	}

	/** 获取短信密码 Listener **/
	private InterfacesNetGetPostResult interfacesNetGetPostResult = new InterfacesNetGetPostResult() {

		public void onPreExecuteNetGetPostV2Result() {
			// Shows a wait toast before the request goes out.
			utilsDialog.showToast(getString(R.string.get_smspwd_wait));
		}

		public void onPostExecuteNetGetPostV2Result(String result, Object flag) {
			// Starts the countdown whenever the request completes; the result string is not
			// inspected.
			time.start();
		}

		public void onProgressUpdateNetGetPostV2Result(Integer progress) {

		}
	};

	public void onClickSendVerify(View view) {
		// Checks the cached tel from afterTextChanged; when it is null or blank, focus moves to
		// the phone field and no request is sent.
		if (!JavaUtil.notNullOrBlank(tel)) {
			this.showAlert(this.getText(R.string.validate_login_tel));
			this.telTextView.setFocusable(true);
			this.telTextView.setFocusableInTouchMode(true);
			this.telTextView.requestFocus();
			return;
		} else {
			netGetSmsPwd.getSmsPwd(tel, "", 1, interfacesNetGetPostResult);
		}
	}

	public void onRegistClick(View view) {
		// Returns without a message when no network is available.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			return;
		}
		if (!validatePassword()) {
			return;
		}
		SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_DEVICE_ID", "");
		// The logout is asynchronous and its result is only logged, so registration goes on
		// without waiting for it.
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.v("SetPasswordAndRegistScreen", "##-->>环信退出登陆成功");
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
				LogUtil.v("SetPasswordAndRegistScreen", "##-->>环信退出登陆失败");

			}
		});
		// role is "1" for a doctor build and "2" otherwise; the task runs the POST with a progress
		// message, and the response comes back through doSuccess.
		String url = UrlsUtil.getRegistUrl();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("account", tel);
		params.put("accountType", ApplicationInfo.getInstance().getAccountType());
		params.put("password", pwd);
		params.put("role", ApplicationInfo.isDoctor ? "1" : "2");
		params.put("verify", verifyCode);
		params.put("accountType", ApplicationInfo.getInstance().getAccountType());
		BaseActivity.TimeConsumingTask timeConsumingTask = new BaseActivity.TimeConsumingTask(this);
		timeConsumingTask.execute(url, params, getString(R.string.msg_regist), "POST");
	}

	/**
	 * Returns true only when both the code and password views are non-empty, reading the views
	 * directly rather than the cached fields; on failure it shows an alert, and for the first two
	 * checks it moves focus to the empty field.
	 */
	private boolean validatePassword() {
		String verifyCode = verifyCodeTextView.getText().toString();
		String password = passwordTextView.getText().toString();

		boolean success = false;
		if (StringUtil.isEmpty(verifyCode)) {
			this.showAlert(this.getText(R.string.setpassword_validate_verify));
			verifyCodeTextView.requestFocus();
		} else if (StringUtil.isEmpty(password)) {
			this.showAlert(this.getText(R.string.setpassword_setpassword_hint));
			this.passwordTextView.requestFocus();
		} else if (StringUtil.isEmpty(password)) {
			this.showAlert(this.getText(R.string.resetpassword_validate_confirm));
		} else {
			success = true;
		}
		return success;
	}

	/**
	 * Counts down the wait before another code can be requested, keeping the request area
	 * unclickable while it runs.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			regist_rl_verify.setClickable(true);
			sendVerifyButton.setText(R.string.resetpassword_btn_send_verify_again);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 45600 ms left shows as 45 seconds.
			regist_rl_verify.setClickable(false);
			sendVerifyButton
					.setText("重获验证码(" + millisUntilFinished / 1000 + SetPasswordAndRegistScreen.this.getText(R.string.msg_second).toString() + ")");
		}
	}

	/**
	 * 注册接口回调
	 */
	@Override
	protected void doSuccess(Object result) {
		try {
			// Any exception thrown while handling the response is printed, and the success dialog
			// and navigation then do not run.
			parseResultRegist(result, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseResultRegist(Object result, Object flag) {
		if (result != null) {
			try {
				// Assumes the response is a JSONObject; missing keys fall back to "" and isSetPay
				// to -1, stored as the string "-1".
				JSONObject jsonObject = (JSONObject) result;
				String accountId = UtilsMy.getJSONString(jsonObject, "accountId", "");
				String token = UtilsMy.getJSONString(jsonObject, "token", "");
				String balance = UtilsMy.getJSONString(jsonObject, "balance", "");
				String blockedBalance = UtilsMy.getJSONString(jsonObject, "blockedBalance", "");
				String isSetPay = UtilsMy.getJSONInt(jsonObject, "isSetPay", -1) + "";
				String imUserName = UtilsMy.getJSONString(jsonObject, "imUserName", "");
				String imPassword = UtilsMy.getJSONString(jsonObject, "imPassword", "");
				// 存账户id、token、余额、充值信息返回状态等sharedPrefrences中
				UtilsSharedPreferences.setSharedPreferences(context,
						"SHARED_PREFERENCES_ACCOUNT_ID", accountId);
				ApplicationInfo.getInstance().loginUserId = accountId;
				UtilsSharedPreferences.setSharedPreferences(context,
						"SHARED_PREFERENCES_ACCOUNT_TOKEN", token);
				UtilsSharedPreferences.setSharedPreferences(context,
						"userinfo_userId", accountId);
				UtilsSharedPreferences.setSharedPreferences(context,
						"SHARED_PREFERENCES_BALANCE", balance);
				UtilsSharedPreferences.setSharedPreferences(context,
						"SHARED_PREFERENCES_BLOCKED_BALANCE", blockedBalance);
				UtilsSharedPreferences.setSharedPreferences(context,
						"SHARED_PREFERENCES_IS_SET_PAY", isSetPay);
				UtilsSharedPreferences.setSharedPreferences(context,
						"SHARED_PREFERENCES_TELLPHONE", tel);
				UtilsSharedPreferences.setSharedPreferences(context,
						"SHARED_PREFERENCES_IMUSERNAME", imUserName);
				UtilsSharedPreferences.setSharedPreferences(context,
						"SHARED_PREFERENCES_IMPASSWORD", imPassword);
				UtilsSharedPreferences.setSharedPreferences(context,
						"SHARED_PREFERENCES_CURRENT_ENVIRONMENT", EnvUtil.getIMAppkey());
				// Token, user id and HTTP auth are set up only when the server returned a
				// non-empty token; the two-argument setToken form is used when accountId is empty.
				if (!TextUtils.isEmpty(token)) {
					UserData.userId = accountId;
					if (!TextUtils.isEmpty(accountId)) {
						HttpClientUtil.setToken(token, accountId, this);
					} else {
						HttpClientUtil.setToken(token, this);
					}
					UserData.userToken = token;
					// 保存 token、userId
					UserDataService userDataService = new UserDataService(context);
					Map<String, String> map = new HashMap<String, String>();
					map.put("user_id", accountId);
					map.put("user_token", UserData.userToken);
					userDataService.saveData(map);
				}
				// Logs into the chat server with the credentials just returned, even when they are
				// empty strings.
				IMlogin(imUserName, imPassword);
				// 把tuserinfo表替换
				DaoUserInfo daoUserInfo = null;
				DaoDoctorInfo daoDoctorInfo = null;
				// Local records are written only for a non-empty accountId: the user row is loaded
				// or created, filled, and saved with insertOrReplace, whose returned row id is set
				// back on the object.
				if (!UtilsString.isEmpty(accountId)) {
					daoUserInfo = greenDaoUserInfoRepository.getUserInfo(accountId);
					if (null == daoUserInfo) {
						daoUserInfo = new DaoUserInfo();
					}
					daoUserInfo.setTelePhone(tel);
					daoUserInfo.setUserName(name);
					daoUserInfo.setUserId(accountId);
					// Doctor builds also load or create a doctor row keyed by accountId and pass
					// it to the UserInfo conversion; other builds pass null.
					if (ApplicationInfo.isDoctor) {
						daoDoctorInfo = greenDaoDoctorInfoRepository.getDoctorInfo(accountId);
						if (null == daoDoctorInfo) {
							daoDoctorInfo = new DaoDoctorInfo();
						}
						daoUserInfo.setUserType(ApplicationInfo.isDoctor ? "1" : "0");
						daoDoctorInfo.setUserId(accountId);
						long doctorId = greenDaoDoctorInfoRepository.insertOrReplace(daoDoctorInfo);
						daoDoctorInfo.setId(doctorId);
					}
					long userId = greenDaoUserInfoRepository.insertOrReplace(daoUserInfo);
					daoUserInfo.setId(userId);
					UserInfo userInfo = jsonUtil.DaoUserInfoToUserInfo(daoUserInfo, daoDoctorInfo);
					// The user id on the shared UserInfo is taken back from the preferences value
					// written above.
					userInfo.setUserId(UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
					ApplicationConstants applicationConstants = ApplicationConstants.getInstant(this);
					applicationConstants.setUserInfo(userInfo);
				}
			} catch (Exception e) {
			}
		}
		// Runs even when result is null or parsing failed, so the user always sees success and
		// moves on after 2000 ms.
		utilsDialog.showDialogAccountSuccess(getString(R.string.regist_sucess));
		// The Handler binds to the main thread's looper, so dismissing the dialog and starting the
		// next screen run on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				utilsDialog.dismiss();
				startUserInfoScreen();
			}
		}, 2000);
	}

	/**
	 * 跳转个人信息
	 */
	private void startUserInfoScreen() {
		Intent intentFood = null;
		// appType 1 opens a class named in manifest meta-data; every other type opens
		// ActivityPatientInfoUpdate.
		if (appType == 1) {
			try {
				mainClassName = ManifestUtil.getActivityMetaValue(this, this.getComponentName(),
						"ActivityDoctorInfoUpdate");
				intentFood = new Intent(this, Class.forName(mainClassName));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			intentFood = new Intent(this, ActivityPatientInfoUpdate.class);
		}
		// The profile screen's result is forwarded to this screen's caller.
		intentFood.putExtra("isFromRegist", true);
		// finish right after startActivity lets the forwarded result reach this screen's caller.
		intentFood.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intentFood);
		Const.overridePendingTransition(context);
		finish();
	}

	private void IMlogin(String username, String pwd) {
		// 调用sdk登陆方法登陆聊天服务器
		EMClient.getInstance().login(username, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				// 登陆成功，加载群组和会话
				EMClient.getInstance().groupManager().loadAllGroups();
				// Groups and conversations are loaded only after a successful login; a failure is
				// only logged.
				EMClient.getInstance().chatManager().loadAllConversations();
				Log.d("==>>注册", "登录聊天服务器成功！");
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

				Log.d("==>>注册", "登录聊天服务器失败！");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK reply to request code 0 is passed up with an empty intent and this screen
		// closes; other codes and results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Intent intentOut = new Intent();
				setResult(RESULT_OK, intentOut);
				finish();
				break;

			default:
				break;
			}
		}
	}

	public AccessPermissionUtils getPermissionUtil() {
		// Built on first use and then reused for later permission checks.
		if (null == mAccessPermissionUtils) {
			mAccessPermissionUtils = new AccessPermissionUtils(this);
		}
		return mAccessPermissionUtils;
	}

}
