/*
 * Shows the user's account amounts and starts a cash withdrawal. On each resume it posts the
 * stored account id. A code-1 reply with a balance fills in the total (available plus blocked) and
 * the available amount, saves the available balance to the local user record, and saves the
 * pay-password flag and blocked amount to shared preferences. The flag field tells doAlertAction
 * whether a submit opened the alert. On submit, an isSet of "0" shows an alert that leads to
 * PayPasswordScreen; any other value asks for the pay password and posts it with the account id.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金融管理
 */
public class AccountScreen extends BaseNavigateActivity implements NetGetPostResult {

    /**
     * Text values from the server: balance is the available amount, blocked is the held amount,
     * and myBalance is their formatted sum, which is passed to DepositScreen.
     */
    private String balance, myBalance, blocked;
    /**
     * Read from preferences first and refreshed from isSetPay on each reply with a balance; a
     * missing isSetPay becomes "-1".
     */
    private String isSet;

    View cashLayout = null;
    TextView balanceTextView = null, cashTextView = null;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private DaoUserInfo daoUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        initView();
        initData();
        // The cash layout is shown only when isDoctor() is true; otherwise it keeps its layout
        // visibility.
        if (isDoctor()) cashLayout.setVisibility(View.VISIBLE);
    }

    private void initData() {
        isSet = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_IS_SET_PAY", "");
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
    }

    private void initView() {
        balanceTextView = (TextView) findViewById(R.id.account_balance);
        // Both amounts show "0.00" until a reply arrives.
        balanceTextView.setText(String.format(getText(R.string.msg_balance).toString(), "0.00"));
        cashLayout = findViewById(R.id.account_cash_layout);
        cashTextView = (TextView) findViewById(R.id.account_cash_amount);
        cashTextView.setText(String.format(getText(R.string.msg_balance).toString(), "0.00"));

    }

    private int flag = -1;//0 加载 1立即提现

    @Override
    protected void onResume() {
        // Reset on every resume, so a later alert opens PayPasswordScreen only if a submit has set
        // the flag to 1 since then. The reload on each resume also refreshes the amounts after
        // returning from another screen.
        flag = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
        params.put("accountType", "picc");
        BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true);
        t.execute(ServiceConstants.POST_PAY_GETINFO_BYID, params, "加载页面，请稍后...", "POST");
        super.onResume();
    }

    @Override
    protected void doSuccess(Object result) {

    }


    /**
     * The balance row opens DepositScreen; any other clicked view opens the detail list.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.account_layout_balance) {
            Intent intent = new Intent(this, DepositScreen.class);
            // myBalance stays null until the first successful reply.
            intent.putExtra("balance", myBalance);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AccountDetailScreen.class);
            startActivity(intent);
        }
        Const.overridePendingTransition(this);
    }

    public void onClickSubmit(View v) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = 1;
            // Only the exact string "0" counts as unset; an empty value or "-1" goes on to the
            // password prompt.
            if ("0".equals(isSet)) {
                showAlert(getText(R.string.msg_pay_unset));
            } else {
                showConfirmEdit(R.string.validate_pay_password, R.string.validate_pay_password);
            }
        }
    }

    @Override
    protected void doAlertAction() {
        if (flag == 1) {
            Intent intent = new Intent(this, PayPasswordScreen.class);
            startActivity(intent);
            Const.overridePendingTransition(this);
        }
    }

    /**
     * Receives the entered pay password and posts it for the withdrawal; nothing is sent while
     * offline. Its reply also reaches doNetGetPostResultNew, which updates the screen only if the
     * result holds a balance.
     */
    @Override
    protected void doConfirmEditAction(String editValue) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
            params.put("password", editValue);
            params.put("accountType", "picc");
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_PAYMENTS_CASH, params, "正在提交...", "POST");
        }
    }

    @Override
    public void doNetGetPostResultNew(Object netGetPostResultStr) {
        try {
            JSONObject jsonObject = (JSONObject) netGetPostResultStr;
            if (jsonObject.getInt("code") == 1) {
                JSONObject jso = jsonObject.getJSONObject("result");
                if (jso != null) {
                    // Fields are copied only when the result has a non-null balance.
                    if (!jso.isNull("balance")) {
                        balance = UtilsMy.getJSONString(jso, "balance", "");//可用
                        blocked = UtilsMy.getJSONString(jso, "blockedBalance", "");
                        isSet = UtilsMy.getJSONInt(jso, "isSetPay" , -1) + "";
                        // The total is available plus blocked, shown with two decimals. For
                        // example, "10.5" and "2" give "12.50". An empty blocked value counts
                        // as zero.
                        myBalance = new DecimalFormat("##0.00").format(Double.parseDouble(balance) + (blocked.isEmpty() ? 0 : Double.parseDouble(blocked)));
                        balanceTextView.setText(String.format(getText(R.string.msg_balance).toString(), myBalance));
                        // The cash line shows balance exactly as received, without the two-decimal
                        // formatting.
                        cashTextView.setText(String.format(getText(R.string.msg_balance).toString(), balance));
                        // Stores the available amount in the local user record loaded in initData.
                        daoUserInfo.setBalance_fund(balance);
                        greenDaoUserInfoRepository.update(daoUserInfo);
                        UtilsSharedPreferences.setSharedPreferences(this, "SHARED_PREFERENCES_IS_SET_PAY", isSet);
                        UtilsSharedPreferences.setSharedPreferences(this, "SHARED_PREFERENCES_BLOCKED_BALANCE", blocked);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {

    }
    
}
