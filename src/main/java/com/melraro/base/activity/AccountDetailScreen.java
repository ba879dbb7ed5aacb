/*
 * Shows a paged list of account records for the stored account. Each request posts the account id,
 * the page number and fixed filters, and the reply's items are parsed into AccountDetail objects
 * added to a list that the inner adapter shares. The page field acts as the shared cursor:
 * pull-to-refresh resets it to 1, load-more advances it before calling initNet, and every failure
 * path steps it back. After a successful reply, the footer stays visible only while the server's
 * total exceeds the rows held, and an empty-state view appears when no rows are held.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsString;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.AccountDetail;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsDialog;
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
 * 账户明细
 */
public class AccountDetailScreen extends BaseNavigateActivity implements NetGetPostResult {

    private Activity activity;
    private View include_rl_no_content;
    private CustomerListView customerListView;
    /**
     * Owned by the activity and handed to the adapter by reference, so adding to or clearing this
     * list changes the rows shown once notifyDataSetChanged runs.
     */
    private List<AccountDetail> accountDetailList = new ArrayList<AccountDetail>();
    private AccountDetailAdatper accountDetailAdatper;
    private UtilsDialog utilsDialog;
    /**
     * A 1-based page cursor sent with each request. It changes before the request is made, so a
     * request that fails or is never sent has to step it back.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_detail);
        activity = this;
        // Views must be found before initData sets the adapter and initListener attaches to the
        // list; the first request goes out last, with page still at 1.
        initView();
        initData();
        initListener();
        initNet();
    }

    private void initView() {
        include_rl_no_content = findViewById(R.id.include_rl_no_content);
        customerListView = (CustomerListView) findViewById(R.id.account_detail_listview);
    }

    private void initData() {
        utilsDialog = new UtilsDialog(this);
        accountDetailAdatper = new AccountDetailAdatper(this, accountDetailList);
        customerListView.setAdapter(accountDetailAdatper);
    }

    private void initListener() {
        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so the reply replaces the list instead of adding
                // to it.
                page = 1;
                initNet();
            }

        });

        customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Advanced before the request: after page 1, a load-more asks for page 2 and its
                // rows are appended.
                page = page + 1;
                initNet();
            }

        });
    }

    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            // If no account id was stored, this is an empty string and the request is still sent.
            params.put("accountId", SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
            params.put("currency", "RMB");
            // Twenty rows per page. With a total of 45, three pages are needed before the footer
            // hides.
            params.put("limit", "20");
            params.put("page", page + "");
            params.put("sort", "createTime");
            params.put("dir", "desc");
            params.put("accountType", "picc");
            // This activity is passed as the result listener, so its NetGetPostResult callbacks
            // receive the reply.
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true);
            t.execute(ServiceConstants.GET_PAYMENTS_ACCOUNT_RECORD_NEW, params, "正在加载...", "POST");
        } else {
            // A load-more that could not be sent is undone, so the same page is asked for again.
            if (page > 1) page = page - 1;
            // Ends the refresh or load indicator even though no request went out.
            customerListView.onRefreshComplete();
        }
    }

    /**
     * Reads a reply that holds page, size, total and list fields. The list is cleared when the
     * reply's own page is 1, then the rows mapped by JSONUtil.formatList are appended. A missing
     * page, size, total or list field throws before the list is touched, and the exception is only
     * printed.
     */
    protected void doSuccessGetAccountDetail(Object result) {
        try {
            JSONObject jso = (JSONObject) result;

            int pages = jso.getInt("page");
            int size = jso.getInt("size");
            int total = jso.getInt("total");

            JSONArray jArray = jso.getJSONArray("list");

            if (pages == 1) accountDetailList.clear();

            accountDetailList.addAll(JSONUtil.formatList(jArray.toString(), AccountDetail.class));

            // The footer shows only while the server holds more rows than the list.
            if (total > accountDetailList.size()) {
                customerListView.setFooterVisibility(View.VISIBLE);
            } else {
                customerListView.setFooterVisibility(View.GONE);
            }

            if (accountDetailList.size() == 0) {
                include_rl_no_content.setVisibility(View.VISIBLE);
            } else {
                include_rl_no_content.setVisibility(View.GONE);
            }
            accountDetailAdatper.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //------------------------------network

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        // Stops the refresh or load indicator so the list can be pulled again.
        customerListView.onRefreshComplete();
        // A refused page was not loaded, so the next load-more asks for it again.
        if (page > 1) page = page - 1;
    }

    @Override
    protected void doError() {
        super.doError();
        // Same recovery as doFailed: the indicator is stopped and a load-more page is stepped
        // back.
        customerListView.onRefreshComplete();
        if (page > 1) page = page - 1;
    }

    /**
     * Left empty; this screen handles replies in doNetGetPostResultNew.
     */
    @Override
    public void doNetGetPostResult(Message msg) {

    }



    /**
     * Handles the reply to initNet. A code of 1 means success, with result.totalCount and
     * result.items. Any other code, or a JSON error, undoes a load-more's page step.
     */
    @Override
    public void doNetGetPostResultNew(Object netGetPostResultStr) {

        try {
            // The indicator is stopped first, so it ends even if parsing below throws.
            customerListView.onRefreshComplete();
            JSONObject jsonObject = (JSONObject) netGetPostResultStr;
            if (jsonObject.getInt("code") == 1) {

                // With org.json, a missing or non-object result throws JSONException here and ends
                // in the catch block.
                JSONObject jso = jsonObject.getJSONObject("result");
                if (jso != null) {
                    // A missing totalCount also throws, before the list is cleared.
                    int total = jso.getInt("totalCount");

                    JSONArray jArray = jso.getJSONArray("items");

                    // Uses the page field rather than a value from the reply: page 1 replaces the
                    // list, and later pages append to it.
                    if (page == 1) accountDetailList.clear();
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            // Fields that are absent or JSON null keep the AccountDetail defaults,
                            // so each item still yields one row.
                            AccountDetail accountDetail = new AccountDetail();
                            JSONObject jsonData = jArray.getJSONObject(i);
                            if (jsonData != null) {
                                if (!jsonData.isNull("accountId")) {
                                    accountDetail.setAccountId(jsonData.getString("accountId"));
                                }

                                if (!jsonData.isNull("title")) {
                                    accountDetail.setTitle(jsonData.getString("title"));
                                }

                                if (!jsonData.isNull("createTime")) {
                                    accountDetail.setCreateTime(jsonData.getString("createTime"));
                                }

                                if (!jsonData.isNull("balance")) {
                                    accountDetail.setBalance(jsonData.getDouble("balance"));
                                }

                                if (!jsonData.isNull("amount")) {
                                    accountDetail.setMoney(jsonData.getDouble("amount"));
                                }

                                if (!jsonData.isNull("ioType")) {
                                    // ioType is read through getString and then parsed, so a
                                    // numeric 1 or the string "1" both give type 1, which the
                                    // adapter shows as income.
                                    accountDetail.setType(Integer.parseInt(jsonData.getString("ioType")));
                                }
                            }
                            accountDetailList.add(accountDetail);
                        }
                    }

                    // With 20 rows per page and a totalCount of 45, the footer shows after pages 1
                    // and 2 (20 and 40 rows) and hides after page 3 (45 rows).
                    if (total > accountDetailList.size()) {
                        customerListView.setFooterVisibility(View.VISIBLE);
                    } else {
                        customerListView.setFooterVisibility(View.GONE);
                    }
                    // The empty-state view replaces the list when no rows are held, for example
                    // when a page-1 reply has no items.
                    if (accountDetailList.size() == 0) {
                        include_rl_no_content.setVisibility(View.VISIBLE);
                    } else {
                        include_rl_no_content.setVisibility(View.GONE);
                    }
                    accountDetailAdatper.notifyDataSetChanged();

                }

            } else if (page > 1) {
                page = page - 1;
            }
        } catch (JSONException e) {
            if (page > 1) page = page - 1;
            e.printStackTrace();
        }
    }

    /**
     * Adapts the activity's record list. The constructor replaces the field's own empty list with
     * the one passed in, so both names refer to the same list.
     */
    class AccountDetailAdatper extends BaseAdapter {
        private Context context;
        private List<AccountDetail> accountDetailList = new ArrayList<AccountDetail>();

        public AccountDetailAdatper(Context context, List<AccountDetail> accountDetailList) {
            this.context = context;
            this.accountDetailList = accountDetailList;
        }

        @Override
        public int getCount() {
            return accountDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id points to a different record after a refresh
            // replaces the rows.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are reused: a view is inflated and its four TextViews cached in a ViewHolder
            // tag only when no old view is passed in.
            ViewHolder viewHolder = null;
            AccountDetail detail = (AccountDetail) getItem(position);

            String title = detail.getTitle();
            // Balance and amount are doubles turned into text by concatenation; for example, 12.5
            // gives "12.5" and 0 gives "0.0".
            String balance = detail.getBalance() + "";
            String createTime = detail.getCreateTime();
            String amount = detail.getMoney() + "";
            int type = detail.getType();

            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.account_detail_item, null);
                viewHolder.title = (TextView) view.findViewById(R.id.detail_title);
                viewHolder.createTime = (TextView) view.findViewById(R.id.create_time);
                viewHolder.accountAmount = (TextView) view.findViewById(R.id.account_amount);
                viewHolder.detailAmount = (TextView) view.findViewById(R.id.detail_amount);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.title.setText(title);
            viewHolder.createTime.setText(DatetimeUtil.parseDateString(createTime));
            String account = "";
            if (!UtilsString.isEmpty(balance)) account = balance;
            viewHolder.accountAmount.setText(String.format(context.getString(R.string.msg_account_amount), account));

            String text = "";
            if (type== 1) {// ioType 为 1 时为收入
                text = String.format(context.getString(R.string.msg_detail_amount_add), amount);
                viewHolder.detailAmount.setTextColor(getResources().getColor(com.melnevex.basemodule.R.color.customer_orange));
            } else {
                // Any type other than 1 uses the deduction format string and green text.
                text = String.format(context.getString(R.string.msg_detail_amount_delete), amount);
                viewHolder.detailAmount.setTextColor(getResources().getColor(R.color.customer_green));
            }
            viewHolder.detailAmount.setText(text);

            return view;
        }

        /**
         * Caches a row's four TextViews in the view tag, so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolder {
            TextView title;
            TextView createTime;
            TextView accountAmount;
            TextView detailAmount;
        }

    }
}
