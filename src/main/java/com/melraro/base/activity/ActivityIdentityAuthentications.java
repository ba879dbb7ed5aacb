/*
 * Shows and submits a user's identity-verification form: name, credential number, gender,
 * birthday, region and one credential photo. On creation it loads the local user record, then
 * requests the current verification status and fills the form from the returned JSON in doSuccess.
 * A photo picked from the gallery or taken with the camera comes back through onActivityResult,
 * which passes the local path to upFile. The upload reply in doNetGetPostResultNew swaps that path
 * for the returned url and records the server path in imageUrlIds. Submitting runs validation,
 * posts the fields as JSON, and the handler sends the reply to doSuccess2, which updates the
 * stored user and leaves the screen.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.healthrecord.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.utils.UtilsDate;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three requests leave this screen, each built with a different TimeConsumingTask constructor: the
 * status fetch, the photo upload with this activity as its NetGetPostResult listener, and the
 * submit with handler as its receiver.
 */
public class ActivityIdentityAuthentications extends BaseNavigateActivityMod implements NetGetPostResult {
    private static final String TAG = "ActivityIdentityAuthentications";
    private ReceiverUpView receiverUpView;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
     * three values must stay distinct.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int SELECT_CITY_REQUEST = 2;

    private Activity activity;
    private Button ia_bt_submit;
    private TextView ia_tv_card_type;
    /**
     * Stays -1 until the card-type branch of the wheel listener stores a one-based type.
     */
    private int idCardType = -1;
    private EditText ia_et_card_type;
    private EditText ia_et_name;
    private TextView ia_tv_phoneNum;
    private TextView ia_tv_gender;
    private TextView ia_tv_birthday;
    private TextView ia_tv_address;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private DaoUserInfo daoUserInfo;
    private LinearLayout layout_2;
    private LinearLayout ia_ll_address;
    private LinearLayout ia_ll_gender;
    private LinearLayout ia_ll_birthday;
    private String tellSub1;
    private String tellSub2;
    private String tellSub3;
    private String tell1 = "";
    /**
     * Status code from the launching intent: "2" switches to the failure icon and reveals the
     * reason text, "3" switches to the checking icon, and any other value leaves the layout's
     * defaults.
     */
    private String certified = "";
    private DisplayImageOptions options;
    private String patientId = "";
    private TextView id_card_upload_failure_content;
    private TextView health_record_cardinfo_require;
    private Date date;
    private UtilsDate utilsDate;
    private UtilsDialog utilsDialog;
    private String name;
    private String idCard;
    private ImageView adapter_ia_image_iv_ico;
    /**
     * Images for the single photo slot: a local path right after picking, replaced by the uploaded
     * url once the upload succeeds. An empty list means no photo, so tapping the slot offers
     * gallery or camera instead of the full-screen viewer.
     */
    private ArrayList<String> strings;
    /**
     * Server paths of uploaded images, kept index-aligned with strings; validation demands at
     * least one entry and initNet sends the first as picUrl.
     */
    private ArrayList<String> imageUrlIds;
    private ImageView adapter_ia_image_iv_dele;
    /**
     * Camera output path; written to the saved state so it is still known if the activity is
     * recreated while the camera app is in front.
     */
    private String tempFile;
    /**
     * Gender code sent on submit, taken from genderCode ("2" female, "1" male); when left empty,
     * initNet sends "-1".
     */
    private String userGender = "";
    private ImageView health_record_identity_authentication;
    /**
     * Tells the shared wheel listener which list is showing: "gender" means the gender wheel, any
     * other value the card-type wheel.
     */
    private String flag = "";
    private String[] gender;
    private String[] cardType;
    /**
     * Class name read from this activity's manifest meta-data and loaded with Class.forName to
     * start the region picker or the image viewer.
     */
    private String mainClassName = "";
    private AccessPermissionUtils mAccessPermissionUtils;
    private View ia_tv_label_pic;
    private View adapter_ia_image_iv_sample;
    private String province = "";
    private String city = "";
    /**
     * The codes, not the titles, are what initNet submits; province and city only build the
     * address label.
     */
    private String provinceCode = "";
    private String cityCode = "";
    /**
     * Parallel to gender: index 0 pairs the female label with code "2", index 1 the male label
     * with code "1".
     */
    private String[] genderCode;
    /**
     * Confirm listener of the date dialog: keeps the chosen Date in date so the next dialog opens
     * on it, and shows it as yyyy-MM-dd, the text initNet later sends as birthday.
     */
    private DialogInterface.OnClickListener onClickListenerTime = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            date = utilsDialog.getTimeDate();
            ia_tv_birthday.setText(utilsDate.parseDateToString(date, "yyyy-MM-dd"));
        }
    };
    /**
     * Confirm listener shared by the wheel dialogs; flag decides which list the selected position
     * indexes.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            if ("gender".equals(flag)) {
                final int position = utilsDialog.getWheelViewCurrentItem();
                // A position of -1 means nothing was picked and the previous choice stays; picking
                // position 1 sets userGender to "1" and the label to the male string.
                if (position != -1) {
                    userGender = genderCode[position];
                    ia_tv_gender.setText(gender[position]);
                }
            } else {
                // The position indexes cardType directly, so with its three entries the passport
                // at position 1 gives idCardType 2.
                int position = utilsDialog.getWheelViewCurrentItem();
                ia_tv_card_type.setText(cardType[position]);
                // card type codes start at 1
                idCardType = position + 1;
            }
        }
    };
    /**
     * Gallery choice of the photo menu; its result returns to onActivityResult under
     * IMAGE_REQUEST_CODE.
     */
    private View.OnClickListener onClick1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            Intent intent1 = new Intent(Intent.ACTION_PICK, null);
            intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent1, IMAGE_REQUEST_CODE);
            Const.overridePendingTransition(activity);
        }
    };
    /**
     * Camera choice of the photo menu. Where runtime checks apply, the camera opens only when the
     * CAMERA request through AccessPermissionUtils, with request code 4, returns true; otherwise
     * this click does nothing more.
     */
    private View.OnClickListener onClick2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getPermissionUtil().needCheckPermission()) {
                boolean isHasPermission = getPermissionUtil().insertDummyContactWrapper(4, "android.permission.CAMERA");
                if (isHasPermission) {
                    openCamera();
                }
            } else {
                openCamera();
            }

        }
    };
    /**
     * Closes the alerts that validation shows.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }

    };
    /**
     * Receives the submit reply; message code 1 goes to doSuccess2 and any other code is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doSuccess2(msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path before the views are built, because after recreation the camera
        // result is delivered to the new instance.
        if (savedInstanceState != null) {
            tempFile = savedInstanceState.getString("tempFile");
        }
        // The order matters: initData and initListener use the views bound by initView, and
        // initNetUpdate runs last because it reads patientId set in initData and its reply writes
        // into those views.
        setContentView(R.layout.activity_health_record_identity_authentication);

        initView();

        initData();

        initListener();

        initNetUpdate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempFile", tempFile);
    }

    /**
     * Binds every view field; it must run before anything else touches them.
     */
    private void initView() {
        ia_bt_submit = (Button) findViewById(R.id.ia_bt_submit);
        ia_tv_card_type = (TextView) findViewById(R.id.ia_tv_card_type);
        ia_et_card_type = (EditText) findViewById(R.id.ia_et_card_type);
        ia_et_name = (EditText) findViewById(R.id.ia_et_name);
        layout_2 = (LinearLayout) findViewById(R.id.health_record_infoupdate_layout);
        ia_ll_address = (LinearLayout) findViewById(R.id.ia_ll_address);
        ia_ll_gender = (LinearLayout) findViewById(R.id.ia_ll_gender);
        ia_ll_birthday = (LinearLayout) findViewById(R.id.ia_ll_birthday);
        ia_tv_phoneNum = (TextView) findViewById(R.id.ia_tv_phoneNum);
        ia_tv_gender = (TextView) findViewById(R.id.ia_tv_gender);
        ia_tv_birthday = (TextView) findViewById(R.id.ia_tv_birthday);
        ia_tv_address = (TextView) findViewById(R.id.ia_tv_address);
        id_card_upload_failure_content = (TextView) findViewById(R.id.msg_cardinfo_type_id_card_upload_failure);
        health_record_cardinfo_require = (TextView) findViewById(R.id.health_record_cardinfo_require);
        adapter_ia_image_iv_ico = (ImageView) findViewById(R.id.adapter_ia_image_iv_ico);
        adapter_ia_image_iv_dele = (ImageView) findViewById(R.id.adapter_ia_image_iv_dele);
        health_record_identity_authentication = (ImageView) findViewById(R.id.health_record_identity_authentication);
        ia_tv_label_pic = findViewById(R.id.ia_tv_label_pic);
        adapter_ia_image_iv_sample = findViewById(R.id.adapter_ia_image_iv_sample);
    }

    private void initData() {
        activity = this;
        utilsDate = new UtilsDate(this);
        gender = new String[2];
        gender[0] = getString(R.string.female);
        gender[1] = getString(R.string.male);
        genderCode = new String[] { "2", "1" };

        // Shows the stub drawable for empty or failed urls, caches in memory and on disk, honours
        // EXIF orientation, and decodes as RGB_565, which uses two bytes per pixel instead of
        // four.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        if (greenDaoUserInfoRepository == null)
            greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(ActivityIdentityAuthentications.this);
        // Loads the logged-in user's record; doSuccess2 later changes and saves this same object.
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(ApplicationInfo.getInstance().loginUserId);
        name = daoUserInfo.getUserName();
        utilsDialog = new UtilsDialog(this);
        cardType = new String[3];
        cardType[0] = getString(R.string.msg_cardinfo_type_id_card);
        cardType[1] = getString(R.string.msg_cardinfo_type_passport);
        cardType[2] = getString(R.string.msg_cardinfo_type_officers);
        strings = new ArrayList<String>();
        imageUrlIds = new ArrayList<String>();
        receiverUpView = new ReceiverUpView();
        IntentFilter intentFilter = new IntentFilter();
        registerReceiver(receiverUpView, intentFilter);

        adapter_ia_image_iv_dele.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.health_record_upload_pic,
                adapter_ia_image_iv_ico);
        tell1 = SharedPreferencesUtil.getSharedPreferences(this, "TELL1_4000600666", "5550123");

        // Colours the part of the hint that equals upload1 black; the span range comes from
        // indexOf, so this relies on upload1 being found inside upload.
        String upload = getString(R.string.msg_cardinfo_type_id_card_upload);
        String upload1 = getString(R.string.msg_cardinfo_type_id_card_upload1);
        SpannableStringBuilder style = new SpannableStringBuilder(upload);
        int fstart = upload.indexOf(upload1);
        int fend = fstart + upload1.length();
        style.setSpan(new ForegroundColorSpan(Color.BLACK), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        health_record_cardinfo_require.setText(style);

        // Either extra may be absent, in which case the field becomes null; the equals checks
        // below are written so a null value matches neither status.
        Intent intent1 = getIntent();
        certified = intent1.getStringExtra("certified");
        patientId = intent1.getStringExtra("patientId");
        if ("2".equals(certified)) {
            health_record_identity_authentication.setImageResource(R.drawable.health_record_identity_authentication_failure);
            id_card_upload_failure_content.setVisibility(View.VISIBLE);
        }
        if ("3".equals(certified)) {
            health_record_identity_authentication.setImageResource(R.drawable.health_record_identity_authentication_check);
        }
        // App types 1 and 2 get one button style, type 3 another; any other type keeps the
        // layout's background.
        if (1 == ApplicationInfo.getInstance().getAppType()
                || 2 == ApplicationInfo.getInstance().getAppType()) {
            ia_bt_submit.setBackgroundResource(R.drawable.kzy_selector_bt_bg_save_patient);
        } else if (3 == ApplicationInfo.getInstance().getAppType()) {
            ia_bt_submit.setBackgroundResource(R.drawable.kzy_selector_bt_bg_save_picc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The status fetch is made only with a network connection; without one no request is sent and
     * the form stays empty.
     */
    private void initNetUpdate() {
        boolean isNetworkAvatible = NetworkUtil.isNetworkAvailable(this);
        if (isNetworkAvatible) {
            String url = UrlsUtil.getHealthRecordIdentityStatus();
            // The status url carries a format placeholder for the patient; with no patientId the
            // url is used as it is.
            if (!TextUtils.isEmpty(patientId)) {
                url = String.format(url, patientId);
            }
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(ActivityIdentityAuthentications.this, true);
            // A GET without parameters, showing a wait message while it runs.
            t.execute(url, null, "请稍后...", "GET");
        }
    }

    private void initListener() {
        //修改性别
        ia_ll_gender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the dialog opens so the shared confirm listener treats the wheel as
                // the gender list.
                flag = "gender";
                // Preselects from the current label text: empty preselects nothing, text
                // containing "1" preselects gender[1], any other text gender[0].
                String userGender = ia_tv_gender.getText().toString();
                String s;
                if ("".equals(userGender)) {
                    s = "";
                } else {
                    s = userGender.contains("1") ? gender[1] : gender[0];
                }
                utilsDialog.showWheel(null, gender, null, (String[][]) null, null, s, onClickListener, "", false);
            }
        });
        //修改生日
        ia_ll_birthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = ActivityIdentityAuthentications.this.getString(
                        R.string.fragment_doctor_case_1_tv_age_dialog_title);
                // Opens on date, which is null until a birthday has been loaded or picked.
                utilsDialog.showDialogTime(title, date, onClickListenerTime, false, true, true, false);
            }
        });
        //修改地址
        ia_ll_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focus is pulled off the text fields first. The meta-data key naming the region
                // picker depends on the app type, and the picked names and codes return under
                // SELECT_CITY_REQUEST; a missing class is only printed and nothing opens.
                try {
                    removeEditFocus();
                    String className = "SelectProvinceScreen";
                    if (1 == ApplicationInfo.getInstance().getAppType()
                            || 2 == ApplicationInfo.getInstance().getAppType()) {
                        className = "ActivitySelectProvince";
                    }
                    mainClassName =
                            ManifestUtil.getActivityMetaValue(activity,
                                    ActivityIdentityAuthentications.this.getComponentName(), className);

                    Intent intent = new Intent(activity, Class.forName(mainClassName));
                    intent.putExtra("type", "CITY");
                    intent.putExtra("return", "com.melraro.patients.activity.UserInfoScreen");
                    startActivityForResult(intent, SELECT_CITY_REQUEST);
                    Const.overridePendingTransition(activity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        //修改证件类型
        ia_tv_card_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        //提交
        ia_bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every submit goes through initNet, which validates before sending anything.
                initNet();
            }
        });
        //删除图片
        adapter_ia_image_iv_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strings.clear();
                imageUrlIds.clear();
                adapter_ia_image_iv_dele.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.health_record_upload_pic,
                        adapter_ia_image_iv_ico);
                ia_tv_label_pic.setVisibility(View.VISIBLE);
                adapter_ia_image_iv_sample.setVisibility(View.VISIBLE);
            }
        });
        //放大上传图片
        adapter_ia_image_iv_ico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image the tap offers gallery or camera; otherwise it opens the viewer
                // named in meta-data on the list, starting at index 0.
                if (strings.size() == 0) {
                    utilsDialog.showDialogMenu(getString(R.string.menu_photo), getString(R.string.menu_camera), onClick1,
                            onClick2);
                } else {
                    try {
                        mainClassName =
                                ManifestUtil.getActivityMetaValue(activity,
                                        ActivityIdentityAuthentications.this.getComponentName(),
                                        "ActivityImagePager");

                        Intent intent = new Intent(activity, Class.forName(mainClassName));
                        intent.putStringArrayListExtra("image_urls", strings);
                        intent.putExtra("image_index", 0);
                        startActivity(intent);
                        Const.overridePendingTransition(activity);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Moves focus to the outer layout so neither text field keeps it.
     */
    private void removeEditFocus() {
        layout_2.requestFocus();
        ia_et_name.setFocusable(true);
    }

    /**
     * tempFile is set before launching so onActivityResult can find the capture. The output
     * location is added only when an SD card is present, while the result handler reads tempFile
     * in both cases.
     */
    private void openCamera() {
        utilsDialog.dismissConfirm();
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempFile = TakePicUtil.getLocalImgPath(activity);
        if (UtilsSDCard.hasSDcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFile)));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
        Const.overridePendingTransition(activity);
    }

    /**
     * Most recent picked or captured path; the upload reply finds the entry to replace in strings
     * by this value, so it must not change between upFile and that reply.
     */
    String imageFile = null;

    /**
     * Only RESULT_OK is handled; a cancelled pick or capture leaves all state as it was before.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (arg1 == RESULT_OK) {
            switch (arg0) {
                case IMAGE_REQUEST_CODE:
                    // Converts the returned content uri to a file path through UtilsSDCard; a
                    // successful result here must carry data.
                    Uri uri = arg2.getData();
                    LogUtil.v(TAG, "##-->>Uri:" + uri);
                    imageFile =
                            UtilsSDCard.imageUriToString(ActivityIdentityAuthentications.this, arg2.getData());
                    LogUtil.v(TAG, "##-->>imageFile:" + imageFile);
                    // The slot only opens the photo menu while strings is empty, so this normally
                    // becomes its sole entry.
                    strings.add(imageFile);

                    adapter_ia_image_iv_dele.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imageFile, adapter_ia_image_iv_ico, options);
                    ia_tv_label_pic.setVisibility(View.GONE);
                    adapter_ia_image_iv_sample.setVisibility(View.GONE);
                    break;

                case CAMERA_REQUEST_CODE:
                    // Uses the path chosen in openCamera, or the one restored from saved state
                    // after recreation.
                    imageFile = tempFile;
                    strings.add(imageFile);

                    adapter_ia_image_iv_dele.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imageFile, adapter_ia_image_iv_ico, options);
                    ia_tv_label_pic.setVisibility(View.GONE);
                    adapter_ia_image_iv_sample.setVisibility(View.GONE);
                    break;
                // Falls through into default, which only breaks.
                case SELECT_CITY_REQUEST:
                    province = arg2.getStringExtra("province");
                    provinceCode = arg2.getStringExtra("provinceCode");
                    city = arg2.getStringExtra("city");
                    cityCode = arg2.getStringExtra("cityCode");
                    ia_tv_address.setText(province + " " + city);
                default:
                    break;
            }
            // upload the newly picked or captured image
            if ((!TextUtils.isEmpty(imageFile)) && arg0 != SELECT_CITY_REQUEST) {
                LogUtil.v(TAG, "##-->>image path string:" + imageFile);
                upFile(imageFile);
            }
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * Sends the image file with the account type and type "1"; the activity itself is passed as
     * the NetGetPostResult listener.
     */
    private void upFile(String fileString) {
        File file = new File(fileString);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("file", file);
        params.put("accountType", ApplicationInfo.getInstance().getAccountType());
        params.put("type", "1");

        String url = UrlsUtil.getHealthRecordUpLoadPic();
        BaseActivity.TimeConsumingTask t =
                new BaseActivity.TimeConsumingTask(ActivityIdentityAuthentications.this, ActivityIdentityAuthentications.this, true);
        t.execute(url, params, getString(R.string.msg_up_image), "POST");
    }

    @Override
    public void doNetGetPostResult(Message msg) {
    }

    /**
     * Fills the form from the status JSON, each field only when its key is present and not null.
     */
    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        LogUtil.v(TAG, "##-->>获取当前认证详情：" + obj.toString());
        try {
            JSONObject jso = (JSONObject) obj;
            if (jso != null) {
                if (!jso.isNull("birthday")) {
                    // Also kept as a Date so the birthday dialog opens on the loaded value.
                    date = utilsDate.parseStringToDate(jso.getString("birthday"), "yyyy-MM-dd");
                    ia_tv_birthday.setText(jso.getString("birthday"));
                }
                if (!jso.isNull("name")) {
                    ia_et_name.setText(jso.getString("name"));
                }
                if (!jso.isNull("credentialNo")) {
                    ia_et_card_type.setText(jso.getString("credentialNo"));
                }
                if (!jso.isNull("gender")) {

                    // The label is chosen by whether the code contains "1", so every other code
                    // shows as female. The code shown is the one a later submit sends.
                    ia_tv_gender.setText(jso.getString("gender").contains("1") ? gender[1] : gender[0]);
                    userGender = jso.getString("gender").contains("1") ? genderCode[1] : genderCode[0];
                }
                if (!jso.isNull("address")) {
                    ia_tv_address.setText(jso.getString("address"));
                }
                if (!jso.isNull("reason")) {
                    id_card_upload_failure_content.setText("注:" + jso.getString("reason"));
                }
                // Shows the server image and puts its "path" first in imageUrlIds, so a submit
                // works without uploading again. strings stays empty, so tapping the slot still
                // offers the photo menu; if "path" is missing, getString throws and the fields
                // after this one are skipped.
                if (!jso.isNull("picUrl")) {
                    ImageLoader.getInstance().displayImage(jso.getString("picUrl"), adapter_ia_image_iv_ico, options);
                    adapter_ia_image_iv_sample.setVisibility(View.GONE);
                    adapter_ia_image_iv_dele.setVisibility(View.VISIBLE);
                    imageUrlIds.add(0, jso.getString("path"));
                }
                // When both titles are present they replace the plain address text set above, and
                // their codes become what a submit sends.
                if (!jso.isNull("proVinceTitle") && !jso.isNull("cityTitle")) {
                    province = jso.getString("proVinceTitle");
                    city = jso.getString("cityTitle");
                    provinceCode = jso.getString("province");
                    cityCode = jso.getString("city");
                    ia_tv_address.setText(province + " " + city);
                }
                // Status "3" locks the form: the button shows the checking text and is disabled,
                // the delete icon is hidden, and the photo slot and fields are disabled.
                if (!jso.isNull("certified") && "3".equals(jso.getString("certified"))) {
                    ia_bt_submit.setText(getString(R.string.identity_authentication_bt_check));
                    ia_bt_submit.setEnabled(false);
                    adapter_ia_image_iv_dele.setVisibility(View.GONE);
                    adapter_ia_image_iv_ico.setEnabled(false);
                    ia_tv_address.setEnabled(false);
                    ia_tv_gender.setEnabled(false);
                    ia_et_card_type.setEnabled(false);
                    ia_et_name.setEnabled(false);
                    ia_tv_birthday.setEnabled(false);
                }
                // Status "2" shows the failure text; the raw reason replaces the prefixed text set
                // above, and a missing reason throws and ends the filling here.
                if (!jso.isNull("certified") && "2".equals(jso.getString("certified"))) {
                    ia_bt_submit.setText(getString(R.string.identity_authentication_pic_failure));
                    id_card_upload_failure_content.setVisibility(View.VISIBLE);
                    id_card_upload_failure_content.setText(jso.getString("reason"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the upload reply: a null or empty reply is ignored, a missing or non-zero "error"
     * shows the failure toast, and error 0 reads "url" and "path", both defaulting to "".
     */
    @Override
    public void doNetGetPostResultNew(Object obj) {
        try {
            JSONObject jSONObject;
            if (obj==null||TextUtils.isEmpty(obj.toString())) {

            } else {
                jSONObject = (JSONObject) obj;
                if (jSONObject == null || jSONObject.isNull("error") || jSONObject.getInt("error") != 0) {
                    ActivityBase.showToast(this, getString(R.string.identity_authentication_pic_failure));
                } else {
                    LogUtil.v("ImagePreviewScreen", "##-->>上传图片结果：" + obj.toString());
                    String url = UtilsMy.getJSONString(jSONObject, "url", "");
                    String id = UtilsMy.getJSONString(jSONObject, "path", "");
                    if (!TextUtils.isEmpty(url)) {
                        // replace the local path with the uploaded url
                        for (int i = 0; i < strings.size(); i++) {
                            if (strings.get(i).equals(imageFile)) {
                                strings.remove(i);
                                strings.add(i, url);
                                imageUrlIds.add(i, id);
                            }
                        }

                        adapter_ia_image_iv_dele.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(url, adapter_ia_image_iv_ico, options);
                        ia_tv_label_pic.setVisibility(View.GONE);
                        adapter_ia_image_iv_sample.setVisibility(View.GONE);
                    } else {
                        ActivityBase.showToast(this, getString(R.string.identity_authentication_pic_failure));
                    }
                }
            }
        } catch (Exception e) {
            UtilsLog.e(TAG, "doSuccess()-Exception:" + e.toString());
        }

    }

    /**
     * Checks name, then credential number, then photo, showing only the first failing alert. It
     * also stores the normalized text in the idCard and name fields; the local flag hides the
     * field of the same name and only holds the result.
     */
    private boolean validation() {
        boolean flag = true;
        idCard = StringUtil.formatBlankSpace(ia_et_card_type.getText().toString());
        name = StringUtil.formatBlankSpace(ia_et_name.getText().toString());
        if (TextUtils.isEmpty(name)) {
            utilsDialog.showConfirmOnlyOk("", getString(R.string.identity_authentication_name_null), "",
                    doConfirmDialogOn, 1);
            flag = false;
        } else if (TextUtils.isEmpty(idCard)) {
            utilsDialog.showConfirmOnlyOk("", getString(R.string.identity_authentication_edit_null), "",
                    doConfirmDialogOn, 1);
            flag = false;
        } else if (imageUrlIds.size() == 0) {
            utilsDialog.showConfirmOnlyOk("", getString(R.string.identity_authentication_pic_null), "",
                    doConfirmDialogOn, 1);
            flag = false;
        }
        return flag;
    }

    /**
     * Nothing is sent when validation fails or there is no network connection.
     */
    private void initNet() {
        if (validation()) {
            boolean isNetworkAvatible = NetworkUtil.isNetworkAvailable(ActivityIdentityAuthentications.this);

            try {
                if (isNetworkAvatible) {
                    Map<String, Object> param = new HashMap<String, Object>();
                    String url = UrlsUtil.getHealthRecordProfileAuth();
                    if (!TextUtils.isEmpty(patientId)) {
                        url = String.format(url, patientId);
                    }

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("name", ia_et_name.getText().toString());
                    jsonObj.put("credentialNo", idCard);
                    // Submits the server path of the first image, not the displayed url.
                    jsonObj.put("picUrl", imageUrlIds.get(0));
                    jsonObj.put("province", provinceCode);
                    jsonObj.put("city", cityCode);
                    // userGender is set from the wheel dialog or from the gender loaded in
                    // doSuccess; with neither it is sent as "-1".
                    if (!UtilsString.isEmpty(userGender)) {
                        jsonObj.put("gender", userGender);
                    } else {
                        jsonObj.put("gender", "-1");
                    }
                    // An empty birthday label is sent as the fallback date 1900-01-01.
                    if (!UtilsString.isEmpty(ia_tv_birthday.getText().toString())) {
                        jsonObj.put("birthday", ia_tv_birthday.getText().toString());
                    } else {
                        jsonObj.put("birthday", "1900-01-01");
                    }

                    StringEntity entity;
                    // The JSON body is wrapped as a UTF-8 StringEntity under the key "jsonString",
                    // and the reply goes to handler.
                    entity = new StringEntity(jsonObj.toString(), "UTF-8");
                    param.put("jsonString", entity);
                    BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(ActivityIdentityAuthentications.this, handler);
                    t.execute(url, param, getString(R.string.identity_authentication_bt_msg), "POST");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a successful submit: shows a toast, writes "0" to the identity field of the local user
     * and saves it with insertOrReplace, then leaves through the top-bar back action.
     */
    private void doSuccess2(Object obj) {
        utilsDialog.showToast(getString(R.string.identity_authentication_bt_success));
        daoUserInfo.setIsIdentityAutherntication("0");
        greenDaoUserInfoRepository.insertOrReplace(daoUserInfo);
        onClickTopBack(null);
    }

    /**
     * On any broadcast it closes the open confirm dialog and logs the action; no form data is
     * reloaded.
     */
    private class ReceiverUpView extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            utilsDialog.dismissConfirm();
            String action = intent.getAction();
            LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
        }
    }

    /**
     * Created lazily on first use and reused afterwards, so repeated camera taps share one helper.
     */
    public AccessPermissionUtils getPermissionUtil() {
        if (mAccessPermissionUtils == null) {
            mAccessPermissionUtils = new AccessPermissionUtils(this);
        }
        return mAccessPermissionUtils;
    }

}
