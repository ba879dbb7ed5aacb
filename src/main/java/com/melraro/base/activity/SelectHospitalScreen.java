/*
 * Shows a paged list of hospitals for one city code fetched from the server, 20 per request, and
 * returns the tapped hospital's name and code to the class named in the "return" extra. onCreate
 * binds the adapter to listData and requests page 1; the list's load-more callback calls
 * nextPageData, which advances page and requests the next batch. Each response, parsed by
 * doSuccess or doNetGetPostResultNew depending on its shape, appends rows to listData and
 * refreshes the adapter until the reported total is reached. Failure callbacks step page back so
 * the same page is requested again.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectHospitalScreen extends BaseNavigateActivity implements NetGetPostResult {

    private static final String PROVINCE = "PROVINCE";
    private static final String CITY = "CITY";
    private static final String HOSPITAL = "HOSPITAL";
    private CustomerListView listView;
    private String className;
    private String cityCode;
    private SimpleAdapter hospitalAdapter;
    private View select_tv_null;

    private TextView titleTextView;
    private TextView codeTextView;

    /**
     * Backing list shared with hospitalAdapter; every page is appended here, and the adapter is
     * notified after each batch is added.
     */
    private List<Map<String, Object>> listData=new ArrayList<>();
    /**
     * One-based number of the last page requested; it is advanced before a request and stepped
     * back when that request fails.
     */
    private int page = 1;
    /**
     * Becomes false once all rows are held or the server returns no list; load-more callbacks then
     * do nothing.
     */
    private boolean isLoadData=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select);
        listView = (CustomerListView) findViewById(R.id.selectPronvince_list);
        select_tv_null = findViewById(R.id.select_tv_null);
        Intent intent = getIntent();
        cityCode = intent.getStringExtra("cityCode");
        className = intent.getStringExtra("return");
        String[] fields = getTableFields();
        // Row maps must use the keys "title" and "hospital_id" from getTableFields, which fill
        // item_name and item_code; both response parsers build rows with exactly these keys.
        hospitalAdapter=new SimpleAdapter(SelectHospitalScreen.this, listData, R.layout.common_list_item, fields, new int[]{R.id.item_name, com.melnevex.basemodule.R.id.item_code});
        listView.setAdapter(hospitalAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The tapped row's views are kept in fields so goBackWithResult can read the
                // hospital name and code from them.
                titleTextView = (TextView) view
                        .findViewById(R.id.item_name);
                codeTextView = (TextView) view
                        .findViewById(com.melnevex.basemodule.R.id.item_code);
                goBackWithResult();
            }


        });

        listView.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override
            public void onLoad() {

                if (isLoadData) {
                    nextPageData();
                }
            }
        });
        loadData();
    }

    private void goBackWithResult() {
        try {
            Intent intent = new Intent(SelectHospitalScreen.this,
                    Class.forName(className));
            intent.putExtra("hospital", titleTextView.getText().toString());
            intent.putExtra("hospitalCode", codeTextView.getText().toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // When started from SelectCityScreen, its onActivityResult receives this under request
            // 0 and passes hospital and hospitalCode on to its own caller.
            setResult(-1, intent);
            Const.overridePendingTransitionFinish(SelectHospitalScreen.this);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private List<HashMap<String, Object>> getData(SQLiteDBUtil sqLiteDBUtil,
                                                  String[] columns) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("parent_code", cityCode);
        List<HashMap<String, Object>> listData = sqLiteDBUtil
                .getAllRecords(HOSPITAL, columns, paramMap);
        return listData;
    }

    private String[] getTableFields() {
        return new String[]{"title", "hospital_id"};
    }

    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            BaseActivity.TimeConsumingTask timeConsumingTask = new BaseActivity.TimeConsumingTask(
                    this, this, true);

            Map<String,String> hashMap = new HashMap<String, String>();
            // The city code is sent under the key "province"; "limit" fixes the page size at 20
            // rows.
            hashMap.put("province",cityCode);
            hashMap.put("page",page+"");
            hashMap.put("limit","20");
            hashMap.put("accountType","blhmlc");
            timeConsumingTask.execute(ServiceConstants.POST_HOSPITAL_NEW, hashMap,
                    "正在加载...","POST");
        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {

    }


    @Override
    protected void doSuccess(Object response) {
        if (response!=null) {
            JSONObject jsonObject1= (JSONObject) response;
            if (!jsonObject1.isNull("list")){
                try {
                    int page = jsonObject1.getInt("page");
                    int size =jsonObject1.getInt("size");
                    int total=jsonObject1.getInt("total");
                    JSONArray jsonArray = jsonObject1.getJSONArray("list");
                    if (jsonArray.length() > 0) {
                        Map<String, String> cities = new HashMap<String, String>();
                        cities.put("title", "text");
                        cities.put("hospital_id", "text");
                        cities.put("parent_code", "text");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, Object> p = new HashMap<String, Object>();
                            p.put("hospital_id", jsonArray.getJSONObject(i).getString("hospital_id"));
                            p.put("title", jsonArray.getJSONObject(i).getString("title"));
                            listData.add(p);
                        }
                        // Loading stops once the held rows reach the server's total. Example: with
                        // total 45, the list holds 20, then 40 with the footer kept, then 45,
                        // which is not above 45, so the footer hides and isLoadData becomes false.
                        if (total > listData.size()){
                            listView.setFooterVisibility(View.VISIBLE);
                        }
                        else {
                            listView.setFooterVisibility(View.GONE);
                            listView.setFooterDividersEnabled(false);
                            isLoadData = false;
                        }
                        hospitalAdapter.notifyDataSetChanged();
                    } else {
                        // An empty batch shows the empty view only when nothing is listed yet; on
                        // a later page the earlier rows stay visible.
                        if(listData.size() == 0) {
                            select_tv_null.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                isLoadData=false;
                select_tv_null.setVisibility(View.VISIBLE);
            }
        }
    }

    private void nextPageData() {
        // Checked here as well so that page is not advanced when no request will be sent;
        // otherwise the next attempt would skip a page.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        page += 1;
        loadData();
    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        // A refused page was not loaded, so the next load asks for it again.
        if (page > 1) {
            page -= 1;
        }
    }

    @Override
    protected void doError() {
        super.doError();
        // Same rollback as doFailed; page never drops below 1.
        if (page > 1) {
            page -= 1;
        }
    }

    @Override
    public void doNetGetPostResultNew(Object response) {
        try {
            JSONObject jsonObject = (JSONObject) response;
            // This parser expects code 1 with result.items, pageSize and totalCount, and takes
            // each hospital's code from "id" rather than "hospital_id".
            int code=jsonObject.getInt("code");
            if(code==1){
                JSONObject jso = jsonObject.getJSONObject("result");
                JSONArray jsonArray;
                if(jso!=null) {
                    if (jso.optJSONArray("items") != null) {
                        jsonArray = jso.getJSONArray("items");
                        int pageSize = jso.getInt("pageSize");
                        int total = jso.getInt("totalCount");
                        if (jsonArray.length() > 0) {
                            Map<String, String> cities = new HashMap<>();
                            cities.put("title", "text");
                            cities.put("hospital_id", "text");
                            cities.put("parent_code", "text");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> p = new HashMap<>();
                                p.put("hospital_id", jsonArray.getJSONObject(i).getString("id"));
                                p.put("title", jsonArray.getJSONObject(i).getString("title"));
                                listData.add(p);
                            }
                            if (total > listData.size()) {
                                listView.setFooterVisibility(View.VISIBLE);
                            } else {
                                listView.setFooterVisibility(View.GONE);
                                listView.setFooterDividersEnabled(false);
                                isLoadData = false;
                            }
                            hospitalAdapter.notifyDataSetChanged();
                        } else {
                            if (listData.size() == 0) {
                                select_tv_null.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    else {
                        isLoadData = false;
                        select_tv_null.setVisibility(View.VISIBLE);
                    }
                }
            } else if (page > 1) {
                // A code other than 1 counts as a failed page, so page steps back as in doFailed.
                page -= 1;
            }
        }catch (Exception e){
            // A parse error, such as a missing "result" or item field, is only printed, and page
            // is not stepped back in that case.
            e.printStackTrace();
        }

    }
}
