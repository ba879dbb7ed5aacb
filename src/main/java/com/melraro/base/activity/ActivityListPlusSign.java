/*
 * Shows the current account's plus-sign orders as a paged list fetched by POST. onCreate and every
 * onStart request page 1, pull-to-refresh resets to page 1, and scroll loading moves to the next
 * page. On first launch, onCreate and onStart each call initNet, so two page-1 requests go out.
 * doSuccess parses "items" into PlusSign objects, replacing the list on page 1 and appending
 * otherwise, then sets the footer and empty view. Failure paths undo the page increment.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterPlusSignListItem;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.PlusSign;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加号申请记录
 */
public class ActivityListPlusSign extends BaseNavigateActivity {
    private static final String TAG = "ActivityListPlusSign";
    private RelativeLayout include_rl_no_content;
    private CustomerListView order_listview;
    private AdapterPlusSignListItem adapterPlusSignListItem;
    /**
     * The adapter is given this same list, and it is refreshed after every successful parse.
     */
    private List<PlusSign> plusSigns = new ArrayList<>();
    private int offset = 0;
    /**
     * Defaults to 20 and is overwritten by the response's "limit". The footer check uses it when
     * the response has no "total".
     */
    private int limit = 20;
    /**
     * One-based page number. Page 1 means the next response replaces the list instead of appending
     * to it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultationlist);
        initView();
        initData();
        initListener();
        initNet();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to this screen, for example back from the detail page, so
        // the list reloads from page 1 and drops any later pages.
        offset = 0;
        page = 1;
        initNet();

    }

    private void initView() {
        include_rl_no_content = (RelativeLayout) findViewById(R.id.include_rl_no_content);
        order_listview = (CustomerListView) findViewById(R.id.order_listview);

    }

    private void initData() {

    }

    private void initListener() {
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(
                        ActivityListPlusSign.this,
                        ActivityDetailPlusSign.class);
                // The click position is shifted down by one, so position 1 maps to plusSigns index
                // 0.
                intent.putExtra("order_id", plusSigns.get(position - 1).getOrder_id());
                startActivity(intent);
                Const.overridePendingTransition(ActivityListPlusSign.this);
            }
        });

        order_listview.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initNet();
            }
        });

        order_listview.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Incremented before the request is sent. doFailed, doError and the no-network
                // branch undo the increment.
                page++;
                initNet();

            }
        });
    }

    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String urlString = ServiceConstants.GET_ORDER_LIST;
            Map<String, String> params = new HashMap<>();
            // Falls back to an empty string when nothing is stored. The id is sent as "merchantId"
            // for doctors and as "accountId" otherwise.
            String accountId = UtilsSharedPreferences.getSharedPreferences(
                            this,
                            "SHARED_PREFERENCES_ACCOUNT_ID",
                            "");
            if (MyApplication.isDoctor) {
                params.put("merchantId", accountId);
            } else {
                params.put("accountId", accountId);
            }
            params.put("page", "" + page);
            params.put("limit", "20");
            params.put("type", "CONSULT_FACE2FACE");
            params.put("accountType", "picc");
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, true);
            t.execute(urlString, params, "正在提交...", "POST");
        } else {
            // Undoing the increment means the next load asks for the same page again. page never
            // drops below 1; for example, if page 3 fails, page goes back to 2 and the next load
            // retries 3.
            if (page > 1) page--;
            order_listview.onRefreshComplete();
        }
    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        // Same rollback as the no-network branch, so a retried load asks for the page that failed.
        if (page > 1) page--;
        order_listview.onRefreshComplete();

    }

    @Override
    protected void doError() {
        super.doError();
        if (page > 1) page--;
        order_listview.onRefreshComplete();

    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        order_listview.onRefreshComplete();
        JSONObject data;

        // Logging only; parsing below does not depend on it.
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            LogUtil.v(TAG, "##-->>获取加号订单列表：" + obj.toString());
        }
        // Any JSONException stops the whole parse. Items already added stay in plusSigns and the
        // adapter is still told about them; the footer and empty view keep their state.
        try {
            data = (JSONObject) obj;

            if (!data.isNull("limit"))
                limit = data.getInt("limit");
            int total = -1;
            if (!data.isNull("total"))
                total = data.getInt("total");
            // Cleared only for page 1, after limit and total are read but before any item is
            // added.
            if (page == 1) {
                plusSigns.clear();
            }
            if (!data.isNull("items")) {
                JSONArray orders = data.getJSONArray("items");
                for (int i = 0; i < orders.length(); i++) {

                    PlusSign plusSign = new PlusSign();
                    JSONObject jsonObject = orders.getJSONObject(i);
                    // Every field is optional. A missing or empty value leaves that PlusSign
                    // property unset.
                    if (!jsonObject.isNull("id")) {

                        String order_id = jsonObject.getString("id");

                        if (!TextUtils.isEmpty(order_id))
                            plusSign.setOrder_id(order_id);

                    }
                    if (!jsonObject.isNull("doctorInfo")) {


                        JSONObject doctorInfo = jsonObject.getJSONObject("doctorInfo");
                        if (!doctorInfo.isNull("name"))
                            plusSign.setDoctor_name(doctorInfo.getString("name"));

                    }
                    if (!jsonObject.isNull("patientInfo")) {

                        JSONObject patientInfo = jsonObject.getJSONObject("patientInfo");
                        String realname = patientInfo.isNull("name") ? "" : patientInfo.getString("name");

                        if (!TextUtils.isEmpty(realname))
                            plusSign.setRealname(realname);

                    }

                    // Takes the remark from an attrVal entry whose "attr" is "content", and the
                    // last such entry wins. A top-level "content" field, applied later, overrides
                    // it.
                    if (!jsonObject.isNull("attrVal")) {
                        if (jsonObject.getJSONArray("attrVal").length() > 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("attrVal");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject object = (JSONObject) jsonArray.get(j);
                                if (!object.isNull("attr")) {

                                    if ("content".equals(object.getString("attr")) && !object.isNull("attrValue")) {
                                        plusSign.setRemark(object.getString("attrValue"));
                                    }
                                }

                            }
                        }


                    }
                    if (!jsonObject.isNull("state")) {

                        // "state" must be numeric, or getInt throws and the whole parse stops.
                        // After the conversion the string is never empty.
                        String status = "" + jsonObject.getInt("state");

                        if (!TextUtils.isEmpty(status))
                            plusSign.setStatus(status);

                    }
                    if (!jsonObject.isNull("createTime")) {

                        String created_time = jsonObject.getString("createTime");

                        if (!TextUtils.isEmpty(created_time))
                            plusSign.setCreated_time(created_time);

                    }

                    if (!jsonObject.isNull("updateTime")) {

                        String updated_time = jsonObject.getString("updateTime");

                        if (!TextUtils.isEmpty(updated_time))
                            plusSign.setUpdated_time(updated_time);

                    }


                    if (!jsonObject.isNull("visit_time")) {

                        String visit_time = jsonObject.getString("visit_time");

                        if (!TextUtils.isEmpty(visit_time))
                            plusSign.setVisit_time(visit_time);

                    }
                    if (!jsonObject.isNull("note")) {

                        String note = jsonObject.getString("note");

                        if (!TextUtils.isEmpty(note))
                            plusSign.setNote(note);

                    }

                    if (!jsonObject.isNull("content")) {

                        String remark = jsonObject.getString("content");

                        if (!TextUtils.isEmpty(remark))
                            plusSign.setRemark(remark);

                    }

                    plusSigns.add(plusSign);
                }

                // The empty view and footer are only updated when "items" is present. Without
                // "items", neither they nor the adapter change.
                if (plusSigns.size() == 0) {
                    include_rl_no_content.setVisibility(View.VISIBLE);
                } else {
                    include_rl_no_content.setVisibility(View.GONE);

                }

                // Without "total", a full page suggests more to come; for example, limit 20 with
                // 20 items shows the footer. With "total", total 45 and 40 loaded items show the
                // footer.
                if (total == -1) {
                    if (limit == orders.length()) {
                        order_listview.setFooterVisibility(View.VISIBLE);
                    } else {
                        order_listview.setFooterVisibility(View.GONE);
                    }
                } else {
                    if (total > plusSigns.size()) {
                        order_listview.setFooterVisibility(View.VISIBLE);
                    } else {
                        order_listview.setFooterVisibility(View.GONE);
                    }
                }

                upAdapter();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            upAdapter();
        }
    }

    /**
     * Creates the adapter on the first call. Later calls pass the same list and notify the adapter
     * so the rows redraw.
     */
    private void upAdapter() {
        if (adapterPlusSignListItem == null) {
            adapterPlusSignListItem = new AdapterPlusSignListItem(this, plusSigns);
            order_listview.setAdapter(adapterPlusSignListItem);
        } else {
            adapterPlusSignListItem.setData(plusSigns);
            adapterPlusSignListItem.notifyDataSetChanged();
        }
    }
}
