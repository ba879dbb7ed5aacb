/*
 * Shows one add-on consultation order, loaded by the id passed in the intent, and lets the
 * signed-in user act on it as doctor or patient. onResume calls initNet to fetch the order,
 * doSuccess fills the text views and hands the numeric state to upView, and upView sets the button
 * labels and buttonOkType, which the two click listeners read to choose between paying, topping
 * up, accepting, rejecting, cancelling or deleting. The flag field is shared state: each request
 * sets it first and the response handlers branch on it, so a new request overwrites the purpose of
 * the previous one. Cancel, reject and accept replies trigger a reload of the order, while a
 * delete reply closes the screen with RESULT_OK.
 */
package com.melraro.base.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network results through NetGetPostResult as well as through the doSuccess hook
 * inherited from BaseNavigateActivity; both paths read the same flag field to know which request a
 * reply belongs to.
 */
public class ActivityDetailPlusSign extends BaseNavigateActivity implements NetGetPostResult {

    private static final String TAG = "ActivityDetailPlusSign";

    private TextView plus_sign_detail_state;
    private TextView plus_sign_detail_order_number;
    private TextView plus_sign_detail_order_price;
    private TextView plus_sign_detail_content;
    private TextView plus_sign_detail_name_label, plus_sign_detail_name, plus_sign_detail_time, plus_sign_detail_place;
    private Button plus_sign_detail_ok, plus_sign_detail_refuse;
    private TextView plus_sign_detail_tip;
    private RelativeLayout plus_sign_detail_time_place_layout, plus_sign_detail_pay_layout;
    /**
     * Names the request in flight, such as getPlusSignOrderDetail or balance; it is set just
     * before each request or confirmation prompt and compared in doConfirmAction, doSuccess and
     * doNetGetPostResultNew to route the reply.
     */
    private String flag = "";
    private Dialog dialog;
    private RelativeLayout dialog_plus_sign_detail_time_rl;
    private TextView dialog_plus_sign_detail_time;
    private EditText dialog_plus_sign_detail_content_edit;
    private Button dialog_plus_sign_detail_ok;
    /**
     * Order id from the intent extra order_id; when it is empty, both buttons and doConfirmAction
     * do nothing, while initNet still formats it into the detail url.
     */
    private String order_id = "";
    /**
     * Price text from the detail reply; it is parsed as a float and compared with the balance to
     * decide between topping up and paying.
     */
    private String total_money;

