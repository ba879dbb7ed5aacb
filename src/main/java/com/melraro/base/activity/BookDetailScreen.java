/*
 * Shows one consultation booking and lets the patient or doctor act on it. Order fields first come
 * from the launching Intent; each resume then fetches the order detail (when the order ID holds no
 * comma and the network is up), fills the views, linked case list and recordings, and requests the
 * account balance before rebuilding the bottom action panel from the order status. One `flag`
 * string records which request is in flight, so doSuccess and doNetGetPostResultNew can route each
 * reply. User actions set `confirmFlag`, show a confirm dialog, and doConfirmAction posts the
 * matching request. Linked cases live in both caseMap and caseList, which every add and remove
 * updates together.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.database.MessageManager;
import com.melraro.base.model.Case;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.AudioPlayUtil;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情界面
 * 
 */

public class BookDetailScreen extends BaseNavigateActivity implements NetGetPostResult {

    private String            TAG            = "BookDetailScreen";

    /**
     * Repository for the logged-in user's stored record; the cached balance in daoUserInfo is read
     * for the deposit shortfall and overwritten whenever a balance reply arrives.
     */
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private DaoUserInfo       daoUserInfo;

    /**
     * layout is the root container that the status-specific bottom panel is added to and removed
     * from; payLayout holds the amount, balance and pay/deposit buttons shown only for status "0".
     */
    private RelativeLayout    layout, payLayout;

    private TextView          amountTextView, balanceTextView;

    private Button            payButton, depositButton;

    private TextView          nameLabelTextView, nameTextView, timeTextView, contentTextView;

    private EditText          contentEditText;
    private TextView          verifyTextView = null;
    private ImageView         linkImageView;
    private TextView          linkTextView;
    private ListView          caseListView   = null;
    private CaseAdatper       caseAdatper    = null;

    /**
     * Order fields start as Intent extras and are overwritten by the server reply. status selects
     * the bottom panel, and balance is the latest server balance text, which may contain thousands
     * commas.
     */
    private String            name, time, status, amount, bookId, balance;
    private String            verify;
    /**
     * Doctor and schedule values from the detail reply; they are forwarded to the calendar screen
     * when rescheduling. dbookId is the booking number shown on the success panel.
     */
    private String            dName, dUserId, dDoctorId, dbookId, dStartTime, dEndTime;

    /**
     * Request code for the case picker; onActivityResult matches it to add the chosen case.
     */
    private static final int  SELECT_CASE_REQUEST = 0;

    /**
     * The bottom panel currently attached to layout, kept so the next initBottomView can remove it
     * before inflating a new one; otherwise panels would stack on every balance reply.
     */
    private View              bottomView;
    /**
     * Routes the next reply: "" for order detail, "balance", "supply" (update then pay), "deposit"
     * (update then top up), "confirm" (agree/reject/cancel/delete). It is reset to "" after each
     * handled reply.
     */
    private String            flag           = "";
    /**
     * 确认对话框对应的操作标志
     */
    private String            confirmFlag    = "";

    /**
     * Rule: every case ID in caseMap has exactly one matching entry in caseList. The map dedups
     * and supplies the IDs posted by linkCase; the list gives the adapter its display order.
     */
    private Map<String, String> caseMap   = new HashMap<String, String>(); // 保存cases，然后关联key:id value:标题
    private List<Case>        caseList   = new ArrayList<Case>();             // 显示cases

    /**
     * Passed to the task only for the first detail load in onResume; later reloads, including the
     * one after a confirm action, pass false.
     */
    private boolean isFirstOpen = true; // 是否第一次加载页面

    /**
     * Service phone number from preferences with a built-in fallback; it is used for the tappable
     * link on the success panel and for the dial-in call.
     */
    String tell2 = "";

    /**
     * Trimmed editor text, refreshed on every edit so that the 500-character check works on
     * current input.
     */
    private String editContent = "";

