/*
 * Shows the charge details of one health-record treatment. It reads treatNo and caseName from the
 * launching Intent, posts treat_no to the charge-info URL each time the screen resumes, and fills
 * two lists from the JSON reply in doSuccess. The "costs" strings go into healthRecordInfos1 and
 * are shown by the inner CostAdapter, except that the entry containing 总费用 supplies the total
 * text. The "prescriptions" objects go into healthRecordInfos and are shown by ChargeAdapter.
 * onCreate must run initViews before initDatas and initListeners, because both use the views it
 * looks up, and a header row toggles the prescription list's visibility.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.healthrecord.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.adapter.ChargeAdapter;
import com.melraro.base.model.HealthRecordInfo;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHealthRecordChargeInfo extends BaseNavigateActivityMod implements NetGetPostResult {

    private static final String TAG = ActivityHealthRecordChargeInfo.class.getName();

    private CustomerListView customerListView;
    private ArrayAdapter<HealthRecordInfo> costAdapter;
    private ChargeAdapter chargeAdapter;

    /**
     * Empty strings until initDatas replaces them with the Intent extras; treatNo is then sent as
     * treat_no on every load.
     */
    private String treatNo = "";
    private String caseName = "";
    private TextView health_record_charge_name;
    private TextView health_record_charge_tv_num;
    private ImageView info_open;

    /**
     * Prescription rows shown by ChargeAdapter; doSuccess clears and refills this list, then calls
     * notifyDataSetChanged on that adapter.
     */
    private ArrayList<HealthRecordInfo> healthRecordInfos = new ArrayList<HealthRecordInfo>();

    /**
     * Cost rows for CostAdapter; ArrayAdapter keeps a reference to this list rather than a copy,
     * so refilling it in doSuccess and notifying is enough to redraw the rows.
     */
    private List<HealthRecordInfo> healthRecordInfos1 = new ArrayList<HealthRecordInfo>();

    private RelativeLayout rl_open;
    private CustomerListView customerListViewInfo;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_health_record_charge_info);
        initViews();
        initDatas();
        initListeners();


    }

    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object object) {

    }


    /**
     * Tracks whether the prescription list is expanded; it starts false, so the first tap on
     * rl_open shows the list and switches the icon to the close image.
     */
    boolean isOpen = false;

    /**
     * Must run after initViews, since it writes the case name into a view and attaches adapters to
     * both list views.
     */
    private void initDatas() {

        Intent intent = getIntent();
        treatNo = intent.getStringExtra("treatNo");
        caseName = intent.getStringExtra("caseName");

        health_record_charge_name.setText(caseName);

        // CostAdapter inflates health_record_charge_cost for each row and shows only the item's
        // content.
        costAdapter = new CostAdapter(ActivityHealthRecordChargeInfo.this, R.layout.health_record_charge_cost, healthRecordInfos1);
        customerListView.setAdapter(costAdapter);

        chargeAdapter = new ChargeAdapter(ActivityHealthRecordChargeInfo.this, healthRecordInfos);
        customerListViewInfo.setAdapter(chargeAdapter);



    }

    private void initViews() {

        customerListView = (CustomerListView) findViewById(R.id.healthy_record_charge_listview);
        customerListViewInfo = (CustomerListView) findViewById(R.id.healthy_record_charge_info_listview);
        health_record_charge_name = (TextView) findViewById(R.id.health_record_charge_name);
        health_record_charge_tv_num = (TextView) findViewById(R.id.health_record_charge_tv_num);

        rl_open = (RelativeLayout) findViewById(R.id.rr_health_record_charge_open);
        info_open = (ImageView) findViewById(R.id.health_record_charge_tv_open);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only once, so returning to this screen reloads the charges;
        // without a network nothing is requested and the lists keep their earlier rows.
        if (NetworkUtil.isNetworkAvailable(ActivityHealthRecordChargeInfo.this)) {
            String urlString = UrlsUtil.getHealthRecordChargeInfo();
            Map<String, String> params = new HashMap<>();
            params.put("treat_no", treatNo);
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(ActivityHealthRecordChargeInfo.this, true, this, false);
            t.execute(urlString, params, "请稍后...", "POST");


        }
    }

    private void initListeners() {

        rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    isOpen = false;
                    customerListViewInfo.setVisibility(View.GONE);
                    info_open.setImageResource(R.drawable.health_record_open);
                } else {
                    isOpen = true;
                    customerListViewInfo.setVisibility(View.VISIBLE);
                    info_open.setImageResource(R.drawable.health_record_close);
                }
            }
        });

    }


    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        LogUtil.v(TAG, "##-->>Get health detail:" + obj.toString());

        JSONObject jsonObject = (JSONObject) obj;
        // Both lists are cleared before parsing, which stops repeated loads from onResume stacking
        // duplicate rows; a null or missing "costs" or "prescriptions" key then leaves that list
        // empty.
        healthRecordInfos.clear();
        healthRecordInfos1.clear();

        try {


            if (!jsonObject.isNull("costs")) {
                JSONArray jsonArray = jsonObject.getJSONArray("costs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    HealthRecordInfo healthRecordInfo = new HealthRecordInfo();

                    // An entry such as "总费用:120.00" is split on ':' and its second piece,
                    // "120.00", is shown as the total; every other non-empty entry becomes a type
                    // 3 content row.
                    if(!TextUtils.isEmpty(jsonArray.getString(i))&&jsonArray.getString(i).contains("总费用")){
                        health_record_charge_tv_num.setText(jsonArray.getString(i).split(":")[1]);
                    }else{
                        healthRecordInfo.setContent(jsonArray.getString(i));
                        healthRecordInfo.setType(3);
                        // Only the element at index 0 gets a divider, so if the first entry is the
                        // total, no cost row carries one.
                        if (i == 0) {
                            healthRecordInfo.setShowDivider(true);
                        }
                    }
                    // The add sits outside the if, so each array element, the total entry
                    // included, adds one row; the total's row has no content set.
                    healthRecordInfos1.add(healthRecordInfo);

                }
                costAdapter.notifyDataSetChanged();
            }



            //处方
            if (!jsonObject.isNull("prescriptions")) {
                JSONArray jsonArray = jsonObject.getJSONArray("prescriptions");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    HealthRecordInfo healthRecordInfo = new HealthRecordInfo();
                    // drug_name and unit_scale are copied only when present and non-null, so a
                    // missing key leaves the title or content of that type 2 row unset.
                    if (!jsonObject1.isNull("drug_name")) {
                        healthRecordInfo.setTitle(jsonObject1.getString("drug_name"));
                    }
                    if (!jsonObject1.isNull("unit_scale")) {
                        healthRecordInfo.setContent(jsonObject1.getString("unit_scale"));
                    }
                    healthRecordInfo.setType(2);
                    if (i == 0) {
                        healthRecordInfo.setShowDivider(true);
                    }
                    healthRecordInfos.add(healthRecordInfo);

                }
                chargeAdapter.notifyDataSetChanged();


            }


        } catch (JSONException e) {
            // A malformed field stops parsing at that point; rows already added stay in the list
            // without that section's notifyDataSetChanged call, and a failure inside "costs" skips
            // "prescriptions" entirely.
            e.printStackTrace();
        }


    }

    public class CostAdapter extends ArrayAdapter<HealthRecordInfo> {
        private int resourceId;

        public CostAdapter(Context context, int textViewResourceId,
                           List<HealthRecordInfo> objects) {
            super(context, textViewResourceId, objects);


            resourceId = textViewResourceId;

        }



        /**
         * Builds a new LinearLayout and inflates the row into it on every call instead of reusing
         * convertView, then fills health_record_charge_text from the item's content.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HealthRecordInfo healthRecordInfo = getItem(position);

            LinearLayout userListItem;
            userListItem = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(resourceId, userListItem, true);


            TextView tvUsername = (TextView) userListItem.findViewById(R.id.health_record_charge_text);
            tvUsername.setText(healthRecordInfo.getContent());


            return userListItem;
        }


    }

}
