/*
 * Lets the user pick a province from a local SQLite table and then either a city or a hospital,
 * returning the choice to the calling screen through the activity result. Tapping a province
 * stores its name and code in fields, then looks for child cities in SQLite, then in the GreenDao
 * repository, and only then fetches them over the network and caches them in the CITY table before
 * moving to the next screen. Typing in the search box posts a paged hospital search instead; the
 * flag field tells the shared success callbacks which kind of response arrived. Results from the
 * next screen come back through onActivityResult and are passed up unchanged, with the stored
 * province attached for city picks.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevex.base.utils.UtilsLog;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoCityRepository;
import com.melraro.base.database.MessageManager;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.base.widgets.ProgressHUD;
import com.melraro.greenrobot.dao.City;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets network responses both through BaseActivity's doSuccess override and through the
 * NetGetPostResult callbacks; which branch runs depends on the flag field.
 */
public class SelectProvinceScreen extends BaseNavigateActivity implements NetGetPostResult {

    /**
     * Request code for the child screens; it equals the literal 0 used in startActivityForResult
     * and in the onActivityResult switch.
     */
    private final static int SELECT_CITY_REQUEST = 0;

    private RelativeLayout layout = null;
    private CustomerListView searchListView = null;
    private RelativeLayout select_province_search_rl;
    private ImageView cancelImageView = null;
    /**
     * 省市
     */
    private ListView listView;

    /**
     * province and provinceCode are set on each province tap and read later when city rows are
     * cached and the result is sent back; flag is "search" while a hospital search is in flight
     * and "" for a city fetch.
     */
    private String province = "", provinceCode = "", flag = "";
    private String type = "", title = "";
    private EditText searchEditText;

    /**
     * One helper on "doctor.db" version 1, shared by the province list, the city cache check and
     * the city inserts.
     */
    SQLiteDBUtil sqLiteDBUtil = new SQLiteDBUtil(this,
            "doctor.db", null, 1);
    private HospitalAdapter searchAdapter;
    /**
     * Backing list of the search adapter; pages are appended to it, and it is cleared only when a
     * new query starts.
     */
    private List<HashMap<String, Object>> searchList = new ArrayList<HashMap<String, Object>>();

    /**
     * Search page number, starting at 1; load-more raises it and a failed parse lowers it again.
     */
    private int page = 1;
    /**
     * Query text of the last search sent, used to skip repeating the same search.
     */
    private String searchContent = "";