    /**
     * One player is shared by all recording rows; parseRecordObj replaces it on each detail load
     * and onDestroy stops it.
     */
    private AudioPlayUtil mAudioPlayUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookdetail);

        // The user record is loaded before any reply can arrive, because the balance and deposit
        // branches dereference daoUserInfo.
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);

        layout = (RelativeLayout) findViewById(R.id.bookdetail_layout);
        payLayout = (RelativeLayout) findViewById(R.id.bookdetail_pay_layout);
        amountTextView = (TextView) findViewById(R.id.bookdetail_amount);
        balanceTextView = (TextView) findViewById(R.id.bookdetail_account_label);

        payButton = (Button) findViewById(R.id.bookdetail_pay);
        depositButton = (Button) findViewById(R.id.bookdetail_deposit);

        nameLabelTextView = (TextView) findViewById(R.id.bookdetail_name_label);
        nameTextView = (TextView) findViewById(R.id.bookdetail_name);
        timeTextView = (TextView) findViewById(R.id.bookdetail_time);
        contentEditText = (EditText) findViewById(R.id.bookdetail_content_edit);
        contentTextView = (TextView) findViewById(R.id.bookdetail_content);
        linkImageView = (ImageView) findViewById(R.id.bookdetail_linkcase);
        linkTextView = (TextView) findViewById(R.id.bookdetail_linkcase_text);

        caseListView = (ListView) findViewById(R.id.bookdetail_caselist);
        // The adapter holds the same caseList instance, so adds and removes made here become
        // visible once notifyCaseListChanged runs.
        caseAdatper = new CaseAdatper(this, caseList);
        caseListView.setAdapter(caseAdatper);

        tell2 = SharedPreferencesUtil.getSharedPreferences(this, "TELL2_4000600655", "95591");

        // initData needs the views found above, because it writes the Intent values into them
        // right away.
        initData();

        resizeView();

        initListeners();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // A comma in bookId means several orders were passed together, so no single detail can be
        // fetched and the screen keeps only the Intent data.
        if (StringUtil.isNotEmpty(bookId) && !bookId.contains(",") && NetworkUtil.isNetworkAvailable(this)) // bookId含逗号（多个订单）时不加载
        {
            String url = ServiceConstants.GET_ORDER_INFO_NEW;
            url = String.format(url, bookId);
            // isFirstOpen is cleared after the first request, so returning from the payment, case
            // or calendar screens reloads with false.
            TimeConsumingTask t = new TimeConsumingTask(BookDetailScreen.this, isFirstOpen);
            t.execute(url, null, getString(com.melnevex.basemodule.R.string.msg_loading), "GET");
            isFirstOpen = false;
            // An empty flag sends this reply into the order-detail branch of doSuccess, which
            // parses the order and then requests the balance.
            flag = "";
        }
        super.onResume();
    }

    private void initListeners() {
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed before it is measured. Pasting 520 characters keeps the first
                // 500 and moves the cursor to the end; setText fires this listener again, but at
                // 500 it passes the check, so there is no loop.
                editContent = contentEditText.getText().toString().trim();
                if (editContent.length() > 500) {
                    contentEditText.setText(editContent.substring(0, 500));
                    contentEditText.setSelection(contentEditText.getText().length());
                    showToast("您输入内容已超出500");
                }
            }
        });
    }


    /**
     * 初始化参数
     */
    private void initData() {
        // Patients see a label for the consulted doctor; doctors keep the layout's default label.
        if (!isDoctor()) {
            nameLabelTextView.setText(R.string.msg_consultation_book_name);
        }

        // Each extra may be absent, leaving the field null until the detail reply fills it.
        bookId = getIntent().getStringExtra("bookId");
        name = getIntent().getStringExtra("name");
        time = getIntent().getStringExtra("time");
        status = getIntent().getStringExtra("status");
        amount = getIntent().getStringExtra("amount");

        nameTextView.setText(name);

        if (StringUtil.isNotEmpty(time)) {
            // A time holding several comma-separated slots is shown one slot per line, for example
            // "09:00-10:00,14:00-15:00" becomes two lines.
            timeTextView.setText(time.replaceAll(",", "\r\n"));
        }

        amountTextView.setText(String.format(getText(R.string.msg_doctorinfo_order_amount).toString(), amount));

        // 读取系统消息中的预约消息，如果未读，更新为已读
        String userId = MyApplication.loginUserId;
        // Loads this user's system messages and marks as read any unread one whose extra equals
        // this order ID, so opening the detail clears the related notification.
        List<SocketContent> messageContents = MessageManager.loadMessage(this, userId, "system");
        for (SocketContent message : messageContents) {
            if (message.getExtra().equals(bookId) && !message.getIs_read()) {
                MessageManager.markRead(this, message.getMessage_id());
            }
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        // Reached after linkCase's update reply, with flag "deposit" set by the deposit button.
        if ("deposit".equals(flag)) {
            // 充值
            Intent intent = new Intent(this, DepositScreen.class);
            // This local balance comes from the cached user record, not from the balance field; it
            // shadows the field within this branch.
            String balance = daoUserInfo.getBalance_fund();
            if (!TextUtils.isEmpty(balance) && balance.contains(",")) {
                // 去掉余额中的逗号
                balance = balance.replace(",", "");
            }
            LogUtil.e(TAG, "##-->>充值-amount:" + amount + "\nbalance:" + balance);
            intent.putExtra("balance", balance);
            // The deposit screen is asked for the shortfall, order amount minus balance, rounded
            // up to a whole number by "##0". For amount "300" and balance "120.5" the difference
            // is 179.5, which becomes "180"; 179.4 also becomes "180". An empty balance counts
            // as 0.
            DecimalFormat shortfallFormat = new DecimalFormat("##0");
            shortfallFormat.setRoundingMode(RoundingMode.CEILING);
            intent.putExtra("amount", shortfallFormat.format(Float.parseFloat(amount) - parseBalance(balance)));
            // Tells the deposit screen where to go after topping up.
            intent.putExtra("return", "booklist");
            startActivity(intent);
            Const.overridePendingTransition(this);
            flag = "";
        } else if ("balance".equals(flag)) {
            if (obj != null) {
                try {
                    LogUtil.e(TAG, "##-->>电话咨询订单界面显示余额：" + obj.toString());
                    JSONObject jsonObject = (JSONObject) obj;
                    if (!jsonObject.isNull("balance")) {
                        balance = jsonObject.getString("balance");
                        daoUserInfo.setBalance_fund(balance);
                        greenDaoUserInfoRepository.update(daoUserInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The panel is rebuilt even when the reply is null or lacks a balance, using whatever
            // balance was last stored.
            initBottomView();
            flag = "";
        } else if ("confirm".equals(flag)) {
            if ("delete".equals(confirmFlag)) {
                setResult(RESULT_OK);
                onClickTopBack(null);
            } else {
                if ("cancel".equals(confirmFlag)) {
                    setResult(RESULT_OK);
                }
                // 重新加载数据
                if (StringUtil.isNotEmpty(bookId) && !bookId.contains(",") && NetworkUtil.isNetworkAvailable(this)) // bookId含逗号（多个订单）时不加载
                {
                    String url = ServiceConstants.GET_ORDER_INFO_NEW;
                    url = String.format(url, bookId);
                    // isFirstOpen is already false here, because onResume ran first.
                    TimeConsumingTask t = new TimeConsumingTask(BookDetailScreen.this, isFirstOpen);
                    t.execute(url, null, getString(com.melnevex.basemodule.R.string.msg_loading), "GET");
                    flag = "";
                }
            }
            flag = "";
        } else if ("supply".equals(flag)) {
            gotoPay();
            flag = "";
        } else {
            // Order-detail reply. A JSONException anywhere below skips the remaining view updates,
            // but the balance request after the catch still runs.
            try {
                JSONObject jsonObject = (JSONObject) obj;
                if (!jsonObject.isNull("record")) {
                    parseRecordObj(jsonObject.optJSONArray("record"));
                }
                if (!jsonObject.isNull("content")) {
                    contentTextView.setText(jsonObject.getString("content"));
                }
                // attrVal is a list of {attr, attrValue} pairs. Start time keeps date plus hour
                // and minute and end time keeps only hour and minute; the displayed time is
                // replaced only when both are present, as "start-end".
                if (!jsonObject.isNull("attrVal") && jsonObject.getJSONArray("attrVal").length() > 0) {
                    String start_time = "", end_time = "";
                    JSONArray jsonArray = jsonObject.getJSONArray("attrVal");
                    JSONObject jso;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jso = jsonArray.getJSONObject(i);
                        if ("start_time".equals(jso.getString("attr"))) {
                            start_time = DatetimeUtil.parseDateStr(jso.getString("attrValue"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                            // The raw start and end strings are kept unformatted for the calendar
                            // screen.
                            dStartTime = jso.getString("attrValue");
                        }
                        if ("end_time".equals(jso.getString("attr"))) {
                            end_time = DatetimeUtil.parseDateStr(jso.getString("attrValue"), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                            dEndTime = jso.getString("attrValue");
                        }
                        if ("book_id".equals(jso.getString("attr"))) {
                            dbookId = jso.getString("attrValue");
                        }
                        if ("verify".equals(jso.getString("attr"))) {
                            verify = jso.getString("attrValue");
                        }
                        // A content pair here is applied after the top-level content field above,
                        // so it wins when both exist.
                        if ("content".equals(jso.getString("attr"))) {
                            contentTextView.setText(jso.getString("attrValue"));
                        }
                    }
                    if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                        time = start_time + "-" + end_time;
                    }
                }

                if (!jsonObject.isNull("doctorInfo")) {
                    JSONObject doctorInfo = jsonObject.getJSONObject("doctorInfo");
                    dDoctorId = doctorInfo.getString("doctorId");
                    dName = doctorInfo.getString("name");
                    dUserId = doctorInfo.getString("accountId");
                }
                // Patients see the doctor's name plus hospital title; doctors see the patient's
                // name. Either object missing throws, and the catch skips the rest of this block.
                if (!isDoctor()) {
                    name = jsonObject.getJSONObject("doctorInfo").getString("name") + " " + jsonObject.getJSONObject("doctorInfo").getString("hospitalTitle");
                } else {
                    name = jsonObject.getJSONObject("patientInfo").getString("name");
                }
                if (!jsonObject.isNull("state")) {
                    status = jsonObject.getString("state");
                }
                if (!jsonObject.isNull("amount")) {
                    // The amount is read as an int and kept as text, so later Float.parseFloat
                    // calls receive whole numbers such as "300".
                    amount = jsonObject.getInt("amount") + "";
                }
                // verifyTextView exists only once a status "2" panel has been built; on later
                // reloads this refreshes the code shown there.
                if (verifyTextView != null) {
                    verifyTextView.setText(String.format(getText(R.string.msg_book_verify).toString(), verify));
                }

                nameTextView.setText(name);
                timeTextView.setText(time);
                amountTextView.setText(String.format(getText(R.string.msg_doctorinfo_order_amount).toString(), amount));

                // Server cases are merged into the local selection. IDs already in caseMap are
                // skipped, so reloading does not duplicate rows and cases picked locally stay.
                if (!jsonObject.isNull("caseInfo")) {
                    // 加载病历信息
                    JSONArray caseArray = jsonObject.getJSONArray("caseInfo");
                    for (int i = 0; i < caseArray.length(); i++) {
                        String caseId = caseArray.getJSONObject(i).getString("id");
                        String title = caseArray.getJSONObject(i).getString("title");
                        Case case1 = new Case();
                        case1.setId(caseId);
                        case1.setTitle(title);
                        if (!caseMap.containsKey(caseId)) {
                            caseMap.put(caseId, title);
                            caseList.add(case1);
                        }
                    }
                }

                notifyCaseListChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 电话预约订单时，显示当前账户的余额
            if (NetworkUtil.isNetworkAvailable(this)) {
                flag = "balance";
                Map<String, String> params = new HashMap<>();
                params.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
                params.put("accountType", "picc");
                // This task passes the activity as the result receiver, and the "balance" flag
                // routes its reply.
                TimeConsumingTask t = new TimeConsumingTask(this, this, true);
                t.execute(ServiceConstants.POST_PAY_GETINFO_BYID, params, "加载页面，请稍后...", "POST");
            }
        }
    }

    /**
     * 通知Case的列表发生变化
     */
    private void notifyCaseListChanged() {
        // The list is sized to fit every row inside its scrolling parent: 20dp per case plus 10dp,
        // so 3 cases give 70dp converted to pixels.
        ViewGroup.LayoutParams params = caseListView.getLayoutParams();
        params.height = caseList.size() * ScreenUtil.dip2px(this, 20) + ScreenUtil.dip2px(this, 10);
        caseListView.setLayoutParams(params);
        caseAdatper.notifyDataSetChanged();
    }

    /**
     * 解析录音列表并显示播放项
     */
    private void parseRecordObj(JSONArray array) {
        // A null array leaves the recording section in its layout default. Otherwise any playing
        // audio is stopped and a fresh player replaces the old one before the rows are rebuilt.
        if (array != null) {
            if (mAudioPlayUtil != null && mAudioPlayUtil.isPlaying()) {
                mAudioPlayUtil.stopPlay();
            }
            mAudioPlayUtil = new AudioPlayUtil(BookDetailScreen.this);
            LayoutInflater inflate = LayoutInflater.from(this);
            View record_view = findViewById(R.id.record_view);
            record_view.setVisibility(View.VISIBLE);
            LinearLayout record_viewgroup = (LinearLayout) record_view.findViewById(R.id.record_viewgroup);
            // Rows are cleared first, because a reload after a confirm action would otherwise
            // append a second copy.
            record_viewgroup.removeAllViews();
            for (int i = 0; i < array.length(); i++) {
                final JSONObject obj = array.optJSONObject(i);
                final String record_file = obj.optString("record_file");
                String time = obj.optString("time");
                View record_item = inflate.inflate(R.layout.record_play_item, null);
                final ImageView play_img = (ImageView) record_item.findViewById(R.id.play_img);
                // The record ID is stored on the play icon as its tag, for the player's use.
                play_img.setTag(obj.optString("id"));
                TextView audio_time_text = (TextView) record_item.findViewById(R.id.audio_time_text);
                final View loading_view = record_item.findViewById(R.id.loading_view);

                audio_time_text.setText(time + "");

                record_item.findViewById(R.id.play_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click points the shared player at this row's file and views before
                        // toggling, so one tap plays this row and the next tap on any row stops
                        // playback.
                        mAudioPlayUtil.setParams(record_file, play_img, loading_view);
                        if (mAudioPlayUtil.isPlaying()) {
                            mAudioPlayUtil.stopPlay();
                        } else {
                            mAudioPlayUtil.playAudio();
                        }
                    }
                });
                record_viewgroup.addView(record_item);
            }
        }
    }

    /**
     * Returns 0 for null or empty text and otherwise parses after removing thousands commas, so
     * "1,250.50" gives 1250.5. Non-numeric text throws NumberFormatException.
     */
    private float parseBalance(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        return Float.parseFloat(value.replace(",", ""));
    }

    /**
     * 初始化底部布局
     */
    private void initBottomView() {
        LayoutInflater inflater = getLayoutInflater();

        // No status means a booking still being created: the content is editable and cases can be
        // linked.
        if (StringUtil.isEmpty(status)) {
            // 创建
            contentEditText.setVisibility(View.VISIBLE);
            contentTextView.setVisibility(View.GONE);
            linkImageView.setVisibility(View.VISIBLE);
            linkTextView.setVisibility(View.GONE);
        } else {
            // The pay area is hidden for every status and shown again only for "0", the unpaid
            // order.
            payLayout.setVisibility(View.GONE);
            if ("0".equals(status)) {
                contentEditText.setVisibility(View.VISIBLE);
                linkImageView.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);
                contentTextView.setVisibility(View.GONE);
                balanceTextView.setText(String.format(getText(R.string.msg_order_account).toString(), balance));
                // The deposit button replaces pay when the amount exceeds the balance: amount
                // "300" with balance "120.5" shows deposit, while balance "300" shows pay because
                // the amounts are equal.
                if (Float.parseFloat(amount) > parseBalance(balance)) {
                    payButton.setVisibility(View.GONE);
                    depositButton.setVisibility(View.VISIBLE);
                } else {
                    payButton.setVisibility(View.VISIBLE);
                    depositButton.setVisibility(View.GONE);
                }
            } else {
                contentEditText.setVisibility(View.GONE);
                contentTextView.setVisibility(View.VISIBLE);
                linkImageView.setVisibility(View.GONE);
                linkTextView.setVisibility(View.VISIBLE);
            }

            // Removes the previous panel first. When the status matches none of the cases below,
            // the screen is left with no bottom panel.
            if (bottomView != null) {
                this.layout.removeView(bottomView);
            }

            // These statuses share the delete panel; only the notice text differs by status and by
            // whether the viewer is a doctor.
            if ("4".equals(status) || "41".equals(status) || "31".equals(status) || "9".equals(status) || "32".equals(status)) {
                bottomView = inflater.inflate(R.layout.book_bottom_delete, null);

                TextView noticeTextView = (TextView) bottomView.findViewById(R.id.bookdetail_notice);

                if ("31".equals(status)) {
                    // 医生拒绝
                    if (isDoctor()) {
                        noticeTextView.setText(getText(R.string.msg_order_doctor_rejust2));
                    } else {
                        noticeTextView.setText(getText(R.string.msg_order_doctor_rejust1));
                    }
                } else if ("4".equals(status)) {
                    // 用户取消
                    if (isDoctor()) {
                        noticeTextView.setText(getText(R.string.msg_order_user_cancel2));
                    } else {
                        noticeTextView.setText(getText(R.string.msg_order_user_cancel1));
                    }
                } else if ("32".equals(status)) {
                    if (isDoctor()) {
                        noticeTextView.setText(getText(R.string.msg_order_doctor_rejust3));
                    } else {
                        noticeTextView.setText(getText(R.string.msg_order_doctor_rejust2));
                    }
                } else if ("41".equals(status)) {
                    if (isDoctor()) {
                        noticeTextView.setText(getText(R.string.msg_order_user_cancel1));
                    } else {
                        noticeTextView.setText(getText(R.string.msg_order_user_cancel3));
                    }
                } else if ("9".equals(status)) {
                    // 支付超时
                    noticeTextView.setText(getText(R.string.msg_order_timeout));
                }
                layout.addView(bottomView);
            }

            // Awaiting acceptance: the doctor sees the amount with agree, reject and modify; the
            // patient sees the amount label and cancel.
            if ("11".equals(status)) {
                // 待接受
                bottomView = inflater.inflate(R.layout.book_bottom_agree, null);

                TextView pAmountTextView = (TextView) bottomView.findViewById(R.id.bookdetail_patients_amount_label);
                TextView dAmountTextView = (TextView) bottomView.findViewById(R.id.bookdetail_doctor_amount_label);
                TextView dAmount = (TextView) bottomView.findViewById(R.id.bookdetail_doctor_amount);
                Button agreeButton = (Button) bottomView.findViewById(R.id.bookdetail_agree);
                TextView rejectTextView = (TextView) bottomView.findViewById(R.id.bookdetail_reject);
                TextView cancelTextView = (TextView) bottomView.findViewById(R.id.bookdetail_cancel);
                TextView modifyTextView = (TextView) bottomView.findViewById(R.id.bookdetail_doctor_modify);

                if (isDoctor()) {
                    dAmountTextView.setVisibility(View.VISIBLE);
                    dAmount.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.VISIBLE);
                    rejectTextView.setVisibility(View.VISIBLE);
                    modifyTextView.setVisibility(View.VISIBLE);

                    dAmount.setText(String.format(getText(R.string.msg_doctorinfo_order_amount).toString(), amount));
                } else {
                    pAmountTextView.setVisibility(View.VISIBLE);
                    cancelTextView.setVisibility(View.VISIBLE);
                }

                this.layout.addView(bottomView);
            }

            // Awaiting a time change: the roles are reversed, so the patient agrees, rejects or
            // modifies while the doctor sees a waiting message.
            if ("12".equals(status)) {
                // 待接受时间调整
                bottomView = inflater.inflate(R.layout.book_bottom_agree, null);

                TextView pAmountTextView = (TextView) bottomView.findViewById(R.id.bookdetail_patients_amount_label);
                TextView dAmount = (TextView) bottomView.findViewById(R.id.bookdetail_doctor_amount);
                Button agreeButton = (Button) bottomView.findViewById(R.id.bookdetail_agree);
                TextView rejectTextView = (TextView) bottomView.findViewById(R.id.bookdetail_reject);
                TextView modifyTextView = (TextView) bottomView.findViewById(R.id.bookdetail_doctor_modify);

                if (!isDoctor()) {
                    agreeButton.setVisibility(View.VISIBLE);
                    rejectTextView.setVisibility(View.VISIBLE);
                    modifyTextView.setVisibility(View.VISIBLE);

                    dAmount.setText(String.format(getText(R.string.msg_doctorinfo_order_amount).toString(), amount));
                } else {
                    pAmountTextView.setVisibility(View.VISIBLE);
                    pAmountTextView.setText(getText(R.string.msg_book_wait));
                }
                this.layout.addView(bottomView);
            }

            // Confirmed booking: shows the dial-in instructions, booking number and verify code.
            if ("2".equals(status)) {
                bottomView = inflater.inflate(R.layout.book_bottom_success, null);

                TextView book_bottom_tip = (TextView) bottomView.findViewById(R.id.book_bottom_tip);

                // 号码不足10位时不分段显示
                String telText = tell2;
                // A number of 10 or more characters is shown as 4-3-3 groups split by en-dash
                // entities, covering only the first 10 characters, while the tel: link keeps the
                // full number.
                if (tell2.length() >= 10) {
                    telText = tell2.substring(0, 4) + "&#8211;" + tell2.substring(4, 7) + "&#8211;" + tell2.substring(7, 10);
                }
                String html = "<a href=\"tel:" + tell2 + "\">" + telText + "</a>";
                String str = "预约号仅在您所预约的时间段内有效，为了保证您的咨询顺利进行，请准时拨打" + html + "按提示输入预约号和验证码向医生进行咨询。";
                book_bottom_tip.setText(Html.fromHtml(str));
                // Without LinkMovementMethod the tel: anchor would render but not respond to taps.
                book_bottom_tip.setMovementMethod(LinkMovementMethod.getInstance());

                TextView noticeTextView = (TextView) bottomView.findViewById(R.id.book_bottom_notice);
                TextView modifyTextView = (TextView) bottomView.findViewById(R.id.bookdetail_doctor_modify);
                TextView booknoTextView = (TextView) bottomView.findViewById(R.id.book_bottom_bookno);
                // Kept in a field so that the detail branch of doSuccess can update the verify
                // text on later reloads.
                verifyTextView = (TextView) bottomView.findViewById(R.id.book_bottom_verify);
                TextView tipTextView = (TextView) bottomView.findViewById(R.id.book_bottom_consult);
                TextView consultTextView = (TextView) bottomView.findViewById(R.id.book_bottom_consult);

                booknoTextView.setText(String.format(getText(R.string.msg_book_bookno).toString(), dbookId));
                if (StringUtil.isNotEmpty(verify)) {
                    verifyTextView.setText(String.format(getText(R.string.msg_book_verify).toString(), verify));
                }

                // Doctors cannot use the dial-in code, so those views become INVISIBLE, keeping
                // their space; only the reschedule option and the doctor notice remain.
                if (isDoctor()) {
                    // 医生不显示预约号和验证码
                    book_bottom_tip.setVisibility(View.INVISIBLE);
                    booknoTextView.setVisibility(View.INVISIBLE);
                    verifyTextView.setVisibility(View.INVISIBLE);
                    tipTextView.setVisibility(View.INVISIBLE);
                    consultTextView.setVisibility(View.INVISIBLE);
                    modifyTextView.setVisibility(View.VISIBLE);
                    noticeTextView.setText(getText(R.string.msg_book_doctor_success));
                }

                this.layout.addView(bottomView);
            }

        }
    }


    /**
     * Handles clicks for the screen and panel views by view ID. Actions that change the order go
     * through the confirm dialog; pay and deposit first save content and cases with linkCase.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.navigate_button_books) {
            gotoBookList();

        } else if (viewId == R.id.bookdetail_pay) {
            // Both pay and deposit submit the content and cases first; the flag makes the update
            // reply continue to the payment screen or the deposit screen.
            if (NetworkUtil.isNetworkAvailable(this)) {
                linkCase();
                flag = "supply";
            }

        } else if (viewId == R.id.bookdetail_deposit) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                flag = "deposit";
                linkCase();
            }

        } else if (viewId == R.id.bookdetail_cancel) {
            // Only records the pending action and asks the user; doConfirmAction sends the request
            // after confirmation.
            confirmFlag = "cancel";
            showConfirmCustom("", getText(R.string.msg_book_cancel_alert).toString());

        } else if (viewId == R.id.bookdetail_delete) {
            confirmFlag = "delete";
            showConfirmCustom("", getText(R.string.msg_order_delete_alert).toString());

        } else if (viewId == R.id.bookdetail_reject) {
            confirmFlag = "reject";
            showConfirmCustom("", getText(R.string.msg_book_reject_alert).toString());

        } else if (viewId == R.id.bookdetail_doctor_modify) {
            // Rescheduling opens the calendar with the order and doctor details and modify "1",
            // then closes this screen; it does not return here with a result.
            Intent intent = new Intent(this, DoctorCalendar.class);
            intent.putExtra("bookId", bookId);
            intent.putExtra("userId", dUserId);
            intent.putExtra("doctorId", dDoctorId);
            intent.putExtra("name", dName);
            intent.putExtra("startTime", dStartTime);
            intent.putExtra("endTime", dEndTime);
            intent.putExtra("modify", "1");
            startActivity(intent);
            Const.overridePendingTransition(this);
            finish();
        } else if (viewId == R.id.book_bottom_consult) {
            String code = "";
            // When both values exist, the dial string becomes the number, a comma pause, then the
            // order ID, verify code and "#". For bookId "123" and verify "45" it is
            // "tel:<number>,12345#".
            if (StringUtil.isNotEmpty(bookId) && StringUtil.isNotEmpty(verify)) {
                code = "," + bookId + verify + "#";
            }

            String str = "tel:" + tell2;
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse(str + code));
            startActivity(intent);
            Const.overridePendingTransition(this);

        } else if (viewId == R.id.bookdetail_agree) {
            confirmFlag = "agree";
            showConfirmCustom("", getString(R.string.dialog_doctor_message));

        } else if (viewId == R.id.bookdetail_linkcase) {
            // The current editor text is captured before the case picker opens.
            cContent = contentEditText.getText().toString();
            Intent intent = new Intent(BookDetailScreen.this, ActivityHealthRecordMember.class);
            intent.putExtra("intent_type", "intent_type_value3");
            // The picked case comes back in onActivityResult under SELECT_CASE_REQUEST.
            startActivityForResult(intent, SELECT_CASE_REQUEST);
            Const.overridePendingTransition(this);

        }
    }

    private String cContent;

    /**
     * 提交咨询内容和关联的病历
     */
    private void linkCase() {
        // Posts the editor text and linked case IDs to the order update endpoint. The caller's
        // flag decides what happens after the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", contentEditText.getText().toString());

        StringBuffer caseBuffer = new StringBuffer();
        // The IDs are joined with commas and the trailing comma is cut, so {"7","9"} gives "7,9"
        // and no cases give "". HashMap order is not pick order.
        for (String id : caseMap.keySet()) {
            caseBuffer.append(id + ",");
        }
        if (caseBuffer.length() > 0) {
            params.put("cases", caseBuffer.substring(0, caseBuffer.length() - 1));
        } else {
            params.put("cases", "");
        }

        params.put("orderId", bookId);
        params.put("accountType", "picc");

        TimeConsumingTask t = new TimeConsumingTask(this, this, true);
        t.execute(ServiceConstants.POST_ORDER_UPDATE, params, "正在提交付款...", "POST");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SELECT_CASE_REQUEST:
                    String caseId = data.getStringExtra("caseId");
                    String title = data.getStringExtra("title");
                    Log.d(TAG, caseId + "/" + title);
                    // A case already linked is ignored, which keeps caseMap and caseList in step;
                    // the list is still re-measured.
                    if (!caseMap.containsKey(caseId)) {
                        caseMap.put(caseId, title);
                        Case case1 = new Case();
                        case1.setId(caseId);
                        case1.setTitle(title);
                        caseList.add(case1);
                    }
                    notifyCaseListChanged();

                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void doConfirmAction() {

        // Agree posts acceptance, with the flag set to "confirm" so that doSuccess reloads the
        // detail afterwards.
        if ("agree".equals(confirmFlag)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                flag = "confirm";
                Map<String, String> param = new HashMap<String, String>();
                param.put("orderId", bookId);
                param.put("accountType", "picc");
                // 订单接收
                TimeConsumingTask t = new TimeConsumingTask(this, this, true);
                t.execute(ServiceConstants.POST_ORDER_ACCEPT_NEW, param, "正在提交...", "POST");
            }
        } else {
            String url = "";
            String msg = "";
            Map<String, String> param = new HashMap<>();
            // Reject sends orderId, while cancel and delete send orderIds. Each carries this
            // bookId.
            if ("reject".equals(confirmFlag)) {
                // 拒绝
                param.put("orderId", bookId);
                url = ServiceConstants.POST_ORDER_REJECT_NEW;
                msg = "正在提交...";
            } else if ("cancel".equals(confirmFlag)) {
                // 取消预约
                param.put("orderIds", bookId);
                url = ServiceConstants.POST_ORDER_CANCEL_NEW;
                msg = "正在取消预约...";
            } else if ("delete".equals(confirmFlag)) {
                // 删除
                param.put("orderIds", bookId);
                url = ServiceConstants.POST_ORDER_DELETE_NEW;
                msg = "正在删除记录...";
            }
            // Without a network nothing is sent and the flag stays as it was.
            if (NetworkUtil.isNetworkAvailable(this)) {
                flag = "confirm";
                TimeConsumingTask t = new TimeConsumingTask(this, this, true);
                param.put("accountType", "picc");
                t.execute(url, param, msg, "POST");
            }
        }
    }

    /**
     * 去支付页面
     */
    private void gotoPay() {
        // Opens the payment screen with the order ID, amount and type "2", then finishes this
        // screen.
        Intent intent = new Intent(this, ConsultationPaymentScreen.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("amount", amount);
        intent.putExtra("type", "2");
        startActivity(intent);
        Const.overridePendingTransition(this);
        finish();
    }

    /**
     * 去预约列表页面
     */
    private void gotoBookList() {
        // Opens the booking list and finishes this screen.
        Intent intent = new Intent(this, BookListScreen.class);
        startActivity(intent);
        Const.overridePendingTransition(this);
        finish();
    }

    /**
     * This screen handles replies through doNetGetPostResultNew, so this method takes no action.
     */
    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object obj) {

        // Balance reply from the server: the balance is saved only when code is 1 and a balance
        // exists, but the panel is rebuilt either way.
        if (flag.equals("balance")) {
            try {
                JSONObject jsonObject = (JSONObject) obj;
                if (jsonObject.getInt("code") == 1) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    LogUtil.e(TAG, "##-->>电话咨询订单界面显示余额：" + result.toString());
                    if (result != null && !result.isNull("balance")) {
                        balance = UtilsMy.getJSONString(result, "balance", "");
                        daoUserInfo.setBalance_fund(balance);
                        greenDaoUserInfoRepository.update(daoUserInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initBottomView();
            flag = "";
        } else if ("supply".equals(flag) || "confirm".equals(flag) || "deposit".equals(flag)) {
            doSuccess(obj);
        }

    }

    /**
     * Caps the detail scroll area at two fifths of the value ScreenUtil.getHeight returns; for
     * 1920 that is 768.
     */
    private void resizeView() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.bookdetail_detail_layout);
        scrollView.getLayoutParams().height = ScreenUtil.getHeight(this) * 2 / 5;
    }

    /**
     * Adapter over the activity's own caseList; edits made through the activity show after
     * notifyDataSetChanged.
     */
    class CaseAdatper extends BaseAdapter {
        private Context     context  = null;
        private List<Case> caseList = new ArrayList<Case>();

        public CaseAdatper(Context context, List<Case> caseList) {
            this.context = context;
            this.caseList = caseList;
        }

        @Override
        public int getCount() {
            return caseList.size();
        }

        @Override
        public Object getItem(int position) {
            return caseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID; rows have no stable IDs.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            Case case1 = (Case) getItem(position);
            ViewHolder viewHolder = null;
            // Recycled rows reuse their ViewHolder, and the fields below are rewritten for the
            // current case each time.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.case_link_item, null);
                viewHolder.titleTextView = (TextView) view.findViewById(R.id.case_title);
                viewHolder.deleteImageView = (ImageView) view.findViewById(R.id.case_delete);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.id = case1.getId();
            viewHolder.title = case1.getTitle();
            // Titles are underlined through HTML so they look tappable.
            viewHolder.titleTextView.setText(Html.fromHtml("<u>" + case1.getTitle() + "</u>"));
            // The holder is tagged on the view, so the listener reads the ID of the case currently
            // bound to this row.
            viewHolder.titleTextView.setTag(viewHolder);
            viewHolder.titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    String case_id = viewHolder.id;
                    String s = viewHolder.title;
                    Intent intent = new Intent(BookDetailScreen.this, ActivityHealthRecordCaseInfo.class);
                    intent.putExtra("CASE_ID", case_id);
                    intent.putExtra("type", "order");
                    startActivity(intent);
                    Const.overridePendingTransition(BookDetailScreen.this);
                }
            });
            viewHolder.position = position;
            // Removal is allowed only for unpaid orders. It drops the case from caseMap by ID and
            // from caseList by the stored position, keeping both in step, then re-measures the
            // list.
            if ("0".equals(status)) {
                viewHolder.deleteImageView.setTag(viewHolder);
                viewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHolder viewHolder = (ViewHolder) view.getTag();
                        caseMap.remove(viewHolder.id);
                        caseList.remove(viewHolder.position);
                        notifyCaseListChanged();
                    }
                });
            } else {
                viewHolder.deleteImageView.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Per-row cache of views and bound data; position is needed to remove the right entry from
     * caseList.
     */
    static class ViewHolder {
        private TextView  titleTextView;
        private ImageView deleteImageView;
        private String    id;
        private String    title;

        private int       position;
    }

    @Override
    protected void onDestroy() {
        // Stops any playing recording so that audio does not continue after the screen is gone.
        if (mAudioPlayUtil != null && mAudioPlayUtil.isPlaying()) {
            mAudioPlayUtil.stopPlay();
        }
        super.onDestroy();
    }
}
