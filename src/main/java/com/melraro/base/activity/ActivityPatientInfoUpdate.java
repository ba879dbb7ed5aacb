/*
 * Shows the signed-in user's profile and lets them edit it. The profile comes from the local user
 * database, keyed by the user id kept in shared preferences. Name and nickname are edited in
 * place, gender in a bottom wheel dialog, birthday in a date picker and province/city in a
 * separate selection activity found through manifest meta-data. The avatar goes from camera or
 * gallery to the system crop screen and then to a preview activity, which returns the image URL.
 * All of these land in onActivityResult and update shared fields such as head, the province/city
 * names and codes, and tempFile. Saving posts the fields to the server, and doSuccess then writes
 * the same values to the local database and the app-wide UserInfo before leaving the screen.
 */
package com.melraro.base.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.base.utils.view.UtilsDialog;
import com.melnevex.basemodule.baseaccount.R;
import com.melnevex.basemodule.net.NetGetPostToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.model.UserInfo;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 个人信息页面
 */
public class ActivityPatientInfoUpdate extends BaseNavigateActivityMod {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each value
     * must stay distinct.
     */
    private final static int IMAGE_REQUEST_CODE = 0;
    private final static int CAMERA_REQUEST_CODE = 1;
    private final static int RESULT_REQUEST_CODE = 2;
    private final static int CROP_REQUEST_CODE = 3;
    private final static int SELECT_CITY_REQUEST = 4;
    private TextView nameTextView, genderTextView, nickTextView,
            addressTextView, birthdayTextView;
    private ImageView imageView;
    /**
     * Avatar URL. It is loaded from the database, replaced by the preview screen's result, sent as
     * "avatar" on save and stored back in doSuccess.
     */
    private String head;

    /**
     * Wheel layout inflated once by showWheel and reused by every later gender dialog.
     */
    private View sigleWheelView;
    private DisplayImageOptions options;

    private Dialog menuDialog;
    private WheelView wheelView;

    /**
     * Parallel arrays: the label at index i has the server code at the same index, so "男" (index
     * 1) maps to "1" and "女" (index 0) maps to "2".
     */
    private String[] gender = new String[]{"女", "男"};
    private String[] genderCode = new String[]{"2", "1"};

    /**
     * Location state. It starts from the database record and is overwritten by the province/city
     * picker result; the codes are sent to the server and the names are written to the caches.
     */
    private String province = "", city = "", provinceCode = "", cityCode = "";
    private String userName = "", userGender = "";
    private String birthday, nick;
    private String address;

    /**
     * Key used to fetch this user's row from the local database; it must be read before initData
     * runs.
     */
    private String loginUserId;

    /**
     * Reused holder for the class names read from manifest meta-data before each Class.forName
     * launch.
     */
    private String mainClassName = "";
    private int appType = 0;

    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private DaoUserInfo daoUserInfo;

    /**
     * True when the screen was opened from registration. Then both back and a successful save go
     * to the main activity instead of just finishing.
     */
    private boolean isFromRegist = false;

    private Context context;
    private UtilsDialog utilsDialog;
    private NetGetPostToken netGetPostToken;