    /**
     * Second place cities are looked up in, checked only when SQLite has no rows for the province.
     */
    private GreenDaoCityRepository greenDaoCityRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_province);

        layout = (RelativeLayout) findViewById(R.id.selectprovince_layout);
        select_province_search_rl = (RelativeLayout) findViewById(R.id.select_province_search_rl);
        searchEditText = (EditText) findViewById(R.id.selectProvince_search);
        cancelImageView = (ImageView) findViewById(R.id.selectPronvince_cancel);
        listView = (ListView) findViewById(R.id.selectPronvince_list);
        searchListView = (CustomerListView) findViewById(R.id.selectPronvince_search_list);


        greenDaoCityRepository = new GreenDaoCityRepository(this);

        Intent intent = getIntent();
        // type decides both whether search is shown and which screen follows a province tap in
        // goBackWithResult.
        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");

        if (StringUtil.isNotEmpty(title)) {
            titleTextView.setText(title);
        }

        // In CITY mode only provinces are listed, so the hospital search bar is hidden.
        if ("CITY".equals(type)) {
            searchEditText.setVisibility(View.GONE);
            select_province_search_rl.setVisibility(View.GONE);
        }


        // Each row map holds "title" and "code"; the adapter puts them into item_name and
        // item_code, and the click handler reads the code back from that view.
        String[] fields = getTableFields();
        List<HashMap<String, Object>> listData = getData(sqLiteDBUtil, fields);
        listView.setAdapter(new SimpleAdapter(this, listData,
                R.layout.common_list_item, fields, new int[]{R.id.item_name,
                com.melnevex.basemodule.R.id.item_code}));

        /**
         * 点击项目
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TextView codeTextView = (TextView) view.findViewById(com.melnevex.basemodule.R.id.item_code);
                TextView nameTextView = (TextView) view.findViewById(R.id.item_name);

                // Saved before the city lookup because later steps read provinceCode and province
                // from these fields, not from parameters.
                provinceCode = codeTextView.getText().toString();

                province = nameTextView.getText().toString();

                getCityData(codeTextView.getText().toString());

            }
        });
        // The cancel icon is shown only while the search box has focus.
        searchEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelImageView.setVisibility(View.VISIBLE);
                } else {
                    cancelImageView.setVisibility(View.GONE);
                }
            }
        });

        // Both the keyboard's search key and IME_NULL (such as Enter on a hardware keyboard) start
        // a search; the event counts as handled only for these two actions.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // A new query resets the list and page; resubmitting the unchanged text does
                    // nothing, so results already loaded are kept.
                    if (!searchContent.equals(searchEditText.getText().toString())) {
                        searchList.clear();
                        page = 1;
                        doSearch();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Only afterTextChanged does any work; the other two callbacks are left empty.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text resets searchContent so the same query can run again, and
                // switches back to the province list.
                if (StringUtil.isEmpty(searchEditText.getText().toString())) {
                    searchContent = "";
                    listView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    // Moving focus to the layout takes it off the search box, so the focus
                    // listener also hides the cancel icon.
                    layout.requestFocus();

                    InputMethodManager imm = (InputMethodManager) searchEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
                    }
                }
            }
        });
        initSearchListView();

    }

    /**
     * Wires the hospital search list: a highlighting adapter over searchList, a tap that returns
     * the hospital at once, and load-more paging.
     */
    private void initSearchListView() {
        String[] fields = getTableFields();

        searchAdapter = new HospitalAdapter(this, searchList, R.layout.common_list_item,
                fields, new int[]{R.id.item_name, com.melnevex.basemodule.R.id.item_code});
        searchListView.setAdapter(searchAdapter);

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TextView nameTextView = (TextView) view.findViewById(R.id.item_name);
                TextView codeTextView = (TextView) view.findViewById(com.melnevex.basemodule.R.id.item_code);
                // A search hit skips the city step and returns to the caller directly.
                goBackHospitalData(nameTextView.getText().toString(), codeTextView.getText().toString());
            }
        });

        searchListView.setOnLoadListener(new CustomerListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // For example, page 1 to page 2 sends page=2 with limit 20, and
                // requestHospitalData adds the new rows to the existing list.
                page++;

                doSearch();
            }

        });
    }

    /**
     * 查询
     */
    private void doSearch() {
        // Does nothing on empty text or without a network, and in those cases searchContent keeps
        // its old value.
        if (StringUtil.isNotEmpty(searchEditText.getText().toString())) {
            if (NetworkUtil.isNetworkAvailable(SelectProvinceScreen.this)) {
                // Set before the request so that the response is sent to getHospitalData rather
                // than to the city cache.
                flag = "search";
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", searchEditText.getText().toString());
                params.put("page", page + "");
                params.put("limit", "20");
                params.put("accountType", "blhmlc");
                BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(SelectProvinceScreen.this, SelectProvinceScreen.this, true);
                t.execute(ServiceConstants.POST_HOSPITAL_NEW, params, "正在加载...", "POST");
                // Stored only after the request has been issued, so the check in the editor
                // listener compares against the last query actually sent.
                searchContent = searchEditText.getText().toString();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as the user backing out, are ignored, and the user
        // stays on the province list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // A city result is returned with the province chosen here added to it.
                    if (StringUtil.isNotEmpty(data.getStringExtra("city"))
                            && StringUtil.isNotEmpty(data.getStringExtra("cityCode"))) {
                        goBackCityAndProvinceData(data.getStringExtra("city"), data.getStringExtra("cityCode"));
                    }
                    // If both city and hospital extras are present, both branches run and the
                    // second setResult replaces the city result with the hospital one.
                    if (StringUtil.isNotEmpty(data.getStringExtra("hospital"))
                            && StringUtil.isNotEmpty(data.getStringExtra("hospitalCode"))) {
                        String hospital = data.getStringExtra("hospital");
                        String hospitalCode = data.getStringExtra("hospitalCode");

                        goBackHospitalData(hospital, hospitalCode);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns only the hospital name and code; no province is included.
     */
    private void goBackHospitalData(String hospital, String hospitalCode) {
        Intent intent = new Intent();
        intent.putExtra("hospital", hospital);
        intent.putExtra("hospitalCode", hospitalCode);
        setResult(RESULT_OK, intent);
        // setResult is called first so the result is in place when the screen closes.
        onClickTopBack(null);
    }

    /**
     * 返回城市和省份数据
     *
     * @param city     市
     * @param cityCode 市编码
     */
    private void goBackCityAndProvinceData(String city, String cityCode) {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("cityCode", cityCode);
        // Province fields come from the last row tapped, which are still set when the child screen
        // returns.
        intent.putExtra("province", province);
        intent.putExtra("provinceCode", provinceCode);
        setResult(RESULT_OK, intent);
        onClickTopBack(null);
    }

    /**
     * Handles two kinds of response: hospital search results when flag is "search", otherwise the
     * JSONArray of cities for provinceCode.
     */
    @Override
    protected void doSuccess(Object obj) {
        if ("search".equals(flag)) {
            getHospitalData(obj);
        } else {
            if (obj != null) {
                JSONArray jsonArray = (JSONArray) obj;
                if (jsonArray.length() > 0) {

                    // Column definitions used only if the CITY table does not exist yet.
                    Map<String, String> cityFields = new HashMap<String, String>();
                    cityFields.put("title", "text");
                    cityFields.put("code", "text");
                    cityFields.put("parent_code", "text");

                    if (!sqLiteDBUtil
                            .isExistTable("CITY")) {
                        sqLiteDBUtil.createTable(
                                "CITY", cityFields);
                    }
                    List<Map<String, String>> fieldsList = new ArrayList<Map<String, String>>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> fields = new HashMap<String, String>();

                        for (String filed : cityFields.keySet()) {
                            // parent_code is taken from the stored province rather than from the
                            // JSON, so each fetched row is linked to the tapped province, which
                            // getCityData later queries by.
                            if ("parent_code".equals(filed)) {
                                fields.put(filed, provinceCode);
                            } else {
                                try {
                                    if ("code".equals(filed)) {
                                        // The server's "id" and "name" become the code and title
                                        // columns; a missing key is logged, and the row is still
                                        // added without that column.
                                        fields.put(filed, jsonArray.getJSONObject(i).getString("id"));
                                    } else if ("title".equals(filed)) {
                                        fields.put(filed, jsonArray.getJSONObject(i).getString("name"));
                                    } else {
                                        fields.put(filed, jsonArray.getJSONObject(i).getString(filed));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        fieldsList.add(fields);
                    }
                    // The rows are cached so that a later tap on the same province is served from
                    // SQLite and makes no request.
                    sqLiteDBUtil.insertRecord("CITY", fieldsList);
                }
            }

            // Runs even when the response is null or empty, so the user still moves on to the next
            // screen.
            goBackWithResult();
        }
    }

    private void goBackWithResult() {
        // Const.TYPE_SELECT_CITY picks the flow: 0 goes to cities only in CITY mode and to
        // hospitals otherwise, 1 always goes to cities, and any other value does nothing.
        switch (Const.TYPE_SELECT_CITY) {
            case 0:
                if ("CITY".equals(type)) {
                    Intent intent1 = new Intent(this, SelectCityScreen.class);
                    intent1.putExtra("return", "com.melraro.base.activity.SelectProvinceScreen");
                    intent1.putExtra("provinceCode", provinceCode);
                    intent1.putExtra("type", type);
                    intent1.putExtra("title", title);
                    startActivityForResult(intent1, 0);
                    Const.overridePendingTransition(this);
                } else {
                    Intent intent = new Intent(this, SelectHospitalScreen.class);
                    intent.putExtra("return", "com.melraro.base.activity.SelectProvinceScreen");
                    // The hospital screen receives the province code under the key "cityCode", so
                    // in this flow hospitals are looked up by province.
                    intent.putExtra("cityCode", provinceCode);
                    intent.putExtra("type", type);
                    intent.putExtra("title", title);
                    startActivityForResult(intent, 0);
                    Const.overridePendingTransition(this);
                }
                break;
            case 1:
                Intent intent1 = new Intent(this, SelectCityScreen.class);
                intent1.putExtra("return", "com.melraro.base.activity.SelectProvinceScreen");
                intent1.putExtra("provinceCode", provinceCode);
                intent1.putExtra("type", type);
                intent1.putExtra("title", title);
                startActivityForResult(intent1, 0);
                Const.overridePendingTransition(this);
                break;
        }
    }


    /**
     * Looks for cities in three places, in order: the SQLite CITY table, then GreenDao, then the
     * network; the first two move on at once, and the network path moves on later from doSuccess.
     */
    private void getCityData(String provinceId) {
        // For example, with provinceId 110000 the condition becomes " where parent_code=110000".
        if (sqLiteDBUtil.isExistRecord("CITY", " where parent_code=" + provinceId)) {
            goBackWithResult();
        } else {
            List<City> citys = greenDaoCityRepository.getAll(provinceId);
            UtilsLog.d("SelectProvinceScreen", "##-->>getAllCitys:" + citys.size() + ";" + citys.toString());
            if (citys != null && citys.size() > 0) {
                goBackWithResult();
            } else {
                // With no network and no cached cities, the tap does nothing.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
                    t.execute(ServiceConstants.TAOLE_PS_CITY + provinceId + ServiceConstants.CHILDNODES, null, "正在加载...", "GET");
                    // doSuccess takes the city branch only when flag is not "search", so a flag
                    // left over from an earlier search is cleared here.
                    flag = "";
                }
            }
        }
    }

    /**
     * Left empty; responses are handled in doNetGetPostResultNew and doSuccess.
     */
    @Override
    public void doNetGetPostResult(Message msg) {

    }

    /**
     * Routes to getHospitalData only for search responses; city responses are ignored here.
     */
    @Override
    public void doNetGetPostResultNew(Object obj) {
        if ("search".equals(flag)) {
            getHospitalData(obj);
        }
    }

    /**
     * SimpleAdapter that also highlights the current query in each hospital name.
     */
    class HospitalAdapter extends SimpleAdapter {
        TextView newMessageTextView;

        /**
         * Constructor
         *
         * @param context  The context where the View associated with this
         *                 SimpleAdapter is running
         * @param data     A List of Maps. Each entry in the List corresponds to one
         *                 row in the list. The Maps contain the data for each row, and
         *                 should include all the entries specified in "from"
         * @param resource Resource identifier of a view layout that defines the
         *                 views for this list item. The layout file should include at
         *                 least those named views defined in "to"
         * @param from     A list of column names that will be added to the Map
         *                 associated with each item.
         * @param to       The views that should display column in the "from"
         *                 parameter. These should all be TextViews. The first N views
         *                 in this list are given the values of the first N columns in
         *                 the from parameter.
         */
        public HospitalAdapter(Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }


        /**
         * The row's text is read back after SimpleAdapter binds it, then rebound as HTML.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            newMessageTextView = (TextView) view.findViewById(R.id.item_name);

            // For example, the query "人民" turns "市人民医院" into "市<font color='#F37800'>人民</font>医院",
            // which shows the matched part in orange.
            String keyWord = searchEditText.getText().toString();

            String text = newMessageTextView.getText().toString();
            /**
             * 将搜索的文字设为橙色
             */
            text = text.replace(keyWord, "<font color='#F37800'>" + keyWord + "</font>");
            Log.d("text", text);
            newMessageTextView.setText(Html.fromHtml(text));
            return view;
        }
    }

    /**
     * Reads every row of the PROVINCE table, limited to the given columns.
     */
    private List<HashMap<String, Object>> getData(SQLiteDBUtil sqLiteDBUtil, String[] fields) {
        return sqLiteDBUtil.getAllRecords("PROVINCE", fields);
    }

    /**
     * The same two columns serve as SimpleAdapter keys, SQLite columns and search row keys, so
     * they must stay in this order to match the view ids.
     */
    private String[] getTableFields() {
        return new String[]{"title", "code"};
    }

    /**
     * Swaps to the search list before parsing, so an empty or failed result still shows that list.
     */
    private void getHospitalData(Object obj) {
        /** 切换到Search */
        listView.setVisibility(View.GONE);
        searchListView.setVisibility(View.VISIBLE);
        requestHospitalData(obj);
        searchAdapter.notifyDataSetChanged();
    }


    /**
     * Adds one page of hits to searchList and shows the load-more footer while more remain on the
     * server.
     */
    private void requestHospitalData(Object obj) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            // Only code 1 is treated as success; any other code changes nothing, including the
            // footer and the page number.
            if (jsonObject.getInt("code") == 1) {
                JSONObject jso = jsonObject.getJSONObject("result");

                if (jso != null && jso.getJSONArray("items") != null) {
                    JSONArray jsonArray = jso.getJSONArray("items");
                    jso.getInt("pageSize");
                    int total = jso.getInt("totalCount");
                    if (jsonArray.length() > 0) {
                        Map<String, String> cityFields = new HashMap<String, String>();
                        cityFields.put("title", "text");
                        cityFields.put("hospital_id", "text");
                        cityFields.put("parent_code", "text");

                        new ArrayList<Map<String, String>>();
                        List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

                        // Each hit keeps only title and id, stored under "title" and "code" to
                        // match getTableFields.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, Object> fields = new HashMap<String, Object>();
                            fields.put("title", jsonArray.getJSONObject(i).getString("title"));
                            fields.put("code", jsonArray.getJSONObject(i).getString("id"));
                            rows.add(fields);
                        }
                        searchList.addAll(rows);
                    }
                    // For example, with totalCount 45, two pages make 40 rows and the footer
                    // stays; the third page adds 5, making 45, and the footer is hidden.
                    if (total > searchList.size()) {
                        searchListView.setFooterVisibility(View.VISIBLE);
                    } else {
                        searchListView.setFooterVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Lowers the page after a failure so the next load-more asks for the same page again;
            // page 1 is never lowered.
            if (page > 1) {
                page--;
            }
            // Also shown for a response of the wrong type or a null one, since any exception ends
            // up here.
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the text fires afterTextChanged, which restores the province list.
     */
    @Override
    public void onClickCancel(View view) {
        searchEditText.setText("");
    }

    /**
     * Builds the CITY table and other local tables for one province in the background, showing a
     * waiting dialog, then continues with goBackWithResult.
     */
    public class DatabaseTask extends AsyncTask<Object, String, Void> implements
            DialogInterface.OnCancelListener {

        private Context context;

        ProgressHUD mProgressHUD;

        private UtilsDialog utilsDialog;

        public DatabaseTask(Context context) {
            this.context = context;
            utilsDialog = new UtilsDialog(context);
        }

        @Override
        protected void onPreExecute() {

            utilsDialog.showWaiting(SelectProvinceScreen.this.getString(R.string.msg_connect));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // params[0] must be the province code; its toString() is passed to the helper.
            String provinceCode = params[0].toString();
            SQLiteDBUtil sqLiteDBUtil = new SQLiteDBUtil(
                    this.context, "doctor.db", null, 1);
            // Uses its own helper on the same database file and closes it when done, leaving the
            // activity's shared helper open.
            sqLiteDBUtil.setProvinceId(provinceCode);

            Map<String, String> cityFields = new HashMap<String, String>();
            cityFields.put("title", "text");
            cityFields.put("code", "text");
            cityFields.put("parent_code", "text");
            // The same three CITY columns as the ones doSuccess creates.
            SQLiteDBUtil.genCommonData(sqLiteDBUtil, "CITY", cityFields, this.context);

            MessageManager.createTable(this.context);
            UserInfoManager.createTable(this.context);

            sqLiteDBUtil.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            utilsDialog.dismissConfirm();
            // Runs on the UI thread after the tables are built, so the next screen can read the
            // cities.
            goBackWithResult();
            super.onPostExecute(result);
        }


        /**
         * Cancelling the dialog cancels the task and closes the dialog; onPostExecute is then not
         * called, so no navigation happens.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
            utilsDialog.dismissConfirm();
        }

    }
}
