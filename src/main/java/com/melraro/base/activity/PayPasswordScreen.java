/*
 * Lets the user set a payment password by typing it twice, then posts it to the pay-password
 * endpoint with the account id read from shared preferences. onCreate calls initView before
 * initData, because initData sets the hint on a field that initView looks up. The intent_type
 * extra changes the screen: with intent_type_value1 the title, hint and empty-field alert change,
 * and onClickSubmit sends nothing. A JSON reply with code 1, or a message whose what is 1, shows
 * the success toast and calls onClickTopBack.
 */
package com.melraro.base.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordScreen extends BaseNavigateActivity implements NetGetPostResult {

    private EditText payPassword = null;
    private EditText confirmPassword = null;

    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private DaoUserInfo daoUserInfo;

    private String intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypassword);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        payPassword = (EditText) findViewById(R.id.pay_password);
        confirmPassword = (EditText) findViewById(R.id.pay_confirm);
    }

    private void initData() {
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        intentType = getIntent().getStringExtra("intent_type");
        // Only the exact value intent_type_value1 switches the title and hint; a missing or
        // different extra leaves them as they were.
        if (!TextUtils.isEmpty(intentType) && intentType.equals("intent_type_value1")) {
            titleTextView.setText(R.string.health_record_setting_password_title_setting);
            payPassword.setHint(R.string.health_record_setting_password_input);
        }
    }

    private void initListener() {

    }

    /**
     * Both fields go through StringUtil.formatBlankSpace before any check. The checks run in order
     * and stop at the first failure with one alert: empty password, empty confirmation, then a
     * mismatch. Without a network no request is made.
     */
    public void onClickSubmit(View v) {
        String payP = StringUtil.formatBlankSpace(payPassword.getText().toString());
        String confirmP = StringUtil.formatBlankSpace(confirmPassword.getText().toString());
        String emptyMessage;
        if (!TextUtils.isEmpty(intentType) && intentType.equals("intent_type_value1"))
            emptyMessage = getString(R.string.health_record_setting_password_input_null);
        else
            emptyMessage = getString(R.string.validate_pay_password);
        if (StringUtil.isEmpty(payP)) {
            showAlert(emptyMessage);
        } else if (StringUtil.isEmpty(confirmP)) {
            showAlert(getText(R.string.validate_pay_confirm));
        } else if (!payP.equals(confirmP)) {
            showAlert(getText(R.string.validate_pay_diff));
        } else if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> param = new HashMap<>();
            // The request is built only outside the intent_type_value1 mode, so in that mode a
            // valid entry ends here without a call. accountId falls back to an empty string when
            // preferences hold none.
            if (TextUtils.isEmpty(intentType) || !intentType.equals("intent_type_value1")) {
                param.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
                param.put("password", payP);
                param.put("accountType", "picc");
                BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true);
                t.execute(ServiceConstants.POST_PAY_SET_NEW, param, "正在提交...", "POST");
            }
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        showToast(getText(R.string.msg_set_pay));
        onClickTopBack(null);
    }

    @Override
    public void doNetGetPostResult(Message msg) {
        switch (msg.what) {
            case 1:
                doSuccessNew(msg.obj);
                break;
        }
    }

    @Override
    public void doNetGetPostResultNew(Object obj) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            if (jsonObject.getInt("code") == 1) {
                String isSetPay = "1";
                UtilsSharedPreferences.setSharedPreferences(this, "SHARED_PREFERENCES_IS_SET_PAY", isSetPay);
                showToast(getText(R.string.msg_set_pay));
                onClickTopBack(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cached user for MyApplication.loginUserId and sets isSettingPassword to "1" on
     * that object before the toast.
     */
    private void doSuccessNew(Object obj) {
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
        daoUserInfo.setIsSettingPassword("1");
        showToast(getText(R.string.msg_set_pay));
        onClickTopBack(null);
    }
}
