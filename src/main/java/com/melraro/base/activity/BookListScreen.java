/*
 * Pages through the account's consult-call orders from the server, 20 per page, in a
 * pull-to-refresh list whose footer loads more. loadData posts the account id, the page number and
 * fixed filters through BaseActivity.TimeConsumingTask. The account id is sent as merchantId for
 * doctors and as accountId otherwise. The overridden doSuccess, doFailed and doError handle the
 * outcome. doSuccess turns each JSON item into a Book, replacing the list on page 1 and appending
 * on later pages, and BookAdatper renders that same list. Tapping a row opens BookDetailScreen; a
 * RESULT_OK return reloads from page 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Book;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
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
 * 我的预约单列表
 */
public class BookListScreen extends BaseNavigateActivity {
    CustomerListView customerListView = null;
    BookAdatper bookAdatper = null;
    /**
     * This list is shared by reference with bookAdatper: doSuccess changes it in place and then
     * calls notifyDataSetChanged. Assigning a new list after the adapter is built would leave the
     * adapter showing the old one.
     */
    private List<Book> bookList = new ArrayList<Book>();
    /**
     * A 1-based page index. nextPageData increments it before a request, and every failure path
     * decrements it again, so a retry asks for the same page and the value never drops below 1.
     */
    private int page = 1;
    /**
     * Empty-state view, shown only when the merged list has no rows.
     */
    private RelativeLayout include_rl_no_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultationlist);

        include_rl_no_content = (RelativeLayout) findViewById(R.id.include_rl_no_content);

        customerListView = (CustomerListView) findViewById(R.id.order_listview);
        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes doSuccess clear the old rows instead of appending to
                // them.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the ViewHolder attached by BookAdatper.getView, which carries the
                // values that are not visible on screen.
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                Intent intent = new Intent(BookListScreen.this, BookDetailScreen.class);
                // Name and time are copied from the rendered text, while id, status and amount
                // come from holder fields. The status passed on is the raw numeric code, not the
                // displayed label.
                intent.putExtra("name", viewHolder.name.getText().toString());
                intent.putExtra("time", viewHolder.period.getText().toString());
                intent.putExtra("bookId", viewHolder.bookId);
                intent.putExtra("status", viewHolder.bookStatus);
                intent.putExtra("amount", viewHolder.amount);
                // Request code 0 is the one onActivityResult reacts to.
                startActivityForResult(intent, 0);
                Const.overridePendingTransition(BookListScreen.this);
            }
        });

        bookList = new ArrayList<Book>();
        bookAdatper = new BookAdatper(BookListScreen.this, bookList);
        customerListView.setAdapter(bookAdatper);
        initData();
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // For example, page 3 sends page=3, limit=20, type=CONSULT_CALL and accountType=picc,
            // plus the account id under the role-specific key.
            String urlString = ServiceConstants.GET_ORDER_LIST;
            Map<String, String> params = new HashMap<String, String>();
            if (MyApplication.isDoctor) {
                params.put("merchantId", UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
            } else {
                params.put("accountId", UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
            }
            params.put("page", "" + page);
            params.put("limit", "20");
            params.put("type", "CONSULT_CALL");
            params.put("accountType", "picc");
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(BookListScreen.this,
                    true);
            // Arguments are the URL, the parameter map, the progress message shown during the
            // request and the HTTP method.
            t.execute(urlString, params, "正在提交...", "POST");
        } else {
            // When offline, this undoes nextPageData's increment, so page 2 goes back to 1, and it
            // stops the list's refresh or load indicator.
            if (page > 1) {
                page--;
            }
            customerListView.onRefreshComplete();
        }
    }

    private void nextPageData() {
        // The page is advanced before the request; the failure handlers roll it back.
        page++;
        loadData();
    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        // A failed request leaves the existing rows as they are. Only the page counter is rolled
        // back and the indicator stopped.
        if (page > 1) {
            page--;
        }
        customerListView.onRefreshComplete();
    }

    @Override
    protected void doError() {
        super.doError();
        if (page > 1) {
            page--;
        }
        customerListView.onRefreshComplete();
    }

    @Override
    protected void doSuccess(Object obj) {
        // The indicator is stopped first, so it ends even if parsing fails.
        customerListView.onRefreshComplete();
        JSONObject data = (JSONObject) obj;
        try {
            // A missing totalCount or items field throws here, before the page-1 clear, so the
            // current rows stay on screen.
            int total = data.getInt("totalCount");
            JSONArray books = data.getJSONArray("items");
            if (page == 1) {
                bookList.clear();
            }
            for (int i = 0; i < books.length(); i++) {
                Book book = new Book();
                // Doctors see the patient's name; patients see the doctor's name and hospital. The
                // id, time, state, period and amount parsing is the same in both branches.
                if (MyApplication.isDoctor) {
                    if (!books.getJSONObject(i).isNull("id")) {
                        book.setBookId(books.getJSONObject(i).getString("id"));
                    }

                    if (!books.getJSONObject(i).isNull("patientInfo")) {
                        if (!books.getJSONObject(i).getJSONObject("patientInfo").isNull("name")) {
                            book.setUserName(books.getJSONObject(i).getJSONObject("patientInfo").getString("name"));
                        }
                    }
                    if (!books.getJSONObject(i).isNull("createTime")) {
                        book.setCreatedTime(books.getJSONObject(i).getString("createTime"));
                    }
                    if (!books.getJSONObject(i).isNull("state")) {
                        // The integer state is stored as a string, so 2 becomes "2"; that is the
                        // form getView compares against.
                        book.setStatus("" + books.getJSONObject(i).getInt("state"));
                    }
                    String start_time = "";
                    String end_time = "";
                    // attrVal is an array of {attr, attrValue} pairs. Only start_time and end_time
                    // are used, and a later pair with the same attr overwrites an earlier one.
                    if (!books.getJSONObject(i).isNull("attrVal") && books.getJSONObject(i).getJSONArray("attrVal").length() > 0) {
                        JSONArray jsonArray = books.getJSONObject(i).getJSONArray("attrVal");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jso = jsonArray.getJSONObject(j);
                            if ("start_time".equals(jso.getString("attr"))) {
                                // The start keeps its date (yyyy-MM-dd HH:mm) while the end keeps
                                // only HH:mm, so a slot reads as the start date and time, a dash,
                                // then the end time.
                                start_time = DatetimeUtil.parseDateStr(jso.getString("attrValue"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                            }
                            if ("end_time".equals(jso.getString("attr"))) {
                                end_time = DatetimeUtil.parseDateStr(jso.getString("attrValue"), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                            }
                        }
                        // If either bound is missing, the period is left unset.
                        if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                            book.setPeriod(start_time + "-" + end_time);
                        }
                    }
                    if (!books.getJSONObject(i).isNull("amount")) {
                        // The amount is read as an int, so a fractional JSON number is truncated.
                        book.setAmount("" + books.getJSONObject(i).getInt("amount"));
                    }
                } else {
                    if (!books.getJSONObject(i).isNull("id")) {
                        book.setBookId(books.getJSONObject(i).getString("id"));
                    }
                    if (!books.getJSONObject(i).isNull("createTime")) {
                        book.setCreatedTime(books.getJSONObject(i).getString("createTime"));
                    }
                    if (!books.getJSONObject(i).isNull("state")) {
                        book.setStatus("" + books.getJSONObject(i).getInt("state"));
                    }
                    String start_time = "";
                    String end_time = "";
                    if (!books.getJSONObject(i).isNull("attrVal") && books.getJSONObject(i).getJSONArray("attrVal").length() > 0) {
                        JSONArray jsonArray = books.getJSONObject(i).getJSONArray("attrVal");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jso = jsonArray.getJSONObject(j);
                            if ("start_time".equals(jso.getString("attr"))) {
                                start_time = DatetimeUtil.parseDateStr(jso.getString("attrValue"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                            }
                            if ("end_time".equals(jso.getString("attr"))) {
                                end_time = DatetimeUtil.parseDateStr(jso.getString("attrValue"), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                            }
                        }
                        if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                            book.setPeriod(start_time + "-" + end_time);
                        }
                    }
                    if (!books.getJSONObject(i).isNull("amount")) {
                        book.setAmount("" + books.getJSONObject(i).getInt("amount"));
                    }
                    if (!books.getJSONObject(i).isNull("doctorInfo")) {
                        JSONObject jsonObject = books.getJSONObject(i).getJSONObject("doctorInfo");
                        if (!jsonObject.isNull("name")) {
                            book.setUserName(jsonObject.getString("name"));
                        }
                        if (!jsonObject.isNull("hospitalTitle")) {
                            book.setHospital(jsonObject.getString("hospitalTitle"));

                        }
                    }
                }
                bookList.add(book);
            }
            // The empty-state check uses the merged list, so a later page that returns no items
            // still shows the earlier rows.
            if (bookList.size() == 0) {
                include_rl_no_content.setVisibility(View.VISIBLE);
            } else {
                include_rl_no_content.setVisibility(View.GONE);
            }
            // For example, with totalCount 45, after page 2 the list holds 40 rows and the footer
            // stays visible; page 3 brings it to 45 and the footer hides.
            if (total > bookList.size()) {
                customerListView.setFooterVisibility(View.VISIBLE);
            } else {
                customerListView.setFooterVisibility(View.GONE);
            }
            bookAdatper.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse error, the adapter is still notified so that it redraws whatever the
            // list now holds.
            bookAdatper.notifyDataSetChanged();
        }
    }

    /**
     * Reads the activity's list directly; it keeps no copy of its own.
     */
    class BookAdatper extends BaseAdapter {

        private Context context;
        private List<Book> booklList = new ArrayList<Book>();

        public BookAdatper(Context context, List<Book> booklList) {
            this.context = context;
            this.booklList = booklList;
        }

        @Override
        public int getCount() {
            return booklList.size();
        }

        @Override
        public Object getItem(int position) {
            return booklList.get(position);

        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            final Book book = (Book) getItem(position);
            ViewHolder viewHolder = null;
            // A holder is inflated and cached only for a new row. A recycled row reuses its tag,
            // so every field below must be set again on every call.
            if (contentView == null) {
                viewHolder = new ViewHolder();
                contentView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.consultation_item, null);
                viewHolder.name = ((TextView) contentView.findViewById(R.id.consultation_name));
                viewHolder.createTime = ((TextView) contentView.findViewById(R.id.consultation_time));
                viewHolder.status = ((TextView) contentView.findViewById(R.id.consultation_status));
                viewHolder.period = ((TextView) contentView.findViewById(R.id.consultation_buytime));
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            // These non-visible values are stored on the holder for the item click handler.
            viewHolder.bookId = book.getBookId();
            viewHolder.name.setText(book.getUserName());
            viewHolder.createTime.setText(book.getCreatedTime());
            viewHolder.period.setText(book.getPeriod());
            viewHolder.amount = book.getAmount();
            String status = book.getStatus();

            viewHolder.bookStatus = book.getStatus();
            // The same code can map to different text by role. For example, 11 shows
            // to_be_processed for doctors but to_identify_doctor for patients. 9, 5 and 43 all
            // show expired, and unlisted codes are shown as the raw code.
            if (MyApplication.isDoctor) {
                if ("0".equals(status)) {
                    status = getString(R.string.msg_order_state_to_be_paid);
                } else if ("2".equals(status)) {
                    status = getString(R.string.msg_order_state_booking_success);
                } else if ("6".equals(status)) {
                    status = getString(R.string.msg_order_state_completed);
                } else if ("11".equals(status)) {
                    status = getString(R.string.msg_order_state_to_be_processed);
                } else if ("12".equals(status)) {
                    status = getString(R.string.msg_order_state_to_identify_patients);
                } else if ("31".equals(status)) {
                    status = getString(R.string.msg_order_state_denied);
                } else if ("32".equals(status)) {
                    status = getString(R.string.msg_order_state_to_denied_patients);
                } else if ("4".equals(status)) {
                    status = getString(R.string.msg_order_state_to_cancelled_patients);
                } else if ("41".equals(status)) {
                    status = getString(R.string.msg_order_state_cancelled);
                } else if ("9".equals(status) || "5".equals(status) || "43".equals(status)) {
                    status = getString(R.string.msg_order_state_expired);
                }
            } else {
                if ("0".equals(status)) {
                    status = getString(R.string.msg_order_state_to_be_paid);
                } else if ("2".equals(status)) {
                    status = getString(R.string.msg_order_state_booking_success);
                } else if ("6".equals(status)) {
                    status = getString(R.string.msg_order_state_completed);
                } else if ("11".equals(status)) {
                    status = getString(R.string.msg_order_state_to_identify_doctor);
                } else if ("12".equals(status)) {
                    status = getString(R.string.msg_order_state_to_be_processed);
                } else if ("31".equals(status)) {
                    status = getString(R.string.msg_order_state_to_denied_doctor);
                } else if ("32".equals(status)) {
                    status = getString(R.string.msg_order_state_denied);
                } else if ("4".equals(status)) {
                    status = getString(R.string.msg_order_state_cancelled);
                } else if ("41".equals(status)) {
                    status = getString(R.string.msg_order_state_to_cancelled_doctor);
                } else if ("9".equals(status) || "5".equals(status) || "43".equals(status)) {
                    status = getString(R.string.msg_order_state_expired);
                }
            }
            // Html.fromHtml lets the status resources carry markup such as colour.
            viewHolder.status.setText(Html.fromHtml(status));
            return contentView;
        }

    }

    /**
     * Per-row cache of the row's text views plus the book's id, raw status code and amount.
     */
    static class ViewHolder {
        public TextView name;
        public TextView createTime;
        public TextView status;
        public TextView period;
        public String bookId;
        public String bookStatus;
        public String amount;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded only when the detail screen returns RESULT_OK, starting again
        // from the first page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    page = 1;
                    loadData();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
