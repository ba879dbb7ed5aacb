/*
 * Shows a paged list of PlusSign orders and opens ActivityDetailPlusSign for a tapped row. initNet
 * sends a GET for one page at the current offset. onStart and pull-to-refresh reset offset to 0,
 * and load-more moves it forward by 20. doSuccess turns the JSON page into PlusSign rows,
 * replacing the list at offset 0 and appending otherwise, then sets the footer and refreshes the
 * adapter. doFailed, doError and the no-network branch stop the refresh indicator and undo a
 * load-more step.
 */
package com.melraro.patients.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melraro.base.activity.ActivityDetailPlusSign;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterPlusSignListItem;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.PlusSign;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加号 列表
 *
 */
public class ActivityListPlusSign extends BaseNavigateActivity {
    private static final String TAG = "ActivityListPlusSign";
    private RelativeLayout include_rl_no_content;
    private CustomerListView order_listview;
    private List<PlusSign> plusSigns = new ArrayList<>();
    /**
     * offset is the first row of the next page to request: 0, then 20, 40 and so on as load-more
     * fires.
     */
    private int offset = 0;
    /**
     * Page size is taken from each response's "limit". It is only used to guess whether more rows
     * exist when the response has no "total".
     */
    private int limit = 20;
    private AdapterPlusSignListItem adapterPlusSignListItem;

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
        // onStart also runs right after onCreate and whenever the screen comes back to the front.
        // Each time, the list is reloaded from offset 0.
        super.onStart();
        offset = 0;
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
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(ActivityListPlusSign.this,
                        ActivityDetailPlusSign.class);
                // The click position is one ahead of the plusSigns index, so position 1 opens
                // plusSigns.get(0).
                intent.putExtra("order_id", plusSigns.get(position - 1).getOrder_id());
                startActivity(intent);
                Const.overridePendingTransition(ActivityListPlusSign.this);
            }
        });


        order_listview.setOnRefreshListener(new CustomerListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                offset = 0;
                initNet();
            }
        });

        order_listview.setOnLoadListener(new CustomerListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more always moves by 20 rows. Example: offset 20 becomes 40; if that
                // request fails, the failure paths subtract 20 again, so the next load-more asks
                // for 40 once more.
                offset = offset +20;
                initNet();
            }
        });
    }


    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(ActivityListPlusSign.this)) {
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(ActivityListPlusSign.this, false);
            // The query sends only offset, for example "?offset=40" for the third page, so the
            // server decides the page size.
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_ORDER_PLUS_LIST_PATIENTS + "?offset=" + offset, null, "", "GET");
        } else {
            // Without a network no request is made, so the refresh indicator is stopped here. A
            // load-more that could not be sent is undone, so the same rows are asked for again.
            if (offset >= 20) offset -= 20;
            order_listview.onRefreshComplete();
        }


    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        // A failed refresh at offset 0 stays at 0, because the guard only steps back a load-more
        // offset of 20 or more.
        if (offset >= 20) offset -= 20;
        order_listview.onRefreshComplete();
    }

    @Override
    protected void doError() {
        super.doError();
        if (offset >= 20) offset -= 20;
        order_listview.onRefreshComplete();
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        // The indicator is stopped before parsing, so it still ends if the JSON is malformed and
        // the catch below is reached.
        order_listview.onRefreshComplete();
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            LogUtil.v(TAG, "##-->>获取加号订单列表：" + obj.toString());
        }
        try {
            JSONObject data = (JSONObject) obj;
            if (!data.isNull("limit")) limit = data.getInt("limit");
            // total stays at -1 when the response has no "total". This selects the page-fullness
            // footer rule below.
            int total = -1;
            if (!data.isNull("total")) total = data.getInt("total");
            // Only the first page replaces the list. Any other offset appends, so rows accumulate
            // across load-more calls.
            if (offset == 0) {
                plusSigns.clear();
            }
            // Without a "list" nothing below runs, and the empty view, footer and adapter keep
            // their previous state.
            if (!data.isNull("list")) {
                JSONArray orders = data.getJSONArray("list");
                for (int i = 0; i < orders.length(); i++) {
                    PlusSign plusSign = new PlusSign();
                    JSONObject jsonObject = orders.getJSONObject(i);
                    // Each field is copied only when it is present, non-null and non-empty;
                    // otherwise the PlusSign keeps its default. The row is still added even when
                    // order_id is missing.
                    if (!jsonObject.isNull("order_id")){
                        String order_id = jsonObject.getString("order_id");
                        if (!TextUtils.isEmpty(order_id)){
                            plusSign.setOrder_id(order_id);
                        }
                    }
                    if (!jsonObject.isNull("doctor_name")){
                        String doctor_name = jsonObject.getString("doctor_name");
                        if (!TextUtils.isEmpty(doctor_name)){
                            plusSign.setDoctor_name(doctor_name);
                        }
                    }
                    if (!jsonObject.isNull("realname")){
                        String realname = jsonObject.getString("realname");
                        if (!TextUtils.isEmpty(realname)){
                            plusSign.setRealname(realname);
                        }
                    }
                    if (!jsonObject.isNull("remark")){
                        String remark = jsonObject.getString("remark");
                        if (!TextUtils.isEmpty(remark)){
                            plusSign.setRemark(remark);
                        }
                    }
                    if (!jsonObject.isNull("status")){
                        String status = jsonObject.getString("status");
                        if (!TextUtils.isEmpty(status)){
                            plusSign.setStatus(status);
                        }
                    }
                    if (!jsonObject.isNull("created_time")){
                        String created_time = jsonObject.getString("created_time");
                        if (!TextUtils.isEmpty(created_time)){
                            plusSign.setCreated_time(created_time);
                        }
                    }
                    if (!jsonObject.isNull("updated_time")){
                        String updated_time = jsonObject.getString("updated_time");
                        if (!TextUtils.isEmpty(updated_time)){
                            plusSign.setUpdated_time(updated_time);
                        }
                    }
                    if (!jsonObject.isNull("visit_time")){
                        String visit_time = jsonObject.getString("visit_time");
                        if (!TextUtils.isEmpty(visit_time)){
                            plusSign.setVisit_time(visit_time);
                        }
                    }
                    if (!jsonObject.isNull("note")){
                        String note = jsonObject.getString("note");
                        if (!TextUtils.isEmpty(note)){
                            plusSign.setNote(note);
                        }
                    }
                    plusSigns.add(plusSign);
                }
                if (plusSigns.size() == 0) {
                    include_rl_no_content.setVisibility(View.VISIBLE);
                } else {
                    include_rl_no_content.setVisibility(View.GONE);
                }

                // Without a total, a full page shows the footer: 20 rows with limit 20 shows it,
                // 13 rows hides it. With a total, the footer shows while fewer rows are held than
                // the total: total 45 with 40 held shows it, 45 held hides it.
                if (total==-1){
                    if (limit == orders.length()) {
                        order_listview.setFooterVisibility(View.VISIBLE);
                    } else {
                        order_listview.setFooterVisibility(View.GONE);
                    }
                }else{
                    if (total > plusSigns.size()) {
                        order_listview.setFooterVisibility(View.VISIBLE);
                    } else {
                        order_listview.setFooterVisibility(View.GONE);
                    }
                }




                upAdapter();
            }

        } catch (JSONException e) {
            // JSON errors are only printed. Rows parsed before the error stay in plusSigns, but
            // the adapter is not refreshed.
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter on the first successful page and attaches it to the list. Later pages
     * pass plusSigns through setData, and notifyDataSetChanged redraws the rows.
     */
    private void upAdapter() {
        if (adapterPlusSignListItem == null) {
            adapterPlusSignListItem = new AdapterPlusSignListItem(ActivityListPlusSign.this, plusSigns);
            order_listview.setAdapter(adapterPlusSignListItem);
        } else {
            adapterPlusSignListItem.setData(plusSigns);
            adapterPlusSignListItem.notifyDataSetChanged();
        }

    }

}
