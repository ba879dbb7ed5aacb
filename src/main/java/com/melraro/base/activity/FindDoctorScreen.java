/*
 * Shows a paged list that holds either doctors or hospitals, chosen by the "type" extra.
 * "hospital" searches hospitals by typed name, "selectorHospital" lists hospitals filtered by a
 * province and city picked on wheel dialogs, and any other value searches doctors by name. Every
 * request is built in doSearch from the current page, the typed text and the chosen region, and
 * runs on a TimeConsumingTask; doSuccess parses the reply into doctorList or hospitals, sets the
 * load-more footer and refreshes the adapter through upData. The page field is shared by the
 * refresh, load and failure paths, and it is rolled back when a request cannot be sent or fails.
 * Province and city names come from local GreenDao tables; while they are missing, a ServiceTask
 * is started and a broadcast reopens the picker once it reports back.
 */
package com.melraro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterDoctorSearch;
import com.melraro.base.adapter.AdapterSearchHospital;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoCityRepository;
import com.melraro.base.database.GreenDaoProvinceRepository;
import com.melraro.base.model.Doctor;
import com.melraro.base.model.Hospital;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.Utils;
import com.melraro.base.utils.UtilsActivityStartScan;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJSONPicc;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.greenrobot.dao.City;
import com.melraro.greenrobot.dao.Province;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindDoctorScreen extends BaseNavigateActivity implements NetGetPostResult {
	private static final String TAG = "FindDoctorScreen";
	/**
	 * Intent extra key whose value picks the list mode: "hospital" and "selectorHospital" are
	 * compared throughout, and any other value, including none, means doctor search.
	 */
	public static final String TYPE = "type";
	/**
	 * Boolean extra; when true, initData launches the scan activity at once through
	 * utilsActivityStartScan.
	 */
	public static final String TYPE_IS_OPEN_SCAN = "isOpenScan";
	private EditText searchEditText = null;
	private ImageView cancelImageView = null;
	private CustomerListView customerListView = null;
	private AdapterDoctorSearch adapterDoctorSearch;
	private AdapterSearchHospital adapterSearchHospital;
	private List<Doctor> doctorList = new ArrayList<Doctor>();
	private List<Hospital> hospitals = new ArrayList<Hospital>();
	/**
	 * Set to "search" by each doSearch call that reaches the network; doSuccess uses it to pick
	 * which reply layout to parse.
	 */
	private String flag = "";
	/**
	 * One-based number of the page to request next: refresh resets it to 1, load more adds one,
	 * and the failure paths take it back.
	 */
	private int page = 1;
	private String type;

	private UtilsJSONPicc utilsJSONPicc;
	private BroadcastReceiver myBroadcastReceiver;
	/**
	 * Handed to the next TimeConsumingTask and then cleared, so it is true only for the first
	 * request and for the request after a new province or city is picked.
	 */
	private boolean isFristOpen = true;

	private View finddoctor_rl;
	private View doctor_all_rl_hospital;
	private View doctor_all_rl_office;
	private View doctor_all_ll_choose;
	private TextView book_hospital;
	private TextView book_office;

	private String contents;

	private View include_rl_no_content;
	private TextView include_tv_no_content_search;
	private TextView include_tv_no_content;

	private UtilsActivityStartScan utilsActivityStartScan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_doctor);

		// initView must run first, because initData writes to these views and, in picker mode,
		// calls doSearch, which reads searchEditText.
		initView();

		initData();

		initListener();
	}

	private void initView() {
		finddoctor_rl = findViewById(R.id.finddoctor_rl);
		doctor_all_ll_choose = findViewById(R.id.doctor_all_ll_choose);
		doctor_all_rl_hospital = findViewById(R.id.doctor_all_rl_hospital);
		doctor_all_rl_office = findViewById(R.id.doctor_all_rl_office);
		book_hospital = (TextView) findViewById(R.id.book_hospital);
		book_office = (TextView) findViewById(R.id.book_office);

		searchEditText = (EditText) findViewById(R.id.finddoctor_search);
		cancelImageView = (ImageView) findViewById(R.id.finddoctor_cancel);
		customerListView = (CustomerListView) findViewById(R.id.finddoctor_listview);

		include_rl_no_content = findViewById(R.id.include_rl_no_content);
		include_tv_no_content_search = (TextView) findViewById(R.id.include_tv_no_content_search);
		include_tv_no_content = (TextView) findViewById(R.id.include_tv_no_content);

	}

	/**
	 * Builds the helpers and repositories before anything uses them, then sets up views and the
	 * adapter for the mode. Only the adapter for the current mode is created; the other adapter
	 * field stays null.
	 */
	private void initData() {
		utilsActivityStartScan = new UtilsActivityStartScan(this);
		utilsJSONPicc = new UtilsJSONPicc();
		utilsDialog = new UtilsDialog(this);
		greenDaoProvinceRepository = new GreenDaoProvinceRepository(this);
		greenDaoCityRepository = new GreenDaoCityRepository(this);

		type = getIntent().getStringExtra(TYPE);
		// Hospital search keeps the text search and uses the hospital adapter over the shared
		// hospitals list.
		if (!TextUtils.isEmpty(type) && type.equals("hospital")) {
			titleTextView.setText(getString(R.string.msg_finddoctor_search_title_hospital));
			searchEditText.setHint(getString(R.string.msg_finddoctor_search_hospital));
			include_tv_no_content_search.setVisibility(View.VISIBLE);
			include_tv_no_content.setVisibility(View.GONE);
			adapterSearchHospital = new AdapterSearchHospital(this, hospitals, "");
			customerListView.setAdapter(adapterSearchHospital);
		} else if (!TextUtils.isEmpty(type) && type.equals("selectorHospital")) {
			// Picker mode hides the soft keyboard and finddoctor_rl, shows the province and city
			// choosers, and loads results immediately instead of waiting for typed text.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			titleTextView.setText(getString(R.string.msg_finddoctor_search_title_selector_hospital));
			include_tv_no_content_search.setVisibility(View.GONE);
			include_tv_no_content.setVisibility(View.VISIBLE);
			finddoctor_rl.setVisibility(View.GONE);
			doctor_all_ll_choose.setVisibility(View.VISIBLE);
			adapterSearchHospital = new AdapterSearchHospital(this, hospitals, "");
			customerListView.setAdapter(adapterSearchHospital);

			// The saved location is read with an empty default; initDataProvince and initDataCity
			// then replace these names with the matching table titles and codes before the first
			// search is sent.
			cityString = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_LOCATION_CITY", "");
			cityCode = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_LOCATION_CITY_CODE", "");
			provinceString = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_LOCATION_PROVINCE", "");
			provinceCode = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_LOCATION_PROVINCE_CODE", "");
			initDataProvince();
			initDataCity();
			book_hospital.setText(provinceString);
			book_office.setText(cityString);
			doSearch();
		} else {
			adapterDoctorSearch = new AdapterDoctorSearch(this, doctorList, new ArrayList<>(), "");
			customerListView.setAdapter(adapterDoctorSearch);

			include_tv_no_content_search.setVisibility(View.VISIBLE);
			include_tv_no_content.setVisibility(View.GONE);
		}

		// Registered here and unregistered in onDestroy, so it lives exactly as long as the
		// activity.
		myBroadcastReceiver = new myBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.BROADCAST_UP_GET_CITYS");
		registerReceiver(myBroadcastReceiver, intentFilter);

		if (getIntent().getBooleanExtra(TYPE_IS_OPEN_SCAN, false)) {
			utilsActivityStartScan.startActivity();
		}
	}

	/**
	 * Acts on the city-data broadcast only while the waiting dialog is showing: it closes that
	 * dialog and reopens the picker named by flagDialog. A broadcast that arrives when no dialog
	 * is up does nothing.
	 */
	private class myBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.v(TAG, "##-->>接收到广播，刷新UI，广播类型：" + action);
			if (action.equals("com.action.BROADCAST_UP_GET_CITYS")) {
				if (utilsDialog.isShowing()) {
					utilsDialog.dismissConfirm();

					if (flagDialog.equals("province")) {
						showProvince();
					} else if (flagDialog.equals("city")) {
						showCity();
					}
				}
			}
		}
	}

	/**
	 * Hands the current list and the search text, with all spaces removed, to the adapter that
	 * initData built for this mode.
	 */
	private void upData() {
		String searchText = searchEditText.getText().toString().replace(" ", "");
		if (!TextUtils.isEmpty(type) && (type.equals("hospital") || type.equals("selectorHospital"))) {
			adapterSearchHospital.setData(hospitals, searchText);
		} else {
			adapterDoctorSearch.setData(doctorList, searchText);
		}
	}

	/**
	 * Wheel data. citys and cityCodes are indexed [province][city] for the two-wheel case;
	 * provinceTitles with provinceCodes, and cityTitles2 with cityCodes2, are parallel arrays in
	 * which the same index names the same entry.
	 */
	private String[][] citys = new String[][]{};
	private String[][] cityCodes = new String[][]{};
	private String[] provinceTitles = new String[]{};
	private String[] provinceCodes = new String[]{};
	private String[] cityTitles2 = new String[]{};
	private String[] cityCodes2 = new String[]{};

	private String provinceString;
	private String cityString;
	private String provinceCode;
	private String cityCode;
	/**
	 * Holds "province" or "city", set by the two chooser clicks; it tells the broadcast receiver
	 * and the wheel confirm listener which picker is meant.
	 */
	private String flagDialog;

	private GreenDaoProvinceRepository greenDaoProvinceRepository;
	private GreenDaoCityRepository greenDaoCityRepository;
	private UtilsDialog utilsDialog;

	private void initListener() {

		// The province wheel opens only when task 8 is not in ServiceTask.taskSet and the province
		// table has rows. Otherwise the service is started only if the id is not already in the
		// set, so repeated taps do not start it twice, and a waiting dialog stays up until the
		// broadcast reopens the picker.
		doctor_all_rl_hospital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flagDialog = "province";
				if (!ServiceTask.taskSet.contains(8) && greenDaoProvinceRepository.getCount() != 0) {
					showProvince();
				} else {
					if (!ServiceTask.taskSet.contains(8)) {
						ServiceTask.taskSet.add(8);
						Intent intentTask = new Intent(FindDoctorScreen.this, ServiceTask.class);
						startService(intentTask);
					}
					utilsDialog.showWaiting(getString(R.string.msg_wait_get_city));
				}
			}
		});
		doctor_all_rl_office.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flagDialog = "city";
				// Uses the same gate as the province chooser, including the province count,
				// because the city list is derived from the chosen province.
				if (!ServiceTask.taskSet.contains(8) && greenDaoProvinceRepository.getCount() != 0) {
					showCity();
				} else {
					if (!ServiceTask.taskSet.contains(8)) {
						ServiceTask.taskSet.add(8);
						Intent intentTask = new Intent(FindDoctorScreen.this, ServiceTask.class);
						startService(intentTask);
					}
					utilsDialog.showWaiting(getString(R.string.msg_wait_get_city));
				}
			}
		});

		// Refresh restarts at page 1; doSuccess clears the old results when the page is 1.
		customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
			public void onRefresh() {
				page = 1;
				doSearch();
			}
		});
		// Load more requests the next page. If that request cannot be sent or fails, the page
		// number is taken back so the next load asks for the same page again.
		customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {
			public void onLoad() {
				page += 1;
				doSearch();
			}
		});
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!TextUtils.isEmpty(type) && (type.equals("hospital") || type.equals("selectorHospital"))) {
					// List positions run one ahead of the data lists, so the row at position 1
					// reads index 0.
					Hospital hospital = hospitals.get(position - 1);
					Intent intentHospitalInfo = new Intent(FindDoctorScreen.this, ActivityHospitalInfo.class);
					intentHospitalInfo.putExtra("hospitalId", hospital.getHospital_id());
					intentHospitalInfo.putExtra("hospital", hospital);
					startActivity(intentHospitalInfo);
					Const.overridePendingTransition(FindDoctorScreen.this);
				} else {
					Doctor doctor = doctorList.get(position - 1);
					goDoctorInfo(doctor.getUserId(), doctor.getDoctorId());
				}

			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon is shown only when the text holds something other than spaces.
				String str = searchEditText.getText().toString().replace(" ", "");
				if (StringUtil.isEmpty(str)) {
					cancelImageView.setVisibility(View.INVISIBLE);
				} else {
					cancelImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Action id 0 is accepted as well as the search action. Both return true, so the
				// key is consumed even when the text is blank and only a toast is shown.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == 0) {
					String text = searchEditText.getText().toString().replace(" ", "");
					if (StringUtil.isNotEmpty(text)) {

						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}

						// A new typed search always starts again from the first page.
						page = 1;
						doSearch();
					} else {
						showToast(getText(R.string.msg_finddoctor_search));
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Loads the province arrays if they are still empty, then shows a toast when the table has no
	 * rows, or a one-wheel dialog preset to provinceString that confirms through
	 * onClickTitleBarTitleRight.
	 */
	private void showProvince() {
		initDataProvince();
		if (greenDaoProvinceRepository.getCount() == 0) {
			utilsDialog.showToast(getString(R.string.msg_wait_get_city_null));
		} else {
			utilsDialog.showWheel(null, provinceTitles,
					null, (String[][]) null,
					null, provinceString, onClickTitleBarTitleRight);
		}
	}

	private void showCity() {
		initDataCity();
		// cityTitles2 stays empty until a province code is known, so in that case the toast is
		// shown instead of an empty wheel.
		if (greenDaoProvinceRepository.getCount() == 0 || cityTitles2.length == 0) {
			utilsDialog.showToast(getString(R.string.msg_wait_get_city_null));
		} else {
			utilsDialog.showWheel(null, cityTitles2,
					null, (String[][]) null,
					null, cityString, onClickTitleBarTitleRight);
		}

	}

	/**
	 * Confirm handler shared by the wheel dialogs. wheelOne indexes the arrays last shown:
	 * provinceTitles for "province", cityTitles2 for "city".
	 */
	private View.OnClickListener onClickTitleBarTitleRight = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int wheelOne = utilsDialog.getWheelViewCurrentItem();

			if (flagDialog.equals("province")) {
				provinceString = provinceTitles[wheelOne];
				provinceCode = provinceCodes[wheelOne];

				book_hospital.setText(provinceString);

				// A new province clears the chosen city, because cities belong to a province. The
				// search then filters by province alone, and the next showCity rebuilds the city
				// list for the new province code.
				cityString = "";
				cityCode = "";
				book_office.setText("");
				page = 1;
				isFristOpen = true;
				doSearch();

			} else if (flagDialog.equals("city")) {
				cityString = cityTitles2[wheelOne];
				cityCode = cityCodes2[wheelOne];

				book_office.setText(cityString);
				// Each new pick restarts at page 1 and sets isFristOpen again for the request that
				// follows.
				page = 1;
				isFristOpen = true;
				doSearch();

			} else {//两个滚轮
				int wheelTwoA = utilsDialog.getWheelViewACurrentItem();
				int wheelTwoB = utilsDialog.getWheelViewBCurrentItem();
				// Two-wheel pick, applied only when both wheels report an index other than -1.
				if (wheelTwoA != -1 && wheelTwoB != -1) {
					provinceString = provinceTitles[wheelTwoA];
					provinceCode = provinceCodes[wheelTwoA];

					cityString = citys[wheelTwoA][wheelTwoB];
					cityCode = cityCodes[wheelTwoA][wheelTwoB];

					book_hospital.setText(cityString);
				}
			}

			// The dialog is closed on every branch, including a two-wheel pick whose index is -1.
			utilsDialog.dismissConfirm();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the scan helper, which initData may have started through the
		// TYPE_IS_OPEN_SCAN extra.
		utilsActivityStartScan.onActivityResult(requestCode, resultCode, data);
	}

	private void doSearch() {
		String searchText = searchEditText.getText().toString();
		searchText = StringUtil.formatBlankSpace(searchText);
		if (NetworkUtil.isNetworkAvailable(FindDoctorScreen.this)) {
			flag = "search";
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", "" + page);
			// Page size is fixed at 20; doSuccess compares the number of loaded rows with the
			// reported total to decide whether more pages remain.
			map.put("limit", "20");
			map.put("accountType", "picc");
			String text = "";
			String method = "";
			if (!TextUtils.isEmpty(type) && type.equals("hospital")) {
				text = getString(R.string.msg_searching);
				method = ServiceConstants.POST_HOSPITAL_NEW;
				if (!TextUtils.isEmpty(searchText)) {
					map.put("title", searchText);
				}
			} else if (!TextUtils.isEmpty(type) && type.equals("selectorHospital")) {
				// When Utils.getProvinceIsCity is true for the province name, only the province
				// code is sent. Otherwise the province and city codes are each sent only when not
				// empty, so a province with no city yet filters by province alone.
				if (Utils.getProvinceIsCity(provinceString)) {
					if(!TextUtils.isEmpty(provinceCode)){
						map.put("province", provinceCode);
					}
				} else {
					if(!TextUtils.isEmpty(provinceCode)){
						map.put("province", provinceCode);
					}
					if(!TextUtils.isEmpty(cityCode)){
						map.put("city", cityCode);
					}
				}
				method = ServiceConstants.POST_HOSPITAL_NEW;
				text = getString(com.melnevex.basemodule.R.string.msg_loading);
				if (!TextUtils.isEmpty(searchText)) {
					map.put("title", searchText);
				}
			} else {
				text = getString(R.string.msg_searching);
				method = ServiceConstants.POST_DOCTOR_PAGINATOR;
				if (!TextUtils.isEmpty(searchText)) {
					map.put("name", searchText);
				}
			}

			// The first-request flag is passed before it is cleared, so only this request sees the
			// current value.
			TimeConsumingTask t = new TimeConsumingTask(this, isFristOpen);
			t.execute(method, map, text, "POST");
			isFristOpen = false;
		} else {
			// Offline, a load more is undone here. For example, page went from 2 to 3 in onLoad
			// and is set back to 2, and the list stops its loading state.
			if (page > 1) {
				page -= 1;
			}
			customerListView.onRefreshComplete();
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		// The refresh or load state is ended before any parsing, so it ends even when parsing
		// throws.
		customerListView.onRefreshComplete();
		// Parses the layout with "page", "total" and "list". The page used to clear old rows comes
		// from the reply, not the field, and doctor keys are user_id, doctor_id, hospital_title,
		// realname and head.
		if (flag.equals("searchNew")) {
			JSONArray jsonArray = null;
			JSONObject jso = (JSONObject) obj;
			try {
				int page = jso.getInt("page");
				int total = jso.getInt("total");
				jsonArray = jso.getJSONArray("list");
				if (page == 1) {
					doctorList.clear();
					hospitals.clear();
				}

				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						if (!TextUtils.isEmpty(type) && (type.equals("hospital") || type.equals("selectorHospital"))) {
							Hospital hospital = utilsJSONPicc.jSONToHospital(object);
							if (hospital != null)
								hospitals.add(hospital);
						} else {
							Doctor doctor = new Doctor();
							if (!object.isNull("user_id")) {
								doctor.setUserId(object.getString("user_id"));
							}
							if (!object.isNull("doctor_id")) {
								doctor.setDoctorId(object.getString("doctor_id"));
							}
							if (!object.isNull("hospital_title")) {
								doctor.setHospital(object.getString("hospital_title"));
							}
							if (!object.isNull("realname")) {
								doctor.setUserName(object.getString("realname"));
							}
							if (!object.isNull("head")) {
								doctor.setImage(object.getString("head"));
							}
							doctorList.add(doctor);
						}

					}
				}
				int size;
				if (!TextUtils.isEmpty(type) && (type.equals("hospital") || type.equals("selectorHospital"))) {
					size = hospitals.size();
				} else {
					size = doctorList.size();
				}
				// Worked example: with a total of 45 and pages of 20, after page 2 the size is 40,
				// which is below 45, so the footer shows; after page 3 the size is 45 and the
				// footer is hidden.
				if (total > size) {
					customerListView.setFooterVisibility(View.VISIBLE);
				} else {
					customerListView.setFooterVisibility(View.GONE);
				}
				upData();

				if (size == 0) {
					include_rl_no_content.setVisibility(View.VISIBLE);
				} else {
					include_rl_no_content.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (flag.equals("search")) {
			try {

				JSONObject jso = (JSONObject) obj;
				if (jso != null && jso.getJSONArray("items") != null) {

					JSONArray jsonArray = jso.getJSONArray("items");
					int total = jso.getInt("totalCount");

					// Uses the page field: page 1 replaces the rows, and higher pages append to
					// them.
					if (page == 1) {
						doctorList.clear();
						hospitals.clear();
					}

					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							if (!TextUtils.isEmpty(type) && (type.equals("hospital") || type.equals("selectorHospital"))) {
								// Hospitals are built by jSONToHospital1, and a null result is
								// skipped rather than added.
								Hospital hospital = utilsJSONPicc.jSONToHospital1(object);
								if (hospital != null)
									hospitals.add(hospital);
							} else {
								Doctor doctor = new Doctor();
								if (!object.isNull("accountId")) {
									doctor.setUserId(object.getString("accountId"));
								}
								if (!object.isNull("doctorId")) {
									doctor.setDoctorId(object.getString("doctorId"));
								}
								if (!object.isNull("hospitalTitle")) {
									doctor.setHospital(object.getString("hospitalTitle"));
								}
								if (!object.isNull("name")) {
									doctor.setUserName(object.getString("name"));
								}
								if (!object.isNull("avatar")) {
									doctor.setImage(object.getString("avatar"));
								}
								doctorList.add(doctor);
							}
						}
					}

					int size;
					if (!TextUtils.isEmpty(type) && (type.equals("hospital") || type.equals("selectorHospital"))) {
						size = hospitals.size();
					} else {
						size = doctorList.size();
					}
					if (total > size) {
						customerListView.setFooterVisibility(View.VISIBLE);
					} else {
						customerListView.setFooterVisibility(View.GONE);
					}
					upData();

					// The empty view depends on the whole merged list, so an empty later page
					// still shows the earlier rows.
					if (size == 0) {
						include_rl_no_content.setVisibility(View.VISIBLE);
					} else {
						include_rl_no_content.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void doFailed(Object obj) {
		super.doFailed(obj);
		// Takes back a load-more page in the same way as the offline branch of doSearch, so the
		// next load retries that page.
		if (page > 1) {
			page -= 1;
		}
		customerListView.onRefreshComplete();
	}

	@Override
	protected void doError() {
		super.doError();
		if (page > 1) {
			page -= 1;
		}
		customerListView.onRefreshComplete();
	}

	/**
	 * The user id is sent under "doctorId" and the doctor id under "doctor_id", keeping the key
	 * names as they stand.
	 */
	private void goDoctorInfo(String userId, String doctor_id) {
		Intent intentFriendInfo = new Intent(this, DoctorInfoScreen.class);
		intentFriendInfo.putExtra("doctorId", userId);
		intentFriendInfo.putExtra("doctor_id", doctor_id);
		startActivity(intentFriendInfo);
		Const.overridePendingTransition(this);
	}

	@Override
	public void onClickCancel(View view) {
		// Empties the text field and the doctor rows, pushes the empty list through upData, and
		// hides the footer so no load more is offered.
		searchEditText.setText("");
		doctorList.clear();
		upData();
		customerListView.onRefreshComplete();
		customerListView.setFooterVisibility(View.GONE);
	}

	/**
	 * Runs only while provinceTitles is empty, so the table is read once and later calls reuse the
	 * arrays. While copying rows, a saved name that contains a table title is replaced by that
	 * title and its code; for example, a stored "X Province" against the title "X" becomes "X". If
	 * several titles match, the last one in table order wins.
	 */
	private void initDataProvince() {
		if (provinceTitles.length == 0) {
			List<Province> provinces = null;
			provinces = greenDaoProvinceRepository.getAll();
			provinceTitles = new String[provinces.size()];
			provinceCodes = new String[provinces.size()];
			for (int i = 0; i < provinces.size(); i++) {
				provinceTitles[i] = provinces.get(i).getTitle();
				provinceCodes[i] = provinces.get(i).getCode();
				if (!TextUtils.isEmpty(provinceString) && provinceString.contains(provinceTitles[i])) {
					provinceString = provinceTitles[i];
					provinceCode = provinceCodes[i];
					book_hospital.setText(provinceString);
				}
			}
		}
	}

	private void initDataCity() {
		// Does nothing without a province code and leaves the previous city arrays as they were.
		// Otherwise the arrays are rebuilt on each call, because they depend on the current
		// provinceCode.
		if (!TextUtils.isEmpty(provinceCode)) {
			// When Utils.getProvinceIsCity is true, the province itself becomes the single city
			// entry and keeps its own code.
			if (Utils.getProvinceIsCity(provinceString)) {
				cityTitles2 = new String[1];
				cityCodes2 = new String[1];
				cityTitles2[0] = provinceString;
				cityCodes2[0] = provinceCode;
				if (!TextUtils.isEmpty(cityString) && cityString.contains(cityTitles2[0])) {
					cityString = cityTitles2[0];
					cityCode = cityCodes2[0];
					book_office.setText(cityString);
				}

			} else {
				List<City> citys = null;
				// Otherwise the cities stored under provinceCode are read, and the saved city name
				// is matched and replaced in the same way as the province name.
				citys = greenDaoCityRepository.getAll(provinceCode);
				cityTitles2 = new String[citys.size()];
				cityCodes2 = new String[citys.size()];
				for (int j = 0; j < citys.size(); j++) {
					cityTitles2[j] = citys.get(j).getTitle();
					cityCodes2[j] = citys.get(j).getCode();
					if (!TextUtils.isEmpty(cityString) && cityString.contains(cityTitles2[j])) {
						cityString = cityTitles2[j];
						cityCode = cityCodes2[j];
						book_office.setText(cityString);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	public void doNetGetPostResult(Message msg) {

	}

	@Override
	public void doNetGetPostResultNew(Object obj) {
		if ("search".equals(flag)) {
		}

	}
}
