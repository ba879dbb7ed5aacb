/*
 * Shows one doctor's profile and lets a patient follow or unfollow the doctor, share the profile,
 * and start a chat, phone booking, plus-sign or free-clinic order. The doctor is found from intent
 * extras or from the last path segment of the launching data URI. Cached local records fill the
 * view first, and each onResume asks the server for the profile again when a network is available.
 * Each network request stores a tag in flag, and the shared doSuccess callback branches on that
 * tag. Actions that need an account go through onClickIsLogin, which opens the login screen when
 * no user id is stored and replays the action from onActivityResult on success.
 */
package com.melraro.base.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.model.ShareSDKParms;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.PriceUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsActivityStart;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJsonUserInfo;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生信息详细页面
 */

public class DoctorInfoScreen extends BaseNavigateActivity implements PlatformActionListener, NetGetPostResult {
    private static final String TAG = "DoctorInfoScreen";
    private ImageView imageView;
    private TextView nameTextView;
    private TextView hospitalTextView;
    private TextView officeTextView;
    private TextView rankTextView;
    private Button sendButton = null;
    private WheelView wheelView = null;//显示数字的控件
    /**
     * Order lengths sent as buy_type by onClickSubmit, picked by the wheel's current index; for
     * example index 1, which openOrderInfo selects by default, sends "30".
     */
    private String[] priceNum = {"7", "30", "90"};
    private DisplayImageOptions options;
    /**
     * Raw talk price copied from daoDoctorInfo in initUpView; PriceAdapter turns it into the week
     * and month rows of the wheel.
     */
    private String price;//接口后台获取
    /**
     * userId holds the doctor's account id and doctorId the doctor record id; initUpView replaces
     * either one with the value from the records whenever that value is non-empty.
     */
    private String userId, doctorId, userName, head, startTime, endTime, plus_price, plus_price_id, plus_price_string;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;
    private DaoUserInfo daoUserInfo;
    private DaoDoctorInfo daoDoctorInfo;
    /**
     * orderInfoView and menuDialog are created once by openOrderInfo and reused on later openings.
     */
    private View orderInfoView, doctorinfo_ll_service, doctorinfo_rl_graphic, doctorinfo_rl_phone;
    private Dialog menuDialog;
    private PriceAdapter mPriceAdapter;
    private TextView favFlagTextView;
    private View doctorinfo_certification, doctorinfo_goodat;
    private TextView doctorinfo_goodat_tv, doctorinfo_goodat_tv_content;
    private RelativeLayout doctorinfo_rl_share, doctorinfo_rl_focus, doctorinfo_rl_free_clinic, doctorinfo_rl_plus_sign;
    private TextView doctorinfo_tv_focus, doctorinfo_tv_graphic_price, doctorinfo_tv_phone_price, doctorinfo_tv_plus_sign_price;
    private ImageView doctorinfo_iv_focus;

    private UtilsDialog utilsDialog;
    private LinearLayout doctorinfo_ll_focus_share;
    /**
     * Follow state as a string: "0" means not followed and "1" means followed; initUpView2 and
     * doSuccess2 also treat "2" as followed.
     */
    private String relation = "0";
    /**
     * Tag of the request whose reply doSuccess is to handle; doSuccess2 reads flagNew instead.
     */
    private String flag = "", flagNew;

    /**
     * Passed to the first profile request and cleared once that request starts, so later onResume
     * refreshes build the task with false.
     */
    private boolean isFirstOpen = true;
    /**
     * The four service flags and isVerified come from daoDoctorInfo; isBuy comes from the server
     * reply and, when true, sends the send button and graphic row straight to chat.
     */
    private boolean isOrder = false, isBook = false, isFreeClinic = false, isPlusSign = false, isBuy = false, isVerified = false;
    /**
     * Stay empty until the getDoctorInfo reply supplies them; each is forwarded as goodsPriceId to
     * the matching order or booking screen.
     */
    private String talkGoodsPriceId = "", plusGoodsPriceId = "", telGoodsPriceId = "", volunteerGoodsPriceId = "";

    /**
     * Chooses what doConfirmAction does: "cancel" unfollows and "message" creates a chat order; it
     * is set just before showConfirmCustom is called.
     */
    private String confirmFlag;
    private UtilsJsonUserInfo utilsJsonUserInfo;
    private UtilsActivityStart utilsActivityStart;
    /**
     * Chat group id, passed as groupId when ActivityGroupChat is opened for an already bought
     * service.
     */
    private String imUserName = "";
    /**
     * Equals "MyDoctorList" when the screen is opened from the patient's own doctor list; that
     * entry shows the follow/share bar, the service area and the send button.
     */
    private String myDoctorList = "";//我的医生过来
    /**
     * INTENT_TYPE carries an account id, while DOCTOR_ID carries a doctor id; whether DOCTOR_ID is
     * present decides which endpoint initNet calls.
     */
    public static final String INTENT_TYPE = "doctorId";
    public static final String DOCTOR_ID = "doctor_id";//专家门诊过来


