/*
 * Lets the user type or pick an amount, asks the server to create a recharge order for it, and
 * then opens a web payment screen for that order. onCreate shows the balance and any preset amount
 * passed in the intent, and reads the cached pay-password status and account id. If that status is
 * unknown and the network is up, it asks the server for the account info. The shared flag field
 * records which request was sent last, so doNetGetPostResultNew knows how to read the reply. A
 * wheel overlay of preset prices can fill the amount field, and submitting is blocked while the
 * wheel is shown.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenManager;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.patients.picc.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositScreen extends BaseNavigateActivity implements
        NetGetPostResult {

    /**
     * Read once from preferences in onCreate, then sent with the recharge request and passed on to
     * the web screen.
     */
    private String accountId;
    private String amount;
    /**
     * 是否设置支付密码
     */
    private String isSet;
    /**
     * Filled from the id in the recharge reply's result and read by PayOrder.
     */
    private String orderId;

    private RelativeLayout layout = null;
    /**
     * Inflated again on each showWheel call, added to layout, and removed again by closeWheel.
     */
    private View sigleWheelView = null;
    private WheelView wheelView = null;
    private TextView balanceTextView = null;
    private EditText amountTextView = null;
    /**
     * Used both as the wheel items and as the text written into the amount field, so a wheel index
     * maps directly into this array.
     */
    private String prices[] = {"100", "300", "500", "800", "1000","2000","5000"};

    /**
     * False while the wheel overlay is shown; onClick sends no recharge request while it is false.
     */
    private boolean isClickabled = true;

    /**
     * A single field, so the request sent last decides how any reply that arrives is parsed.
     */
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit);
        layout = (RelativeLayout) findViewById(R.id.deposit_main_layout);
        balanceTextView = (TextView) findViewById(R.id.deposit_balance);
        amountTextView = (EditText) findViewById(R.id.deposti_amount);

        String balance = getIntent().getStringExtra("balance");
        if (StringUtil.isEmpty(balance)) {
            // A missing or empty balance extra is shown as "0.00".
            balance = "0.00";
        }
        balanceTextView.setText(String.format(getText(R.string.msg_balance)
                .toString(), balance));

        amount = getIntent().getStringExtra("amount");
        if(StringUtil.isNotEmpty(amount)){
            amountTextView.setText(amount);
        }
        // Puts the cursor after any prefilled amount so typing continues at the end.
        amountTextView.setSelection(amountTextView.getText().length());

        isSet = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_IS_SET_PAY", "");

        accountId = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID","");

        // Only "0" and "1" count as a known status; any other cached value, including the empty
        // default, starts a lookup.
        if (NetworkUtil.isNetworkAvailable(this) && !"0".equals(isSet) && !"1".equals(isSet)) {
            Map<String, String> params = new HashMap<>();
            params.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true);
            t.execute(ServiceConstants.POST_PAY_GETINFO_BYID, params, "加载页面，请稍后...", "POST");
            flag = "isset";
        }
        ScreenManager screenManager = ScreenManager.getScreenManager();
        screenManager.pushActivity(this);

        // A cached "0" prompts the user at once. A status that comes back from the lookup is only
        // cached and does not raise this alert until the screen is created again.
        if ("0".equals(isSet)) {
            showAlert(getText(R.string.msg_pay_unset), true);
        }
        initListener();
    }

    private void initListener() {
        amountTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.v("DepositScreen", "##-->>editText setOnFocusChangeListener() hasFocus:" + hasFocus);
                // Hides the keyboard when the field loses focus and shows it when the field gains
                // focus.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(amountTextView, 0);
                }
            }

        });

        amountTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ifClose = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Moving focus to the layout takes focus off the field, and on Done the method
                    // returns true.
                    layout.requestFocus();
                    ifClose = true;
                }
                return ifClose;
            }
        });
    }

    @Override
    protected void doSuccess(Object obj) {

    }

    @Override
    protected void doAlertAction() {
        // Opens the pay password screen and finishes this one, so leaving that screen does not
        // return here.
        Intent intent = new Intent(this, PayPasswordScreen.class);
        startActivity(intent);
        Const.overridePendingTransition(this);
        this.finish();
    }

    @Override
    protected void doAlertActionOff() {
        super.doAlertActionOff();
        // On dismissal the screen is left through the same handler as the top back button.
        this.onClickTopBack(null);
    }

    public void onClick(View view) {

        if(view.getId()== R.id.deposit_amount_layout){
            if(StringUtil.isNotEmpty(amount)){

            }
        }else {
            // Every view other than the amount layout submits. Only an empty field and the exact
            // strings "0", "0.0" and "0.00" are rejected; "00" or "0.000" still go to the server.
            String edtAmount = amountTextView.getText().toString();
            if (TextUtils.isEmpty(edtAmount)) {
                ActivityBase.showToast(this, getText(com.melnevex.basemodule.R.string.msg_amount_input));
            }  else if("0".equals(edtAmount) || "0.0".equals(edtAmount) || "0.00".equals(edtAmount)){
                ActivityBase.showToast(this, getText(com.melnevex.basemodule.R.string.msg_amount_input));
            }else {
                if (isClickabled) {
                    flag = "PAY_ORDER_RECHARGE";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("accountId", accountId);
                    // The amount is sent exactly as typed, without being parsed.
                    params.put("amount", amountTextView.getText().toString());
                    params.put("accountType", "picc");
                    BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(DepositScreen.this, DepositScreen.this, true);
                    t.execute(ServiceConstants.POST_PAY_ORDER_RECHARGE, params, "加载页面，请稍后...", "POST");
                }
            }
        }
    }
    public void showWheel(){
        sigleWheelView = getLayoutInflater().inflate(R.layout.wheel_sigle,null);
        wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
        wheelView.setVisibleItems(5);
        wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelView.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);
        wheelView.setViewAdapter(new PriceAdapter(DepositScreen.this, prices));
        // Preselects the wheel row that matches the amount currently in the field.
        setWheelViewItem(prices);

        Button btnNo = (Button) sigleWheelView.findViewById(com.melnevex.basemodule.R.id.wheel_no);
        Button btnYes = (Button) sigleWheelView.findViewById(com.melnevex.basemodule.R.id.wheel_yes);

        layout.addView(sigleWheelView);
        setClickable(false);
    }

    private void setClickable(boolean ifClickabled){
        isClickabled = ifClickabled;
    }
    private void setWheelViewItem(String[] prices){
        String amount = amountTextView.getText().toString();
        // indexOf gives -1 when the field holds a value that is not a preset, for example a typed
        // "250".
        int postion = Arrays.asList(prices).indexOf(amount);
        wheelView.setCurrentItem(postion);
    }
    public  void  closeWheel() {
        layout.removeView(sigleWheelView);
        setClickable(true);
    }



    /**
     * Yes copies the selected preset into the amount field, and any other button only closes the
     * wheel. Both paths remove the overlay and allow submitting again.
     */
    public void onClickWheelButton(View v){
        if(v.getId()==com.melnevex.basemodule.R.id.wheel_yes){
            //YESbutton 事件
            int selectItem = wheelView.getCurrentItem();
            amountTextView.setText(prices[selectItem]);
        }
        closeWheel();
    }


    /**
     * Hands the account id, the order id and this screen's own "return" extra to WebScreen as a
     * "pay" request. This screen is not finished, so it stays on the back stack.
     */
    public void PayOrder() {
        Intent intent = new Intent(this, WebScreen.class);
        intent.putExtra("type", "pay");
        intent.putExtra("accountId", accountId);
        intent.putExtra("orderIds", orderId);
        intent.putExtra("return", getIntent().getStringExtra("return"));
        startActivity(intent);
        Const.overridePendingTransition(this);
    }



    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object result) {
        try {
            // Reply to the recharge request: only code 1 moves on to payment, and other codes are
            // ignored without a message.
            if (flag.equals("PAY_ORDER_RECHARGE")) {
                JSONObject jsonObject = (JSONObject) result;
                if (jsonObject.getInt("code") == 1) {
                    // getJSONObject throws a JSONException when "result" is missing, and that
                    // exception is caught below.
                    JSONObject jso = jsonObject.getJSONObject("result");
                    if (jso != null) {
                        orderId = jso.getString("id");
                        PayOrder();
                    }
                }
            }

            if ("isset".equals(flag)) {
                JSONObject jsonObject = (JSONObject) result;
                if (jsonObject.getInt("code") == 1) {
                    JSONObject jso = jsonObject.getJSONObject("result");
                    if (jso != null && !jso.isNull("isSetPay")) {
                        // The value is read as an int with -1 as the default and stored as a
                        // string; for example 1 becomes "1", so the next onCreate skips the
                        // lookup.
                        isSet = "" + UtilsMy.getJSONInt(jso, "isSetPay", -1);
                        UtilsSharedPreferences.setSharedPreferences(this, "SHARED_PREFERENCES_IS_SET_PAY", isSet);
                    }
                }
            }
        } catch (JSONException e) {
            // Parsing errors are only printed, and the screen stays as it was.
            e.printStackTrace();
        }

    }

    /**
     * Wheel View Adapter
     *
     */
    private class PriceAdapter extends AbstractWheelTextAdapter {

        /**
         * Supplies each preset as the text of a wheel row; rows come from wheel_layout with the
         * text placed in wheel_name.
         */
        private String[] prices;

        /**
         * Constructor
         */
        protected PriceAdapter(Context context, String[] prices) {
            super(context, R.layout.wheel_layout, 0);
            this.setItemTextResource(R.id.wheel_name);
            this.prices = prices;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // The row count follows the array it was given, so the wheel shows all the presets.
            return prices.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return prices[index];
        }

    }

}
