/*
 * Shows the signed-in user's consultation orders in a pull-to-refresh list that loads 20 rows per
 * page from the order-list service. One page counter drives the loading: refresh, onStart and a
 * RESULT_OK return from the detail screen reset it to 1, and load-more increments it. A failed or
 * offline load steps it back so the same page is fetched again. doSuccess turns each JSON item
 * into an Order, replacing the list on page 1 and appending on later pages, and the adapter reads
 * that same list. Each row's ViewHolder carries the order fields that the click handler passes to
 * OrderDetailScreen.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Order;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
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

public class OrderListScreen extends BaseNavigateActivity {
    /* ListView */
    CustomerListView customerListView = null;
    /**
     * Bound in onCreate to the same list object as orderList, so after notifyDataSetChanged it
     * sees every clear and add made in doSuccess.
     */
    OrderAdatper orderAdatper = null;
    /**
     * Reassigned once in onCreate before the adapter is built. After that it must stay the same
     * object, because the adapter keeps this reference.
     */
    private List<Order> orderList = new ArrayList<Order>();
    /**
     * Empty-state view, shown only when a successful load leaves no orders in the list.
     */
    private RelativeLayout include_rl_no_content;
    /**
     * 1-based page number sent to the service. It goes up before a load-more request and comes
     * back down, never below 1, when that request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.consultationlist);
        include_rl_no_content = (RelativeLayout) findViewById(R.id.include_rl_no_content);
        customerListView = (CustomerListView) findViewById(R.id.order_listview);
        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at the first page, so doSuccess replaces the
                // list instead of appending to it.
                page = 1;
                loadData();
            }
        });
        customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override
            public void onLoad() {
                nextPageData();
            }
        });
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The holder was filled in getView for the order bound to this row. The name extra
                // comes from the row's text and the other extras come from the holder's fields.
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                Intent intent = new Intent(OrderListScreen.this, OrderDetailScreen.class);
                intent.putExtra("num", viewHolder.num);
                intent.putExtra("name", viewHolder.name.getText().toString());
                intent.putExtra("amount", viewHolder.amount);
                intent.putExtra("orderId", viewHolder.orderId);
                intent.putExtra("status", viewHolder.orderStatus);
                intent.putExtra("period", viewHolder.period);
                // Only free-clinic orders get this flag; for other orders the detail screen
                // receives no isFreeClinic extra at all.
                if ("CONSULT_FREE_CLINIC".equals(viewHolder.type)) {
                    intent.putExtra("isFreeClinic", true);
                }
                // Request code 0 is the code onActivityResult matches to reload the list when the
                // detail screen returns RESULT_OK.
                startActivityForResult(intent, 0);
                Const.overridePendingTransition(OrderListScreen.this);
            }
        });
        orderList = new ArrayList<Order>();
        orderAdatper = new OrderAdatper(this, orderList);
        customerListView.setAdapter(orderAdatper);
        initData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloads from page 1 each time the screen becomes visible again, such as on return from
        // another screen, so rows show current order states.
        page = 1;
        loadData();
    }

    private void initData() {
        loadData(); // 开始加载数据
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String urlString = ServiceConstants.GET_ORDER_LIST;
            Map<String, String> param = new HashMap<String, String>();
            // The same stored account id is sent under a key chosen by role: merchantId for
            // doctors and accountId otherwise. The empty default is sent as-is when nothing is
            // stored.
            String accountId = UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", "");
            if (MyApplication.isDoctor) {
                param.put("merchantId", accountId);
            } else {
                param.put("accountId", accountId);
            }
            param.put("page", page + "");
            // Page size is 20. doSuccess decides whether more pages exist by comparing totalCount
            // with the rows held, not with this number.
            param.put("limit", "20");
            // Only online and free-clinic consultation orders are requested, passed as one
            // comma-separated value.
            param.put("type", "CONSULT_ONLINE,CONSULT_FREE_CLINIC");
            param.put("accountType", "picc");
            // Runs the POST in the background and shows the given progress text. This class reacts
            // to the reply in its doSuccess, doFailed and doError overrides.
            BaseActivity.TimeConsumingTask hpUp = new BaseActivity.TimeConsumingTask(OrderListScreen.this, true);
            hpUp.execute(urlString, param, "正在提交...", "POST");
        } else {
            // When offline, this undoes the increment made by nextPageData so the next load-more
            // asks for the same page again. The refresh indicator is then stopped, since no reply
            // will arrive.
            if (page > 1) {
                page--;
            }
            customerListView.onRefreshComplete();
        }
    }

    private void nextPageData() {
        // Example: once page 2 has loaded, this requests page 3. If that request fails, the
        // failure handlers set page back to 2.
        page++;
        loadData();
    }


    @Override
    protected void doFailed(Object result) {
        super.doFailed(result);
        // Same rollback as the offline path. A failed page 3 sets page back to 2, so the next
        // load-more retries page 3 instead of skipping it.
        if (page > 1) {
            page--;
        }
        customerListView.onRefreshComplete();
    }

    @Override
    protected void doError() {
        super.doError();
        // The error path mirrors doFailed: it rolls the page back and ends the refresh indicator.
        if (page > 1) {
            page--;
        }
        customerListView.onRefreshComplete();
    }

    @Override
    protected void doSuccess(Object obj) {
        // Called before parsing so a JSONException below still ends the refresh; on that exception
        // the adapter is still told about whatever the list already holds.
        customerListView.onRefreshComplete();
        // Both totalCount and items are read before the clear, so a reply missing either one
        // throws first and leaves the current rows in place.
        JSONObject jsonObject = (JSONObject) obj;
        try {
            int total = jsonObject.getInt("totalCount");
            JSONArray orderArray = jsonObject.getJSONArray("items");
            // Page 1 replaces the list; any later page appends to the rows already shown.
            if (page == 1) {
                orderList.clear();
            }
            for (int i = 0; i < orderArray.length(); i++) {
                Order order = new Order();
                // Doctors see the patient as the other party, read from patientInfo, and patients
                // see the doctor, read from doctorInfo. Either name ends up in userName, which the
                // row shows as its name.
                if (MyApplication.isDoctor) {
                    // Each field is copied only when it is present and not JSON null; otherwise
                    // the Order keeps whatever value it starts with.
                    if (!orderArray.getJSONObject(i).isNull("type")) {
                        order.setType(orderArray.getJSONObject(i).getString("type"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("goodsName")) {
                        order.setOrderName(orderArray.getJSONObject(i).getString(
                                "goodsName"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("buyType")) {
                        // The stored buy type is the service value with "1" put in front, and
                        // getView shows it unchanged in the buy-time text.
                        order.setBuyType("1" + orderArray.getJSONObject(i).getString("buyType"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("id")) {
                        order.setOrderId(orderArray.getJSONObject(i).getString("id"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("patientInfo")) {
                        JSONObject patient = orderArray.getJSONObject(i).getJSONObject(
                                "patientInfo");
                        if (!patient.isNull("name")) {
                            order.setUserName(patient.getString("name"));
                        }
                        if (!patient.isNull("hospitalTitle")) {
                            order.setHospital(patient.getString("hospitalTitle"));
                        }
                    }
                    if (!orderArray.getJSONObject(i).isNull("state")) {
                        // state is read as an int and stored as its decimal string. The status
                        // codes in getView and the status extra compare against that string.
                        order.setStatus(orderArray.getJSONObject(i).getInt("state")
                                + "");
                    }
                    if (!orderArray.getJSONObject(i).isNull("createTime")) {
                        order.setCreatedTime(orderArray.getJSONObject(i).getString(
                                "createTime"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("price")) {
                        order.setAmount(orderArray.getJSONObject(i).getInt("price")
                                + "");
                    }
                    // The zero timestamp serves as the "no date" marker. It is kept when either
                    // start_time or end_time is missing, and a service that sends that exact value
                    // gets the same result.
                    String starTime = "0000-00-00 00:00:00", endTime = "0000-00-00 00:00:00";
                    if (!orderArray.getJSONObject(i).isNull("start_time") && !orderArray.getJSONObject(i).isNull("end_time")) {
                        starTime = orderArray.getJSONObject(i).getString("start_time");
                        endTime = orderArray.getJSONObject(i).getString("end_time");
                    }
                    String period = "";
                    if (!"0000-00-00 00:00:00".equals(starTime) && !"0000-00-00 00:00:00".equals(endTime)) {
                        // Both times are cut from yyyy-MM-dd HH:mm:ss down to yyyy-MM-dd and
                        // joined with 至, so the period reads as start day 至 end day. If either
                        // time is the marker, the period stays empty.
                        period = DatetimeUtil.parseDateStr(starTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " 至 " + DatetimeUtil.parseDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    }
                    order.setPeriod(period);
                } else {
                    // Patient branch: it reads the same fields as the doctor branch, except the
                    // other party comes from doctorInfo.
                    if (!orderArray.getJSONObject(i).isNull("type")) {
                        order.setType(orderArray.getJSONObject(i).getString("type"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("goodsName")) {
                        order.setOrderName(orderArray.getJSONObject(i).getString(
                                "goodsName"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("buyType")) {
                        order.setBuyType("1" + orderArray.getJSONObject(i).getString("buyType"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("id")) {
                        order.setOrderId(orderArray.getJSONObject(i).getString("id"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("state")) {
                        order.setStatus(orderArray.getJSONObject(i).getInt("state")
                                + "");
                    }
                    if (!orderArray.getJSONObject(i).isNull("price")) {
                        order.setAmount(orderArray.getJSONObject(i).getInt("price")
                                + "");
                    }
                    if (!orderArray.getJSONObject(i).isNull("createTime")) {
                        order.setCreatedTime(orderArray.getJSONObject(i).getString(
                                "createTime"));
                    }
                    if (!orderArray.getJSONObject(i).isNull("doctorInfo")) {
                        JSONObject doctor = orderArray.getJSONObject(i).getJSONObject(
                                "doctorInfo");
                        if (!doctor.isNull("name")) {
                            order.setUserName(doctor.getString("name"));
                        }
                        if (!doctor.isNull("hospitalTitle")) {
                            order.setHospital(doctor.getString("hospitalTitle"));
                        }
                    }

                    String starTime = "0000-00-00 00:00:00", endTime = "0000-00-00 00:00:00";
                    if (!orderArray.getJSONObject(i).isNull("start_time") && !orderArray.getJSONObject(i).isNull("end_time")) {
                        starTime = orderArray.getJSONObject(i).getString("start_time");
                        endTime = orderArray.getJSONObject(i).getString("end_time");
                    }
                    String period = "";
                    if (!"0000-00-00 00:00:00".equals(starTime) && !"0000-00-00 00:00:00".equals(endTime)) {
                        period = DatetimeUtil.parseDateStr(starTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " 至 " + DatetimeUtil.parseDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    }
                    order.setPeriod(period);
                }
                orderList.add(order);
            }

            // Depends on all rows held, not on this page's count, so an empty page 2 still leaves
            // the earlier rows visible and the empty view hidden.
            if (orderList.size() == 0) {
                include_rl_no_content.setVisibility(View.VISIBLE);
            } else {
                include_rl_no_content.setVisibility(View.GONE);
            }

            // The footer stays visible while the service reports more orders than are held.
            // Example with totalCount 45: 20 rows after page 1 and 40 after page 2 keep it
            // visible, and 45 after page 3 hide it.
            if (total > orderList.size()) {
                customerListView.setFooterVisibility(View.VISIBLE);
            } else {
                customerListView.setFooterVisibility(View.GONE);
            }
            orderAdatper.notifyDataSetChanged();
        } catch (JSONException ex) {
            ex.printStackTrace();
            orderAdatper.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code 0 reloads page 1. Any other return keeps the
        // current rows.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    page = 1;
                    loadData();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /*************  自定义的数据适配器  ***************/
    class OrderAdatper extends BaseAdapter {
        private Context context;
        /**
         * Replaced in the constructor by the activity's orderList reference, so the adapter and
         * the activity share one list.
         */
        private List<Order> orderlList = new ArrayList<Order>();

        public OrderAdatper(Context context, List<Order> orderlList) {
            this.context = context;
            this.orderlList = orderlList;
        }

        @Override
        public int getCount() {
            return orderlList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they shift whenever a refresh changes the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Order data = (Order) getItem(position);
            ViewHolder viewHolder;
            String status = "";
            // Rows are recycled. A view is inflated and its holder attached only when none is
            // passed in; otherwise the holder comes from the tag. Every field below is rebound
            // each time so no value from a previous order remains.
            if (convertView == null) {
                LogUtil.v("", "##-->>iMpatientGroupId from:");
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.consultation_item_order, null);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.consultation_name);
                viewHolder.createTime = (TextView) convertView
                        .findViewById(R.id.consultation_time);
                viewHolder.buyTime = (TextView) convertView
                        .findViewById(R.id.consultation_buytime);
                viewHolder.consultation_free_clinic = (ImageView) convertView
                        .findViewById(R.id.consultation_free_clinic);
                viewHolder.status = (TextView) convertView
                        .findViewById(R.id.consultation_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String type = data.getType();
            viewHolder.type = data.getType();
            // The free-clinic icon must be hidden explicitly for other types; otherwise a recycled
            // row would keep showing it.
            if (!TextUtils.isEmpty(type) && type.equals("CONSULT_FREE_CLINIC")) {
                viewHolder.consultation_free_clinic.setVisibility(View.VISIBLE);
            } else {
                viewHolder.consultation_free_clinic.setVisibility(View.GONE);
            }
            viewHolder.orderId = data.getOrderId();
            viewHolder.name.setText(data.getUserName());
            viewHolder.createTime.setText(data.getCreatedTime());
            viewHolder.buyTime.setText(data.getBuyType());
            // Each code maps to a colored label: 0, 2, 11, 4 and 6 have one label each, 31 and 32
            // share one, and 9, 5 and 43 share another. Any other code is passed to fromHtml as
            // its raw text.
            status = data.getStatus();
            if ("0".equals(status)) {
                status = "<font color='#F38300'>待支付</font>";
            } else if ("2".equals(status)) {
                status = "<font color='#8FC31F'>已接受</font>";
            } else if ("11".equals(status)) {
                status = "<font color='#F37800'>待确定</font>";
            } else if ("31".equals(status) || "32".equals(status)) {
                status = "<font color='#37444A'>已拒绝</font>";
            } else if ("4".equals(status)) {
                status = "<font color='#37444A'>已取消</font>";
            } else if ("6".equals(status)) {
                status = "<font color='#F37800'>已完成</font>";
            } else if ("9".equals(status) || "5".equals(status) || "43".equals(status)) {
                status = "<font color='#CCCCCC'>已过期</font>";
            }
            viewHolder.status.setText(Html.fromHtml(status));
            // These holder fields are not displayed; the item click handler reads them to fill the
            // detail intent.
            viewHolder.num = data.getNum();
            viewHolder.amount = data.getAmount();
            viewHolder.period = data.getPeriod();
            viewHolder.orderStatus = data.getStatus();
            return convertView;
        }
    }

    /**
     * Per-row cache of the row's views and the order values the click handler needs, stored on the
     * row view as its tag.
     */
    static class ViewHolder {
        public String orderId;
        public String orderStatus;
        public String period;
        public TextView name;
        public TextView status;
        public TextView createTime;
        public TextView buyTime;
        public ImageView consultation_free_clinic;
        public String num;
        /**
         * Starts as "0", but getView overwrites it with the order's type on every bind.
         */
        public String type = "0";
        public String amount;
    }
}
