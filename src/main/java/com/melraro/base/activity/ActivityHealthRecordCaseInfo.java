/*
 * Shows the details of one health-record case. onCreate binds the header text views, reads the
 * case id and an optional type from the launching Intent, and sets up the adapter. Every onResume
 * then posts a request for that case. doSuccess gets the replies both to that request and to the
 * delete request sent by onClickDelete. The shared flag field tells the two apart. A details reply
 * fills the header and rebuilds the adapter's CaseRecordInfo list from the reply's "attrVal"
 * object and "title".
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.healthrecord.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.adapter.CaseInfoAdapter;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.model.CaseRecordInfo;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityHealthRecordCaseInfo extends BaseNavigateActivityMod {

    /**
     * Tag for the log line written in doSuccess.
     */
    private static final String TAG = ActivityHealthRecordCaseInfo.class.getName();

    private Activity activity;

    /**
     * Filled from the CASE_ID extra in initData. It is null when that extra is absent, and in that
     * case initNet sends the URL unformatted.
     */
    private String caseId = "";
    private CustomerListView customerListView = null;//病例详情列表

    private TextView health_record_info_time_tv, health_record_info_type_tv, health_record_info_office_tv, health_record_info_doctor_name_tv, health_record_info_doctor_tv, health_record_info_hospital_tv;
    private int sele = -1;
    private RelativeLayout disease_desprition_rl,check_rl,disease_name_rl,medication_rl,diagnosis_rl,asked_rl;
    private TextView disease_desprition_tv,check_tv,disease_name_tv,medication_tv,diagnosis_tv,asked_tv;

    /**
     * Decides how doSuccess reads the next reply: "delCase" after onClickDelete, empty after
     * initNet. It holds one value, so it reflects whichever request was sent last.
     */
    private String flag = "";
    private String type = "";
    private AccessPermissionUtils mAccessPermissionUtils;

    private CaseInfoAdapter caseInfoAdapter;
    private List<CaseRecordInfo> caseRecordInfos;
    private JSONUtil jsonUtil;//json解析工具类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData calls setAdapter on the list view
        // that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_case_info);

        initView();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the details are loaded
        // then and refreshed on each return to this screen.
        initNet();
    }

    private void initNet() {
        // With no network, nothing is sent and the views keep what they show.
        if (NetworkUtil.isNetworkAvailable(this)) {
            String url = UrlsUtil.getHealthRecordCaseInfo();
            Map<String, String> params = new HashMap<String, String>();
            // The URL from UrlsUtil is used as a format pattern that takes the case id. An empty
            // or null id leaves the pattern as it is.
            if (!TextUtils.isEmpty(caseId))
                url = String.format(url, caseId);
            params.put("accountType", ApplicationInfo.getInstance().getAccountType());
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, true);
            // The reply arrives in doSuccess. This request clears flag, so doSuccess treats
            // the reply as case details.
            flag = "";
            t.execute(url, params, "请稍后...", "POST");
        }
    }

    private void initView() {

        // Starts shown; initData turns it off again for "order" views and for doctors.
        setDelVisibility(true);

        activity = this;
        customerListView = (CustomerListView) findViewById(R.id.healthy_record_info_listview);

        health_record_info_time_tv = (TextView) findViewById(R.id.health_record_info_time_tv);
        health_record_info_type_tv = (TextView) findViewById(R.id.health_record_info_type_tv);
        health_record_info_office_tv = (TextView) findViewById(R.id.health_record_info_office_tv);
        health_record_info_doctor_name_tv = (TextView) findViewById(R.id.health_record_info_doctor_name_tv);
        health_record_info_doctor_tv = (TextView) findViewById(R.id.health_record_info_doctor_tv);
        health_record_info_hospital_tv = (TextView) findViewById(R.id.health_record_info_hospital_tv);
    }

    private void initData() {
        jsonUtil = new JSONUtil(this);

        //从前端传CASE_ID
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so caseId and type may both be null
        // here.
        caseId = intent.getStringExtra(ActivityHealthRecordCaseList.CASE_ID);
        type = intent.getStringExtra("type");
        caseRecordInfos = new ArrayList<>();
        caseInfoAdapter = new CaseInfoAdapter(this, caseRecordInfos);
        // The adapter gets the same case id that this screen later sends with its requests.
        caseInfoAdapter.setCaseId(caseId);

        customerListView.setAdapter(caseInfoAdapter);
        // Only the exact type "order" hides the delete control and is passed on to the adapter. A
        // null or other type leaves both as they are.
        if(!TextUtils.isEmpty(type)&&"order".equals(type)){
            setDelVisibility(false);
            caseInfoAdapter.setType(type);
        }

        // Doctor users never get the delete control, whatever the type.
        if (ApplicationInfo.isDoctor) {
            setDelVisibility(false);
        }
    }

    private void initListeners() {
    }


    public void onClickDelete(View view) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Set before the task starts, so that doSuccess treats the reply as a delete result.
            flag = "delCase";
            String url = UrlsUtil.getHealthRecordCaseDel();
            Map<String, String> params = new HashMap<String, String>();
            params.put("accountType", ApplicationInfo.getInstance().getAccountType());
            params.put("caseId", caseId);
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, true);
            t.execute(url, params, "请稍后...", "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        LogUtil.v(TAG, "##-->>病例详情:" + obj.toString());
        try {
            JSONObject jso = (JSONObject) obj;
            // After a delete, the screen leaves through onClickTopBack and flag is reset, so a
            // later details reply is parsed normally.
            if ("delCase".equals(flag)) {
                onClickTopBack(null);
                flag = "";
            } else if (jso != null) {
                // Each header field is written only when the key is present and not null.
                // Otherwise the view keeps its previous text.
                if (!jso.isNull("time")) {
                    health_record_info_time_tv.setText(jso.getString("time"));
                }
                if (!jso.isNull("catName")) {
                    health_record_info_type_tv.setText(jso.getString("catName"));
                }
                if (!jso.isNull("officeTitle")) {
                    health_record_info_office_tv.setText(jso.getString("officeTitle"));
                }
                if (!jso.isNull("doctorName")) {
                    health_record_info_doctor_name_tv.setText(jso.getString("doctorName"));
                    // The doctor label is shown once doctorName arrives and is not hidden again
                    // here.
                    health_record_info_doctor_tv.setVisibility(View.VISIBLE);
                }
                if (!jso.isNull("hospitalName")) {
                    health_record_info_hospital_tv.setText(jso.getString("hospitalName"));
                }
                caseRecordInfos.clear();
                // getJSONObject and getString throw when "attrVal" or "title" is missing. The
                // catch below prints the error, and the header values already set stay in place.
                JSONObject jsonObject = jso.getJSONObject("attrVal");
                // caseRecordInfos now points to a new list built by JSONUtil, so the adapter must
                // be handed it through setData. The cleared list is no longer referenced here.
                caseRecordInfos = jsonUtil.JSONToCaseRecordInfo(jsonObject, jso.getString("title"));
                if (caseInfoAdapter == null) {
                    caseInfoAdapter = new CaseInfoAdapter(this, caseRecordInfos);
                    customerListView.setAdapter(caseInfoAdapter);
                } else {
                    caseInfoAdapter.setData(caseRecordInfos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public AccessPermissionUtils getPermissionUtil() {
        // Creates one AccessPermissionUtils for this activity on first use and returns the same
        // instance afterwards.
        if (mAccessPermissionUtils == null) {
            mAccessPermissionUtils = new AccessPermissionUtils(this);
        }
        return mAccessPermissionUtils;
    }

    public void showContent(String fieldname, String text) {
        // Passes fieldname and text straight to showConfirmOnlyOk.
        showConfirmOnlyOk(fieldname, text);
    }
}
