/*
 * Collects and submits a remote-treatment application through a form that scrolls above four image
 * groups. The hospital comes from SelectProvinceScreen (request code 1), the department from a
 * two-level wheel built from the hospital's office list, and the admission date from a date
 * picker; three text fields complete the form. Each network request sets flag before it starts,
 * and doNetGetPostResultNew reads flag to send the response to either the department parser or
 * doSuccessApply. Submission assumes remoteTreatments holds the four groups that addData creates
 * in order, because the payload reads indices 0 to 3.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsDate;
import com.melnevex.base.utils.UtilsJsonMapper;
import com.melnevex.base.utils.UtilsString;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterRemoteTreatment;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.RemoteTreatment;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRemoteTreatment extends BaseNavigateActivity implements NetGetPostResult {

    private static final String TAG = ActivityRemoteTreatment.class.getName();
    private Activity activity;
    private ListView activity_remote_treatment_mlv;
    private Button activity_remote_treatment_bt_apply;
    private View activity_remote_treatment_hospital_name, activity_remote_treatment_department_name, activity_remote_treatment_admitted_to_hospital_time;
    private TextView activity_remote_treatment_tv_hospital_name, activity_remote_treatment_tv_department_name, activity_remote_treatment_tv_admitted_to_hospital_time;
    private EditText activity_remote_treatment_et_admission_number, activity_remote_treatment_et_admitted_to_hospital_diagnosis, activity_remote_treatment_et_attending_doctor;
    private UtilsDialog utilsDialog;
    private AdapterRemoteTreatment adapterRemoteTreatment;
    private List<RemoteTreatment> remoteTreatments;
    private String[][] offices = new String[0][0];
    private String[][] officeIds = new String[0][0];
    private String[] poffices = new String[0];
    private String[] pofficeIds = new String[0];
    /**
     * Names the request in flight ("submiting" or "getProffice") so the shared result callback can
     * route its response; it stays empty until the first request.
     */
    private String flag = "";
    /**
     * Set from the hospital selection result; the department lookup refuses to run while it is
     * empty.
     */
    private String hospitalCode;
    /**
     * Parent and child department titles chosen on the wheel; they are also passed back to
     * showWheel so the wheel reopens on the previous choice.
     */
    private String poffice, office;
    private String pofficeId, officeId;
    /**
     * Parallel arrays rebuilt on each office-list response: index i is a parent department, and
     * officesTitle[i][k] belongs to the same child as officesId[i][k].
     */
    private String[] pofficesId;
    private String[][] officesId;
    private String[] pofficesTitle;
    private String[][] officesTitle;
    private UtilsDate utilsDate;
    /**
     * Admission date as a "yyyy-MM-dd" string; it stays null until the picker is confirmed, and it
     * is sent as in_date.
     */
    private String time;
    /**
     * Closes the single-button prompt opened by showNull.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };
    /**
     * Wheel A indexes the parent arrays and wheel B indexes that parent's child row. For example,
     * positionA=1 and positionB=0 give poffice=pofficesTitle[1] and office=officesTitle[1][0],
     * shown as "parent-child".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            int positionA = utilsDialog.getWheelViewACurrentItem();
            int positionB = utilsDialog.getWheelViewBCurrentItem();
            poffice = pofficesTitle[positionA];
            pofficeId = pofficesId[positionA];
            office = officesTitle[positionA][positionB];
            officeId = officesId[positionA][positionB];
            activity_remote_treatment_tv_department_name.setText(poffice + "-" + office);
        }
    };
    /**
     * Stores the picked date in the same "yyyy-MM-dd" form that the picker listener later parses
     * to preselect it.
     */
    private DialogInterface.OnClickListener onClickListenerTime = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            utilsDialog.dismissConfirm();
            Date date = utilsDialog.getTimeDate();
            time = utilsDate.parseDateToString(date, "yyyy-MM-dd");
            activity_remote_treatment_tv_admitted_to_hospital_time.setText(time);
        }
    };
    /**
     * Starts uploading the pending local images and does not submit; the user has to press apply
     * again afterwards.
     */
    private View.OnClickListener doConfirmDialogOnBtOn = new View.OnClickListener() {
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            if (adapterRemoteTreatment != null) {
                adapterRemoteTreatment.uploadImages();
            }
        }
    };
    /**
     * 确认dialog，用户取消按钮
     */
    private View.OnClickListener doConfirmDialogOnBtOff = new View.OnClickListener() {
        // Submits anyway; initNetApplyRemoteTreatment drops every image that is not yet uploaded
        // before it builds the payload.
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            initNetApplyRemoteTreatment();
        }
    };

    /**
     * initView has to run before initData because setAdapter attaches to the list view, and
     * initListener comes last because it binds to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_treatment);
        initView();
        initData();
        initListener();
    }

    /**
     * The form lives in a list header and the apply button in a footer, so both scroll with the
     * image rows; they are added here, before initData sets the adapter.
     */
    private void initView() {
        activity_remote_treatment_mlv = (ListView) findViewById(R.id.activity_remote_treatment_mlv);
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_remote_treatment_head_view, null);
        View footView = LayoutInflater.from(this).inflate(R.layout.activity_remote_treatment_foot_view, null);
        activity_remote_treatment_mlv.addHeaderView(headView);
        activity_remote_treatment_mlv.addFooterView(footView);
        activity_remote_treatment_hospital_name = headView.findViewById(R.id.activity_remote_treatment_hospital_name);
        activity_remote_treatment_department_name = headView.findViewById(R.id.activity_remote_treatment_department_name);
        activity_remote_treatment_admitted_to_hospital_time = headView.findViewById(R.id.activity_remote_treatment_admitted_to_hospital_time);
        activity_remote_treatment_tv_hospital_name = (TextView) headView.findViewById(R.id.activity_remote_treatment_tv_hospital_name);
        activity_remote_treatment_tv_department_name = (TextView) headView.findViewById(R.id.activity_remote_treatment_tv_department_name);
        activity_remote_treatment_tv_admitted_to_hospital_time = (TextView) headView.findViewById(R.id.activity_remote_treatment_tv_admitted_to_hospital_time);
        activity_remote_treatment_et_admission_number = (EditText) headView.findViewById(R.id.activity_remote_treatment_et_admission_number);
        activity_remote_treatment_et_admitted_to_hospital_diagnosis = (EditText) headView.findViewById(R.id.activity_remote_treatment_et_admitted_to_hospital_diagnosis);
        activity_remote_treatment_et_attending_doctor = (EditText) headView.findViewById(R.id.activity_remote_treatment_et_attending_doctor);
        activity_remote_treatment_bt_apply = (Button) footView.findViewById(R.id.activity_remote_treatment_bt_apply);
        action_bar_right_iv.setVisibility(View.VISIBLE);
        action_bar_right_iv.setImageDrawable(getResources().getDrawable(R.drawable.selector_top_title_bar_more_2));
    }

    /**
     * addData fills the four groups before setAdapter hands the same list to the adapter, so the
     * adapter shares this list instead of a copy.
     */
    private void initData() {
        activity = this;
        utilsDialog = new UtilsDialog(this);
        utilsDate = new UtilsDate(this);
        addData();
        setAdapter();
    }

    private void initListener() {
        // The right action-bar icon opens the list of existing applications.
        action_bar_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityRemoteTreatmentList.class);
                activity.startActivity(intent);
                Const.overridePendingTransition(activity);
            }
        });
        // Request code 1 is the one onActivityResult matches to read hospitalCode and the hospital
        // name.
        activity_remote_treatment_hospital_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectProvinceScreen.class);
                intent.putExtra("type", "PROVINCE");
                intent.putExtra("title", getString(R.string.hospital));
                activity.startActivityForResult(intent, 1);
                Const.overridePendingTransition(activity);
            }
        });
        // Departments are fetched per hospital, so a hospital must be chosen first; otherwise only
        // a prompt is shown.
        activity_remote_treatment_department_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UtilsString.isEmpty(hospitalCode)) {
                    initNetGetDepartment();
                } else {
                    showNull(getString(R.string.msg_selete_office));
                }
            }
        });
        // Reopens the picker on the previously chosen date, parsed back from time.
        activity_remote_treatment_admitted_to_hospital_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = utilsDate.parseStringToDate(time, "yyyy-MM-dd");
                String title = getString(com.example.calendarview.R.string.app_name);
                utilsDialog.showDialogTime(title, date, onClickListenerTime, false, false, true, false);
            }
        });
        // Any image path not starting with "http" counts as not yet uploaded. For example, a group
        // holding one "http…" URL and one local file path yields one pending image, so the confirm
        // dialog appears instead of submitting.
        activity_remote_treatment_bt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imagesTemp = new ArrayList<>();
                if (remoteTreatments != null) {
                    for (int i = 0; i < remoteTreatments.size(); i++) {
                        RemoteTreatment remoteTreatment = remoteTreatments.get(i);
                        ArrayList<String> images = remoteTreatment.getImages();
                        for (int j = 0; j < images.size(); j++) {
                            String image = images.get(j);
                            if (!image.startsWith("http")) {
                                imagesTemp.add(image);
                            }
                        }
                    }
                }
                if (imagesTemp.size() != 0) {
                    String title = getString(com.melnevex.basemodule.R.string.dialog_title_warm_prompt);
                    String message = getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_unfinished);
                    String btOnString = getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_unfinished_bt_on);
                    String btOffString = getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_unfinished_bt_off);
                    utilsDialog.showConfirm(title, message, btOnString, btOffString, doConfirmDialogOnBtOn, doConfirmDialogOnBtOff);
                } else {
                    initNetApplyRemoteTreatment();
                }
            }
        });
    }

    /**
     * If no network is available, the method does nothing. Otherwise the checks run in form order,
     * the first empty field shows its prompt and stops the submission, and flag is already set at
     * that point.
     */
    private void initNetApplyRemoteTreatment() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            flag = "submiting";
            String hospitalName = activity_remote_treatment_tv_hospital_name.getText().toString();
            String admissionNumber = activity_remote_treatment_et_admission_number.getText().toString();
            String admittedToHospitalDiagnosis = activity_remote_treatment_et_admitted_to_hospital_diagnosis.getText().toString();
            String attendingDoctor = activity_remote_treatment_et_attending_doctor.getText().toString();
            if (UtilsString.isEmpty(hospitalName)) {
                showNull(getString(R.string.hospital_name_null));
            } else if (UtilsString.isEmpty(poffice) || UtilsString.isEmpty(office)) {
                showNull(getString(R.string.department_name_null));
            } else if (UtilsString.isEmpty(time)) {
                showNull(getString(R.string.admitted_to_hospital_time_null));
            } else if (UtilsString.isEmpty(admissionNumber)) {
                showNull(getString(R.string.admission_number_null));
            } else if (UtilsString.isEmpty(admittedToHospitalDiagnosis)) {
                showNull(getString(R.string.admitted_to_hospital_diagnosis_null));
            } else if (UtilsString.isEmpty(attendingDoctor)) {
                showNull(getString(R.string.attending_doctor_null));
            } else {
                // Walks backwards so a removal does not shift indices that are still to be
                // visited, and removes the same index from images and imagesUrl to keep them
                // parallel. For example, [http a, local b, http c] removes index 1 only and leaves
                // [a, c].
                if (remoteTreatments != null) {
                    for (int i = 0; i < remoteTreatments.size(); i++) {
                        RemoteTreatment remoteTreatment = remoteTreatments.get(i);
                        ArrayList<String> images = remoteTreatment.getImages();
                        ArrayList<String> imagesUrl = remoteTreatment.getImagesUrl();
                        for (int j = images.size() - 1; j >= 0; j--) {
                            String image = images.get(j);
                            if (!image.startsWith("http")) {
                                images.remove(j);
                                imagesUrl.remove(j);
                            }
                        }
                    }
                    if (adapterRemoteTreatment != null) {
                        adapterRemoteTreatment.notifyDataSetChanged();
                    }
                }
                // The hospital and department maps are turned into JSON text by toLogJson and
                // embedded as string values, not as nested objects.
                Map<String, String> paramsHospital = new HashMap<String, String>();
                paramsHospital.put("hospital_name", hospitalName);
                paramsHospital.put("hospital_id", hospitalCode);

                Map<String, String> paramsDepartment = new HashMap<String, String>();
                paramsDepartment.put("office_name", poffice);
                paramsDepartment.put("office_id", pofficeId);
                paramsDepartment.put("subOffice_name", office);
                paramsDepartment.put("subOffice_id", officeId);

                String url = ServiceConstants.POST_REMOTE_TREATMENT_APPLY;
                Map<String, StringEntity> params = new HashMap<String, StringEntity>();
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("user_id", MyApplication.loginUserId);
                    jsonObj.put("in_hospital", UtilsJsonMapper.toLogJson(paramsHospital));
                    jsonObj.put("in_office", UtilsJsonMapper.toLogJson(paramsDepartment));
                    jsonObj.put("in_date", time);
                    jsonObj.put("in_no", admissionNumber);
                    jsonObj.put("in_dignosis", admittedToHospitalDiagnosis);
                    jsonObj.put("in_doctor", attendingDoctor);
                    // Indices 0 to 3 follow the order of addData (types 1 to 4), so in_manual,
                    // in_material, in_nurse and in_cost depend on that order and on all four
                    // groups being present.
                    jsonObj.put("in_manual", UtilsJsonMapper.toLogJson(remoteTreatments.get(0).getImagesUrl()));
                    jsonObj.put("in_material", UtilsJsonMapper.toLogJson(remoteTreatments.get(1).getImagesUrl()));
                    jsonObj.put("in_nurse", UtilsJsonMapper.toLogJson(remoteTreatments.get(2).getImagesUrl()));
                    jsonObj.put("in_cost", UtilsJsonMapper.toLogJson(remoteTreatments.get(3).getImagesUrl()));
                    // The JSON body is sent as a UTF-8 entity under the key "jsonString", and the
                    // response arrives in doNetGetPostResultNew with flag "submiting".
                    StringEntity se = new StringEntity(jsonObj.toString(), "UTF-8");
                    params.put("jsonString", se);
                    NetGetPost netGetPost = new NetGetPost(this, true, this, true);
                    netGetPost.execute(url, params, getString(R.string.msg_submiting), "POST");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Requests the office list for hospitalCode; without a network nothing happens, and the
     * response is parsed in doNetGetPostResultNew under flag "getProffice".
     */
    private void initNetGetDepartment() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "getProffice";
            BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this, this, true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("hospitalId", hospitalCode);
            task.execute(ServiceConstants.GET_HOSPITAL_OFFICE_NEW, params, "正在加载...", "POST");
        }
    }

    /**
     * Receives the response's "result" member, passes it to the info screen as text when present,
     * and finishes this form so that Back does not return to it; any exception here, such as a
     * failed cast, is swallowed.
     */
    private void doSuccessApply(Object result) {
        try {
            JSONObject jsonObject = (JSONObject) result;
            Intent intent = new Intent(activity, ActivityRemoteTreatmentInfo.class);
            if (jsonObject != null) {
                intent.putExtra("INTENT_EXTRA_DATA", jsonObject.toString());
            }
            activity.startActivity(intent);
            Const.overridePendingTransition(activity);
            this.finish();
        } catch (Exception e) {

        }
    }

    /**
     * Every result goes to the adapter first for its image picking, and only then is the hospital
     * result handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (adapterRemoteTreatment != null) {
            adapterRemoteTreatment.onActivityResult(requestCode, resultCode, intent);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    hospitalCode = intent.getStringExtra("hospitalCode");
                    String hospitalName = intent.getStringExtra("hospital");
                    activity_remote_treatment_tv_hospital_name.setText(hospitalName);
                    break;
            }
        }
    }

    /**
     * Shows the given message in a dialog with only an OK button, which doConfirmDialogOn closes.
     */
    private void showNull(String message) {
        String title = getString(com.melnevex.basemodule.R.string.dialog_title_warm_prompt);
        utilsDialog.showConfirmOnlyOk(title, message, "", doConfirmDialogOn, Gravity.CENTER);
    }

    /**
     * Creates the four image groups with types 1 to 4; their list positions are the indices the
     * submission reads.
     */
    private void addData() {
        if (remoteTreatments == null) {
            remoteTreatments = new ArrayList<>();
        }
        RemoteTreatment remoteTreatment = new RemoteTreatment();
        remoteTreatment.setName(getString(R.string.remote_treatment_item_1_name));
        remoteTreatment.setExplain(getString(R.string.remote_treatment_item_1_explain));
        remoteTreatment.setType(1);
        remoteTreatments.add(remoteTreatment);

        RemoteTreatment remoteTreatment2 = new RemoteTreatment();
        remoteTreatment2.setName(getString(R.string.remote_treatment_item_2_name));
        remoteTreatment2.setExplain(getString(R.string.remote_treatment_item_2_explain));
        remoteTreatment2.setType(2);
        remoteTreatments.add(remoteTreatment2);

        RemoteTreatment remoteTreatment3 = new RemoteTreatment();
        remoteTreatment3.setName(getString(R.string.remote_treatment_item_3_name));
        remoteTreatment3.setExplain(getString(R.string.remote_treatment_item_3_explain));
        remoteTreatment3.setType(3);
        remoteTreatments.add(remoteTreatment3);

        RemoteTreatment remoteTreatment4 = new RemoteTreatment();
        remoteTreatment4.setName(getString(R.string.remote_treatment_item_4_name));
        remoteTreatment4.setExplain(getString(R.string.remote_treatment_item_4_explain));
        remoteTreatment4.setType(4);
        remoteTreatments.add(remoteTreatment4);

    }

    /**
     * The adapter is created once with delete enabled; later calls only refresh it.
     */
    private void setAdapter() {
        if (adapterRemoteTreatment == null) {
            adapterRemoteTreatment = new AdapterRemoteTreatment(this, remoteTreatments);
            adapterRemoteTreatment.setShowDelete(true);
            activity_remote_treatment_mlv.setAdapter(adapterRemoteTreatment);
        } else {
            adapterRemoteTreatment.notifyDataSetChanged();
        }
    }

    @Override
    public void doNetGetPostResult(Message message) {

    }

    /**
     * The result is cast to JSONObject before the flag check. For a submission, only its "result"
     * member is passed on.
     */
    @Override
    public void doNetGetPostResultNew(Object result) {
        JSONObject jsonObject = (JSONObject) result;
        try {
            if ("submiting".equals(flag)) {
                doSuccessApply(jsonObject.opt("result"));
            } else if ("getProffice".equals(flag)) {
                if (result != null && !TextUtils.isEmpty(result.toString())) {
                    LogUtil.v(TAG, "##-->>getProffice();" + result.toString());
                    if (result != null && !TextUtils.isEmpty(result.toString())) {
                        LogUtil.v(TAG, "##-->>getProffice();" + result.toString());
                        // Only code 1 is treated as success; any other code produces no wheel and
                        // no message.
                        if (jsonObject.getInt("code") == 1) {
                            JSONObject jso = jsonObject.getJSONObject("result");
                            if (jso != null && jso.getJSONArray("items") != null) {
                                JSONArray jsonArray = jso.getJSONArray("items");
                                // These values are not used, but getInt throws if a key is
                                // missing, which ends parsing in the catch below without showing a
                                // wheel.
                                jso.getInt("totalPage");
                                jso.getInt("pageSize");
                                jso.getInt("totalCount");

                                // Clears the arrays from an earlier hospital so the wheel listener
                                // cannot pair new positions with stale data.
                                pofficesId = null;
                                officesId = null;
                                pofficesTitle = null;
                                officesTitle = null;

                                if (jsonArray.length() > 0) {
                                    JSONObject jsoItem;
                                    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                                    HashMap<String, String> map = null;
                                    Object key = null;
                                    int lenth = 0;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsoItem = jsonArray.getJSONObject(i);

                                        // An item is skipped if its ptitle is null or "无" ("none")
                                        // or if its title is "其他" ("other"). Each group map holds
                                        // "ptitle" and "pid" plus one id-to-title entry per child.
                                        if (!jsoItem.isNull("ptitle") && !"无".equals(jsoItem.getString("ptitle"))
                                                && !"其他".equals(jsoItem.getString("title"))) {
                                            // The first accepted item starts the first group
                                            // unless its own title is "无".
                                            if (list.size() == 0 && !"无".equals(jsoItem.getString("title"))) {
                                                map = new HashMap<String, String>();
                                                map.put("ptitle", jsoItem.getString("ptitle"));
                                                map.put("pid", jsoItem.getString("pid"));
                                                map.put(jsoItem.getString("id"), jsoItem.getString("title"));
                                                list.add(map);
                                            } else {
                                                // Looks for a group with the same ptitle and adds
                                                // the child to it, with j = lenth ending the scan.
                                                // If the last group is reached without a match, a
                                                // new group is started. For example, (P1,c1),
                                                // (P1,c2), (P2,c3) gives P1{c1,c2} and P2{c3}; lenth
                                                // stays fixed, so the group added in the loop is not
                                                // scanned again.
                                                lenth = list.size();
                                                for (int j = 0; j < lenth; j++) {

                                                    if (jsoItem.getString("ptitle").equals(list.get(j).get("ptitle"))) {
                                                        if (!"无".equals(jsoItem.getString("title"))) {
                                                            list.get(j).put(jsoItem.getString("id"), jsoItem.getString("title"));
                                                            j = lenth;
                                                        }
                                                    } else {
                                                        if (j == (list.size() - 1)
                                                                && !"无".equals(jsoItem.getString("title"))) {
                                                            map = new HashMap<String, String>();
                                                            map.put("ptitle", jsoItem.getString("ptitle"));
                                                            map.put("pid", jsoItem.getString("pid"));
                                                            map.put(jsoItem.getString("id"), jsoItem.getString("title"));
                                                            list.add(map);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Two passes over each map: the first counts the child entries
                                    // and the second fills the arrays. HashMap key order is
                                    // unspecified, so children can appear in any order, but titles
                                    // and ids share that order because both come from the same
                                    // iteration.
                                    if (list.size() > 0) {
                                        pofficesId = new String[list.size()];
                                        officesId = new String[list.size()][];
                                        pofficesTitle = new String[list.size()];
                                        officesTitle = new String[list.size()][];

                                        for (int i = 0; i < list.size(); i++) {
                                            pofficesTitle[i] = list.get(i).get("ptitle");
                                            pofficesId[i] = list.get(i).get("pid");

                                            int count = 0;
                                            for (Iterator it = list.get(i).keySet().iterator(); it.hasNext(); ) {
                                                key = it.next();
                                                if (!key.toString().equals("ptitle") && !key.toString().equals("pid")) {
                                                    count++;
                                                }
                                            }
                                            String[] child = new String[count];
                                            String[] childId = new String[count];
                                            count = 0;
                                            for (Iterator it = list.get(i).keySet().iterator(); it.hasNext(); ) {
                                                key = it.next();
                                                if (!key.toString().equals("ptitle") && !key.toString().equals("pid")) {
                                                    child[count] = list.get(i).get(key).toString();
                                                    childId[count] = key.toString();
                                                    count++;
                                                }
                                            }
                                            officesTitle[i] = child;
                                            officesId[i] = childId;
                                        }

                                        // Opens the two-level wheel preset to the previous choice;
                                        // confirming it runs onClickListener.
                                        utilsDialog.showWheel(null, null, pofficesTitle, officesTitle, poffice, office, onClickListener);
                                    } else {
                                        // Every item was filtered out, so there is no department
                                        // group to show.
                                        showToast("科室信息不存在");
                                    }
                                } else {
                                    // The "items" array came back empty.
                                    showToast("科室信息不存在");
                                }
                            }
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and no wheel or message is shown.
            e.printStackTrace();
        }
    }
}