    /**
     * Views are bound before initData because initData may call initUpView, which writes into
     * them; listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.doctor_info_2);
        initView();
        initData();
        initListener();

    }

    /**
     * The profile is requested on every resume, so follow and purchase state refresh after
     * returning from the login, order or booking screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initNet();
    }

    /**
     * Only stores view references; which parts are visible is decided later by initNet and
     * initUpView.
     */
    private void initView() {
        this.doctorinfo_ll_service = findViewById(R.id.doctorinfo_ll_service);
        this.doctorinfo_rl_graphic = findViewById(R.id.doctorinfo_rl_graphic);
        this.doctorinfo_rl_phone = findViewById(R.id.doctorinfo_rl_phone);
        this.imageView = (ImageView) findViewById(R.id.doctorinfo_img);
        this.nameTextView = (TextView) findViewById(R.id.doctorinfo_name);
        this.hospitalTextView = (TextView) findViewById(R.id.doctorinfo_hospital);
        this.officeTextView = (TextView) findViewById(R.id.doctorinfo_office);
        this.rankTextView = (TextView) findViewById(R.id.doctorinfo_rank);
        this.sendButton = (Button) findViewById(R.id.doctorinfo_send);
        this.favFlagTextView = (TextView) findViewById(R.id.doctor_info_fav_flag);
        this.doctorinfo_certification = findViewById(R.id.doctorinfo_certification);
        this.doctorinfo_goodat = findViewById(R.id.doctorinfo_goodat);
        this.doctorinfo_goodat_tv = (TextView) findViewById(R.id.doctorinfo_goodat_tv);
        this.doctorinfo_goodat_tv_content = (TextView) findViewById(R.id.doctorinfo_goodat_tv_content);
        this.doctorinfo_rl_share = (RelativeLayout) findViewById(R.id.doctorinfo_rl_share);
        this.doctorinfo_rl_focus = (RelativeLayout) findViewById(R.id.doctorinfo_rl_focus);
        this.doctorinfo_tv_focus = (TextView) findViewById(R.id.doctorinfo_tv_focus);
        this.doctorinfo_iv_focus = (ImageView) findViewById(R.id.doctorinfo_iv_focus);
        this.doctorinfo_tv_graphic_price = (TextView) findViewById(R.id.doctorinfo_tv_graphic_price);
        this.doctorinfo_tv_phone_price = (TextView) findViewById(R.id.doctorinfo_tv_phone_price);
        this.doctorinfo_rl_free_clinic = (RelativeLayout) findViewById(R.id.doctorinfo_rl_free_clinic);
        this.doctorinfo_tv_plus_sign_price = (TextView) findViewById(R.id.doctorinfo_tv_plus_sign_price);
        this.doctorinfo_rl_plus_sign = (RelativeLayout) findViewById(R.id.doctorinfo_rl_plus_sign);
        this.doctorinfo_ll_focus_share = (LinearLayout) findViewById(R.id.doctorinfo_ll_focus_share);

    }

    /**
     * Reads the entry extras, creates the helpers and image options, and fills the view from local
     * records when an account id is already known.
     */
    private void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra(INTENT_TYPE);//我的医生入口进入
        doctorId = intent.getStringExtra(DOCTOR_ID);//专家门诊入口进入
        myDoctorList = intent.getStringExtra("MyDoctorList");//从我的医生进入
        // With no account id extra, the last path segment of the data URI is used; for "a/b/123"
        // this is "123", and for "a/b/123/" it is also "123" because split drops trailing empty
        // strings.
        if (TextUtils.isEmpty(userId)) {
            String dataStr = getIntent().getDataString();
            if (!TextUtils.isEmpty(dataStr)) {
                String[] str = dataStr.split("/");
                userId = str[str.length - 1];//从网页端进入
            }
        }

