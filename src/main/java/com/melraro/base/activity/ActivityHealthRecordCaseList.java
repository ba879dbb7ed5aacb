/*
 * Lists the health-record cases of one patient. The patient id and profile fields come from the
 * launching Intent, and upDateView shows them in the header. loadData posts a paged request for up
 * to 50 cases, to a doctor endpoint or a patient endpoint depending on ApplicationInfo.isDoctor.
 * doSuccess turns the reply's items into MyCase objects in myCaseList, which CaseListAdatper reads
 * directly. The page field is shared by onResume, pull-to-refresh, load-more and doSuccess: page 1
 * replaces the list and later pages append to it. A tapped row either returns the case to the
 * caller or opens ActivityHealthRecordCaseInfo.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.healthrecord.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.model.MyCase;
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

/**
 * 病历列表
 */

public class ActivityHealthRecordCaseList extends BaseNavigateActivityMod {

    /**
     * Intent extra key that ActivityHealthRecordCaseInfo reads the case id from.
     */
    public static final String CASE_ID = "CASE_ID";
    public static final String TAG = ActivityHealthRecordCaseList.class.getName();

    private Activity activity;

    private CustomerListView customerListView = null;
    private ListView listView = null;

    /**
     * 1-based page number sent with each list request. onResume and onRefresh reset it to 1, and
     * onLoad raises it by one before loading.
     */
    private int page = 1;
    /**
     * Set from the HEALTH_ID extra. It is sent as "patientId" by doctors and as "patient"
     * otherwise, and it is passed on to the add-case screen.
     */
    private String patientId = "";
    /**
     * sendMesType is read from SEND_HEALTH_RECORD. The value "intent_type_value3" puts the screen
     * in pick mode, where a tap returns the case to the caller instead of opening it.
     */
    private String name = "", time = "", type = "", head = "", number = "", certified = "" ,sendMesType = "";
    private TextView health_record_member_name, health_record_member_type, health_record_member_num, health_record_creat_time;
    /**
     * The same instance is handed to caseListAdatper in initData. It is only cleared and appended
     * to, never replaced, so notifyDataSetChanged is enough to show changes.
     */
    private ArrayList<MyCase> myCaseList;
    private RelativeLayout rl_health_record_add_case;
    private ImageView health_record_certe_logo, health_record_no_case, health_record_head, health_record_certe_add;
    private TextView health_record_add_case;
    private CaseListAdatper caseListAdatper;

