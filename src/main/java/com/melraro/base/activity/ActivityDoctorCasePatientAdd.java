/*
 * Shows a form for creating or editing a patient's name, member type, gender and birthday, and
 * posts it to the health-record server. onCreate binds the views, fills the gender labels and
 * codes, adapts the title and buttons to the "intent_type" extra, and then wires the listeners.
 * Wheel and date dialogs from UtilsDialog store the chosen values in selectWheelContent,
 * userGender and date, and flag tells the shared wheel listener which wheel was open. Member types
 * are fetched by GET on first use and kept; submitting validates the form, builds a JSON body and
 * POSTs it, and a reply with code 1 closes the screen through the back action.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.healthrecord.R;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.ServiceConstantsMod;
import com.melraro.base.database.GreenDaoDoctorCasePatientRepository;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.utils.UtilsDate;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.greenrobot.dao.DoctorCasePatient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDoctorCasePatientAdd extends BaseNavigateActivityMod implements
        NetGetPostResult {

    private Activity activity;

    private UtilsDate utilsDate;

    private EditText patients_create_et_name;

    private TextView patients_create_et_nick_name;

    private View patients_create_rl_gender;

    private View patients_create_rl_birthday;

    private TextView patients_create_tv_gender_label_value;

    private TextView patients_create_tv_birthday_label_value;

    private Button patients_create_bt_complete;

    private UtilsDialog utilsDialog;

    private final static String TAG = "ActivityDoctorCasePatientAdd";

    /**
     * Member type labels shown in the wheel, parallel by index to memberTypeCode; null until
     * doSuccess parses the server list, and a non-null value lets later taps skip the fetch.
     */
    private String[] memberType;

    /**
     * Server codes for each member type, as strings; the chosen entry is copied into
     * selectWheelContent.
     */
    private String[] memberTypeCode;

    private String[] gender;

    private String[] genderCode;

    private String[] memberGender;

    /**
     * Value of the "intent_type" extra; it decides the title, which submit control is shown, and
     * whether an unchanged loaded patient skips the upload.
     */
    private String type = "";

    /**
     * Set to "gender" or "memberType" just before a wheel opens, so onClickListener knows which
     * arrays its chosen position indexes; cleared after each pick.
     */
    private String flag = "";

    /**
     * Member type code picked from the wheel, sent as "type"; validate refuses to submit while it
     * is empty.
     */
    private String selectWheelContent = "";

    /**
     * Gender as a server code ("1" or "2"), not the label; empty until picked or loaded by upView.
     */
    private String userGender = "";

    private GreenDaoDoctorCasePatientRepository greenDaoDoctorCasePatientRepository;

    private static final int REQUEST_CODE_SELECTOR_PATIENT = 0;

    /**
     * Patient loaded by upView; isNotChange compares the form against it, and it stays null when
     * nothing has been loaded.
     */
    private DoctorCasePatient doctorCasePatient;

    private String caseUserId;

    private boolean isEdit = false;

    private boolean isNew = false;

    private String caseName;

    private String caseId;

    /**
     * Birthday shared by upView, the date dialog (as its starting value) and onClickListenerTime,
     * which replaces it with the picked date.
     */
    private Date date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_case_patient_add);
        // The views must be bound before initData, because initData and upView write text into
        // them; listeners come last so the gender arrays they read already exist.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        patients_create_et_name = (EditText) findViewById(R.id.patients_create_et_name);
        patients_create_et_nick_name = (TextView) findViewById(R.id.patients_create_et_nick_name);
        patients_create_rl_gender = findViewById(R.id.patients_create_rl_gender);
        patients_create_rl_birthday = findViewById(R.id.patients_create_rl_birthday);
        patients_create_tv_gender_label_value = (TextView) findViewById(R.id.patients_create_tv_gender_label_value);
        patients_create_tv_birthday_label_value = (TextView) findViewById(R.id.patients_create_tv_birthday_label_value);
        patients_create_bt_complete = (Button) findViewById(R.id.patients_create_bt_complete);
    }

    private void initData() {
        activity = this;
        greenDaoDoctorCasePatientRepository = new GreenDaoDoctorCasePatientRepository(this);
        utilsDialog = new UtilsDialog(this);
        utilsDate = new UtilsDate(this);
        gender = new String[2];
        gender[0] = getString(R.string.female);
        gender[1] = getString(R.string.male);

        // Server codes matching the gender labels above: female = 2, male = 1
        genderCode = new String[2];
        genderCode[0] = "2";
        genderCode[1] = "1";

        // The three known values select two layouts: "intent_type_value1" and "intent_type_value3"
        // keep the bottom button as a "next" step, while "intent_type_value2" hides it and submits
        // from the action bar text instead; any other value keeps the layout defaults.
        type = getIntent().getStringExtra("intent_type");
        if (!TextUtils.isEmpty(caseUserId)) {
            upView(caseUserId);
        }
        if (!TextUtils.isEmpty(type)
                && (type.equals("intent_type_value1") || type.equals("intent_type_value3"))) {
            titleTextView.setText(getString(R.string.doctor_patient_create_2));
            patients_create_bt_complete.setText(getString(R.string.doctor_patient_create_bt_next));
        } else if (!TextUtils.isEmpty(type) && type.equals("intent_type_value2")) {
            titleTextView.setText(getString(R.string.doctor_patient_create_3_edit));
            patients_create_bt_complete.setVisibility(View.GONE);
            action_bar_right_tv.setVisibility(View.VISIBLE);
            action_bar_right_tv.setText(getString(R.string.complete));
        }

        // Picks the complete button background by the app type value: 1 and 2 share one drawable,
        // 3 uses another, and other values keep the layout's background.
        if (1 == ApplicationInfo.getInstance().getAppType()
                || 2 == ApplicationInfo.getInstance().getAppType()) {
            patients_create_bt_complete.setBackgroundResource(R.drawable.kzy_selector_bt_bg_save_patient);
        } else if (3 == ApplicationInfo.getInstance().getAppType()) {
            patients_create_bt_complete.setBackgroundResource(R.drawable.kzy_selector_bt_bg_save_picc);
        }
    }

    /**
     * Fills the form from the stored patient with this user id; the lookup result is used without
     * a null check, so the id must exist in the local repository.
     */
    private void upView(String userId) {
        doctorCasePatient = greenDaoDoctorCasePatientRepository.getDoctorCasePatient(userId);
        patients_create_et_name.setText(doctorCasePatient.getUserName());
        userGender = doctorCasePatient.getGender();
        String s = "";
        // A gender code containing "1" shows the male label and any other non-empty code shows
        // female, so "1" gives male and "2" gives female, while an empty code leaves the label
        // blank.
        if ("".equals(userGender)) {
            s = "";
        } else if (userGender.contains("1")) {
            s = gender[1];
        } else {
            s = gender[0];
        }
        patients_create_tv_gender_label_value.setText(s);

        date = doctorCasePatient.getBirthday();
        patients_create_tv_birthday_label_value.setText(utilsDate.parseDateToString(
                date, "yyyy-MM-dd"));
    }

    private void initListener() {
        // Member type wheel: with the list already loaded it opens at once, preselecting the label
        // currently shown; without a network connection and no list, the tap does nothing.
        patients_create_et_nick_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = "memberType";
                if (memberType != null) {
                    utilsDialog.showWheel(null, memberType, null, (String[][]) null, null,
                            patients_create_et_nick_name.getText().toString(), onClickListener);
                } else {
                    // Member types are not loaded yet; fetch them, doSuccess shows the wheel
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        String url = ServiceConstantsMod.HEALTH_RECORD_NAME_TYPE;
                        TimeConsumingTask t = new TimeConsumingTask(activity, false);
                        t.execute(url, null, "正在加载...", "GET");
                    }

                }
            }
        });

        patients_create_rl_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "gender";
                // This local shadows the userGender field and holds the displayed label, not the
                // code.
                String userGender = patients_create_tv_gender_label_value.getText().toString();
                String s = "";
                // The wheel preselects male only when the label equals the male text exactly; any
                // other non-empty label preselects female, and an empty one passes an empty
                // selection.
                if ("".equals(userGender)) {
                    s = "";
                } else if (userGender.equals(gender[1])) {
                    s = gender[1];
                } else {
                    s = gender[0];
                }
                utilsDialog.showWheel(null, gender, null, (String[][]) null, null, s, onClickListener, "", false);
            }
        });

        patients_create_rl_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.fragment_doctor_case_1_tv_age_dialog_title);
                // Opens the date picker starting from the current birthday; the result comes back
                // through onClickListenerTime.
                utilsDialog.showDialogTime(title, date, onClickListenerTime,
                        false, true, true, false);
            }
        });
        patients_create_bt_complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In the two "next" modes a loaded patient whose name, gender and birthday are
                // unchanged skips the upload; every other case, including no loaded patient, goes
                // through initNet.
                if (!TextUtils.isEmpty(type)
                        && (type.equals("intent_type_value1") || type.equals("intent_type_value3"))) {
                    if (doctorCasePatient != null && isNotChange()) {
                        startActivityCaseAddRecord();
                    } else {
                        initNet();
                    }
                } else {
                    initNet();
                }
            }
        });
    }

    /**
     * Submits the form like the bottom button, without the unchanged-patient check; this is the
     * control shown in "intent_type_value2" mode.
     */
    public void onClickActionBarRightTv(View view) {
        initNet();
    }

    private void startActivityCaseAddRecord() {
        caseUserId = doctorCasePatient.getUserId();
        if (!TextUtils.isEmpty(caseUserId)) {
        }
    }

    /**
     * Returns true only when name, birthday text and gender code are all non-empty and equal the
     * loaded patient's values; the name is normalised by StringUtil.format first and the stored
     * birthday is formatted as yyyy-MM-dd so both sides compare as text.
     */
    private boolean isNotChange() {
        String name = patients_create_et_name.getText().toString();
        String birthday = patients_create_tv_birthday_label_value.getText().toString();
        name = StringUtil.format(name);
        String birthdayOld = utilsDate
                .parseDateToString(doctorCasePatient.getBirthday(), "yyyy-MM-dd");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday)
                || TextUtils.isEmpty(userGender)) {
            return false;
        } else {
            if (doctorCasePatient.getUserName().equals(name) && birthdayOld.equals(birthday)
                    && doctorCasePatient.getGender().equals(userGender)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns false and shows one message when any field is missing; the checks run in a fixed
     * order and each later one overwrites the message, so the last failing check wins: with name
     * and birthday both empty, the name message is shown, and a missing member type outranks
     * everything.
     */
    private boolean validate() {
        boolean valid = true;
        String name = patients_create_et_name.getText().toString();
        String birthday = patients_create_tv_birthday_label_value.getText().toString();

        name = StringUtil.format(name);

        String alert = getString(R.string.logout_dialog_title);
        String message = "";
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(selectWheelContent)
                || TextUtils.isEmpty(userGender) || TextUtils.isEmpty(birthday)) {
            valid = false;
            if (TextUtils.isEmpty(birthday)) {
                message = getString(R.string.health_record_birthday_null);
            }
            if (TextUtils.isEmpty(userGender)) {
                message = getString(R.string.health_record_gender_null);
            }
            if (TextUtils.isEmpty(name)) {
                message = getString(R.string.health_record_name_null);
            }
            if (TextUtils.isEmpty(selectWheelContent)) {
                message = getString(R.string.health_record_relation_null);
            }
            utilsDialog.showConfirmOnlyOk("", message, "", doConfirmDialogOn, 1);
        }

        return valid;
    }

    private android.content.DialogInterface.OnClickListener onClickListenerTime = new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The picked date replaces the shared date field, so reopening the dialog starts from
            // the latest choice.
            date = utilsDialog.getTimeDate();
            patients_create_tv_birthday_label_value.setText(utilsDate.parseDateToString(
                    date, "yyyy-MM-dd"));
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            // A position of -1 means the wheel has no current item, and the previous choice is
            // kept; otherwise the index maps across the parallel arrays, for example gender
            // position 0 gives label female and code "2".
            if ("gender".equals(flag)) {
                int position = utilsDialog.getWheelViewCurrentItem();
                if (position != -1) {
                    userGender = genderCode[position];
                    patients_create_tv_gender_label_value.setText(gender[position]);
                }
            } else {
                int position = utilsDialog.getWheelViewCurrentItem();
                if (position != -1) {
                    selectWheelContent = memberTypeCode[position];
                    patients_create_et_nick_name.setText(memberType[position]);
                }
            }
            flag = "";
        }
    };


    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        try {
            JSONArray jsonArray = (JSONArray) obj;
            memberType = new String[jsonArray.length()];
            memberGender = new String[jsonArray.length()];
            memberTypeCode = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (!jsonObject.isNull("value")) {
                    memberTypeCode[i] = "" + jsonObject.optInt("value");
                }
                if (!jsonObject.isNull("name")) {
                    memberType[i] = jsonObject.optString("name");
                }
                if (!jsonObject.isNull("description")) {
                    memberGender[i] = jsonObject.optString("description");
                }
            }
            // Opens the wheel right after loading, so the first tap on the member type field needs
            // no second tap.
            utilsDialog
                    .showWheel(null, memberType, null, (String[][]) null, null, selectWheelContent, onClickListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds the member JSON only after validate passes and a network connection exists; the sent
     * name goes through StringUtil.formatBlankSpace rather than the StringUtil.format used for
     * checking.
     */
    private void initNet() {
        if (validate() && NetworkUtil.isNetworkAvailable(this)) {
            String name = patients_create_et_name.getText().toString();
            String birthday = patients_create_tv_birthday_label_value.getText().toString();
            name = StringUtil.formatBlankSpace(name);
            try {
                Map<String, StringEntity> param = new HashMap<String, StringEntity>();
                JSONObject jsonObj = new JSONObject();
                String url = UrlsUtil.getHealthRecordAddMember();
                jsonObj.put("name", name);
                // Each optional field falls back to a fixed value when empty: "-1" for type and
                // gender, "1900-01-01" for birthday.
                if (!UtilsString.isEmpty(selectWheelContent)) {
                    jsonObj.put("type", selectWheelContent);
                } else {
                    jsonObj.put("type", "-1");
                }
                if (!UtilsString.isEmpty(userGender)) {
                    jsonObj.put("gender", userGender);
                } else {
                    jsonObj.put("gender", "-1");
                }
                if (!UtilsString.isEmpty(birthday)) {
                    jsonObj.put("birthday", birthday);
                } else {
                    jsonObj.put("birthday", "1900-01-01");
                }
                // The owning user id comes from the saved "userinfo_userId" preference, defaulting
                // to an empty string.
                jsonObj.put("userId",
                        SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", ""));
                // The JSON is sent as a UTF-8 string entity under the "jsonString" key of the
                // parameter map.
                StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
                param.put("jsonString", entity);
                // This activity is passed as the NetGetPostResult receiver for the POST reply.
                TimeConsumingTask t = new TimeConsumingTask(this, this, true);
                t.execute(url, param, "正在加载...", "POST");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {
        Object jsos;
        // Only a message with what == 1 closes the screen; other values are ignored.
        switch (msg.what) {
            case 1:
                jsos = msg.obj;
                doSuccessNew(jsos);
                break;
        }
    }

    @Override
    public void doNetGetPostResultNew(Object jsos) {
        JSONObject jso;
        try {
            jso = (JSONObject) jsos;
            // Only a JSON reply whose "code" is 1 closes the screen; a missing code, another code,
            // a non-JSON object (which throws ClassCastException) or a null reply leaves the form
            // open.
            if (jso != null && !jso.isNull("code")) {
                int code = jso.getInt("code");
                if (code == 1) {
                    doSuccessNew(jsos);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doSuccessNew(Object obj) {
        try {
            // Success leaves the form through the base activity's back action; any exception it
            // throws is swallowed.
            onClickTopBack(null);
        }catch (Exception e){

        }
    }


    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // For request code 0 with RESULT_OK, reloads the form from the "userId" extra of the
        // returned intent; other request codes are ignored.
        if (arg1 == RESULT_OK) {
            switch (arg0) {
                case REQUEST_CODE_SELECTOR_PATIENT:
                    String userId = arg2.getStringExtra("userId");
                    upView(userId);
                    break;
            }
        }
    }
}
