/*
 * Shows the account's security level and leads to the screens that set or change the login, pay
 * and other passwords. On each onResume, initData first loads the user record for the stored user
 * id from the GreenDao repository, masks the phone number and sets isSettingPasswordB; then
 * initNet1 checks the cached pay flag. When that flag is neither "0" nor "1", it fetches it from
 * the server, and doNetGetPostResultNew caches the reply and updates the level. Neither password
 * set shows low, one shows middle, and both (setting password plus pay password) show high.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsActivityStart;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterScreen extends BaseNavigateActivity implements NetGetPostResult
{
	private ImageView lowLevelImageView = null;
	private ImageView middleLevelImageView = null;
	private ImageView highLevelImageView = null;

	private TextView payTextView = null;
	private TextView telTextView = null;
    private TextView security_hr = null;
	/**
	 * "1" means a pay password is set and "0" that none is; any other value is unknown and makes
	 * initNet1 fetch it. onClickPaypassword uses it to choose between the modify and set screens.
	 */
	private String isSet;
	/**
	 * True only when the user record's isSettingPassword is "1". initData sets it before initNet1
	 * reads it to pick middle or high.
	 */
	private boolean isSettingPasswordB = false;

	/**
	 * A RESULT_OK return under this code closes this screen and passes RESULT_OK to its caller.
	 */
	private static final int INTENT_RESULT = 0;

    private String isIdentityAutherntication;

	private UtilsActivityStart utilsActivityStart;

	private UtilsDialog utilsDialog;

	private DaoUserInfo daoUserInfo;
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
	private String loginUserId;

	private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security);

		utilsDialog = new UtilsDialog(this);
		utilsActivityStart = new UtilsActivityStart(this);
		
		// Defaults to an empty id when none is stored.
		loginUserId = SharedPreferencesUtil.getSharedPreferences(this,
				"userinfo_userId", "");
		
		initView();
	}
	
	private void initView()
	{
		lowLevelImageView = (ImageView) findViewById(R.id.security_level_low);
		middleLevelImageView = (ImageView) findViewById(R.id.security_level_middle);
		highLevelImageView = (ImageView) findViewById(R.id.security_level_higher);

		telTextView = (TextView) findViewById(R.id.security_tel);
		payTextView = (TextView) findViewById(R.id.security_pay);
        security_hr = (TextView) findViewById(R.id.security_hr);

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Both run on every resume, so the screen refreshes after returning from a password
		// screen. initData must come first because initNet1 reads isSettingPasswordB.
		initData();
        initNet1();
	}

	private void initNet1(){
		isSet = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_IS_SET_PAY", "");

		// A cached "0" sends no request and leaves the level that initData chose.
		if(!"1".equals(isSet) && !"0".equals(isSet))
		{
			Map<String, String> params = new HashMap<String,String>();
			params.put("accountId",SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));

			// This activity is passed as the result listener, so the reply arrives in
			// doNetGetPostResultNew.
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this,this,true);
			t.execute(ServiceConstants.POST_PAY_GETINFO_BYID, params, "加载页面，请稍后...", "POST");

		}else if("1".equals(isSet)){
            if(isSettingPasswordB){
                lowLevelImageView.setVisibility(View.GONE);
                middleLevelImageView.setVisibility(View.GONE);
                highLevelImageView.setVisibility(View.VISIBLE);
            }else{
                lowLevelImageView.setVisibility(View.GONE);
                middleLevelImageView.setVisibility(View.VISIBLE);
                highLevelImageView.setVisibility(View.GONE);
            }
            payTextView.setText(R.string.label_modify);
        }
    }


	private void initData() {
        if(greenDaoUserInfoRepository == null) {
            greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        }
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(loginUserId);
        //查询当前账号的认证信息
        isIdentityAutherntication = daoUserInfo.getIsIdentityAutherntication();
		String tel = daoUserInfo.getTelePhone();
		if(!TextUtils.isEmpty(tel)) {
			// Masks each digit that has three digits before it and four after, e.g. "13812345678"
			// becomes "138****5678". A number of seven digits or fewer is left unchanged.
			tel = tel.replaceAll("(?<=\\d{3})\\d(?=\\d{4})","*");
			telTextView.setText(tel);
		}

        String isSettingPassword = daoUserInfo.getIsSettingPassword();
        // With no pay information yet, a set login password alone gives middle and otherwise low;
        // initNet1 may raise this afterwards.
        if(!TextUtils.isEmpty(isSettingPassword) && isSettingPassword.equals("1")){
            isSettingPasswordB = true;
            security_hr.setText(R.string.label_modify);
            lowLevelImageView.setVisibility(View.GONE);
            middleLevelImageView.setVisibility(View.VISIBLE);
            highLevelImageView.setVisibility(View.GONE);
        }else{
            isSettingPasswordB = false;
            lowLevelImageView.setVisibility(View.VISIBLE);
            middleLevelImageView.setVisibility(View.GONE);
            highLevelImageView.setVisibility(View.GONE);
        }
	}
	
	@Override
	protected void doSuccess(Object obj)
	{
		JSONObject jsonObject = (JSONObject) obj;
		// Defaults to "0" so a missing "is_set" key still leaves a known value. This path changes
		// neither the views nor the cached preference.
		isSet = "0";
        try {
			isSet = jsonObject.getString("is_set");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void onClickLoginpassword(View view)
	{
		Intent intent = new Intent(this, LoginPasswordScreen.class);
		startActivityForResult(intent, INTENT_RESULT);
		Const.overridePendingTransition(SecurityCenterScreen.this);
	}
	
	public void onClickTel(View view)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case INTENT_RESULT:
					setResult(RESULT_OK);
					onClickTopBack(null);
					break;

			}
		}
	}

	
	public void onClickPaypassword(View view)
	{
		// Only "1" opens the modify screen; "0" and unknown values open the set screen.
		if("1".equals(isSet))
		{
			Intent intent = new Intent(this, PayModifyScreen.class);
			startActivity(intent);
			Const.overridePendingTransition(SecurityCenterScreen.this);
		}else{
			Intent intent = new Intent(this, PayPasswordScreen.class);
			startActivity(intent);
			Const.overridePendingTransition(SecurityCenterScreen.this);
		}

	}

    public void onClickHRPassword(View view)
    {
		Intent intent ;
        // Both branches pass the same intent_type extra; only the target screen differs, chosen by
        // isSettingPasswordB.
        if(isSettingPasswordB)
        {
            intent = new Intent(this, PayModifyScreen.class);
            intent.putExtra("intent_type","intent_type_value1");
        }else{
            intent = new Intent(this, PayPasswordScreen.class);
            intent.putExtra("intent_type","intent_type_value1");
        }
        intent.putExtra("ACTIVITY_B","settingPiccPassword");
        startActivity(intent);
    }

	@Override
	public void doNetGetPostResult(Message msg) {

	}

	@Override
	public void doNetGetPostResultNew(Object obj) {
        try {
			JSONObject responseObject = (JSONObject)obj;
			// The server flag is read only when code is 1 and "isSetPay" is present and not null.
			// The value is then cached so later resumes skip the request once it is "0" or "1".
			int code = responseObject.getInt("code");
			if(code == 1) {
				JSONObject jsonResult = responseObject.getJSONObject("result");
				if (jsonResult != null) {
					if (!jsonResult.isNull("isSetPay")) {
						isSet = UtilsMy.getJSONInt(jsonResult, "isSetPay", -1) +"";

                        UtilsSharedPreferences.setSharedPreferences(this,"SHARED_PREFERENCES_IS_SET_PAY",isSet);

					}
				}

			}


            // Runs whatever the code was, using the current isSet, so a failed reply leaves the
            // views as initData set them unless isSet already holds "1".
            if("1".equals(isSet))
            {
                if(isSettingPasswordB){
                    lowLevelImageView.setVisibility(View.GONE);
                    middleLevelImageView.setVisibility(View.GONE);
                    highLevelImageView.setVisibility(View.VISIBLE);
                }else{
                    lowLevelImageView.setVisibility(View.GONE);
                    middleLevelImageView.setVisibility(View.VISIBLE);
                    highLevelImageView.setVisibility(View.GONE);
                }
                payTextView.setText(R.string.label_modify);
            }
		} catch (JSONException e) {
			// A missing "code" or "result" key throws here and skips the view update.
			e.printStackTrace();
		}
    }
}
