/*
 * Collects the fields of a new case record for a patient, posts them to the server, and then opens
 * the detail screen of the created case. The date comes from a date dialog. The case type and the
 * department come from server lists shown in wheel dialogs. The hospital comes back from a picker
 * activity through onActivityResult, and the doctor name is free text. The shared flag string
 * records which request is in flight, so doSuccess, doNetGetPostResultNew and the wheel confirm
 * listener can tell a type list, a department list and a commit apart. A department can be loaded
 * only after a hospital is chosen, and choosing a new hospital clears it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.healthrecord.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstantsMod;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.utils.UtilsDate;
import com.melraro.base.utils.UtilsDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetGetPostResult so the department request, which is given this activity as its
 * listener, can be handled in doNetGetPostResultNew.
 */
public class ActivityHealthRecordCaseAdd extends BaseNavigateActivityMod
        implements NetGetPostResult {

    private RelativeLayout health_record_case_rl_time;//添加病历界面时间布局
    private RelativeLayout health_record_case_rl_type;//添加病历界面类型布局
    private RelativeLayout health_record_case_rl_hospital;//添加病历界面医院布局
    private RelativeLayout health_record_case_rl_office;//添加病历界面科室布局
    private RelativeLayout health_record_doctor_rl_name;//添加病历界面主治医生布局

    private TextView health_record_case_tv_time;
    private TextView health_record_case_tv_type;
    private TextView health_record_case_tv_hospital;
    private TextView health_record_case_tv_office;
    private EditText health_record_doctor_tv_name;

    /**
     * Fully qualified class name of the hospital picker. It is read from this activity's manifest
     * meta-data on each hospital click and loaded with Class.forName.
     */
    private String mainClassName = "";// 主持类的完整路径名
    private String patientId = "";//患者id
    /**
     * Request code for the hospital picker; onActivityResult reads hospital extras only for this
     * code.
     */
    private static final int SELECT_PROVINCE_REQUEST = 0;
    private static final String TAG = ActivityHealthRecordCaseAdd.class.getName();

    /**
     * Set from the picker result. While it is empty, tapping the department row shows a notice
     * instead of sending a request.
     */
    private String hospitalCode = "";//医院code
    private String officeCode = "";//科室Code
    private String typeCode = "";//类型code
    /**
     * Names the pending request: "commit", "getCaseCategory" or "getProffice". It is set just
     * before each request and read by the response handlers and the wheel confirm listener to pick
     * their branch. A commit response and a type selection reset it to empty.
     */
    private String flag = "";//操作执行标识
    /**
     * Starts at the current moment and is the initial value of the date dialog; each confirmed
     * pick replaces it, so reopening the dialog starts from the last choice.
     */
    private Date date = new Date();//时间类
    private String officeTitle = "";//上传科室的的名字，确定给用户显示之后保存至此
    private String hospitalName = "";//保存医院名称

    /**
     * Name of the chosen case type. It is also passed as the preselected wheel entry, and
     * validation uses it to check that a type was picked.
     */
    private String selectWheelContent = "";
    /**
     * Filled from the date label during validation, so at commit time it holds whatever the label
     * shows.
     */
    private String time = "";//保存时间
    /**
     * Parallel to caseTypeCode: index i holds the name and the catId text of the same server item.
     */
    private String caseType[];
    private String caseTypeCode[];
    private Button patients_create_bt_commit;
    private Activity activity;//当前activity
    private UtilsDialog utilsDialog;
    private UtilsDialog utilsDialogOffice;
    private UtilsDate utilsDate;

    /**
     * Department data, rebuilt on every department response. The one-dimensional arrays hold one
     * parent group per index. The two-dimensional arrays hold that group's child ids and titles at
     * [group][child], so officesTitle[i][j] and officesId[i][j] describe one department.
     */
    private String[] pofficesId;
    private String[][] officesId;
    private String[] pofficesTitle;
    private String[][] officesTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_case_add);
        // initView runs first because initData sets the commit button background. initListeners
        // runs last because its handlers use the dialogs created in initData.
        initView();
        initData();
        initListeners();
    }


    private void initData() {
        utilsDialog = new UtilsDialog(this);
        utilsDialogOffice = new UtilsDialog(this);
        utilsDate = new UtilsDate(this);
        // Null when the starting intent has no patientId extra; the value is sent as the patient
        // parameter on commit.
        patientId = getIntent().getStringExtra("patientId");
        // App types 1 and 2 share one button style and type 3 gets another; any other type keeps
        // the background from the layout.
        if (1 == ApplicationInfo.getInstance().getAppType() || 2 == ApplicationInfo.getInstance().getAppType()) {
            patients_create_bt_commit.setBackgroundResource(R.drawable.kzy_selector_bt_bg_save_patient);
        } else if (3 == ApplicationInfo.getInstance().getAppType()) {
            patients_create_bt_commit.setBackgroundResource(R.drawable.kzy_selector_bt_bg_save_picc);
        }
    }

    private void initView() {
        activity = ActivityHealthRecordCaseAdd.this;
        health_record_case_rl_time = (RelativeLayout) findViewById(R.id.health_record_case_rl_time);
        health_record_case_rl_type = (RelativeLayout) findViewById(R.id.health_record_case_rl_type);
        health_record_case_rl_hospital = (RelativeLayout) findViewById(R.id.health_record_case_rl_hospital);
        health_record_case_rl_office = (RelativeLayout) findViewById(R.id.health_record_case_rl_office);
        health_record_doctor_rl_name = (RelativeLayout) findViewById(R.id.health_record_doctor_rl_name);

        health_record_case_tv_time = (TextView) findViewById(R.id.health_record_case_tv_time);
        health_record_case_tv_type = (TextView) findViewById(R.id.health_record_case_tv_type);
        health_record_case_tv_hospital = (TextView) findViewById(R.id.health_record_case_tv_hospital);
        health_record_case_tv_office = (TextView) findViewById(R.id.health_record_case_tv_office);
        health_record_doctor_tv_name = (EditText) findViewById(R.id.health_record_doctor_tv_name);

        patients_create_bt_commit = (Button) findViewById(R.id.patients_create_bt_commit);

    }

    public void initListeners() {
        /**
         * 时间选择
         */
        health_record_case_rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.health_record_case_time_select);
                // The dialog opens at the current date field and reports the pick through
                // onClickListenerTime; the boolean arguments are passed to UtilsDialog unchanged.
                utilsDialog.showDialogTime(title, date, ActivityHealthRecordCaseAdd.this.onClickListenerTime,
                        false, true, true, false);
            }
        });


        /**
         * 类型
         */
        health_record_case_rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadType();
            }
        });

        /**
         * 医院
         */
        health_record_case_rl_hospital.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent;
                try {
                    int type = ApplicationInfo.getInstance().getAppType();

                    String className;
                    // The meta-data key depends on the app type: types 1 and 2 look up
                    // ActivitySelectProvince, and every other type looks up SelectProvinceScreen.
                    if (1 == type || 2 == type) {
                        className = "ActivitySelectProvince";
                    } else {
                        className = "SelectProvinceScreen";
                    }
                    mainClassName = ManifestUtil.getActivityMetaValue(activity, getComponentName(), className);
                    intent = new Intent(ActivityHealthRecordCaseAdd.this, Class
                            .forName(mainClassName));
                    intent.putExtra("type", "PROVINCE");
                    intent.putExtra("title", getText(R.string.health_record_case_hospital));
                    // The picker's result comes back to onActivityResult under this request code,
                    // carrying the hospitalCode and hospital extras.
                    startActivityForResult(intent, SELECT_PROVINCE_REQUEST);
                    Const.overridePendingTransition(ActivityHealthRecordCaseAdd.this);
                } catch (ClassNotFoundException e) {
                    // If the class named in the manifest cannot be loaded, the stack trace is
                    // printed and no picker opens.
                    e.printStackTrace();
                }
            }
        });

        /**
         * 科室
         */
        health_record_case_rl_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Departments are fetched per hospital, so without a hospital code the user gets a
                // one-button notice, which doConfirmDialogOff closes.
                if (TextUtils.isEmpty(hospitalCode)) {

                    String message = getString(R.string.dialog_message_office_hospital_null);

                    utilsDialog.showConfirmOnlyOk("", message, "", doConfirmDialogOff
                            , 1);
                } else {
                    initNetGetProffice();
                }
            }
        });

        /**
         * 主治医生
         */
        health_record_doctor_rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * 提交数据
     */
    public void onClickAddCasesCommit(View view) {
        // Nothing is sent when validation fails or no network is available. Validation shows its
        // own message; the offline case shows nothing here.
        if (validation()) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                try {
                    // Set before the request so that doSuccess treats the response as a commit.
                    flag = "commit";
                    Map<String, Object> param = new HashMap<String, Object>();
                    String url = UrlsUtil.getHealthRecordAddRecord();
                    //doctor
                    Map<String, String> mapDoctor = new HashMap<String, String>();
                    // Doctor, hospital, office and time are each sent as the JSON text of a
                    // one-entry map with the key text, built by JSONUtil. The doctor name is not
                    // validated, so it can be an empty string.
                    mapDoctor.put("text", "" + health_record_doctor_tv_name.getText().toString());
                    String itemDoctor = JSONUtil.mapToJson(mapDoctor).toString();
                    param.put("doctor", itemDoctor);
                    //hospital
                    Map<String, String> map_hospital = new HashMap<String, String>();
                    map_hospital.put("text", hospitalName);
                    String item_hospital = JSONUtil.mapToJson(map_hospital).toString();
                    param.put("hospital", item_hospital);
                    //office
                    Map<String, String> map_office = new HashMap<String, String>();
                    map_office.put("text", officeTitle);
                    String item_office = JSONUtil.mapToJson(map_office).toString();
                    param.put("office", item_office);
                    //time
                    Map<String, String> map_time = new HashMap<String, String>();
                    map_time.put("text", time);
                    String item_time = JSONUtil.mapToJson(map_time).toString();
                    param.put("time", item_time);

                    // typeCode is the catId text of the chosen type and goes out as a plain
                    // string, like patientId.
                    param.put("catId", typeCode);
                    param.put("patient", patientId);

                    BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, true);
                    t.execute(url, param, getString(R.string.identity_authentication_bt_msg), "POST");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns false and shows one message when the hospital, type, department or date is missing.
     * Each later check overwrites the message, so with both date and hospital empty the user sees
     * the date message. The doctor name is not checked.
     */
    private boolean validation() {
        boolean isTrue = true;
        //time不为空判断
        time = health_record_case_tv_time.getText().toString();
        String message = "";
        if (TextUtils.isEmpty(hospitalName) || TextUtils.isEmpty(selectWheelContent) || TextUtils.isEmpty(officeTitle) || TextUtils.isEmpty(time)) {
            if (TextUtils.isEmpty(officeTitle)) {
                //错误提示信息
                message = getString(R.string.health_record_office_name_null);
            }
            if (TextUtils.isEmpty(hospitalName)) {
                //错误提示信息
                message = getString(R.string.health_record_hospital_name_null);
            }
            if (TextUtils.isEmpty(selectWheelContent)) {
                //错误提示信息
                message = getString(R.string.health_record_type_name_null);
            }

            if (TextUtils.isEmpty(time)) {
                //错误提示信息
                message = getString(R.string.health_record_time_null);
            }
            utilsDialog.showConfirmOnlyOk("", message, "", doConfirmDialogOff
                    , 1);
            isTrue = false;
        }
        return isTrue;
    }

    /**
     * 网络请求加载科室
     */
    private void initNetGetProffice() {
        // Offline, the tap does nothing. The task also gets this activity as its NetGetPostResult
        // listener, and doNetGetPostResultNew parses the department list under this flag.
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "getProffice";
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("hospitalId", hospitalCode);
            t.execute(ServiceConstantsMod.GET_HOSPITAL_OFFICE_NEW, params, "正在加载...", "POST");
        }
    }

    /**
     * 展示科室
     */
    private void showWheel() {
        // Two-level wheel: the first column lists parent groups from pofficesTitle, and the second
        // lists the children of the selected group from officesTitle. The confirm goes to
        // onClickListener.
        utilsDialogOffice.showWheel(null,
                null,
                pofficesTitle, officesTitle
                , "", "", onClickListener);
    }


    /**
     * 加载类型
     */
    private void loadType() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "getCaseCategory";
            String url = UrlsUtil.getHealthRecordOffice();
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, true);
            Map<String, String> params = new HashMap<String, String>();
            // The response is parsed by the non-commit branch of doSuccess into caseType and
            // caseTypeCode.
            params.put("catId", "");
            params.put("name", "");
            t.execute(url, params, "正在加载...", "POST");
        }
    }

    /**
     * 时间 对话框点击事件，用于获取用户选择的时间
     */
    private android.content.DialogInterface.OnClickListener onClickListenerTime = new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The picked date is read from utilsDialog after the dialog closes. It is stored in
            // date for the next opening and shown as year-month-day text, which validation later
            // copies into time.
            dialog.dismiss();
            date = utilsDialog.getTimeDate();
            health_record_case_tv_time.setText(utilsDate.parseDateToString(date, "yyyy-MM-dd"));
        }
    };


    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        JSONObject jso = null;
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        jso = (JSONObject) obj;
        try {
            // Only the "commit" flag takes this branch; any other flag is treated as a case type
            // list, which is how the getCaseCategory response is handled.
            if ("commit".equals(flag)) {
                // Cleared at once so that the next response is not mistaken for a commit.
                flag = "";
                if (!jso.isNull("data")) {
                    jsonObject = jso.getJSONObject("data");
                    // Without a caseId in data, the form stays open and no message is shown.
                    if (!jsonObject.isNull("caseId")) {
                        //数据提交成功获取caseId并跳转至案例详情界面
                        Intent intent = new Intent(activity, ActivityHealthRecordCaseInfo.class);
                        intent.putExtra("CASE_ID", jsonObject.getString("caseId"));
                        startActivity(intent);
                        // onClickTopBack is called after the detail screen starts, so this form is
                        // left behind.
                        onClickTopBack(null);
                    }
                }
            } else {
                if (!jso.isNull("data")) {
                    jsonArray = jso.getJSONArray("data");
                    // Both arrays are sized to the item count and filled by index. An item with a
                    // null catId or name leaves that slot null. catId is read as an int and turned
                    // into text, so 7 becomes "7".
                    caseType = new String[jsonArray.length()];
                    caseTypeCode = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (!jsonObject.isNull("catId")) {
                            caseTypeCode[i] = jsonObject.optInt("catId") + "";
                        }
                        if (!jsonObject.isNull("name")) {
                            caseType[i] = jsonObject.optString("name");
                        }
                    }
                    // 弹框选择类型
                    utilsDialog.showWheel(null, caseType, null, (String[][]) null
                            , null, selectWheelContent, onClickListener);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent intent) {
        // Cancelled results and other request codes are ignored; super is still called afterwards
        // in every case.
        if (arg1 == RESULT_OK) {
            switch (arg0) {
                // 选择医院返回
                case SELECT_PROVINCE_REQUEST:
                    // hospitalCode is taken even when the name check fails. The label update and
                    // the department reset happen only when StringUtil.checkStr accepts the name.
                    hospitalCode = intent.getStringExtra("hospitalCode");
                    hospitalName = intent.getStringExtra("hospital");
                    if (StringUtil.checkStr(hospitalName)) {
                        health_record_case_tv_hospital.setText(hospitalName);
                        // The department belongs to the previous hospital, so its title, code and
                        // label are cleared and must be picked again.
                        health_record_case_tv_office.setText("");//清空科室显示
                        officeTitle = "";
                        officeCode = "";
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(arg0, arg1, intent);
    }

    /**
     * 对话框隐藏
     */
    private View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        try {
            // Only responses under the getProffice flag with a non-empty body are parsed; a code
            // other than 1 is dropped without any message.
            if (flag.endsWith("getProffice") && obj != null
                    && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.v(TAG, "##-->>getProffice();" + obj.toString());
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    LogUtil.v(TAG, "##-->>getProffice();" + obj.toString());
                    // 请求返回结果
                    if (jsonObject.getInt("code") == 1) {

                        JSONObject jso = jsonObject.getJSONObject("result");
                        if (jso != null && jso.getJSONArray("items") != null) {
                            JSONArray jsonArray = jso.getJSONArray("items");
                            jso.getInt("totalPage");
                            jso.getInt("pageSize");
                            jso.getInt("totalCount");
                            // The old arrays are cleared first, so departments from an earlier
                            // hospital do not survive this response.
                            pofficesId = null;
                            officesId = null;
                            pofficesTitle = null;
                            officesTitle = null;
                            if (jsonArray.length() > 0) {
                                List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    // An item is used only if its ptitle is present and not "无"
                                    // and its title is not "其他"; items whose title is "无" are also
                                    // skipped wherever children are added.
                                    if (!jsonObject2.isNull("ptitle") && !"无".equals(jsonObject2.getString("ptitle")) && !"其他".equals(jsonObject2.getString("title"))) {//问题科室过滤
                                        if (list.size() == 0 && !"无".equals(jsonObject2.getString("title"))) {
                                            HashMap map = new HashMap<String, String>();
                                            map.put("ptitle", jsonObject2.getString("ptitle"));
                                            map.put("pid", jsonObject2.getString("pid"));
                                            map.put(jsonObject2.getString("id"), jsonObject2.getString("title"));
                                            list.add(map);
                                        } else {
                                            int lenth = list.size();
                                            // Scans the existing groups. A matching ptitle gets
                                            // the child id mapped to its title, and setting j to
                                            // lenth stops the scan; reaching the last group with
                                            // no match appends a new group. Example: items (ptitle
                                            // Surgery, id 11, Ortho), (Surgery, 12, Neuro) and
                                            // (Internal, 21, Cardio) give two groups, Surgery with
                                            // 11 and 12 and Internal with 21. A repeated id in one
                                            // group keeps only its last title.
                                            for (int j = 0; j < lenth; j++) {
                                                if (jsonObject2.getString("ptitle").equals(list.get(j).get("ptitle"))) {
                                                    if (!"无".equals(jsonObject2.getString("title"))) {//问题科室过滤
                                                        list.get(j).put(jsonObject2.getString("id"), jsonObject2.getString("title"));
                                                        j = lenth;
                                                    }
                                                } else {
                                                    if (j == list.size() - 1 && !"无".equals(jsonObject2.getString("title"))) {//问题科室过滤
                                                        HashMap map = new HashMap<String, String>();
                                                        map.put("ptitle", jsonObject2.getString("ptitle"));
                                                        map.put("pid", jsonObject2.getString("pid"));
                                                        map.put(jsonObject2.getString("id"), jsonObject2.getString("title"));
                                                        list.add(map);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Each group map mixes the ptitle and pid keys with id-to-title
                                // child entries. The first pass counts the child keys and the
                                // second copies them. Both passes walk the same key set, so
                                // child[k] and childId[k] stay paired, while HashMap order decides
                                // the display order.
                                if (list.size() > 0) {
                                    pofficesId = new String[list.size()];
                                    officesId = new String[list.size()][];
                                    pofficesTitle = new String[list.size()];
                                    officesTitle = new String[list.size()][];
                                    for (int i = 0; i < list.size(); i++) {
                                        pofficesTitle[i] = list.get(i).get("ptitle");
                                        pofficesId[i] = list.get(i).get("pid");
                                        Iterator iter = list.get(i).keySet().iterator();
                                        int len = 0;
                                        while (iter.hasNext()) {
                                            Object key = iter.next();
                                            if (key.toString().equals("ptitle") || key.toString().equals("pid")) {
                                            } else {
                                                len = len + 1;
                                            }
                                        }
                                        String[] child = new String[len];
                                        String[] childId = new String[len];
                                        Iterator iter1 = list.get(i).keySet().iterator();
                                        int index = 0;
                                        while (iter1.hasNext()) {
                                            Object key = iter1.next();
                                            if (key.toString().equals("ptitle") || key.toString().equals("pid")) {
                                            } else {
                                                child[index] = list.get(i).get(key).toString();
                                                childId[index] = key.toString();
                                                index = index + 1;
                                            }
                                        }
                                        officesTitle[i] = child;
                                        officesId[i] = childId;
                                    }
                                    // The wheel opens only when at least one group survived the
                                    // filters; otherwise a toast says no department exists.
                                    showWheel();

                                } else {
                                    showToast("科室信息不存在");
                                }

                            } else {
                                // An empty items array gives the same toast, and the arrays stay
                                // null.
                                showToast("科室信息不存在");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A missing field such as code, result or items raises a JSONException, which is
            // printed, and nothing is shown.
            e.printStackTrace();
        }
    }

    /**
     * 类型、科室选择对话框按钮点击监听事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both dialogs are dismissed because this one listener serves both the type wheel and
            // the department wheel.
            utilsDialog.dismissConfirm();
            utilsDialogOffice.dismissConfirm();
            // The flag decides which wheel was confirmed: getCaseCategory means the type wheel,
            // and any other value means the department wheel. The type branch clears the flag; the
            // department branch leaves it set.
            if ("getCaseCategory".equals(flag)) {
                int i = utilsDialog.getWheelViewCurrentItem();
                // An index of -1 means no item is current, so the previous choice is kept.
                if (i != -1) {
                    selectWheelContent = caseType[i];
                    typeCode = caseTypeCode[i];
                    health_record_case_tv_type.setText(selectWheelContent);
                }
                flag = "";
            } else {
                int i = utilsDialogOffice.getWheelViewACurrentItem();
                int j = utilsDialogOffice.getWheelViewBCurrentItem();
                // i picks the group and j the child inside it, so officesTitle[i][j] and
                // officesId[i][j] name the same department.
                if (i != -1 && j != -1) {
                    officeTitle = officesTitle[i][j];
                    officeCode = officesId[i][j];
                    health_record_case_tv_office.setText(officeTitle);
                }
            }
        }
    };

}
