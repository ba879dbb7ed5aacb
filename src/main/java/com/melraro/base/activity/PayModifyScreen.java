/*
 * Lets the user change a payment password by entering the old password and the new one twice.
 * validate checks the fields in a fixed order and shows an alert for the first problem.
 * onClickSubmit then posts the change when the network is up and the screen was not opened with
 * the intent_type_value1 extra; that extra also switches the title, hints and alert texts to the
 * health-record wording. Replies arrive through the NetGetPostResult callbacks, and every success
 * path shows the same toast and leaves the screen. onClickReset moves to PayResetScreen and
 * forwards the extra.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class PayModifyScreen extends BaseNavigateActivity implements NetGetPostResult {
    private EditText oldEditText;
    private EditText newEditText;
    private EditText confirmEditText;
    private TextView paymodify_reset;

    private DaoUserInfo daoUserInfo;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;

    /**
     * Read from the intent_type extra. The value intent_type_value1 marks the health-record entry
     * point and selects its texts and alert messages.
     */
    private String intentType;//是否从健康档案跳转
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.paymodify);

        initView();
        initData();
        initListener();
    }

    //初始化组件
    private void initView() {
        oldEditText = (EditText) findViewById(R.id.paymodify_old_password);
        newEditText = (EditText) findViewById(R.id.paymodify_new_password);
        confirmEditText = (EditText) findViewById(R.id.paymodify_confirm);
        paymodify_reset = (TextView) findViewById(R.id.paymodify_reset);
    }

    /**
     * 根据密码设置的来源改变页面的显示
     */
    private void initData() {
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
        intentType = getIntent().getStringExtra("intent_type");
        // Only the health-record entry point changes the wording; otherwise the texts from the
        // layout stay.
        if (!TextUtils.isEmpty(intentType) && intentType.equals("intent_type_value1")) {
            titleTextView.setText(R.string.health_record_setting_password_title_modify);
            oldEditText.setHint(R.string.health_record_setting_password_input_old);
            newEditText.setHint(R.string.health_record_setting_password_input_new);
            paymodify_reset.setText(R.string.health_record_setting_password_reset);
        }
    }

    //初始化组件的监听器
    private void initListener() {

    }

    //提交表单验证
    private boolean validate() {
        boolean flg = false;

        // Fields pass through formatBlankSpace before checking, and onClickSubmit applies the same
        // call to the values it sends, so both work on the same strings.
        String editOld = StringUtil.formatBlankSpace(oldEditText.getText().toString());
        String editNew = StringUtil
                .formatBlankSpace(newEditText.getText().toString());
        String editConfirm = StringUtil.formatBlankSpace(confirmEditText
                .getText().toString());

        String oldEmpty = "";
        String newEmpty = "";
        if (!TextUtils.isEmpty(intentType) && intentType.equals("intent_type_value1")) {
            oldEmpty = getString(R.string.health_record_setting_password_input_old_null);//健康档案原密码未输入
            newEmpty = getString(R.string.health_record_setting_password_input_new_null);//健康档案新密码未输入
        } else {
            oldEmpty = getString(R.string.validate_pay_old_password);
            newEmpty = getString(R.string.validate_pay_new_password);
        }
        // Checks stop at the first failure, in this order: empty old, empty new, empty
        // confirmation, then new and confirmation differing. True is returned only when all pass.
        if (StringUtil.isEmpty(editOld)) {
            showAlert(oldEmpty);
        } else if (StringUtil.isEmpty(editNew)) {
            showAlert(newEmpty);
        } else if (StringUtil.isEmpty(editConfirm)) {
            showAlert(getText(R.string.validate_pay_confirm));
        } else if (!editNew.equals(editConfirm)) {
            showAlert(getText(R.string.validate_pay_diff));
        } else {
            flg = true;
        }

        return flg;
    }

    // 点击修改密码事件
    @SuppressWarnings("unchecked")
    public void onClickSubmit(View v) {
        if (!validate())
            return;

        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> param = new HashMap<String, String>();
            // The request is built only for the personal-settings entry point. It sends the old
            // and new passwords with the account id stored in shared preferences.
            if (TextUtils.isEmpty(intentType) || !intentType.equals("intent_type_value1")) {//个人设置修改密码
                param.put("oldPassword", StringUtil.formatBlankSpace(oldEditText.getText().toString()));
                param.put("password", StringUtil.formatBlankSpace(newEditText.getText().toString()));
                param.put("accountType", "picc");
                param.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
                // This activity is also passed as the NetGetPostResult listener, whose callbacks
                // are implemented below.
                BaseActivity.TimeConsumingTask timeConsumingTask = new BaseActivity.TimeConsumingTask(this, this, true);
                timeConsumingTask.execute(ServiceConstants.POST_PAY_UPDATE_NEW, param, "正在提交...", "POST");
            }

        }
    }


    @Override
    protected void doSuccess(Object result) {
        // Same outcome as doSuccessNew and a code-1 reply: show the update toast, then leave
        // through the top-back action.
        showToast(getText(R.string.msg_update_pay));
        onClickTopBack(null);
    }

    // 点击忘记支付密码事件
    public void onClickReset(View v) {
        Intent intent = new Intent(this, PayResetScreen.class);
        // The extra is forwarded so the reset screen knows the entry point. This screen is
        // finished, so Back from the reset screen does not return here.
        if (!TextUtils.isEmpty(intentType) && intentType.equals("intent_type_value1")) {//从档案入口修改密码需要将参数传递到找回密码页面
            intent.putExtra("intent_type", "intent_type_value1");
        }
        startActivity(intent);
        Const.overridePendingTransition(this);
        finish();
    }

    @Override
    public void doNetGetPostResult(Message msg) {
        // Only message code 1 is handled, and it is treated as success; any other what value is
        // ignored.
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
            // Success requires code 1 in the reply. Any other code, or a reply without a code,
            // leaves the screen open with no message.
            if (jsonObject.getInt("code") == 1) {
                showToast(getText(R.string.msg_update_pay));
                onClickTopBack(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    private void doSuccessNew(Object result) {
        showToast(getText(R.string.msg_update_pay));
        onClickTopBack(null);
    }


}
