/*
 * Collects an optional note for an extra appointment with a doctor and submits it as an order.
 * onCreate reads the doctor id, price, goods price id and user name from the intent, renders the
 * price and the tip text as HTML, and installs the listeners; initNet has no body. Pressing pay
 * posts the order fields through TimeConsumingTask. doSuccess handles the reply by opening the
 * order detail screen with the returned id and closing this form.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建加号
 *
 */

public class ActivityToApplyForPlusSign extends BaseNavigateActivity {
    private static final String TAG = "ActivityToApplyForPlusSign";
    private Button plus_sign_detail_pay;//立即支付
    private EditText plus_sign_detail_content_edit;
    private String doctorId;
    private String plus_price;
    private String plusGoodsPriceId;
    private TextView plus_sign_detail_amount;
    private TextView plus_sign_detail_name;
    private TextView plus_sign_detail_tip;
    /**
     * Holds the note text: trimmed by the text watcher, then replaced with the untrimmed text when
     * pay is pressed.
     */
    String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_apply_for_plus_sign);
        initView();
        initData();
        initListener();
        initNet();
    }

    private void initView() {
        plus_sign_detail_tip = (TextView) findViewById(R.id.plus_sign_detail_tip);
        plus_sign_detail_name = (TextView) findViewById(R.id.plus_sign_detail_name);
        plus_sign_detail_amount = (TextView) findViewById(R.id.plus_sign_detail_amount);
        plus_sign_detail_content_edit = (EditText) findViewById(R.id.plus_sign_detail_content_edit);
        plus_sign_detail_pay = (Button) findViewById(R.id.plus_sign_detail_pay);
    }

    private void initData() {
        Intent intent = getIntent();
        doctorId = intent.getStringExtra("doctorId");
        plus_price = intent.getStringExtra("plus_price");
        plusGoodsPriceId = intent.getStringExtra("goodsPriceId");
        String userName = intent.getStringExtra("userName");
        plus_sign_detail_amount.setText(Html.fromHtml(plus_price));
        plus_sign_detail_name.setText(userName);
        plus_sign_detail_tip.setText(Html.fromHtml(getString(R.string.msg_plus_sign_detail_tip)));
    }

    private void initListener() {
        plus_sign_detail_content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before measuring, so the 500-character cap applies to trimmed text, and
                // cutting also drops leading and trailing whitespace.
                content = plus_sign_detail_content_edit.getText().toString().trim();
                if (content.length() > 500) {
                    // setText re-enters this watcher, but the second pass sees at most 500
                    // characters, so it stops there.
                    plus_sign_detail_content_edit.setText(content.substring(0, 500));
                    // Moves the cursor to the end of the shortened text; without this, setText
                    // would leave the cursor at the start.
                    plus_sign_detail_content_edit.setSelection(plus_sign_detail_content_edit.getText().length());
                    showToast("您输入内容已超出500");
                }
            }
        });
        plus_sign_detail_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the doctor id is empty or there is no network, the click does nothing and
                // shows no message. The doctor id only gates the request and is not sent.
                if (!TextUtils.isEmpty(doctorId) && NetworkUtil.isNetworkAvailable(ActivityToApplyForPlusSign.this)) {

                    Map<String, String> map = new HashMap<String, String>();
                    // Account id comes from shared preferences and defaults to an empty string
                    // when unset.
                    map.put("accountId", UtilsSharedPreferences.getSharedPreferences(ActivityToApplyForPlusSign.this,"SHARED_PREFERENCES_ACCOUNT_ID",""));
                    // Re-reads the text without trimming, so the sent note can keep surrounding
                    // spaces. An empty note leaves the content key out of the request.
                    content = plus_sign_detail_content_edit.getText().toString();
                    if (!TextUtils.isEmpty(content))
                        map.put("content", content);
                    map.put("goodsPriceId", plusGoodsPriceId);
                    // Each order is for exactly one unit.
                    map.put("num", "1");
                    map.put("accountType", "picc");
                    TimeConsumingTask t = new TimeConsumingTask(ActivityToApplyForPlusSign.this);
                    t.execute(ServiceConstants.POST_ORDER_CREATE_NEW, map, "正在提交...", "POST");
                }
            }
        });
    }

    private void initNet() {
    }


    //创建加号订单成功后跳转到订单详情
    @Override
    protected void doSuccess(Object object) {
        if (object != null && !TextUtils.isEmpty(object.toString())) {
            LogUtil.v(TAG, "##-->>创建加号订单-doSuccess：" + object.toString());
            try {
                JSONObject jsonObject = (JSONObject) object;
                // Navigation happens only when the reply has a non-null id; otherwise the form
                // stays open and no message is shown.
                if (!jsonObject.isNull("id")) {
                    String order_id = jsonObject.getString("id");
                    Intent intent = new Intent(this, ActivityDetailPlusSign.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                    Const.overridePendingTransition(this);
                    // Finishing removes this form, so going back from the order detail screen
                    // skips it.
                    finish();
                }
            } catch (Exception e) {

            }
        }
    }
}