        utilsDialog = new UtilsDialog(this);
        utilsJsonUserInfo = new UtilsJsonUserInfo(this);
        utilsActivityStart = new UtilsActivityStart(this);
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(this);
        // The user_logo drawable stands in while loading, for an empty URI and on failure; images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_logo)
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(999))// 设置成圆角图片
                .build();
        // Cached records are loaded only when an account id is known; with only DOCTOR_ID the
        // header stays empty until the server reply arrives.
        if (!TextUtils.isEmpty(userId)) {
            daoUserInfo = greenDaoUserInfoRepository.getUserInfo(userId);
            daoDoctorInfo = greenDaoDoctorInfoRepository.getDoctorInfo(userId);
            initUpView();
        }
    }

    /**
     * The follow button goes through the login check with request code ACTIVITY_RESULT_LOGIN_1,
     * which onClickLogin maps to onClickFav.
     */
    private void initListener() {
        doctorinfo_rl_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickIsLogin(ACTIVITY_RESULT_LOGIN_1);//点击发起关注/取消关注按钮
            }
        });
        doctorinfo_rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the avatar at head is already saved in the app files, sharing starts at once;
                // otherwise ImageAsyncTask downloads it behind a waiting dialog and then calls
                // showShare.
                if (UtilsSDCard.isBitmapExistInFiles(getApplicationContext(), head)) {
                    showShare();
                } else {
                    utilsDialog.showWaiting(getString(R.string.loading_waiting));
                    new DoctorInfoScreen.ImageAsyncTask().execute();
                }
            }
        });
    }

    //发起网络请求
    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "getDoctorInfo";
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, isFirstOpen);
            String url = "";
            // Entry by doctor id: the endpoint is formatted with doctorId and the stored patient
            // account id is appended so the reply can carry this patient's follow and purchase
            // state.
            if (!TextUtils.isEmpty(getIntent().getStringExtra(DOCTOR_ID))) {
                url = ServiceConstants.GET_DOCTORINFO_SHOW_NEW;
                url = String.format(url, doctorId);
                url += "&patientId=" + UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", "");
                doctorinfo_ll_focus_share.setVisibility(View.VISIBLE);
            }
            // Entry by account id, used only when there is no DOCTOR_ID extra, so the two branches
            // never both apply.
            if (!TextUtils.isEmpty(userId) && TextUtils.isEmpty(getIntent().getStringExtra(DOCTOR_ID))) {
                url = ServiceConstants.GET_DOCTOR_INFO_BY_ACCOUNT_ID;
                url = String.format(url, userId);
                // Only the own-doctor-list entry shows the follow/share bar, service area and send
                // button; other account-id entries, including the data URI one, hide them.
                if (!TextUtils.isEmpty(myDoctorList) && "MyDoctorList".equals(myDoctorList)) {
                    doctorinfo_ll_focus_share.setVisibility(View.VISIBLE);//我的医生过来
                    doctorinfo_ll_service.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    doctorinfo_ll_focus_share.setVisibility(View.GONE);//隐藏底部关注、分享按钮
                    doctorinfo_ll_service.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(url)) {
                t.execute(url, null, getString(R.string.msg_loading), "GET");
                isFirstOpen = false;
            }
        }
    }

    /**
     * Handles a successful reply according to flag; each branch casts object to JSONObject and
     * reads its own keys.
     */
    @Override
    protected void doSuccess(Object object) {
        // Reply to a free clinic order: missing keys leave num, order_id and total_money as "", so
        // a reply without num gives "天" alone as the duration.
        if ("freeClinic".equals(flag)) {
            String orderId = "", amount = "", num = "";
            Log.e(TAG, "##-->>freeClinic：" + object.toString());
            try {
                if (!((JSONObject) object).isNull("num")) {
                    num = ((JSONObject) object).getString("num");//咨询时长
                }
                if (!((JSONObject) object).isNull("price")) {
                    ((JSONObject) object).getString("price");//咨询价格
                }
                if (!((JSONObject) object).isNull("order_id")) {
                    orderId = ((JSONObject) object).getString("order_id");//订单号
                }
                if (!((JSONObject) object).isNull("total_money")) {
                    amount = ((JSONObject) object).getString("total_money");//订单实付
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The order screen gets the doctor id, duration, "name hospital" label, amount with a
            // yuan sign and status "0"; this screen then finishes.
            Intent intent = new Intent(this, OrderDetailScreen.class);
            intent.putExtra("doctor_id", doctorId);
            intent.putExtra("num", num + "天");
            intent.putExtra("name", nameTextView.getText().toString() + " " + hospitalTextView.getText().toString());
            intent.putExtra("amount", "￥" + amount);//price
            intent.putExtra("orderId", orderId);
            intent.putExtra("status", "0");
            this.startActivity(intent);
            Const.overridePendingTransition(this);
            finish();
        } else if ("relation".equals(flag)) {
            try {
                relation = ((JSONObject) object).getString(userId);
                if ("1".equals(relation)) {
                    favFlagTextView.setText(R.string.msg_doctorinfo_unattention);
                    doctorinfo_iv_focus.setImageResource(R.drawable.doctor_info_focus_yes_new);
                    doctorinfo_rl_focus.setBackgroundResource(R.drawable.shape_doctor_info_bt_yiguanzhu);
                    doctorinfo_tv_focus.setText(getString(R.string.msg_doctorinfo_unattention));
                    doctorinfo_tv_focus.setTextColor(getResources().getColor(R.color.patients_doctor_info_share));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("favChange".equals(flag)) {
            if ("0".equals(relation)) {
                relation = "1";
                favFlagTextView.setText(R.string.msg_doctorinfo_unattention);
                doctorinfo_iv_focus.setImageResource(R.drawable.doctor_info_focus_yes_new);
                doctorinfo_rl_focus.setBackgroundResource(R.drawable.shape_doctor_info_bt_yiguanzhu);
                doctorinfo_tv_focus.setText(getString(R.string.msg_doctorinfo_unattention));
                doctorinfo_tv_focus.setTextColor(getResources().getColor(R.color.patients_doctor_info_share));
            } else if ("1".equals(relation)) {
                relation = "0";
                favFlagTextView.setText(R.string.msg_doctorinfo_attention);
                doctorinfo_iv_focus.setImageResource(R.drawable.doctor_info_focus_add_new);
                doctorinfo_rl_focus.setBackgroundResource(R.drawable.shape_doctor_info_bt_bg_b);
                doctorinfo_tv_focus.setText(getString(R.string.add_focus));
                doctorinfo_tv_focus.setTextColor(getResources().getColor(R.color.white));
            }
        } else if ("submit".equals(flag)) {
            String orderId = "", amount = "", number = "";
            try {
                orderId = ((JSONObject) object).getString("id");
                String min = ((JSONObject) object).getInt("price") + "";
                number = ((JSONObject) object).getString("priceUnit").split("/")[1];
                amount = "" + ((JSONObject) object).getDouble("amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The order screen receives the chat goods price id; the order sheet is closed before
            // this screen finishes.
            Intent intent = new Intent(this, OrderDetailScreen.class);
            intent.putExtra("doctor_id", userId);
            intent.putExtra("num", number);
            intent.putExtra("name", nameTextView.getText().toString() + " " + hospitalTextView.getText().toString());
            intent.putExtra("amount", "￥" + amount);//price
            intent.putExtra("orderId", orderId);
            intent.putExtra("status", "0");
            intent.putExtra("goodsPriceId", talkGoodsPriceId);
            this.startActivity(intent);
            Const.overridePendingTransition(this);
            closeOrderInfo();
            finish();
        } else if ("add".equals(flag)) {
            Toast toast = Toast.makeText(this, "已发送", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (flag.equals("getDoctorInfo")) {
            if (object != null) {
                try {
                    if (!TextUtils.isEmpty(object.toString())) {
                        LogUtil.v(TAG, "##-->>Get doctor info：" + object.toString());
                        daoUserInfo = utilsJsonUserInfo.JSONToDaoUserInfo((JSONObject) object);
                        daoDoctorInfo = utilsJsonUserInfo.JSONToDaoDoctorInfo((JSONObject) object);
                        JSONObject jsonObject = (JSONObject) object;
                        // Keys that are missing or null keep their previous values, so a partial
                        // reply does not clear data already shown.
                        if (!jsonObject.isNull("isFollow")) {
                            relation = jsonObject.getBoolean("isFollow") ? "1" : "0";
                        }
                        if (!jsonObject.isNull("isBuy")) {
                            isBuy = jsonObject.getBoolean("isBuy");
                        }
                        if (!jsonObject.isNull("itemTalk")) {
                            if (!jsonObject.getJSONObject("itemTalk").isNull("goodsPriceId")) {
                                talkGoodsPriceId = jsonObject.getJSONObject("itemTalk").getString("goodsPriceId");
                            }
                            if (!jsonObject.getJSONObject("itemTalk").isNull("volunteerGoodsPriceId")) {
                                volunteerGoodsPriceId = jsonObject.getJSONObject("itemTalk").getString("volunteerGoodsPriceId");
                            }
                        }
                        if (!jsonObject.isNull("itemPlus")) {
                            if (!jsonObject.getJSONObject("itemPlus").isNull("goodsPriceId")) {
                                plusGoodsPriceId = jsonObject.getJSONObject("itemPlus").getString("goodsPriceId");
                            }
                        }
                        if (!jsonObject.isNull("itemTel")) {
                            if (!jsonObject.getJSONObject("itemTel").isNull("goodsPriceId")) {
                                telGoodsPriceId = jsonObject.getJSONObject("itemTel").getString("goodsPriceId");
                            }
                        }
                        if (!jsonObject.isNull("imUserName")) {
                            imUserName = jsonObject.getString("imUserName");
                        }
                        if (!jsonObject.isNull("accountId")) {
                            // The account id from the server replaces userId, so following, chat
                            // and sharing work even when the screen was opened with only a doctor
                            // id.
                            userId = jsonObject.getString("accountId");
                        }
                        initUpView();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Fills the header, price labels, description and service rows from daoUserInfo and
     * daoDoctorInfo, then styles the follow button.
     */
    private void initUpView() {
        if (!TextUtils.isEmpty(daoUserInfo.getUserId())) {
            userId = daoUserInfo.getUserId();
        }
        if (!TextUtils.isEmpty(daoDoctorInfo.getDoctorId())) {
            doctorId = daoDoctorInfo.getDoctorId();
        }
        userName = daoUserInfo.getUserName();
        head = daoUserInfo.getUserHead();
        price = daoDoctorInfo.getTalk_price();
        ImageLoader.getInstance().displayImage(head, imageView, options);
        nameTextView.setText(userName);
        hospitalTextView.setText(daoDoctorInfo.getHospitalTitle());
        // Office line joins the parent office and the office with a space; "A" and "B" give "A B",
        // an empty parent with "B" gives "B", and "A" alone stays "A".
        String str = "";
        if (!TextUtils.isEmpty(daoDoctorInfo.getPofficeTitle())) {
            str = daoDoctorInfo.getPofficeTitle();
        }
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(daoDoctorInfo.getOfficeTitle())) {
            str = str + " " + daoDoctorInfo.getOfficeTitle();
        } else if (TextUtils.isEmpty(str) && !TextUtils.isEmpty(daoDoctorInfo.getOfficeTitle())) {
            str = daoDoctorInfo.getOfficeTitle();
        }
        officeTextView.setText(str);
        rankTextView.setText(daoDoctorInfo.getRankTitle());
        String talk_price_title = daoDoctorInfo.getTalk_price_title();
        if (!TextUtils.isEmpty(talk_price_title)) {
            // Each non-empty price title is wrapped in a font colour tag and rendered through
            // Html.fromHtml; an empty title leaves the label's previous text.
            talk_price_title = "<font color='#ff914e'>" + talk_price_title + "</font>";
            doctorinfo_tv_graphic_price.setText(Html.fromHtml(talk_price_title));
        }
        String tel_price_title = daoDoctorInfo.getTel_price_title();
        if (!TextUtils.isEmpty(tel_price_title)) {
            tel_price_title = "<font color='#ff914e'>" + tel_price_title + "</font>";
            doctorinfo_tv_phone_price.setText(Html.fromHtml(tel_price_title));
        }
        String plus_price_title = daoDoctorInfo.getPlus_price_title();
        if (!TextUtils.isEmpty(plus_price_title)) {
            // The wrapped plus-sign title is kept in plus_price_string because onClickPlusSign
            // forwards it to the application screen.
            plus_price_string = "<font color='#ff914e'>" + plus_price_title + "</font>";
            doctorinfo_tv_plus_sign_price.setText(Html.fromHtml(plus_price_string));
        }
        // The doctor description fills the good-at section, which is hidden when
        // StringUtil.checkStr rejects it.
        String is_verified = daoDoctorInfo.getDescription();

        if (StringUtil.checkStr(is_verified)) {
            doctorinfo_goodat.setVisibility(View.VISIBLE);
            doctorinfo_goodat_tv.setText(getText(R.string.doctorinfo_goodat_tv));
            doctorinfo_goodat_tv_content.setText(is_verified);
        } else {
            doctorinfo_goodat.setVisibility(View.GONE);
        }
        isOrder = UtilsMy.getBoolean(daoDoctorInfo.getTalk_enable());
        isBook = UtilsMy.getBoolean(daoDoctorInfo.getTel_enable());
        isFreeClinic = UtilsMy.getBoolean(daoDoctorInfo.getIs_volunteer());
        isPlusSign = UtilsMy.getBoolean(daoDoctorInfo.getPlus_enable());
        isVerified = UtilsMy.getBoolean(daoDoctorInfo.getIs_verified());
        endTime = daoDoctorInfo.getEnd_time();
        startTime = daoDoctorInfo.getStart_time();
        plus_price_id = daoDoctorInfo.getPlus_price_id();
        // The service area is shown only if at least one service is enabled and the screen came
        // from the doctor-id or own-list entry; with no service enabled its visibility is left as
        // initNet set it.
        if (isOrder || isBook || isFreeClinic || isPlusSign) {//有一项提供服务则显示服务layout
            if (TextUtils.isEmpty(getIntent().getStringExtra(DOCTOR_ID)) && TextUtils.isEmpty(myDoctorList)) {
                doctorinfo_ll_service.setVisibility(View.GONE);
            } else {
                doctorinfo_ll_service.setVisibility(View.VISIBLE);
            }
        }
        // Each service row is shown or hidden on its own flag, independent of the service area's
        // visibility.
        if (isOrder) {
            doctorinfo_rl_graphic.setVisibility(View.VISIBLE);
        } else {
            doctorinfo_rl_graphic.setVisibility(View.GONE);
        }
        if (isBook) {
            doctorinfo_rl_phone.setVisibility(View.VISIBLE);
        } else {
            doctorinfo_rl_phone.setVisibility(View.GONE);
        }
        if (isFreeClinic) {
            doctorinfo_rl_free_clinic.setVisibility(View.VISIBLE);
        } else {
            doctorinfo_rl_free_clinic.setVisibility(View.GONE);
        }
        if (isPlusSign) {
            doctorinfo_rl_plus_sign.setVisibility(View.VISIBLE);
        } else {
            doctorinfo_rl_plus_sign.setVisibility(View.GONE);
        }
        if (isVerified) {
            doctorinfo_certification.setVisibility(View.VISIBLE);
        } else {
            doctorinfo_certification.setVisibility(View.GONE);
        }
        // Only relation "1" switches the follow button to the followed look here; other values
        // leave it unchanged.
        if (relation.equals("1")) {
            favFlagTextView.setText(R.string.msg_doctorinfo_unattention);
            doctorinfo_iv_focus.setImageResource(R.drawable.doctor_info_focus_yes_new);
            doctorinfo_rl_focus.setBackgroundResource(R.drawable.shape_doctor_info_bt_yiguanzhu);
            doctorinfo_tv_focus.setText(getString(R.string.msg_doctorinfo_unattention));
            doctorinfo_tv_focus.setTextColor(getResources().getColor(R.color.patients_doctor_info_share));
        }
    }

    /**
     * Restyles the follow button for both states, treating "1" or "2" as followed and anything
     * else as not followed.
     */
    private void initUpView2() {
        if (relation.equals("1") || relation.equals("2")) {
            favFlagTextView.setText(R.string.msg_doctorinfo_unattention);
            doctorinfo_iv_focus.setImageResource(R.drawable.doctor_info_focus_yes_new);
            doctorinfo_rl_focus.setBackgroundResource(R.drawable.shape_doctor_info_bt_yiguanzhu);
            doctorinfo_tv_focus.setText(getString(R.string.msg_doctorinfo_unattention));
            doctorinfo_tv_focus.setTextColor(getResources().getColor(R.color.patients_doctor_info_share));
        } else {
            favFlagTextView.setText(R.string.msg_doctorinfo_attention);
            doctorinfo_iv_focus.setImageResource(R.drawable.doctor_info_focus_add_new);
            doctorinfo_rl_focus.setBackgroundResource(R.drawable.shape_doctor_info_bt_bg_b);
            doctorinfo_tv_focus.setText(getString(R.string.add_focus));
            doctorinfo_tv_focus.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void doFailed(Object object) {
        super.doFailed(object);
    }

    //判断是否续费按钮置灰

    private void setAddButtonEnabled(boolean enabled) {
        if (enabled) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * The bought check comes first, so a patient with isBuy opens chat from the send button or
     * graphic row even if the talk service is off. The free clinic row opens a zero-amount one-day
     * order screen, the send button with the talk service off shows a notice, and every other
     * click goes through the login check with ACTIVITY_RESULT_LOGIN_2, which asks to confirm a
     * chat order.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if ((viewId == R.id.doctorinfo_send || viewId == R.id.doctorinfo_iv_graphic) && isBuy) {
            // 已购买则直接进入对话窗口
            Intent intent = new Intent(this, ActivityGroupChat.class);
            intent.putExtra("groupId", imUserName);
            intent.putExtra("isPrivate", true);
            intent.putExtra("userName", userName);
            intent.putExtra("userHead", daoUserInfo.getUserHead());
            intent.putExtra("userid", userId);
            this.startActivity(intent);
            Const.overridePendingTransition(this);
        } else if (viewId == R.id.doctorinfo_rl_free_clinic) {
            if (StringUtil.isNotEmpty(doctorId)) {
                LogUtil.v(TAG, "##-->>义诊 volunteerGoodsPriceId：" + volunteerGoodsPriceId);
                Intent intent = new Intent(this, OrderDetailScreen.class);
                intent.putExtra("doctor_id", doctorId);
                intent.putExtra("num", 1 + "天");
                intent.putExtra("name", nameTextView.getText().toString() + " " + hospitalTextView.getText().toString());
                intent.putExtra("amount", "￥0");
                intent.putExtra("orderId", "");
                intent.putExtra("status", "0");
                intent.putExtra("isFreeClinic", true);
                intent.putExtra("goodsPriceId", volunteerGoodsPriceId);
                utilsActivityStart.startActivity(intent);
            }
        } else if (viewId == R.id.doctorinfo_send && !isOrder) {
            String message = getString(R.string.msg_doctorinfo_order_no);
            utilsDialog.showConfirmOnlyOk("", message, "", doConfirmDialogOn, 1);
        } else {
            onClickIsLogin(ACTIVITY_RESULT_LOGIN_2);//图文问诊
        }
    }

    /**
     * The menu key closes the dialog; returning false lets the key event still be handled
     * elsewhere.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                dialog.dismiss();
            }
            return false;
        }
    };

    /**
     * The wheel view and dialog are built once, but the adapter is rebuilt on each opening so it
     * uses the latest price. Index 1 selects the month row. While the sheet is open,
     * favFlagTextView is made unclickable.
     */
    private void openOrderInfo() {
        if (orderInfoView == null) {
            orderInfoView = getLayoutInflater().inflate(
                    R.layout.dialog_order_info, null);
            wheelView = (WheelView) orderInfoView.findViewById(R.id.wheel);
            wheelView.setVisibleItems(5);
            wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelView.setWheelForeground(R.drawable.wheel_val_holo);
            wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);
        }
        mPriceAdapter = new PriceAdapter(this, price);
        wheelView.setViewAdapter(mPriceAdapter);
        wheelView.setCurrentItem(1);
        if (menuDialog == null) {
            menuDialog = new Dialog(this, R.style.DialogLoading);
            menuDialog.setContentView(orderInfoView);
            menuDialog.setOnKeyListener(onKeyListener);
            menuDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        menuDialog.show();
        setButtonEnabled(false);
    }

    /**
     * Closes the OK-only notice shown when the talk service is off.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            utilsDialog.dismissConfirm();
        }

    };

    /**
     * Works even if the dialog was never created, and always makes favFlagTextView clickable
     * again.
     */
    private void closeOrderInfo() {
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        setButtonEnabled(true);
    }

    /**
     * Needs a doctor id and a network. It reads wheelView, which only openOrderInfo creates, so
     * openOrderInfo must run first. The chosen wheel index picks buy_type from priceNum.
     */
    public void onClickSubmit(View view) {
        if (StringUtil.isNotEmpty(doctorId)
                && NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("doctor_id", doctorId);
            params.put("type", "0");
            params.put("num", "1");
            params.put("buy_type", priceNum[wheelView.getCurrentItem()]);
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_ORDER_SUBMIT, params, "正在提交...", "POST");
            flag = "submit";
        }
    }

    /*
     * 关注或者取消关注
     */
    public void onClickFav(View view) {
        if (StringUtil.isNotEmpty(userId)
                && NetworkUtil.isNetworkAvailable(this)) {
            String url = ServiceConstants.POST_FOLLOW_ADD_NEW;
            if ("0".equals(relation)) {
                url = ServiceConstants.POST_FOLLOW_ADD_NEW;
            } else if ("1".equals(relation)) {
                url = ServiceConstants.POST_FOLLOW_CANCEL_NEW;
                confirmFlag = "cancel";
                showConfirmCustom("", getText(R.string.msg_fav_cancel).toString());
                return;
            }
            // flag is set before the request starts so doSuccess takes the favChange branch for
            // this reply.
            flag = "favChange";
            Map<String, StringEntity> params = new HashMap<String, StringEntity>();
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountType", "picc");
                jsonObj.put("followUserid", userId);
                jsonObj.put("userId", UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
                StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
                // The follow body is sent as one JSON string entity under the "jsonString" key,
                // unlike the form parameters used for unfollowing.
                params.put("jsonString", entity);
                BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
                t.execute(url, params, "", "POST");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Tapping the blank area outside the order sheet closes it.
     */
    public void onClickBlank(View view) {
        closeOrderInfo();
    }

    private void setButtonEnabled(boolean enabled) {
        favFlagTextView.setClickable(enabled);
    }

    /**
     * Opens the booking calendar with the doctor's service start and end times and the phone goods
     * price id.
     */
    public void onClickBook(View view) {
        Intent intent = new Intent(this, DoctorCalendar.class);
        intent.putExtra("userId", userId);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("name", userName);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("goodsPriceId", telGoodsPriceId);
        utilsActivityStart.startActivity(intent);
    }

    /**
     * The name label is "name（hospital）" with full-width brackets; plus_price is the HTML-wrapped
     * title and stays null when the doctor has no plus-sign title.
     */
    public void onClickPlusSign(View view) {
        Intent intent = new Intent(this, ActivityToApplyForPlusSign.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("plus_price", plus_price_string);
        intent.putExtra("userName", nameTextView.getText().toString() + "（" + hospitalTextView.getText().toString() + "）");
        intent.putExtra("goodsPriceId", plusGoodsPriceId);
        utilsActivityStart.startActivity(intent);
    }

    /**
     * Runs after the user confirms a dialog opened with showConfirmCustom; confirmFlag says which
     * action was confirmed.
     */
    @Override
    protected void doConfirmAction() {
        // Unfollowing sends form parameters through the three-argument task constructor, which
        // also receives this activity as a listener, unlike the other requests.
        if (confirmFlag.equals("cancel")) {
            flag = "favChange";
            Map<String, String> params = new HashMap<>();
            params.put("accountType", "picc");
            params.put("followUserid", userId);
            params.put("userId", UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true);
            t.execute(ServiceConstants.POST_FOLLOW_CANCEL_NEW, params, "", "POST");
        }
        // Creates a one-unit chat order with the talk goods price id; flag "submit" makes the
        // reply open OrderDetailScreen.
        if (confirmFlag.equals("message")) {
            if (StringUtil.isNotEmpty(doctorId)
                    && NetworkUtil.isNetworkAvailable(this)) {
                flag = "submit";
                Map<String, String> params = new HashMap<>();
                params.put("accountId", UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
                params.put("num", "1");
                params.put("goodsPriceId", talkGoodsPriceId);
                params.put("accountType", "picc");
                BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
                t.execute(ServiceConstants.POST_ORDER_CREATE_NEW, params, "正在提交...", "POST");
            }
        }
    }

    // 适配器
    private class PriceAdapter extends AbstractWheelTextAdapter {
        private String[] prices;

        protected PriceAdapter(Context context, String price) {
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            prices = new String[2];
            prices[0] = PriceUtil.calculateWeek(price);// 周价格
            prices[1] = PriceUtil.calculateMonth(price);// 月价格
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return prices.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return prices[index];
        }
    }

    /**
     * Downloads the avatar at head in the background, then opens the share panel.
     */
    class ImageAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            //在这里做联网操作，例如decode Resource Bitmap
            //并且将联网操作的结果返回给onPostExecute
            Bitmap bitmap = UtilsSDCard.GetLocalOrNetBitmap(head);
            // If writing the bitmap to the cache reports failure, that cache entry is deleted.
            if (!UtilsSDCard.bitmapCacheWrite(getApplicationContext(), head, bitmap)) {
                UtilsSDCard.deleteCacheBitmap(getApplicationContext(), head);
            }
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Sharing starts even when no bitmap came back, because showShare falls back to a default
         * image file when the avatar file is missing.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (utilsDialog.isShowing()) {
                utilsDialog.dismissConfirm();
            }
            showShare();
        }
    }

    /**
     * The share image is the cached avatar, named by the MD5 of head, in the app's documents
     * directory; if that file is missing, doctor.png or patients.png is used depending on
     * isDoctor(). The shared text is the recommendation string, a newline, then the doctor page
     * URL.
     */
    private void showShare() {
        String pathString = UtilsSDCard.getExternalFilesDirDocuments(DoctorInfoScreen.this) + UtilsSDCard.MD5(head);
        String url = ServiceConstants.BASEURL_M + ServiceConstants.WAP_PICC_DOCTOR + doctorId + "?f=picc";
        String text = getString(R.string.patients_recommended_doctor);
        text = text + "\n" + url;
        int ico;
        if (isDoctor()) {
            ico = R.drawable.icon_doctor;
            if (!UtilsSDCard.isFileExist(pathString)) {
                pathString = UtilsSDCard.getExternalFilesDirDocuments(DoctorInfoScreen.this) + "doctor.png";
            }

        } else {
            ico = R.drawable.icon_patient;
            if (!UtilsSDCard.isFileExist(pathString)) {
                pathString = UtilsSDCard.getExternalFilesDirDocuments(DoctorInfoScreen.this) + "patients.png";
            }
        }
        // The SDK is initialised and the platform settings prepared before the share panel is
        // built.
        ShareSDK.initSDK(this);
        ShareSDKParms.getInstance().initWeiXin();
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(ico, DoctorInfoScreen.this.getString(R.string.app_name));
        oks.setTitle(userName);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setUrl(url);
        oks.setImagePath(pathString);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_copy);
        String label = getResources().getString(R.string.copy);
        final String textFinal = text;
        // The custom copy button puts the same text and URL on the system clipboard and shows a
        // toast.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData clipData = ClipData.newPlainText("copy", textFinal);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(clipData);
                showToast(DoctorInfoScreen.this.getString(R.string.copy_successful));
            }
        };
        oks.setCustomerLogo(logo, logo, label, listener);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For the platform named "WechatMoments" the title is replaced by the full text;
                // for "ShortMessage" the image is dropped.
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(textFinal);
                } else if ("ShortMessage".equals(platform.getName())) {
                    paramsToShare.setImagePath(null);
                }
            }
        });
        oks.setDialogMode();
        oks.setSilent(false);
        // Share results come back to onCancel, onComplete and onError, which each only show a
        // toast.
        oks.setCallback(this);
        oks.show(DoctorInfoScreen.this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast(DoctorInfoScreen.this.getString(R.string.SHARE_CANCEL));

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        showToast(DoctorInfoScreen.this.getString(R.string.SHARE_SUCCESS));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showToast(DoctorInfoScreen.this.getString(R.string.SHARE_ERROR));
    }
    /**
     * Request codes passed to startActivityForResult and to onClickLogin; only 0 and 1 lead to an
     * action.
     */
    private static final int ACTIVITY_RESULT_LOGIN_1 = 0;
    private static final int ACTIVITY_RESULT_LOGIN_2 = 1;
    private static final int ACTIVITY_RESULT_LOGIN_3 = 2;
    private static final int ACTIVITY_RESULT_LOGIN_4 = 3;
    private static final int ACTIVITY_RESULT_LOGIN_5 = 4;

    //判断是否登录，未登录则跳转登录页面
    private void onClickIsLogin(int result) {
        // The stored user id is copied into the global MyApplication.loginUserId; if it is empty,
        // the login screen opens with this request code and onActivityResult replays the action
        // after a successful login.
        MyApplication.loginUserId = SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", "");
        if (TextUtils.isEmpty(MyApplication.loginUserId)) {
            Intent intent2 = new Intent(this, LoginScreen.class);
            startActivityForResult(intent2, result);
            Const.overridePendingTransition(this);
        } else {
            onClickLogin(result);
        }
    }

    //已登录时执行对应操作
    private void onClickLogin(int result) {
        switch (result) {
            case ACTIVITY_RESULT_LOGIN_1:
                onClickFav(null);//收藏或者取消收藏
                break;
            case ACTIVITY_RESULT_LOGIN_2:
                confirmFlag = "message";
                showConfirmCustom("", getString(R.string.dialog_patient_message));
                break;
            default:
                break;
        }
    }
    /**
     * Results are passed to utilsActivityStart first; RESULT_OK then replays the action that was
     * waiting on login, chosen by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        utilsActivityStart.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            onClickLogin(requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only message code 1 is handled, by passing msg.obj to doSuccess2.
     */
    @Override
    public void doNetGetPostResult(Message msg) {
        switch (msg.what) {
            case 1:
                doSuccess2(msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The reply object is not passed on; doSuccess receives null and branches on the current flag.
     */
    @Override
    public void doNetGetPostResultNew(Object object) {
        doSuccess(null);
    }

    /**
     * For a favChange result, relation flips: any value other than "1" or "2" becomes "1", and "1"
     * or "2" becomes "0", then initUpView2 restyles the button. Exceptions are swallowed.
     */
    private void doSuccess2(Object obj) {
        try {
            if (flagNew.equals("favChange")) {
                if (!"1".equals(relation) && !"2".equals(relation)) {
                    relation = "1";
                } else {
                    relation = "0";
                }
                initUpView2();
            }
        } catch (Exception e) {
        }
    }
}