    private AccessPermissionUtils mAccessPermissionUtils;
    /**
     * Path the camera writes its photo to. It is kept across activity recreation so the
     * CAMERA_REQUEST_CODE result can still find the file.
     */
    private String tempFile;
    private View layout_2;
    private RelativeLayout wheel_one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info_update);
        // The user id has to be loaded before initData, which queries the database with it.
        loginUserId = SharedPreferencesUtil.getSharedPreferences(ActivityPatientInfoUpdate.this,
                "userinfo_userId", "");
        // The me_log drawable stands in when the avatar URL is empty or fails to load. The large
        // corner radius makes the shown avatar fully rounded.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.me_log)
                .showImageOnFail(R.drawable.me_log)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(999)).build();
        // Restores the camera output path if the activity was recreated while the camera app was
        // in front.
        if (savedInstanceState != null) {
            tempFile = savedInstanceState.getString("tempFile");
        }
        // Views must be bound before initData writes the loaded values into them, and before
        // listeners are attached.
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path so onActivityResult can rebuild its Uri after
        // recreation.
        outState.putString("tempFile", tempFile);
    }

    private void initView() {
        // This layout is the focus sink that removeEditFocus moves focus to, which takes it off
        // the text fields.
        layout_2 = (View) findViewById(R.id.useinfoupdate_layout);
        imageView = (ImageView) findViewById(R.id.userinfoupdate_image);
        nameTextView = (TextView) findViewById(R.id.patients_info_name);
        nickTextView = (TextView) findViewById(R.id.patients_info_nick);
        genderTextView = (TextView) findViewById(R.id.patients_info_gender_value);
        addressTextView = (TextView) findViewById(R.id.patients_info_address);
        birthdayTextView = (TextView) findViewById(R.id.patients_info_birthday);
    }

    private void initData() {
        setSaveVisibility(true);
        isFromRegist = getIntent().getBooleanExtra("isFromRegist", false);
        context = this;
        utilsDialog = new UtilsDialog(context);
        netGetPostToken = new NetGetPostToken(context);

        // The repository is created only once, even if initData were to run again.
        if (greenDaoUserInfoRepository == null) {
            greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        }
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(loginUserId);
        userName = daoUserInfo.getUserName();
        head = daoUserInfo.getUserHead();
        nick = daoUserInfo.getUserNameNickname();
        provinceCode = daoUserInfo.getProvinceId();
        province = daoUserInfo.getProvinceTitle();
        cityCode = daoUserInfo.getCityId();
        city = daoUserInfo.getCityTitle();

        userGender = daoUserInfo.getGender();
        birthday = daoUserInfo.getBirthday();
        address = daoUserInfo.getAddress();

        // Falls back to the province and city names when no address is stored and both names are
        // present, e.g. "A" and "B" give "A B".
        if (UtilsString.isEmpty(address)) {
            if (!UtilsString.isEmpty(province) && !UtilsString.isEmpty(city)) {
                address = province + " " + city;
            }
        }

        nameTextView.setText(userName);
        nickTextView.setText(nick);
        addressTextView.setText(address);
        // A blank, null or literal "null" gender shows an empty field; "1" shows 男, and any other
        // code shows 女.
        genderTextView.setText(("".equals(userGender) || userGender == null ||
                "null".equals(userGender)) ? "" :
                ("1".equals(userGender) ? gender[1] : gender[0]));
        birthdayTextView.setText(birthday);
        ImageLoader.getInstance().displayImage(head, imageView, options);
    }

    private void initListener() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        nameTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nameTextView.getText().toString();
            }
        });
        // When the keyboard's Done action fires, it hides the keyboard and moves focus away from
        // the field. Returning true marks the action as consumed.
        nameTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    removeEditFocus();
                    handled = true;
                }
                return handled;
            }
        });

        nickTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nickTextView.getText().toString();
            }
        });
        nickTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    removeEditFocus();
                    handled = true;
                }
                return handled;
            }
        });
        genderTextView.addTextChangedListener(textWatcher);
        addressTextView.addTextChangedListener(textWatcher);
        birthdayTextView.addTextChangedListener(textWatcher);
    }

    /**
     * Opens a date picker whose picked date is written, formatted, into the birthday field.
     */
    public void onClickBirthday(View view) {
        removeEditFocus();
        DatePickerDialog.OnDateSetListener dateListener =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int dayOfMonth) {
                        birthdayTextView.setText(DatetimeUtil.format(year, month,
                                dayOfMonth));
                    }
                };
        Calendar calendar = Calendar.getInstance();
        // Starts the picker on the date already shown. An empty field starts it on today's day and
        // month twenty years back, e.g. a current year of Y becomes Y-20.
        if (StringUtil.isNotEmpty(birthdayTextView.getText().toString())) {
            calendar.setTime(DatetimeUtil.parseDate(birthdayTextView.getText()
                    .toString()));
        } else {
            calendar.set(calendar.get(Calendar.YEAR) - 20,
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this, dateListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Stops the user from picking a birthday in the future.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public void onClickGender(View view) {
        showWheel(gender);

    }

    /**
     * Opens the province/city selection screen. Its result returns as SELECT_CITY_REQUEST and
     * fills province, city and their codes.
     */
    public void onClickAddress(View view) {
        removeEditFocus();
        appType = ApplicationInfo.appType;
        try {
            // App types 1 and 2 read the target class from meta-data key "ActivitySelectProvince";
            // every other type uses "SelectProvinceScreen".
            if (1 == appType || 2 == appType) {
                mainClassName = ManifestUtil.getActivityMetaValue(this, getComponentName(), "ActivitySelectProvince");
            } else {
                mainClassName = ManifestUtil.getActivityMetaValue(this, getComponentName(), "SelectProvinceScreen");
            }
            Intent intent = new Intent(this, Class.forName(mainClassName));
            intent.putExtra("type", "CITY");
            intent.putExtra("return",
                    "com.melraro.patients.activity.UserInfoScreen");
            startActivityForResult(intent, SELECT_CITY_REQUEST);
            Const.overridePendingTransition(this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the edited profile to the server. With no network it returns silently, and the local
     * record is left untouched.
     */
    public void onClickSave(View v) {
        if (!NetworkUtil.isNetworkAvailable(ActivityPatientInfoUpdate.this)) {
            return;
        }
        // Account id from the shared account preferences, not the user id used for the local
        // database lookup.
        String accountId = UtilsSharedPreferences.getSharedPreferences(this,
                "SHARED_PREFERENCES_ACCOUNT_ID", "");
        String url = UrlsUtil.getLogPatientUpdate();
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("name", nameTextView.getText().toString());
        params.put("avatar", head);
        // Gender is sent only if the gender wheel was opened during this visit; otherwise the key
        // is left out of the request. The code can be null when the field's text matches no label.
        if (wheelView != null)
            params.put("gender", getShownGenderCode());
        params.put("birthday", birthdayTextView.getText().toString());
        params.put("province", provinceCode);
        params.put("city", cityCode);
        params.put("address", addressTextView.getText().toString());
        params.put("credentialType", "");
        params.put("credentialNo", "");
        params.put("accountType", ApplicationInfo.getInstance().getAccountType());
        // Runs the request in the background with the save message and POST as its method.
        // doSuccess is this activity's override for the successful response.
        BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this);
        task.execute(url, params, getString(R.string.msg_save), "POST");

    }

    @Override
    public void onClickTopBack(View view) {
        // After registration there is no earlier profile screen to return to, so back opens the
        // main activity instead.
        if (isFromRegist) {
            startActivityMain();
            Const.overridePendingTransitionFinish(this);
        } else {
            super.onClickTopBack(view);
        }
    }

    private void startActivityMain() {
        try {

            // The main activity's class name comes from this activity's manifest meta-data.
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance, and this
            // screen finishes itself afterwards.
            mainClassName = ManifestUtil.getActivityMetaValue(this, getComponentName(), "ActivityMain");
            Intent intent = new Intent(this, Class.forName(mainClassName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isUpdateVersion", false);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean validate() {
        if (StringUtil.isEmpty(nameTextView.getText().toString())) {
            Toast.makeText(ActivityPatientInfoUpdate.this,
                    getText(R.string.validate_name), Toast.LENGTH_LONG).show();
        } else if (StringUtil.isEmpty(genderTextView.getText().toString())) {
            Toast.makeText(ActivityPatientInfoUpdate.this,
                    getText(R.string.validate_gender), Toast.LENGTH_LONG).show();
        } else if (StringUtil.isEmpty(birthdayTextView.getText().toString())) {
            Toast.makeText(ActivityPatientInfoUpdate.this,
                    getText(R.string.validate_birthday), Toast.LENGTH_LONG).show();
        } else if (StringUtil.isEmpty(provinceCode) || StringUtil.isEmpty(cityCode) ||
                StringUtil.isEmpty(addressTextView.getText().toString())) {
            Toast.makeText(ActivityPatientInfoUpdate.this,
                    getText(R.string.validate_address), Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void doSuccess(Object obj) {

        // Copies the values that were just sent into the cached database row so local data matches
        // the server.
        daoUserInfo.setUserHead(head);
        daoUserInfo.setUserName(nameTextView.getText().toString());
        daoUserInfo.setUserNameNickname(nickTextView.getText().toString());
        // The same rule applies here. The cached gender changes only if the wheel was built during
        // this visit, and it takes the code of the gender shown in the text field.
        if (wheelView != null) daoUserInfo.setGender(getShownGenderCode());
        daoUserInfo.setBirthday(birthdayTextView.getText().toString());
        daoUserInfo.setProvinceTitle(province);
        daoUserInfo.setProvinceId(provinceCode);
        daoUserInfo.setCityTitle(city);
        daoUserInfo.setCityId(cityCode);
        // If either name is missing, both are blanked before the address is built, so province "X"
        // with an empty city stores the address " ". The titles were already written to the row
        // above, so only the address and the UserInfo titles use the blanked values.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            province = "";
            city = "";
        }
        daoUserInfo.setAddress(province + " " + city);

        // Persists the updated row. Without this call, the changes would stay only in the
        // in-memory object.
        greenDaoUserInfoRepository.update(daoUserInfo);

        ApplicationConstants applicationConstants = ApplicationConstants
                .getInstant(ActivityPatientInfoUpdate.this);
        userName = nameTextView.getText().toString();
        nick = nickTextView.getText().toString();
        // Updates the app-wide UserInfo held by ApplicationConstants with the same values, then
        // stores it back.
        UserInfo userInfo = applicationConstants.getUserInfo();
        userInfo.setRealName(userName);
        userInfo.setNickName(nick);
        if (wheelView != null)
            userInfo.setGender(getShownGenderCode());
        userInfo.setBirthday(birthdayTextView.getText().toString());
        userInfo.getLocation().getProvince().setCode(provinceCode);
        userInfo.getLocation().getProvince().setTitle(province);
        userInfo.getLocation().getCity().setCode(cityCode);
        userInfo.getLocation().getCity().setTitle(city);
        applicationConstants.setUserInfo(userInfo);

        // Navigation after a successful save mirrors onClickTopBack: registration goes on to the
        // main activity, otherwise the screen closes.
        if (isFromRegist) {
            startActivityMain();
            Const.overridePendingTransition(this);
        } else {
            finish();
            Const.overridePendingTransitionFinish(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns early, so no state changes and the super call below
        // is skipped too.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri;
        switch (requestCode) {
            // Gallery and camera results both go to the crop screen; the camera image is read from
            // the file recorded in tempFile.
            case IMAGE_REQUEST_CODE:
                uri = data.getData();
                startPhotoZoom(uri);
                break;
            case CAMERA_REQUEST_CODE:
                uri = Uri.fromFile(new File(tempFile));
                startPhotoZoom(uri);
                break;
            // The preview screen returns the uploaded avatar URL, which replaces head and is shown
            // only when it is non-empty.
            case RESULT_REQUEST_CODE:
                head = data.getStringExtra("url");
                if (!TextUtils.isEmpty(head))
                    ImageLoader.getInstance().displayImage(head, imageView, options);
                break;
            // Crop results carry the bitmap, which previewImage forwards to the preview screen.
            case CROP_REQUEST_CODE:
                previewImage(data);
                break;
            // The picker's names and codes replace the current location, and the address field
            // shows "province city".
            case SELECT_CITY_REQUEST:
                province = data.getStringExtra("province");
                provinceCode = data.getStringExtra("provinceCode");
                city = data.getStringExtra("city");
                cityCode = data.getStringExtra("cityCode");
                addressTextView.setText(province + " " + city);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickCamera(View view) {
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The path must be set before launching, because the result handler rebuilds the Uri from
        // tempFile. The output location is only passed to the camera when an SD card is present.
        tempFile = TakePicUtil.getLocalImgPath(this);
        if (UtilsSDCard.hasSDcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(tempFile)));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    public void onClickPhoto(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * Offers camera and photo choices in the base class's bottom menu.
     */
    public void onClickImage(View view) {
        showDialogMenuBottom(getString(R.string.menu_camera),
                getString(R.string.menu_photo));
    }

    @Override
    public void onClickAddPatients(View view) {
        super.onClickAddPatients(view);

        // On systems that need runtime checks, the camera opens only if the permission is already
        // held; otherwise the permission utility handles the request under code 4.
        if (getPermissionUtil().needCheckPermission()) {
            boolean isHasPermission = getPermissionUtil().insertDummyContactWrapper(
                    4, "android.permission.CAMERA");
            if (isHasPermission) {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        tempFile = TakePicUtil.getLocalImgPath(this);
        if (UtilsSDCard.hasSDcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(tempFile)));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onClickAddDoctor(View view) {
        super.onClickAddDoctor(view);
        // Same gate as the camera path, asking for both storage permissions under request code 3
        // before opening the gallery.
        if (getPermissionUtil().needCheckPermission()) {
            boolean isHasPermission = getPermissionUtil().insertDummyContactWrapper(
                    3, "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE");
            if (isHasPermission) {
                openImageStore();
            }
        } else {
            openImageStore();
        }
    }

    private void openImageStore() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * Creates the permission helper on first use and returns the same instance afterwards.
     */
    public AccessPermissionUtils getPermissionUtil() {
        if (null == mAccessPermissionUtils) {
            mAccessPermissionUtils = new AccessPermissionUtils(this);
        }
        return mAccessPermissionUtils;
    }

    public void onClickBarcode(View view) {

    }

    /**
     * A null result is ignored. Otherwise the cropped bitmap under "data" goes to the preview
     * activity named in meta-data, whose answer comes back as RESULT_REQUEST_CODE.
     */
    private void previewImage(Intent data) {
        if (data != null) {
            try {
                mainClassName = ManifestUtil.getActivityMetaValue(this, getComponentName(), "ImagePreviewScreen");
                Intent intent = new Intent(this,
                        Class.forName(mainClassName));
                intent.putExtra("data", (Bitmap) data.getExtras().getParcelable("data"));
                intent.putExtra("return", "com.melraro.base.activity.UserInfoScreen");
                startActivityForResult(intent, RESULT_REQUEST_CODE);
                Const.overridePendingTransition(this);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks the system crop screen for a square 320 by 320 crop. return-data true makes it return
     * the bitmap in the "data" extra that previewImage reads.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Tapping blank space takes focus off the text fields.
     */
    public void onClickBlank(View view) {
        removeEditFocus();
    }

    private void removeEditFocus() {
        layout_2.requestFocus();
    }

    /**
     * Shows the single-column wheel dialog for the given labels; the view and dialog are built
     * only on the first call and reused.
     */
    public void showWheel(String[] parentDepartOne) {
        if (sigleWheelView == null) {
            sigleWheelView = (View) getLayoutInflater().inflate(
                    R.layout.wheel_sigle_new, null);
            wheel_one = (RelativeLayout) sigleWheelView.findViewById(R.id.wheel_one);
            wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
            wheelView.setVisibleItems(2);
            wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelView.setWheelForeground(R.drawable.wheel_val_holo);
            wheelView.setShadowColor(-1996488705, -1996488705, -1996488705);
        }
        // Resets to the first item, then moves to the label matching the field's current text,
        // e.g. "男" selects index 1. An empty or unmatched field stays on index 0.
        wheelView.setCurrentItem(0);
        if (parentDepartOne != null) {
            wheel_one.setVisibility(View.VISIBLE);
            int index = 0;
            ParentAdapter adapterOne = new ParentAdapter(
                    ActivityPatientInfoUpdate.this, parentDepartOne);
            wheelView.setViewAdapter(adapterOne);
            if (StringUtil.isNotEmpty(genderTextView.getText().toString())) {
                String titleStr = genderTextView.getText().toString();
                for (String c : parentDepartOne) {
                    if (titleStr.equals(c)) {
                        wheelView.setCurrentItem(index);
                    }
                    index++;
                }
            }
        }
        // The dialog sits at the bottom of the screen. The menu key dismisses it, and returning
        // false lets other handling still see that key.
        if (menuDialog == null) {
            menuDialog = new Dialog(ActivityPatientInfoUpdate.this,
                    R.style.DialogLoading);
            menuDialog.setContentView(sigleWheelView);
            menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
            Window menuWindow = menuDialog.getWindow();
            menuWindow.setGravity(Gravity.BOTTOM);
        }
        menuDialog.show();
    }

    /**
     * Maps the gender field's text to its server code through the parallel arrays, e.g. "女" gives
     * "2". Blank or unknown text gives null.
     */
    private String getShownGenderCode() {
        String shown = genderTextView.getText().toString();
        for (int i = 0; i < gender.length; i++) {
            if (gender[i].equals(shown)) {
                return genderCode[i];
            }
        }
        return null;
    }

    /**
     * Only the confirm button copies the wheel's selection into the gender field; any other button
     * just closes the dialog. The index assumes the wheel was filled with the gender array.
     */
    public void onClickWheelButton(View view) {
        int viewId = view.getId();
        if (viewId == R.id.wheel_yes) {
            genderTextView.setText(gender[wheelView.getCurrentItem()]);
        }
        if (menuDialog != null)
            menuDialog.dismiss();
    }

    /**
     * Wheel adapter that shows each string of the given array, using the wheel_layout item and its
     * wheel_name text view.
     */
    private class ParentAdapter extends AbstractWheelTextAdapter {

        private String[] parent;

        protected ParentAdapter(Context context, String[] parent) {
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            this.parent = parent;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        /**
         * The item count equals the array length, so the wheel's indexes match the array indexes
         * used by onClickWheelButton.
         */
        @Override
        public int getItemsCount() {
            return parent.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return parent[index];
        }
    }

}
