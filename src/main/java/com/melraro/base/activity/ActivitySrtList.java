/*
 * Shows a paged list of survey questionnaires for one user, loaded from the server by POST and
 * updated by pull-to-refresh or load-more. onCreate reads the intent extras, wires the list
 * listeners and sends the first request through initNet. Every reply goes to one shared callback:
 * it parses a successful reply into srtQuestionnaires through onSuccess and onSuccess2, then
 * initUpView rebinds the adapter and shows or hides the empty view. The page field is shared
 * state: the listeners set it before each request, and initNet rolls it back when there is no
 * network.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.basemodule.R;
import com.melnevex.basemodule.net.NetGetPostToken;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterSrtPatient;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.enums.NetResultCode;
import com.melraro.base.model.SrtQuestionnaire;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SRT列表
 *
 */
public class ActivitySrtList extends BaseNavigateActivity {
    private static final String TAG = "ActivitySrtList";
    private CustomerListView activity_srt_clv;
    private UtilsDialog utilsDialog;
    private View include_rl_no_content;
    private ArrayList<SrtQuestionnaire> srtQuestionnaires = new ArrayList<>();
    private AdapterSrtPatient adapterSrtPatient;
    /**
     * Page number sent to the server, starting at 1; refresh resets it to 1 and load-more
     * increments it before calling initNet.
     */
    private int page = 1;
    /**
     * Cleared by the first request, so the waiting dialog appears only on the initial load and
     * later loads rely on the list's own indicators.
     */
    private boolean isFirstOpen = true;
    private String userId;//用户ID
    private String userName;//用户名
    private String templateId;//模版ID
    private String templateType;//模版类型

    //查询SRT list网络回调
    private InterfacesNetGetPostResult interfacesNetGetPostResult = new InterfacesNetGetPostResult() {
        @Override  //更新网络数据--查询SRT list回调
        public void onProgressUpdateNetGetPostV2Result(Integer progress) {

        }

        @Override //获取网络数据前--查询SRT list
        public void onPreExecuteNetGetPostV2Result() {
            if (isFirstOpen) {
                isFirstOpen = false;
                utilsDialog.showWaiting(getString(R.string.msg_loading));
            }
        }

        @Override  //获取网络数据后--查询SRT list回调
        public void onPostExecuteNetGetPostV2Result(String result, Object data) {
            // Dismissing the dialog and ending the refresh run for every reply, successful or not,
            // so neither indicator stays on screen after a failure.
            utilsDialog.dismissConfirm();
            activity_srt_clv.onRefreshComplete();
            Message msg = MessageUtil.genMessage(result, ActivitySrtList.this);
            if (msg.what == NetResultCode.RESULT_SUCCESS.getValue()) {
                onSuccess(msg.obj);
            }
            // Runs on failure too, so the empty view reflects whatever items earlier pages left in
            // the list.
            initUpView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melraro.patients.picc.R.layout.activity_srt_list);
        initView();
        initData();
        initListener();
        initNet();
    }

    /**
     * 初始化布局文件
     */
    private void initView() {
        include_rl_no_content = (View) findViewById(com.melraro.patients.picc.R.id.include_rl_no_content);
        activity_srt_clv = (CustomerListView) findViewById(com.melraro.patients.picc.R.id.activity_srt_clv);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        utilsDialog = new UtilsDialog(this);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        templateId = intent.getStringExtra("templateId");
        templateType=intent.getStringExtra("templateType");
    }