    /**
     * Options for the patient's head picture. The user_logo drawable is shown while loading, for
     * an empty URI and on failure, and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_logo)
            .showImageForEmptyUri(R.drawable.user_logo).showImageOnFail(R.drawable.user_logo)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(999)) // 设置成圆角图片
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_health_record_case_list);

        // initView must come first, because initData writes to the header views and attaches the
        // adapter to the list view that initView finds.
        initView();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads from the first page on every resume, including the first, so a case added
        // elsewhere shows up on return.
        page = 1;
        loadData();
    }

    private void initView() {
        activity = this;
        customerListView = (CustomerListView) findViewById(R.id.healthy_record_list_listview);
        rl_health_record_add_case = (RelativeLayout) findViewById(R.id.rl_health_record_add_case);
        health_record_member_name = (TextView) findViewById(R.id.health_record_member_name);
        health_record_member_type = (TextView) findViewById(R.id.health_record_member_type);
        health_record_member_num = (TextView) findViewById(R.id.health_record_member_num);
        health_record_creat_time = (TextView) findViewById(R.id.health_record_creat_time);
        health_record_add_case = (TextView) findViewById(R.id.health_record_add_case);

        health_record_head = (ImageView) findViewById(R.id.health_record_head);
        health_record_certe_logo = (ImageView) findViewById(R.id.health_record_certe_logo);
        health_record_no_case = (ImageView) findViewById(R.id.health_record_no_case);
        health_record_certe_add = (ImageView) findViewById(R.id.health_record_certe_add);
    }

    private void initData() {
        // Must run before the pick-mode check below, since upDateView is where sendMesType gets
        // its value.
        upDateView();

        myCaseList = new ArrayList<>();

        caseListAdatper = new CaseListAdatper(this, myCaseList);
        customerListView.setAdapter(caseListAdatper);
        //没有添加病历项
        if(!TextUtils.isEmpty(sendMesType)&& sendMesType.equals("intent_type_value3")){
            // In pick mode the title changes to the choose-case string and adding a case is
            // hidden.
            titleTextView.setText(getString(R.string.health_record_choose_case));
            rl_health_record_add_case.setVisibility(View.GONE);
        }
        // Doctors never get the add-case row, whatever the mode.
        if (ApplicationInfo.isDoctor) {
            rl_health_record_add_case.setVisibility(View.GONE);
        }

        //判断是绿标还是别的标
        if (1 == ApplicationInfo.getInstance().getAppType() || 2 == ApplicationInfo.getInstance().getAppType()) {
            health_record_certe_add.setImageResource(R.drawable.health_record_certe_patient);
            health_record_add_case.setTextColor(Color.parseColor("#156EAA"));
        }else if(3 == ApplicationInfo.getInstance().getAppType()){
            health_record_certe_add.setImageResource(R.drawable.health_record_certe_add_picc);
            health_record_add_case.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    private void initListeners() {
        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from the first page, so doSuccess replaces the list
                // instead of appending to it.
                page = 1;
                loadData();
            }
        });
        customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Moves to the next page before loading. If there is no network, loadData takes
                // the step back.
                page++;
                loadData();
            }
        });
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of myCaseList indexes: position 1 reads element 0.
                MyCase myCase = myCaseList.get(position - 1);

                //选择病历模式：把所选病历返回给调用方
                if(!TextUtils.isEmpty(sendMesType)&& sendMesType.equals("intent_type_value3")){
                    // The result carries the case id, title, patient id, name, gender and age. The
                    // activity then finishes with RESULT_OK, so the caller gets them in its result
                    // callback.
                    Intent intent = new Intent();
                    intent.putExtra("caseId", myCase.getCase_id());
                    intent.putExtra("title", myCase.getTitle());
                    intent.putExtra("patientId", myCase.getUser_id());
                    intent.putExtra("name", myCase.getName());
                    intent.putExtra("gender", myCase.getGender());
                    intent.putExtra("age", myCase.getAge());
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                    Const.overridePendingTransitionFinish(activity);
                }else {
                    // Outside pick mode, the case opens in the details screen, keyed by CASE_ID.
                    Intent intent = new Intent(activity, ActivityHealthRecordCaseInfo.class);
                    intent.putExtra(CASE_ID, myCase.getCase_id());
                    startActivity(intent);
                    Const.overridePendingTransition(activity);
                }
            }

        });
    }

    private void upDateView() {
        Intent intent = getIntent();
        // Each missing extra comes back as null. For head, the "" + head below turns a null into
        // the URI string "null".
        patientId = intent.getStringExtra("HEALTH_ID");
        name = intent.getStringExtra("HEALTH_NAME");
        time = intent.getStringExtra("HEALTH_TIME");
        type = intent.getStringExtra("HEALTH_TYPE");
        head = intent.getStringExtra("HEALTH_HEAD");
        number = intent.getStringExtra("HEALTH_NUM");
        certified = intent.getStringExtra("HEALTH_CERTIFY");
        sendMesType = intent.getStringExtra("SEND_HEALTH_RECORD");

        health_record_member_name.setText(name);
        health_record_creat_time.setText(time);
        health_record_member_type.setText(type);
        health_record_member_num.setText(number);
        health_record_member_name.setText(name);
        ImageLoader.getInstance().displayImage("" + head, health_record_head, options);
        // Any non-empty certified value shows the logo, but only "1" swaps in the certified image.
        // Other values keep the image the view already has.
        if (!TextUtils.isEmpty(certified)) {
            health_record_certe_logo.setVisibility(View.VISIBLE);
            if ("1".equals(certified))
                health_record_certe_logo.setImageResource(R.drawable.health_record_certe_yes);
        }
    }

    private void loadData() {
        Map<String, String> params = null;
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Both branches send the page with a fixed limit of 50 and the account type. The
            // doctor endpoint also needs the logged-in user id and names the patient "patientId";
            // the patient endpoint names it "patient".
            if (ApplicationInfo.isDoctor) {
                String urlString = UrlsUtil.getHealthRecordCaseListForDoctor();
                params = new HashMap<>();
                params.put("page", page + "");
                params.put("limit", "50");
                params.put("userId", ApplicationInfo.getInstance().loginUserId);
                params.put("patientId", patientId);
                params.put("accountType", ApplicationInfo.getInstance().getAccountType());
                BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, true);
                t.execute(urlString, params, "请稍后...", "POST");
            } else {
                String urlString = UrlsUtil.getHealthRecordCaseList();
                params = new HashMap<>();
                params.put("page", page + "");
                params.put("limit", "50");
                params.put("patient", patientId);
                params.put("accountType", ApplicationInfo.getInstance().getAccountType());
                BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, true);
                t.execute(urlString, params, "请稍后...", "POST");
            }
        } else {
            // With no network there is no request and doSuccess never runs, so the refresh
            // indicator is stopped here. A load-more that could not be sent is undone, so the
            // same page is asked for again.
            if (page > 1) page = page - 1;
            customerListView.onRefreshComplete();
        }


    }

    public void onClickAddCases(View view) {
        // Opens the add screen for this patient. A new case shows up on return, because onResume
        // reloads from page 1.
        Intent intent = new Intent(this, ActivityHealthRecordCaseAdd.class);
        intent.putExtra("patientId", patientId);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        // Called before any parsing, so the refresh indicator stops even if the reply cannot be
        // parsed.
        customerListView.onRefreshComplete();
        JSONObject data = (JSONObject) obj;
        LogUtil.v(TAG, "##-->>解析档案列表：" + data);
        try {
            // getInt and getJSONArray throw when "totalCount" or "items" is missing. The catch
            // then skips the rest, so the list and the adapter stay as they were.
            int total = data.getInt("totalCount");
            // Replaces the number that upDateView put here from HEALTH_NUM with the server's total
            // record count.
            health_record_member_num.setText("共" + total + "条记录");
            JSONArray details = data.getJSONArray("items");
            // Only page 1 clears the list. For example, a second page of 50 items grows a 50-entry
            // list to 100.
            if (page == 1) {
                myCaseList.clear();
            }
            if (details.length() > 0) {

                for (int i = 0; i < details.length(); i++) {
                    MyCase myCase = new MyCase();
                    JSONObject jso = (JSONObject) details.get(i);
                    // Keys that are missing or null leave the matching MyCase field at its
                    // default, and the case is still added.
                    if (!jso.isNull("id")) {
                        myCase.setCase_id(jso.getString("id"));
                    }
                    if (!jso.isNull("time")) {
                        myCase.setCreated_time(jso.getString("time"));
                    }
                    if (!jso.isNull("catName")) {
                        myCase.setCatName(jso.getString("catName"));
                    }
                    if (!jso.isNull("hospitalName")) {
                        myCase.setHospital(jso.getString("hospitalName"));
                    }
                    if (!jso.isNull("title")) {
                        myCase.setTitle(jso.getString("title"));
                    }
                    if (!jso.isNull("age")) {
                        myCase.setAge(jso.getString("age"));
                    }
                    if (!jso.isNull("gender")) {
                        myCase.setGender(jso.getString("gender"));
                    }
                    if (!jso.isNull("patient")) {
                        myCase.setUser_id(jso.getString("patient"));
                    }
                    if (!jso.isNull("name")) {
                        myCase.setName(jso.getString("name"));
                    }
                    if (!jso.isNull("treatNo")) {
                        myCase.setTreatNo(jso.getString("treatNo"));
                    }
                    myCaseList.add(myCase);
                }
            }
            // For doctors the empty-list image stays hidden and the list's visibility is not
            // changed. For patients, an empty result swaps the list for the no-case image.
            if (ApplicationInfo.isDoctor) {
                health_record_add_case.setVisibility(View.GONE);
                health_record_no_case.setVisibility(View.GONE);
            } else {
                if (myCaseList.size() == 0) {
                    health_record_no_case.setVisibility(View.VISIBLE);
                    customerListView.setVisibility(View.GONE);
                } else {
                    health_record_no_case.setVisibility(View.GONE);
                    customerListView.setVisibility(View.VISIBLE);
                }
            }
            // The adapter holds myCaseList itself, so this one call shows both the cleared and the
            // appended entries.
            caseListAdatper.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void upDateLogo(ImageView logo, String type) {
        int logoId = 0;
        if ("门诊病历".equals(type)) {
            logoId = R.drawable.health_menzhenbignli;
        } else if ("检查记录".equals(type)) {
            logoId = R.drawable.health_jianchajilu;
        } else if ("住院病历".equals(type)) {
            logoId = R.drawable.health_zhuyuanbingli;
        } else if ("化验记录".equals(type)) {
            logoId = R.drawable.health_huayanjilu;
        } else if ("体检报告".equals(type)) {
            logoId = R.drawable.health_tijainbaogao;
        } else if ("手术记录".equals(type)) {
            logoId = R.drawable.health_shoushujilu;
        } else if ("健康记录".equals(type)) {
            logoId = R.drawable.health_jiankangjilu;
        } else logoId = R.drawable.health_menzhenbignli;
        ImageLoader.getInstance().displayImage("drawable://" + logoId, logo);
    }



    /**
     * Holds a row's views in the row's tag, so a recycled row is rebound without repeated
     * findViewById calls.
     */
    static class ViewHolder {
        public TextView title;
        public TextView type;
        public TextView charge;
        public TextView createTime;
        public TextView hospital;
        public ImageView logo;
    }

