/*
 * Resets the payment password with an SMS code: the screen shows the stored phone number masked,
 * sends a code to it, and posts the new password together with that code. initData loads the
 * cached user for MyApplication.loginUserId and builds a 120-second countdown that keeps the send
 * button disabled after a code goes out; onDestroy cancels it. The flag field records which
 * request ran last, so the success handlers react only to a submit. With the intent_type_value1
 * extra the wording changes and neither request is sent. onClickUpdate opens PayModifyScreen and
 * passes the same extra on.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.utils.view.UtilsDialog;
import com.melnevex.basemodule.net.NetGetSmsPwd;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResetScreen extends BaseNavigateActivity implements NetGetPostResult {

    private TextView telTextView = null;
    private EditText verifyEditText = null;
    private EditText newEditText = null;
    private EditText confirmEditText = null;
    private Button sendVerifyButton = null;
    private TextView payreset_reset;//确定修改
    /**
     * Holds "captcha" or "submit", set just before the matching request, and is null until the
     * first tap. Only "submit" makes doSuccess or doSuccessNew close the screen.
     */
    private String flag;
    private UtilsDialog utilsDialog;
    private DaoUserInfo daoUserInfo;
    private Context context;
    /**
     * Countdown for the send button. It is created once in initData and started each time a code
     * request returns.
     */
    private TimeCount time;
    private NetGetSmsPwd netGetSmsPwd;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private String intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payreset);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        verifyEditText = (EditText) findViewById(R.id.payreset_verify);
        newEditText = (EditText) findViewById(R.id.payreset_new_password);
        confirmEditText = (EditText) findViewById(R.id.payreset_confirm);
        sendVerifyButton = (Button) findViewById(R.id.payreset_send_verify);
        telTextView = (TextView) findViewById(R.id.payreset_tel);
        payreset_reset = (TextView) findViewById(R.id.payreset_reset);
    }

    private void initData() {
        netGetSmsPwd = new NetGetSmsPwd(this, MyApplication.APP_TYPE);
        utilsDialog = new UtilsDialog(this);
        context = this;
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
        intentType = getIntent().getStringExtra("intent_type");
        // Only intent_type_value1 swaps the title, the submit label and the new-password hint; any
        // other value keeps them as they were.
        if (!TextUtils.isEmpty(intentType) && intentType.equals("intent_type_value1")) {
            titleTextView.setText(R.string.health_record_setting_password_title_reset);
            payreset_reset.setText(R.string.health_record_setting_password_modify);
            newEditText.setHint(R.string.health_record_setting_password_input_new);
        }
        // 120000 ms in steps of 1000 ms gives a two-minute lockout, with the remaining seconds
        // shown on the button.
        time = new TimeCount(120000, 1000);
        String tel = daoUserInfo.getTelePhone();
        // Masks each digit that has at least three digits before it and four after it. For
        // example, 12345678901 shows as 123****8901, and a number of seven digits or fewer shows
        // unchanged.
        telTextView.setText(tel.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*"));
    }

    private void initListener() {

    }

    /**
     * Opens PayModifyScreen, passing intent_type_value1 on when it is set, and finishes this
     * screen so that back does not return here.
     */
    public void onClickUpdate(View v) {
        Intent intent = new Intent(PayResetScreen.this, PayModifyScreen.class);
        if (!TextUtils.isEmpty(intentType) && intentType.equals("intent_type_value1"))
            intent.putExtra("intent_type", "intent_type_value1");
        startActivity(intent);
        Const.overridePendingTransition(this);
        finish();
    }

    /**
     * Requests an SMS code for the stored phone number through NetGetSmsPwd, only with a network
     * and outside the intent_type_value1 mode. The result arrives in interfacesNetGetPostResult,
     * which starts the countdown.
     */
    public void onClickSendVerify(View v) {
        String account = daoUserInfo.getTelePhone() + "";
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "captcha";
            Map<String, String> param = new HashMap<>();
            if (TextUtils.isEmpty(intentType) || !intentType.equals("intent_type_value1")) {
                netGetSmsPwd.getSmsPwd(account, "", 3, interfacesNetGetPostResult);
            }
        }
    }

    /**
     * validate runs first, so its alert appears even when offline. The post is made only when the
     * input passes, a network is available and the screen is not in the intent_type_value1 mode.
     */
    public void onClickSubmit(View v) {
        if (validate() && NetworkUtil.isNetworkAvailable(this)) {
            flag = "submit";
            Map<String, String> param = new HashMap<>();
            if (TextUtils.isEmpty(intentType) || !intentType.equals("intent_type_value1")) {

                param.put("password", StringUtil.formatBlankSpace(newEditText.getText().toString()));
                param.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
                // The code is sent exactly as typed, while the password goes through
                // StringUtil.formatBlankSpace, the same call validate used before comparing.
                param.put("verify", verifyEditText.getText().toString());
                param.put("accountType", "picc");
                BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true);
                t.execute(ServiceConstants.POST_PAY_RESET_NEW, param, "正在提交...", "POST");
            }
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        if (flag.equals("submit")) {
            showToast(getText(R.string.msg_reset_pay));
            onClickTopBack(null);
        }
    }

    private void doSuccessNew(Object obj) {
        if (flag.equals("submit")) {
            showToast(getText(R.string.msg_reset_pay));
            onClickTopBack(null);
        }
    }

    /**
     * Reports only the first problem, in this order: empty code, empty new password, empty
     * confirmation, mismatch. Returns true only when every check passes.
     */
    private boolean validate() {
        boolean valid = false;
        String editVerify = StringUtil.formatBlankSpace(verifyEditText.getText().toString());
        String editNew = StringUtil.formatBlankSpace(newEditText.getText().toString());
        String editConfirm = StringUtil.formatBlankSpace(confirmEditText.getText().toString());
        String newPasswordMessage;
        if (!TextUtils.isEmpty(intentType) && intentType.equals("intent_type_value1"))
            newPasswordMessage = getString(R.string.health_record_setting_password_input_new_null);
        else
            newPasswordMessage = getString(R.string.validate_pay_new_password);
        if (StringUtil.isEmpty(editVerify)) {
            showAlert(getText(R.string.validate_pay_verify));
        } else if (StringUtil.isEmpty(editNew)) {
            showAlert(newPasswordMessage);
        } else if (StringUtil.isEmpty(editConfirm)) {
            showAlert(getText(R.string.validate_pay_confirm));
        } else if (!editNew.equals(editConfirm)) {
            showAlert(getText(R.string.validate_pay_diff));
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void doNetGetPostResult(Message msg) {
        // Only what == 1 reaches doSuccessNew, which itself acts only when flag is "submit".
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
                showToast(getText(R.string.msg_reset_pay));
                onClickTopBack(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the send button: while the timer runs the button is unclickable and shows the seconds
     * left, and at the end it gets its send text back and becomes clickable. The ticks touch the
     * button directly, which is why onDestroy cancels the timer.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            sendVerifyButton.setText(R.string.resetpassword_btn_send_verify);
            sendVerifyButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            sendVerifyButton.setClickable(false);
            // Shows whole seconds left, rounded down: 119500 ms shows 119 followed by the
            // msg_second text.
            sendVerifyButton.setText(millisUntilFinished / 1000 + getText(R.string.msg_second).toString());
        }
    }

    /**
     * Callback for NetGetSmsPwd. It shows a waiting dialog before the request and starts the
     * countdown once the request returns, whatever type and obj come back.
     */
    private InterfacesNetGetPostResult interfacesNetGetPostResult = new InterfacesNetGetPostResult() {
        @Override
        public void onPreExecuteNetGetPostV2Result() {
            utilsDialog.showWaiting(getString(com.melnevex.basemodule.R.string.msg_send));
        }

        @Override
        public void onProgressUpdateNetGetPostV2Result(Integer value) {

        }

        @Override
        public void onPostExecuteNetGetPostV2Result(String type, Object obj) {
            time.start();//发送并启动计时器
        }
    };
}