    private DaoUserInfo daoUserInfo;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private TextView plus_sign_detail_balance_amount;
    /**
     * Balance text from the balance reply; it may contain thousands commas, which are stripped
     * before parsing.
     */
    private String balance;
    /**
     * Action code for the main button: 100 after state 0, 300 after state 11, and 500200600 for
     * the refused, cancelled, expired and unlisted states. It starts empty, so the main button
     * ignores taps until the first detail reply reaches upView.
     */
    private String buttonOkType = "";
    /**
     * True only for the first detail request; initNet passes it to TimeConsumingTask and then
     * clears it, so refreshes from later onResume calls pass false.
     */
    private boolean isFristOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_plus_sign);
        // Views must be bound before initData writes the name label and before initListener
        // attaches the click handlers.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the order each time the screen returns to the foreground, which also refreshes
        // the state after coming back from the deposit or payment screens started below.
        initNet();
    }

    private void initView() {
        plus_sign_detail_state = (TextView) findViewById(R.id.plus_sign_detail_state);
        plus_sign_detail_order_number = (TextView) findViewById(R.id.plus_sign_detail_order_number);
        plus_sign_detail_order_price = (TextView) findViewById(R.id.plus_sign_detail_order_price);
        plus_sign_detail_content = (TextView) findViewById(R.id.plus_sign_detail_content);
        plus_sign_detail_name_label = (TextView) findViewById(R.id.plus_sign_detail_name_label);
        plus_sign_detail_name = (TextView) findViewById(R.id.plus_sign_detail_name);
        plus_sign_detail_time = (TextView) findViewById(R.id.plus_sign_detail_time);
        plus_sign_detail_place = (TextView) findViewById(R.id.plus_sign_detail_place);
        plus_sign_detail_time_place_layout = (RelativeLayout) findViewById(R.id.plus_sign_detail_time_place_layout);
        plus_sign_detail_pay_layout = (RelativeLayout) findViewById(R.id.plus_sign_detail_pay_layout);
        plus_sign_detail_ok = (Button) findViewById(R.id.plus_sign_detail_ok);
        plus_sign_detail_refuse = (Button) findViewById(R.id.plus_sign_detail_refuse);
        plus_sign_detail_tip = (TextView) findViewById(R.id.plus_sign_detail_tip);
        plus_sign_detail_balance_amount = ((TextView) findViewById(R.id.plus_sign_detail_balance_amount));
    }

    private void initData() {
        /**
         * 初始化数据库
         */
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        // Loads the local user record for the logged-in id; its stored balance is read on the
        // top-up path and overwritten when a fresh balance arrives.
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
        // Picks the label for the counterpart name by the global role flag; doSuccess fills the
        // name itself from patientInfo for doctors and from doctorInfo for everyone else.
        if (MyApplication.isDoctor) {
            plus_sign_detail_name_label.setText(getString(R.string.msg_plus_sign_name));
        } else {
            plus_sign_detail_name_label.setText(getString(R.string.msg_plus_sign_name_patients));
        }
        order_id = getIntent().getStringExtra("order_id");
    }

    private void initListener() {
        plus_sign_detail_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap needs an order id and an available network; otherwise it is ignored
                // without any message.
                if (!TextUtils.isEmpty(order_id)) {
                    if (NetworkUtil.isNetworkAvailable(ActivityDetailPlusSign.this)) {
                        // 100 is the unpaid branch: a price above the balance leads to
                        // DepositScreen to top up, otherwise to ConsultationPaymentScreen with
                        // type 3.
                        if (buttonOkType.equals("100")) {
                            // A missing balance counts as 0 and commas are removed first, so a
                            // balance of 1,000.50 parses as 1000.5.
                            if (Float.parseFloat(total_money) > Float.parseFloat(StringUtil.isEmpty(balance)?"0":balance.replace(",", ""))) {
                                Intent intent = new Intent(ActivityDetailPlusSign.this, DepositScreen.class);
                                // This local shadows the balance field and comes from the stored
                                // user record, which the balance reply handlers update.
                                String balance = daoUserInfo.getBalance_fund();
                                if (!TextUtils.isEmpty(balance) && balance.contains(",")) {
                                    balance = balance.replace(",", "");
                                }
                                LogUtil.e(TAG, "##-->>充值-amount:" + total_money + "\nbalance:" + balance);
                                intent.putExtra("balance", balance);
                                // Passes the shortfall with two decimals, e.g. a price of 150 and
                                // a stored balance of 100.5 give 49.50.
                                intent.putExtra("amount", new DecimalFormat("##0.00").format(Float.parseFloat(total_money) - Float.parseFloat(TextUtils.isEmpty(balance) ? "0" : balance)));
                                intent.putExtra("return", "booklist");
                                startActivity(intent);
                                Const.overridePendingTransition(ActivityDetailPlusSign.this);
                            } else {
                                Intent intent = new Intent(ActivityDetailPlusSign.this, ConsultationPaymentScreen.class);
                                intent.putExtra("orderId", order_id);
                                intent.putExtra("amount", total_money);
                                intent.putExtra("type", "3");
                                startActivity(intent);
                                Const.overridePendingTransition(ActivityDetailPlusSign.this);
                            }
                        } else if (buttonOkType.equals("300")) {
                            if (isDoctor()) {
                                showDialog();
                            } else {
                                flag = "patientsCancelPlusOrder";
                                showConfirmCustom("", getText(R.string.is_plus_sign_cancel).toString());
                            }
                        } else if (buttonOkType.equals("500200600")) {
                            flag = "patientsDeletePlusOrder";
                            showConfirmCustom("", getText(R.string.msg_order_delete_alert).toString());
                        }
                    }
                }
            }
        });
        plus_sign_detail_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(order_id)) {
                    if (NetworkUtil.isNetworkAvailable(ActivityDetailPlusSign.this)) {
                        // The secondary button rejects for a doctor on a pending order and cancels
                        // for any user on an unpaid order; a patient tap on a pending order does
                        // nothing here, since the patient cancels through the main button.
                        if (buttonOkType.equals("300")) {
                            if (isDoctor()) {
                                flag = "doctorRejectPlusOrder";
                                showConfirmCustom("", getText(R.string.is_plus_sign_reject).toString());
                            }
                        } else if (buttonOkType.equals("100")) {
                            flag = "patientsCancelPlusOrder";
                            showConfirmCustom("", getText(R.string.is_plus_sign_cancel).toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void doConfirmAction() {
        super.doConfirmAction();
        if (!TextUtils.isEmpty(order_id)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                String url = "";
                Map<String, String> params = new HashMap<String, String>();
                // An unmatched flag leaves url empty, so no request is sent; only the patient
                // cancel adds the type field.
                if (flag.equals("doctorRejectPlusOrder")) {
                    url = ServiceConstants.POST_ORDER_REJECT_NEW;
                } else if (flag.equals("patientsCancelPlusOrder")) {
                    url = ServiceConstants.POST_ORDER_CANCEL_NEW;
                    params.put("type", "CONSULT_FACE2FACE");
                } else if (flag.equals("patientsDeletePlusOrder")) {
                    url = ServiceConstants.POST_ORDER_DELETE_NEW;
                }
                if (!TextUtils.isEmpty(url)) {
                    // Doctors send the id as orderId and patients as orderIds, whatever the
                    // action.
                    if (MyApplication.isDoctor) {
                        params.put("orderId", order_id);
                    } else {
                        params.put("orderIds", order_id);
                    }
                    params.put("accountType", "picc");
                    // flag is left as set, so doSuccess reloads the order after a reject or cancel
                    // and leaves the screen after a delete.
                    TimeConsumingTask t = new TimeConsumingTask(this, this, true);
                    t.execute(url, params, getString(R.string.msg_submit_in), "POST");
                }
            }
        }
    }

    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Overwrites flag, so doSuccess treats the next reply as order detail.
            flag = "getPlusSignOrderDetail";
            String url = ServiceConstants.GET_ORDER_INFO_NEW;
            // GET_ORDER_INFO_NEW is a format string whose placeholder receives the order id.
            url = String.format(url, order_id);
            TimeConsumingTask t = new TimeConsumingTask(this, isFristOpen);
            t.execute(url, null, getString(com.melnevex.basemodule.R.string.msg_loading), "GET");
            isFristOpen = false;
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        // Each field below is applied only when present and non-empty, so a missing field leaves
        // the view's earlier text in place.
        if (flag.equals("getPlusSignOrderDetail")) {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.v(TAG, "##-->>获取加号订单详情：" + obj.toString());
                try {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (!jsonObject.isNull("content")) {
                        String content = jsonObject.getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            plus_sign_detail_content.setText(content);
                        }
                    }
                    if (!jsonObject.isNull("id")) {
                        // This local shadows the order_id field, which keeps the value from the
                        // intent.
                        String order_id = jsonObject.getString("id");
                        if (!TextUtils.isEmpty(order_id)) {
                            plus_sign_detail_order_number.setText(order_id);
                        }
                    }
                    if (!jsonObject.isNull("price")) {
                        total_money = jsonObject.getString("price");
                        if (!TextUtils.isEmpty(total_money)) {
                            // Rounds the price to a whole number for display and appends 元, e.g.
                            // 120.00 becomes 120元; total_money keeps the unrounded text.
                            String plus_price_string = new DecimalFormat("##0").format(Float.parseFloat(total_money)) + "元";
                            plus_sign_detail_order_price.setText(plus_price_string);
                        }
                    }
                    // Doctors see the name from patientInfo, other users the name from doctorInfo.
                    if (isDoctor()) {
                        if (!jsonObject.isNull("patientInfo")) {
                            String realname = jsonObject.getJSONObject("patientInfo").getString("name");
                            if (!TextUtils.isEmpty(realname)) {
                                plus_sign_detail_name.setText(realname);
                            }
                        }
                    } else {
                        if (!jsonObject.isNull("doctorInfo")) {
                            if (!jsonObject.getJSONObject("doctorInfo").isNull("name")) {
                                String doctor_name = jsonObject.getJSONObject("doctorInfo").getString("name");
                                if (!TextUtils.isEmpty(doctor_name)) {
                                    plus_sign_detail_name.setText(doctor_name);
                                }
                            }
                        }
                    }
                    if (!jsonObject.isNull("visit_time")) {
                        String visit_time = jsonObject.getString("visit_time");
                        if (!TextUtils.isEmpty(visit_time)) {
                            plus_sign_detail_time.setText(visit_time);
                        }
                    }
                    if (!jsonObject.isNull("note")) {
                        String note = jsonObject.getString("note");
                        if (!TextUtils.isEmpty(note)) {
                            plus_sign_detail_place.setText(note);
                        }
                    }
                    if (!jsonObject.isNull("state")) {
                        // getInt followed by concatenation turns e.g. 11 into the text 11 that
                        // upView compares; a non-numeric state throws and lands in the catch
                        // below.
                        String status = jsonObject.getInt("state") + "";
                        if (!TextUtils.isEmpty(status)) {
                            // upView runs before attrVal is read and, for state 0, starts the
                            // balance request and sets flag to balance.
                            upView(status);
                        }
                    }
                    // Entries of attrVal are read after the top-level fields, so a matching
                    // visit_time, note or content entry replaces the value set above.
                    if (!jsonObject.isNull("attrVal")) {
                        if (jsonObject.getJSONArray("attrVal").length() > 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("attrVal");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jso = jsonArray.getJSONObject(i);
                                if ("visit_time".equals(jso.getString("attr"))) {
                                    String visit_time = jso.getString("attrValue");
                                    if (!TextUtils.isEmpty(visit_time)) {
                                        plus_sign_detail_time.setText(visit_time);
                                    }
                                }
                                if ("note".equals(jso.getString("attr"))) {
                                    String note = jso.getString("attrValue");
                                    if (!TextUtils.isEmpty(note)) {
                                        plus_sign_detail_place.setText(note);
                                    }
                                }
                                if ("content".equals(jso.getString("attr"))) {
                                    String content = jso.getString("attrValue");
                                    if (!TextUtils.isEmpty(content)) {
                                        plus_sign_detail_content.setText(content);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast failure in the detail reply shows the service error toast
                    // and stops filling the remaining views.
                    showToast(getString(R.string.service_error));
                }
            }
        }
        // The action replies below are only logged; the screen state is rebuilt by requesting the
        // detail again.
        if (flag.equals("patientsCancelPlusOrder")) {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.e(TAG, "##-->>患者取消加号订单结果：" + obj.toString());
            }
            initNet();
        } else if (flag.equals("doctorAcceptPlusOrder")) {
            // Closes the accept dialog, which keeps its views and entered values for the next
            // showDialog call.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.e(TAG, "##-->>医生接受订单结果：" + obj.toString());
            }
            initNet();
        } else if (flag.equals("doctorRejectPlusOrder")) {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.e(TAG, "##-->>医生拒绝订单结果：" + obj.toString());
            }
            initNet();
        } else if (flag.equals("patientsDeletePlusOrder")) {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.e(TAG, "##-->>患者删除订单结果：" + obj.toString());
            }
            // A delete ends the screen and reports RESULT_OK to the caller instead of reloading.
            setResult(RESULT_OK);
            onClickTopBack(null);
        } else if (flag.equals("balance")) {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.e(TAG, "##-->>获取账户余额：" + obj.toString());
                try {
                    JSONObject jsonObject = (JSONObject) obj;

                    if (!jsonObject.isNull("balance")) {
                        balance = jsonObject.getString("balance");
                        if (!TextUtils.isEmpty(balance)) {
                            daoUserInfo.setBalance_fund(balance);
                            greenDaoUserInfoRepository.update(daoUserInfo);

                            plus_sign_detail_balance_amount.setVisibility(View.VISIBLE);
                            plus_sign_detail_balance_amount.setText(String.format(getText(R.string.msg_order_account).toString(), balance));

                            if (Float.parseFloat(total_money) > Float.parseFloat(StringUtil.isEmpty(balance)?"0":balance.replace(",", "")))//使用余额出错（金额不足）
                            {//转充值界面
                                plus_sign_detail_ok.setText(getString(R.string.btn_order_deposit));
                                plus_sign_detail_ok.setBackgroundResource(R.drawable.button_bg_selector);
                            } else {//转确认余额支付页面
                                plus_sign_detail_ok.setText(getString(R.string.pay_immediately));
                                plus_sign_detail_ok.setBackgroundResource(R.drawable.button_bg_selector);
                            }
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void upView(String status) {
        // Each call starts from a common layout, with time and place hidden, the payment block and
        // tip shown, and the secondary button and balance hidden; the branches below change only
        // what differs.
        plus_sign_detail_time_place_layout.setVisibility(View.GONE);
        plus_sign_detail_pay_layout.setVisibility(View.VISIBLE);
        plus_sign_detail_tip.setVisibility(View.VISIBLE);
        plus_sign_detail_refuse.setVisibility(View.GONE);

        plus_sign_detail_balance_amount.setVisibility(View.GONE);

        if (MyApplication.isDoctor) {
            plus_sign_detail_tip.setText(Html.fromHtml(getString(R.string.msg_plus_sign_detail_tip_doctor)));
        } else {
            plus_sign_detail_tip.setText(Html.fromHtml(getString(R.string.msg_plus_sign_detail_tip)));
        }
        // State 0 marks the order for payment and fetches the account balance; the balance reply
        // sets the main button text, so until it arrives the button keeps its previous label.
        if ("0".equals(status)) {
            status = "<font color='#F38300'>待支付</font>";
            buttonOkType = "100";
            plus_sign_detail_tip.setVisibility(View.VISIBLE);
            //显示我的余额
            if (NetworkUtil.isNetworkAvailable(this)) {
                flag = "balance";
                Map<String, String> params = new HashMap<String, String>();
                // The account id comes from shared preferences and defaults to an empty string.
                params.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
                params.put("accountType", "picc");
                TimeConsumingTask t = new TimeConsumingTask(this, this, true);
                t.execute(ServiceConstants.POST_PAY_GETINFO_BYID, params, "加载页面，请稍后...", "POST");
            }

            plus_sign_detail_refuse.setVisibility(View.VISIBLE);
            plus_sign_detail_refuse.setText(getString(R.string.btn_order_cancel));
            plus_sign_detail_refuse.setBackgroundResource(R.drawable.green_bg_disable);
        } else if ("2".equals(status)) {
            status = "<font color='#8FC31F'>已接受</font>";
            plus_sign_detail_time_place_layout.setVisibility(View.VISIBLE);
            plus_sign_detail_pay_layout.setVisibility(View.GONE);
        } else if ("11".equals(status)) {//等待接单
            status = "<font color='#7ECAED'>待处理</font>";
            buttonOkType = "300";
            if (isDoctor()) {
                plus_sign_detail_refuse.setVisibility(View.VISIBLE);
                plus_sign_detail_refuse.setText(getString(R.string.apply_refuse));
                plus_sign_detail_refuse.setBackgroundResource(R.drawable.green_bg_disable);

                plus_sign_detail_ok.setText(getString(R.string.apply_accept_time));
                plus_sign_detail_ok.setBackgroundResource(R.drawable.button_bg_selector);
                plus_sign_detail_tip.setVisibility(View.VISIBLE);
            } else {
                plus_sign_detail_ok.setText(getString(R.string.btn_order_cancel));
                plus_sign_detail_ok.setBackgroundResource(R.drawable.green_bg_disable);
            }
        } else if ("700".equals(status)) {
            status = "<font color='#37444A'>已删除</font>";
            plus_sign_detail_pay_layout.setVisibility(View.GONE);
        } else if ("31".equals(status) || "32".equals(status)) {
            status = "<font color='#37444A'>已拒绝</font>";
            buttonOkType = "500200600";
            plus_sign_detail_ok.setText(getString(R.string.order_delete));
            plus_sign_detail_ok.setBackgroundResource(R.drawable.green_bg_disable);
        } else if ("4".equals(status)) {
            status = "<font color='#F37800'>患者已取消</font>";
            buttonOkType = "500200600";
            plus_sign_detail_ok.setText(getString(R.string.order_delete));
            plus_sign_detail_ok.setBackgroundResource(R.drawable.green_bg_disable);
        } else if ("43".equals(status) || "5".equals(status) || "9".equals(status)) {
            status = "<font color='#CCCCCC'>已过期</font>";
            buttonOkType = "500200600";
            plus_sign_detail_ok.setText(getString(R.string.order_delete));
            plus_sign_detail_ok.setBackgroundResource(R.drawable.green_bg_disable);
        } else {
            buttonOkType = "500200600";
            plus_sign_detail_ok.setText(getString(R.string.order_delete));
            plus_sign_detail_ok.setBackgroundResource(R.drawable.green_bg_disable);
        }
        // status now holds an HTML font snippet, rendered with its colour; an unlisted state keeps
        // the raw number as its text.
        plus_sign_detail_state.setText(Html.fromHtml(status));
    }

    private void showDialog() {
        // Builds the accept dialog once and keeps it in the dialog field; later calls only show it
        // again, with the previous time and note still entered.
        if (dialog == null) {
            View customerView = getLayoutInflater().inflate(R.layout.dialog_plus_sign_detail_time_note, null);
            dialog_plus_sign_detail_time_rl = (RelativeLayout) customerView.findViewById(R.id.dialog_plus_sign_detail_time_rl);
            dialog_plus_sign_detail_time = (TextView) customerView.findViewById(R.id.dialog_plus_sign_detail_time);
            dialog_plus_sign_detail_content_edit = (EditText) customerView.findViewById(R.id.dialog_plus_sign_detail_content_edit);
            dialog_plus_sign_detail_ok = (Button) customerView.findViewById(R.id.dialog_plus_sign_detail_ok);

            dialog = new Dialog(this, R.style.DialogLoading);
            dialog.setContentView(customerView);

            dialog_plus_sign_detail_time_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                onClickTime();
                }
            });
            dialog_plus_sign_detail_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A time is required, while the note is sent only when one was typed.
                    if (validate()) {
                        if (!TextUtils.isEmpty(order_id)) {
                            if (NetworkUtil.isNetworkAvailable(ActivityDetailPlusSign.this)) {
                                flag = "doctorAcceptPlusOrder";
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("order_id", order_id);
                                // The picker writes hour:minute, so :00 is appended to give the
                                // server hour:minute:second.
                                params.put("visit_time", dialog_plus_sign_detail_time.getText().toString() + ":00");
                                String noteString = dialog_plus_sign_detail_content_edit.getText().toString();
                                if (!TextUtils.isEmpty(noteString)) {
                                    params.put("note", noteString);
                                }
                                TimeConsumingTask t = new TimeConsumingTask(ActivityDetailPlusSign.this);
                                // This url is prefixed with ServiceConstants.BASEURL, unlike the
                                // other requests, which pass the constant alone; doSuccess handles
                                // flag doctorAcceptPlusOrder by dismissing the dialog and
                                // reloading.
                                t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_ORDER_PLUS_ACCEPT, params, "正在提交...", "POST");
                            }
                        }
                    }
                }
            });

            Window dialogWindow = dialog.getWindow();
            // Anchors the dialog at the bottom and stretches it to the screen width reported by
            // ScreenUtil.
            dialogWindow.setGravity(Gravity.BOTTOM);

            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtil.getWidth(this);
            dialogWindow.setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * Only checks that a time was picked; an empty time shows a toast and returns false.
     */
    private boolean validate() {
        boolean isTrue = true;
        String timeString = dialog_plus_sign_detail_time.getText().toString();
        if (TextUtils.isEmpty(timeString)) {
            showToast(getText(R.string.time_plus_sign_null));
            isTrue = false;
            return isTrue;
        }
        return isTrue;
    }

    /**
     * Date and time picker dialog, created on the first tap on the time row and reused afterwards.
     */
    Dialog dialogTime;

    private void onClickTime() {
        if (dialogTime == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDetailPlusSign.this);
            View view = View.inflate(ActivityDetailPlusSign.this, R.layout.date_time_dialog, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
            builder.setView(view);

            Calendar cal = Calendar.getInstance();
            // 1000*24*3600 is 86,400,000 ms, which fits in an int, so the default is this moment
            // one day ahead.
            cal.setTimeInMillis(System.currentTimeMillis()+1000*24*3600);//默认选中一天后的时间
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
            datePicker.setCalendarViewShown(false);//隐藏日历视图
            timePicker.setIs24HourView(true);
            // Hour and minute come from the same one-day-ahead calendar; the 24-hour view matches
            // the two-digit hour written back below.
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

            int inType = dialog_plus_sign_detail_time.getInputType();
            dialog_plus_sign_detail_time.setInputType(InputType.TYPE_NULL);
            dialog_plus_sign_detail_time.setInputType(inType);

            // Seeds the pickers from an already shown time of the form year-month-day hour:minute;
            // this runs only while the picker dialog is first being built.
            String begin = dialog_plus_sign_detail_time.getText().toString();
            if (begin.split(" ").length > 1) {
                String data = begin.split(" ")[0];
                String time = begin.split(" ")[1];
                if (data.split("-").length > 1) {
                    datePicker.init(Integer.parseInt(data.split("-")[0]), Integer.parseInt(data.split("-")[1]), Integer.parseInt(data.split("-")[2]), null);
                }
                if (time.split(":").length > 1) {
                    timePicker.setCurrentHour(Integer.parseInt(time.split(":")[0]));
                    timePicker.setCurrentMinute(Integer.parseInt(time.split(":")[1]));
                }
            }
            builder.setTitle("选取咨询时间");
            builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StringBuffer sb = new StringBuffer();
                    // DatePicker months are zero-based, hence the +1; %02d pads month and day to
                    // two digits.
                    sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                    sb.append(" ");
                    // Hour and minute are padded by hand, so 9:05 is written as 09:05.
                    sb.append(timePicker.getCurrentHour() < 10 ? "0" + timePicker.getCurrentHour() : timePicker.getCurrentHour()).append(":")
                            .append(timePicker.getCurrentMinute() < 10 ? "0" + timePicker.getCurrentMinute() : timePicker.getCurrentMinute());
                    dialog_plus_sign_detail_time.setText(sb);// 设置值
                    // Closes the picker; dialogTime is kept, so its pickers keep the last choice
                    // when reopened.
                    dialog.cancel();
                }
            });
            dialogTime = builder.create();
        }
        dialogTime.show();
    }

    @Override
    public void doNetGetPostResult(Message msg) {
    }

    @Override
    public void doNetGetPostResultNew(Object obj) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            // Only replies with code 1 are handled; any other code or a JSON error is dropped
            // without a message.
            if (jsonObject.getInt("code") == 1) {
                // A balance reply is unwrapped from result and applied here, mirroring the balance
                // branch of doSuccess; every other flag passes the whole reply to doSuccess.
                if (flag.equals("balance")) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    if (flag.equals("balance")) {
                        if (result != null && !TextUtils.isEmpty(result.toString())) {
                            LogUtil.e(TAG, "##-->>获取账户余额：" + result.toString());
                            try {
                                if (!result.isNull("balance")) {
                                    balance = result.getString("balance");
                                    if (!TextUtils.isEmpty(balance)) {
                                        // Persists the fresh balance so the top-up path, which
                                        // reads the stored record, uses the same figure.
                                        daoUserInfo.setBalance_fund(balance);
                                        greenDaoUserInfoRepository.update(daoUserInfo);

                                        plus_sign_detail_balance_amount.setVisibility(View.VISIBLE);
                                        plus_sign_detail_balance_amount.setText(String.format(getText(R.string.msg_order_account).toString(), balance));
                                        if (Float.parseFloat(total_money) > Float.parseFloat(StringUtil.isEmpty(balance)?"0":balance.replace(",", "")))//使用余额出错（金额不足）
                                        {//转充值界面
                                            plus_sign_detail_ok.setText(getString(R.string.btn_order_deposit));
                                            plus_sign_detail_ok.setBackgroundResource(R.drawable.button_bg_selector);
                                        } else {//转确认余额支付页面
                                            plus_sign_detail_ok.setText(getString(R.string.pay_immediately));
                                            plus_sign_detail_ok.setBackgroundResource(R.drawable.button_bg_selector);
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // doSuccess receives the whole reply object, code field included, and reads
                    // the order fields from it directly.
                    doSuccess(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