    /**
     * 布局文件更新
     */
    private void initUpView() {
        showNoContent(srtQuestionnaires.size() == 0);
        // The adapter is created once, on the first reply, with userId and templateType; later
        // replies hand the same list instance to setData.
        if (adapterSrtPatient == null) {
            adapterSrtPatient = new AdapterSrtPatient(this, srtQuestionnaires,userId,templateType);
            activity_srt_clv.setAdapter(adapterSrtPatient);
        } else {
            adapterSrtPatient.setData(srtQuestionnaires);
        }
    }
    /**
     * 显示无内容视图
     *
     * @param isShow //是否显示
     */
    private void showNoContent(boolean isShow) {
        if (isShow) {
            include_rl_no_content.setVisibility(View.VISIBLE);
        } else {
            include_rl_no_content.setVisibility(View.GONE);
        }
    }
    /**
     * 监听器
     */
    private void initListener() {
        activity_srt_clv.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override //下拉刷新
            public void onRefresh() {
                page = 1;
                initNet();
            }
        });
        activity_srt_clv.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override  //加载更多
            public void onLoad() {
                page++;
                initNet();
            }
        });
    }

    /**
     * 网络获取
     */
    private void initNet() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            activity_srt_clv.onRefreshComplete();
            // Undoes the page++ from onLoad when offline, so the next attempt asks for the same
            // page: page 3 drops back to 2, and the next load-more requests 3 again. Page 1 is
            // never decremented.
            if (page > 1) {
                page--;
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Sender and user swap by role: a logged-in doctor is the sender and the intent's userId
        // is the user; otherwise the intent's userId is the sender and the logged-in user is the
        // user.
        params.put("sender_id", MyApplication.isDoctor ? MyApplication.loginUserId : userId);
        params.put("user_id", MyApplication.isDoctor ? userId : MyApplication.loginUserId);
        params.put("page", String.valueOf(page));
        new NetGetPostToken(this).execute(ServiceConstants.GET_SURVEY_LIST, params, new HashMap<String, String>(), "POST", false, false, interfacesNetGetPostResult, TAG);
    }

    /**
     * 执行成功回调
     *
     * @param object
     */
    private void onSuccess(Object object) {
        try {
            if (object != null && !TextUtils.isEmpty(object.toString())) {
                LogUtil.v(TAG, "##-->>Result:" + object.toString());
                // Assumes the parsed reply is a JSONObject; a cast failure is swallowed by the
                // catch and the list stays as it was.
                JSONObject jsonObject = (JSONObject) object;
                onSuccess2(jsonObject);
            }
        } catch (Exception e) {

        }
    }

    private void onSuccess2(JSONObject jsonObject) {
        try {
            // This local page shadows the field and is the page the server reports, 0 when the key
            // is missing. Only a reported page of 1 clears the list; any other value appends.
            int page = UtilsMy.getJSONInt(jsonObject, "page", 0);
            int total = UtilsMy.getJSONInt(jsonObject, "total", 0);
            if (page == 1) {
                srtQuestionnaires.clear();
            }
            JSONArray jsonArray = UtilsMy.getJSONArray(jsonObject, "list");
            if (jsonArray != null) {
                // Each missing item field becomes an empty string. An exception partway through
                // keeps the items already added and skips the footer update.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                    SrtQuestionnaire srtQuestionnaire = new SrtQuestionnaire();
                    srtQuestionnaire.setSurveyId(UtilsMy.JSONGetString(jsonObject3, "survey_id", ""));
                    srtQuestionnaire.setTitle(UtilsMy.JSONGetString(jsonObject3, "title", ""));
                    srtQuestionnaire.setBeginTime(UtilsMy.JSONGetString(jsonObject3, "begin_time", ""));
                    srtQuestionnaire.setState(UtilsMy.JSONGetString(jsonObject3, "state", ""));
                    srtQuestionnaire.setStateMessage(UtilsMy.JSONGetString(jsonObject3, "stateMessage", ""));
                    srtQuestionnaire.setTemplateType(UtilsMy.JSONGetString(jsonObject3, "templateType", ""));
                    srtQuestionnaires.add(srtQuestionnaire);
                }
            }
            // The footer stays visible while the accumulated count is below the server total: 20
            // items of 35 shows it, and 35 of 35 hides it. A missing total reads as 0, which
            // always hides it.
            isShowLoadMore(srtQuestionnaires.size() < total);
        } catch (Exception e) {

        }
    }

    /**
     * 是否显示加载更多
     *
     * @param isShowLoadMore
     */
    private void isShowLoadMore(boolean isShowLoadMore) {
        if (isShowLoadMore) {
            activity_srt_clv.setFooterVisibility(View.VISIBLE);
        } else {
            activity_srt_clv.setFooterVisibility(View.GONE);
        }
    }
}