    /**
     * Reads the list given to its constructor, which replaces the field's initial empty list. It
     * therefore sees every change the activity makes to myCaseList.
     */
    class CaseListAdatper extends BaseAdapter {

        private List<MyCase> list = new ArrayList<>();
        private Context context;

        public CaseListAdatper(Context context, ArrayList<MyCase> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row's position in the list.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            final MyCase myCase = (MyCase) getItem(position);
            ViewHolder viewHolder;
            // A null contentView means a new row must be inflated; otherwise the recycled row's
            // holder is taken from its tag.
            if (contentView == null) {
                LogUtil.v("", "##-->>iMpatientGroupId from:");
                viewHolder = new ViewHolder();
                contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.health_record_case_list, null);
                viewHolder.title = (TextView) contentView.findViewById(R.id.health_record_list_case_name);
                viewHolder.hospital = (TextView) contentView.findViewById(R.id.health_record_list_case_hospital);
                viewHolder.type = (TextView) contentView.findViewById(R.id.health_record_list_case_type);
                viewHolder.charge = (TextView) contentView.findViewById(R.id.health_record_list_case_charge);
                viewHolder.createTime = (TextView) contentView.findViewById(R.id.health_record_list_case_time);
                viewHolder.logo = (ImageView) contentView.findViewById(R.id.health_record_list_case_logo);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            viewHolder.title.setText(myCase.getTitle());
            viewHolder.hospital.setText(myCase.getHospital());
            // 与上一条时间相同则不重复显示时间
            if (position > 0 && !TextUtils.isEmpty(myCase.getCreated_time()) && myCase.getCreated_time().equals(((MyCase) (getItem(position - 1))).getCreated_time())) {
                viewHolder.createTime.setVisibility(View.GONE);
            } else {
                viewHolder.createTime.setVisibility(View.VISIBLE);
            }

            // The text is set even when the label is hidden, so a recycled row always carries the
            // current case's time.
            viewHolder.createTime.setText(myCase.getCreated_time());
            viewHolder.type.setText(myCase.getCatName());
            upDateLogo(viewHolder.logo, myCase.getCatName());

            //收费情况
            if (TextUtils.isEmpty(myCase.getTreatNo())) {
                // The charge entry is shown only for cases with a treatment number.
                viewHolder.charge.setVisibility(View.GONE);
            } else {
                viewHolder.charge.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on every bind and replaces the one from the row's
            // previous case, so a click always acts on the case now shown.
            viewHolder.charge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(myCase.getTreatNo())) {
                        // Opens the charge details, passing the treatment number and the case's
                        // name.
                        Intent intent = new Intent(activity, ActivityHealthRecordChargeInfo.class);
                        intent.putExtra("treatNo", myCase.getTreatNo());
                        intent.putExtra("caseName", myCase.getName());
                        startActivity(intent);
                        Const.overridePendingTransition(activity);
                    }
                }
            });
            return contentView;
        }
    }

}
