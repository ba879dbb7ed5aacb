/*
 * Shows an amount passed in through the payment extra and lets the user pick zhifubao, bank card
 * or credit card. One checkbox icon is lit for the choice, and a prompt names the method and the
 * amount. The choice is kept in type, which the confirm button reads. Only type 0 posts a deposit
 * request. doSuccess reads remark, flow_id and notify_url from the reply and hands them to aliPay.
 */
package com.melraro.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentScreen extends BaseNavigateActivity {
    private static final String TAG = "PaymentScreen";
    private TextView moneyTextView = null;//余额显示
    /**
     * Amount text from the payment extra, or "0.00" when the extra is missing or empty. It appears
     * in every prompt and is sent unchanged as the money parameter.
     */
    private String money;
    private RelativeLayout payment_zhifubao_layout;//支付宝支付
    private RelativeLayout payment_bankcard_layout;//银行卡支付
    private RelativeLayout payment_creditcard_layout;//信用卡支付
    private ImageView payment_iv_zhifubao_checkbox;//支付宝选中与否图标
    private ImageView payment_iv_bankcard_checkbox;//银行卡选中与否图标
    private ImageView payment_iv_creditcard_checkbox;//信用卡选中与否图标
    private TextView payment_tv_prompt;//选中支付方式时的提示
    private Button payment_bt_confirm;
    private int type = 1;//0：支付宝支付，1:银行卡支付，2：信用卡支付
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        moneyTextView = (TextView) findViewById(R.id.payment_money);
        payment_zhifubao_layout = (RelativeLayout) findViewById(R.id.payment_zhifubao_layout);
        payment_bankcard_layout = (RelativeLayout) findViewById(R.id.payment_bankcard_layout);
        payment_creditcard_layout = (RelativeLayout) findViewById(R.id.payment_creditcard_layout);
        payment_iv_zhifubao_checkbox = (ImageView) findViewById(R.id.payment_iv_zhifubao_checkbox);
        payment_iv_bankcard_checkbox = (ImageView) findViewById(R.id.payment_iv_bankcard_checkbox);
        payment_iv_creditcard_checkbox = (ImageView) findViewById(R.id.payment_iv_creditcard_checkbox);
        payment_tv_prompt = (TextView) findViewById(R.id.payment_tv_prompt);
        payment_bt_confirm = (Button) findViewById(R.id.payment_bt_confirm);
    }

    private void initData() {
        money = getIntent().getStringExtra("payment");
        if (StringUtil.isEmpty(money)) {
            money = "0.00";
        }
        // msg_balance is a format string that takes the amount, so a missing extra displays the
        // 0.00 value.
        moneyTextView.setText(String.format(getText(R.string.msg_balance).toString(), money));
        // Bank card is the starting choice, matching type's default. Only the bank and credit
        // icons are set here, so the zhifubao icon keeps its layout image until the user taps an
        // option.
        type = 1;
        payment_iv_bankcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_on);
        payment_iv_creditcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
        // The prompt is the use text, then the method label, then the formatted amount; each
        // option listener rebuilds it the same way.
        payment_tv_prompt.setText(getString(R.string.use) + getString(R.string.payment_bankcard) + String.format(getText(R.string.msg_balance).toString(), money));
    }

    private void initListener() {

        // Each of the three option listeners sets all three icons, so exactly one stays lit after
        // any tap, and stores 0, 1 or 2 in type.
        payment_zhifubao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                payment_iv_zhifubao_checkbox.setImageResource(R.drawable.group_chat_checkbox_on);
                payment_iv_bankcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_iv_creditcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_tv_prompt.setText(getString(R.string.use) + getString(R.string.payment_zhifubao) + String.format(getText(R.string.msg_balance).toString(), money));
            }
        });

        payment_bankcard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                payment_iv_zhifubao_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_iv_bankcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_on);
                payment_iv_creditcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_tv_prompt.setText(getString(R.string.use) + getString(R.string.payment_bankcard) + String.format(getText(R.string.msg_balance).toString(), money));
            }
        });

        payment_creditcard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                payment_iv_zhifubao_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_iv_bankcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_iv_creditcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_on);
                payment_tv_prompt.setText(getString(R.string.use) + getString(R.string.payment_creditcard) + String.format(getText(R.string.msg_balance).toString(), money));
            }
        });

        payment_bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 0 starts a request; with bank card or credit card selected, the button
                // does nothing.
                if (type == 0) {//支付宝支付
                    if (NetworkUtil.isNetworkAvailable(PaymentScreen.this)) {
                        // money is passed exactly as it came in the extra; pay_method, pay_type
                        // and currency are fixed values.
                        Map<String, String> param = new HashMap<>();
                        param.put("money", money);
                        param.put("pay_method", "1");
                        param.put("pay_type", "3");
                        param.put("currency", "RMB");
                        // This task gets only the activity, and its URL is BASEURL joined with the
                        // path constant.
                        BaseActivity.TimeConsumingTask t = new TimeConsumingTask(PaymentScreen.this);
                        //显示对话框，并执行任务，要穿入网址，参数，消息，提交方式
                        t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_PAY_DEPODIT, param, getString(com.melnevex.basemodule.R.string.loading_waiting), "POST");
                    }
                }
            }
        });
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            LogUtil.v(TAG, "##-->>获取流水号：" + obj.toString());
            try {
                // Each value stays an empty string when its key is absent or JSON null, so aliPay
                // always receives three non-null strings.
                String remark = "", flow_id = "", notify_url = "";
                JSONObject jsonObject = (JSONObject) obj;
                if (!jsonObject.isNull("remark"))
                    remark = jsonObject.getString("remark");
                if (!jsonObject.isNull("flow_id"))
                    flow_id = jsonObject.getString("flow_id");
                if (!jsonObject.isNull("notify_url"))
                    notify_url = jsonObject.getString("notify_url");
                aliPay(remark, flow_id, notify_url);
            } catch (Exception e) {
                showToast(getString(R.string.service_error));
            }
        }
    }

    private void aliPay(String remark, String flow_id, String notify_url) {
    }
}
