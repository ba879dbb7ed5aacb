/*
 * Shows one hospital's details and lets the user filter that hospital's doctors by department. The
 * hospital arrives through the launching intent as an id, a serialized Hospital, or both. onCreate
 * builds the views, adds two fragments to one container, wires the listeners and then requests
 * fresh hospital info. Replies come back through the handler (hospital info, department list) or
 * through doNetGetPostResultNew (address geocoding), and the shared field flag tells doSuccess2
 * which request a reply belongs to. Departments are cached in offices (first level) and offices2
 * (second level), and picking a second-level entry passes both ids to the doctors fragment, which
 * reloads.
 */
package com.melraro.base.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterDialogListView;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.fragment.FragmentHospitalInfo;
import com.melraro.base.fragment.FragmentHospitalInfoDoctors;
import com.melraro.base.model.Hospital;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.Utils;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJSONPicc;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医院信息
 */
public class ActivityHospitalInfo extends BaseNavigateActivity implements
		NetGetPostResult {


	/**
	 * Intent extra key for the hospital id string; when present and non-empty it wins over the id
	 * inside the serialized hospital.
	 */
	public static final String HOSPITAL_ID = "hospitalId";  ///传参
	/**
	 * Intent extra key for a serialized Hospital; when given, its fields are shown at once, before
	 * the network reply arrives.
	 */
	public static final String HOSPITAL = "hospital";
	private static final String TAG = "ActivityHospitalInfo";  ///log标签

	private ImageView hospital_info_iv_ico;
	private DisplayImageOptions options;
	private TextView hospital_info_tv_name;
	private TextView hospital_info_tv_type_1;
	private TextView hospital_info_tv_type_2;

	private TextView hospital_info_tv_num;
	private TextView hospital_info_tv_location;
	private TextView hospital_info_tv_phone;
	private RadioGroup hospital_info_rg_option;
	private TextView title_bar_dialog_tv_title2;

	/**
	 * Manages the two fragments that share the hospital_info_rl_content container.
	 */
	private FragmentManager fragmentManager; ///包含两个Fragment
	private FragmentHospitalInfoDoctors fragmentHospitalInfoDoctors;  /// 医院的医生们
	private FragmentHospitalInfo fragmentHospitalInfo;    /// 医院信息
	/**
	 * Hospital whose fields feed the views and the click listeners; it is not null after initData,
	 * and it is replaced wholesale when the info reply is parsed.
	 */
	private Hospital hospital2;
	private String hospital_id;
	/**
	 * Name of the latest request; each request method sets it just before executing, and the
	 * handler and doSuccess2 branch on it to parse the reply.
	 */
	private String flag;
	/**
	 * First-level department dialog, built lazily by showOffice and reused; the back button of the
	 * second-level dialog shows it again.
	 */
	private Dialog dialogOffice;

	private Dialog dialogOffice2;
	private UtilsDialog utilsDialog;
	private AdapterDialogListView adapterDialogListView;
	private ListView dialogListView;
	private ListView dialogListView2;
	private AdapterDialogListView adapterDialogListView2;
	private UtilsJSONPicc utilsJSONPicc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_info);
		// Order matters: initData creates utilsDialog, hospital2 and the fragments that
		// initListener's callbacks use, and initNet reads the hospital_id resolved in initData.
		initView();
		initData();
		initListener();
		initNet();
	}

	private void initView() {
		hospital_info_iv_ico = (ImageView) findViewById(R.id.hospital_info_iv_ico);
		hospital_info_tv_name = (TextView) findViewById(R.id.hospital_info_tv_name);
		hospital_info_tv_num = (TextView) findViewById(R.id.hospital_info_tv_num);
		hospital_info_tv_location = (TextView) findViewById(R.id.hospital_info_tv_location);
		hospital_info_tv_phone = (TextView) findViewById(R.id.hospital_info_tv_phone);
		hospital_info_tv_type_1 = (TextView) findViewById(R.id.hospital_info_tv_type_1);
		hospital_info_tv_type_2 = (TextView) findViewById(R.id.hospital_info_tv_type_2);
		hospital_info_rg_option = (RadioGroup) findViewById(R.id.hospital_info_rg_option);

		// action_bar_right_tv is provided by the base class; here it becomes the entry point to
		// the department list.
		action_bar_right_tv.setText(getString(R.string.hospital_info_title_right));
		action_bar_right_tv.setVisibility(View.VISIBLE);

	}

	private void initData() {
		utilsJSONPicc = new UtilsJSONPicc();
		// Logo options: the hospital_log drawable stands in for empty or failed URIs, images are
		// cached in memory and on disk, and the large corner radius rounds the logo.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.hospital_log)
				.showImageOnFail(R.drawable.hospital_log).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(999)).build();
		Intent intent = getIntent();
		hospital_id = intent.getStringExtra(HOSPITAL_ID);
		hospital2 = (Hospital) intent.getSerializableExtra(HOSPITAL);
		// An explicit id extra is used when non-empty; otherwise the id comes from the serialized
		// hospital, e.g. only a hospital with id "12" gives hospital_id "12".
		if (TextUtils.isEmpty(hospital_id) && hospital2 != null) {
			hospital_id = hospital2.getHospital_id();
		}
		utilsDialog = new UtilsDialog(this);
		fragmentManager = getFragmentManager();
		// The doctors fragment takes the id at construction, so it must be created after the id is
		// resolved.
		fragmentHospitalInfoDoctors = new FragmentHospitalInfoDoctors(
				hospital_id);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both fragments are added to one container in a single transaction; tabs then switch with
		// hide/show, which keeps each fragment's state.
		transaction.add(R.id.hospital_info_rl_content,
				fragmentHospitalInfoDoctors, TAG_FRAGMENT_DOCTORS);

		fragmentHospitalInfo = new FragmentHospitalInfo();
		transaction.add(R.id.hospital_info_rl_content, fragmentHospitalInfo,
				TAG_FRAGMENT_INFO);
		transaction.commit();
		// Starts on the doctors tab by hiding the info fragment.
		replace(fragmentHospitalInfoDoctors);

		// Without an intent hospital, an empty one is kept so the listeners can call its getters,
		// and the views wait for the info reply; with one, the views are filled now.
		if (hospital2 == null) {
			hospital2 = new Hospital();
		}else{
			upView();
		}

	}

	/**
	 * Copies hospital2 into the header views and the info fragment. It runs once for an intent
	 * hospital and again after each info reply.
	 */
	private void upView() {
		if (hospital2 == null) {
			hospital2 = new Hospital();
		}
		ImageLoader.getInstance().displayImage(hospital2.getLogo(),
				hospital_info_iv_ico, options);
		hospital_info_tv_name.setText(hospital2.getTitle());
		// An empty grade title leaves whatever text the layout already has.
		if (!TextUtils.isEmpty(hospital2.getGradeTitle())) {
			hospital_info_tv_type_1.setText(hospital2.getGradeTitle());
		}
		// The second type label is shown only when is_insurance equals the string "200"; an empty
		// or different value hides it.
		if (!TextUtils.isEmpty(hospital2.getIs_insurance()) &&hospital2.getIs_insurance().equals("200")) {
			hospital_info_tv_type_2.setVisibility(View.VISIBLE);
		}else{
			hospital_info_tv_type_2.setVisibility(View.GONE);
		}

		String address=hospital2.getAddr();

		// Address fallback: with no addr, province and city are joined by a space, e.g. "A" and
		// "B" give "A B". If only one is present it is used alone, and if neither is, the
		// address_null string is shown.
		if(TextUtils.isEmpty(address)){
			String entityName=hospital2.getProvince_title();
			String entityName2=hospital2.getCity_title();
			if(!TextUtils.isEmpty(entityName)){
				address=entityName;
			}
			if(!TextUtils.isEmpty(entityName2)){
				address=TextUtils.isEmpty(address)?entityName2:address+" "+entityName2;
			}
		}

		if(TextUtils.isEmpty(address)){
			address=getString(R.string.address_null);
		}
		hospital_info_tv_location.setText(address);

		String tel=hospital2.getTel();

		// The placeholder text is only displayed; the phone click reads hospital2.getTel() again,
		// so an empty number is never dialed.
		if(TextUtils.isEmpty(tel)){
			tel=getString(R.string.call_phone_null);
		}
		hospital_info_tv_phone.setText(tel);

		String intro=hospital2.getIntro();
		// The fragment's views exist only after its view is created, and the commit above is
		// applied asynchronously. When they are null, the intro is filled later by the info-tab
		// listener.
		if(fragmentHospitalInfo.fragment_hospital_info_tv!=null){
			if(!TextUtils.isEmpty(intro)){
				fragmentHospitalInfo.fragment_hospital_info_tv.setText(intro);
				fragmentHospitalInfo.include_rl_no_content.setVisibility(View.GONE);
			}else{
				fragmentHospitalInfo.fragment_hospital_info_tv.setText("");
				fragmentHospitalInfo.include_rl_no_content.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initListener() {
		hospital_info_rg_option
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						if (checkedId == R.id.hospital_info_rb_doctors) { // 加载医院医生页面
							replace(fragmentHospitalInfoDoctors);
						} else if (checkedId == R.id.hospital_info_rb_info) {
							replace(fragmentHospitalInfo);
							// The intro is refreshed on every switch to the info tab, which covers
							// an upView call made before the fragment's views existed.
							String intro=hospital2.getIntro();
							if(fragmentHospitalInfo.fragment_hospital_info_tv!=null){
								if(!TextUtils.isEmpty(intro)){
									fragmentHospitalInfo.fragment_hospital_info_tv.setText(intro);
									fragmentHospitalInfo.include_rl_no_content.setVisibility(View.GONE);
								}else{
									fragmentHospitalInfo.fragment_hospital_info_tv.setText("");
									fragmentHospitalInfo.include_rl_no_content.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});

		hospital_info_tv_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored coordinates open the map directly; without them the address is geocoded
				// first.
				String latitude = hospital2.getLat();
				String longitude = hospital2.getLng();
				if (!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)) {
					Intent intent = new Intent(ActivityHospitalInfo.this,
							ActivityLocation.class);
					intent.putExtra("latitude", Double.parseDouble(latitude));
					intent.putExtra("longitude", Double.parseDouble(longitude));
					startActivity(intent);
					Const.overridePendingTransition(ActivityHospitalInfo.this);
				}else{ // 第一次没有拿到lalo的时候
					// The geocoding reply is handled in doNetGetPostResultNew, which opens the
					// same map screen.
					getLaLo();
				}
			}
		});

		hospital_info_tv_phone.setOnClickListener(new View.OnClickListener() { ///打客服电话
			
			@Override
			public void onClick(View v) {
				String tel = hospital2.getTel();
				// An empty number makes the click do nothing; otherwise a confirm dialog shows the
				// number as its message.
				if (!TextUtils.isEmpty(tel)) {
					utilsDialog.showConfirm(
							getString(R.string.call_phone),
							tel,
							doConfirmDialogOn,
							doConfirmDialogOff,
							Gravity.CENTER);
				}
			}
		});

	}
	
	/**
	 * 弹框确认
	 */
	private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the number again at confirmation time; ACTION_CALL dials directly rather than
			// opening the dialer.
			String tel = hospital2.getTel();
			utilsDialog.dismissConfirm();
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + tel));
			startActivity(intent);
			Const.overridePendingTransition(ActivityHospitalInfo.this);
		}
	};
	
	/**
	 * 弹框取消
	 */
	private View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
		}
	};


	/**
	 * The department list is fetched only while offices is empty and is reused after that; a reply
	 * with no items leaves it empty, so the next tap fetches again.
	 */
	public void onClickActionBarRightTv(View view) {  // 右上角 科室 标题
		if (offices.size() == 0) {

			loadNet();
		} else {
			showOffice(offices);
		}

	}

	private static final String TAG_FRAGMENT_DOCTORS = "doctors";
	private static final String TAG_FRAGMENT_INFO = "info";

	/**
	 * Hides both fragments and shows the given one in one transaction; the null checks let it run
	 * before either field is set.
	 */
	private void replace(Fragment fragment) {  ///切换到新的Fragment
		FragmentManager fm = fragmentManager;
		FragmentTransaction ft = fm.beginTransaction();
		if (fragmentHospitalInfoDoctors != null) {
			ft.hide(fragmentHospitalInfoDoctors);
		}
		if (fragmentHospitalInfo != null) {
			ft.hide(fragmentHospitalInfo);
		}
		ft.show(fragment);
		ft.commit();
	}

	private void initNet() {
		// Needs a non-empty id and an available network; otherwise nothing is requested and the
		// views keep the intent data.
		if (!TextUtils.isEmpty(hospital_id)&&NetworkUtil.isNetworkAvailable(this)) {
			flag = "getHospitalInfo";  ///网络请求 获取到医院的信息
			String url = ServiceConstants.GET_PICC_HOSPITAL_INFO_NEW;
			if (!TextUtils.isEmpty(hospital_id)) {
				// The id is substituted into the URL constant with String.format.
				url = String.format(url, hospital_id);
			}
			// Built with the handler, so the reply is posted to it, and message what 1 goes on to
			// doSuccess2.
			NetGetPost netGetPost = new NetGetPost(this, handler);
			netGetPost.execute(url, null, getString(com.melnevex.basemodule.R.string.msg_loading),
					"GET");
		}
	}

	private void loadNet() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "hospitalNullOffice";
			// The hospital id is appended as the hospitalId query parameter.
			String url = ServiceConstants.GET_HOSPITAL_OFFICE_NEW +"?hospitalId="+ hospital_id;   ///获取医院科室

			NetGetPost netGetPost = new NetGetPost(this, handler);
			netGetPost.execute(url, null, getString(com.melnevex.basemodule.R.string.msg_loading),
					"GET");
		}
	}


	/**
	 * Geocodes the hospital's city and address into coordinates so the map screen can open.
	 */
	private void getLaLo() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "getLaLo";
			String province=hospital2.getProvince_title();
			String city=hospital2.getCity_title();
			String address=hospital2.getAddr();

			String url = ServiceConstants.GET_BAIDU_ADDR_TO_LALO;
			url+="?key=BAIDU_MAP_KEY_PLACEHOLDER&output=json";
			// When Utils.getProvinceIsCity accepts the province, its name replaces the city in the
			// query.
			if(Utils.getProvinceIsCity(province)){  // 直辖市以省名作为城市
				city=province;
			}
			if(!TextUtils.isEmpty(city)) {
				// City and address are URL-encoded with Uri.encode, and each is added only when
				// non-empty.
				url+="&city="+Uri.encode(city);
			}
			if(!TextUtils.isEmpty(address)) {
				url+="&address="+Uri.encode(address);
			}
			// This constructor is given the activity as result listener, and the geocoding reply
			// is parsed in doNetGetPostResultNew rather than in the handler.
			NetGetPost netGetPost = new NetGetPost(this,true,this,true);
			netGetPost.execute(url, null, getString(R.string.msg_wait), "GET");
		}
	}

	/**
	 * Left empty; replies are handled in doNetGetPostResultNew and the handler.
	 */
	@Override
	public void doNetGetPostResult(Message msg) {  // 网络请求回调

	}

	// 回调
	@Override
	public void doNetGetPostResultNew(Object obj) {
		try {
			// Expects {status, result:{location:{lat, lng}}}; a reply of another type throws
			// ClassCastException, which the catch below absorbs.
			JSONObject response = (JSONObject) obj;
			String status = UtilsMy.JSONGetString(response, "status","");
			// The map opens only for status "OK" with both lat and lng present; another status
			// shows the no-location toast, and a missing object or an unparsable number is caught.
			if(!TextUtils.isEmpty(status)&&status.equals("OK")){
				JSONObject jsonObjectResult=UtilsMy.getJSONObject(response,"result");
				JSONObject jsonObjectLocation=UtilsMy.getJSONObject(jsonObjectResult,"location");
				String lat=UtilsMy.JSONGetString(jsonObjectLocation,"lat","");
				String lng=UtilsMy.JSONGetString(jsonObjectLocation,"lng","");
				if (!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lng)) {
					Intent intent = new Intent(this,
							ActivityLocation.class);
					intent.putExtra("latitude", Double.parseDouble(lat));
					intent.putExtra("longitude", Double.parseDouble(lng));
					startActivity(intent);
					Const.overridePendingTransition(this);
				}
			} else {
				utilsDialog.showToast(getString(R.string.activity_lacation_null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper.
	 * Any what other than 1 shows the no-location toast only when the pending request was
	 * geocoding.
	 */
	private Handler handler=new Handler(){  // 医院信息、科室请求结果

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				doSuccess2(msg.obj);
				break;

			default:
				if (flag.equals("getLaLo")) {
					utilsDialog.showToast(getString(R.string.activity_lacation_null));
				}
				break;
			}
		}

	};
	/**
	 * Each map holds A = parent department title and B = parent id (pid). C = "1" marks the
	 * selected row, and "0" or no value marks the others.
	 */
	private List<Map<String, String>> offices = new ArrayList<>();  // 科室第一级

	/**
	 * Keyed by the parent's index in offices; each value lists that parent's child departments
	 * with A = title and B = id.
	 */
	private Map<Integer, List<Map<String, String>>> offices2 = new HashMap<>();  // 科室二级
	/**
	 * Parses a handler reply according to flag; any JSON error is caught and printed, leaving the
	 * earlier state.
	 */
	private void doSuccess2(Object object) {  ///根据条件加载页面


		if (TextUtils.isEmpty(object.toString())) {
			return;
		}
		try {
			if (flag.equals("getHospitalInfo")) {
				if (object == null || TextUtils.isEmpty(object.toString())) {
					return;
				}
				LogUtil.v(TAG, "##-->>getHospitalInfo:" + object.toString());
				JSONObject response = (JSONObject) object;

				// UtilsJSONPicc builds a new Hospital from the reply, and upView then redraws
				// everything from it.
				hospital2=utilsJSONPicc.jSONToHospital1(response);  // 解析出医院的基本信息

				upView();
			} else if (flag.equals("hospitalNullOffice")) { ///加载科室

				if (object == null || TextUtils.isEmpty(object.toString())) {
					return;
				}

				// A missing or empty items array returns early and leaves offices unchanged.
				if (((JSONObject)object).isNull("items") ||((JSONObject)object).getJSONArray("items").length()<=0) {

					return;
				}

				LogUtil.v(TAG, "##-->>Hospital null office:" + object.toString());  ///拿到科室之后，拿到科室的下一级科

				JSONObject response = (JSONObject) object;

				JSONArray items = response.getJSONArray("items");

				// Keeps the previously selected parent's id, so its C = "1" mark survives the
				// rebuild below.
				String pid_x="";

				if(positionDialogListView!=-1 && offices.size()!=0){
					pid_x=offices.get(positionDialogListView).get("B");
				}

				offices.clear();

				for (int i = 0; i < items.length(); i++) {  ///条件判断，科室不为 null 或其他

					JSONObject obj = items.getJSONObject(i);

					// Items are child departments carrying their parent's ptitle and pid; an item
					// is skipped when ptitle is null or "无", or its title is "其他" or "无".
					if(!obj.isNull("ptitle")&&!"无".equals(obj.getString("ptitle"))&&!"其他".equals(obj.getString("title"))&&!"无".equals(obj.getString("title"))){
						// Dedup by pid: a parent is added when the list is empty, or when the scan
						// reaches the last entry without a match; a match sets j = c to end the
						// scan. Example: items with pid 5, 5, 7 yield parents 5 and 7.
						if(offices.size()==0){
							Map<String, String> map = new HashMap<String, String>();
							map.put("A", obj.getString("ptitle"));
							String pid=obj.getString("pid");
							map.put("B",pid);
							if(!TextUtils.isEmpty(pid_x)&&!TextUtils.isEmpty(pid)&&pid_x.equals(pid)){
								map.put("C","1");
							}
							offices.add(map);
						}else{
							int c=offices.size();
							for(int j=0;j<c;j++){
								if(obj.getString("pid").equals(offices.get(j).get("B"))){
									j=c;
								}else{
									if(j==offices.size()-1&&!"无".equals(obj.getString("title"))) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("A", obj.getString("ptitle"));
										String pid = obj.getString("pid");
										map.put("B", pid);
										if (!TextUtils.isEmpty(pid_x) && !TextUtils.isEmpty(pid) && pid_x.equals(pid)) {
											map.put("C", "1");
										}
										offices.add(map);
									}

								}

							}

						}
					}
				}

				// Second pass: for each parent, every item whose pid matches becomes a child
				// entry, and items filtered out above are also included. E.g. a parent at index 1
				// with pid "7" gets every item with pid "7".
				for(int i=0;i<offices.size();i++){
					String pid=offices.get(i).get("B");
					List<Map<String, String>> offices2_dem=new ArrayList<>();
					if(!TextUtils.isEmpty(pid)) {
						for (int j = 0; j < items.length(); j++) {
							JSONObject obj = items.getJSONObject(j);
							if(!obj.isNull("pid")) {
								String x=obj.getString("pid");
								if(!TextUtils.isEmpty(x)&&x.equals(pid)){
									Map<String, String> map = new HashMap<String, String>();
									map.put("A", obj.getString("title")); //科室
									String id=obj.getString("id");
									map.put("B",id);
									offices2_dem.add(map);
								}
							}
						}
					}
					// offices2 is not cleared, so entries are overwritten index by index.
					offices2.put(i,offices2_dem);
				}

				showOffice(offices);

				LogUtil.v(TAG, "##-->>Hospital offices2:" + offices2.size() + ";" + offices2.toString());

				LogUtil.v(TAG, "##-->>Hospital offices:" + offices.size() + ";" + offices.toString());
			} else if (flag.equals("hospitalNullOffice2")) {

				if (object == null || TextUtils.isEmpty(object.toString())) {
					return;
				}
				LogUtil.v(TAG, "##-->>Hospital null office:" + object.toString());

				JSONArray items = (JSONArray) object;
				String pid_x="";
				List<Map<String, String>> offices2_dem=new ArrayList<>();
				if(positionDialogListView2!=-1 && offices2_dem.size()!=0){
					pid_x=offices2_dem.get(positionDialogListView2).get("B");
				}
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("A", obj.getString("title"));
					String pid=obj.getString("id");
					map.put("B",pid);
					if(!TextUtils.isEmpty(pid_x) && !TextUtils.isEmpty(pid) && pid_x.equals(pid)){
						map.put("C","1");
					}
					offices2_dem.add(map);
				}
				offices2.put(positionDialogListView,offices2_dem);
				showOffice2(offices2_dem);
			} else if (flag.equals("getLaLo")) {
				if (object == null || TextUtils.isEmpty(object.toString())) {
					return;
				}
				LogUtil.v(TAG, "##-->>getLalo:" + object.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Index of the last chosen first-level row, -1 until a choice. It restores the selection mark
	 * and picks the second-level title and parent id.
	 */
	private int positionDialogListView=-1;

	/**
	 * Index of the last chosen second-level row, -1 until a choice.
	 */
	private int positionDialogListView2=-1;

	/**
	 * 弹出线下医生科室列表   科室列表
	 *
	 */
	private void showOffice(final List<Map<String, String>> offices) {  ///加载科室
		// Built once; the cancel and "all" listeners capture the first list passed in, and both
		// callers pass the offices field, so that list stays the current one.
		if (dialogOffice == null) {
			final View dialogView = getLayoutInflater().inflate(R.layout.dialog_listview, null);
			((TextView) dialogView.findViewById(R.id.title_bar_dialog_tv_title)).setText(R.string.hospital_info_dialog_title);//科室列表
			final TextView title_bar_dialog_tv_left = (TextView) dialogView .findViewById(R.id.title_bar_dialog_tv_left);
			final TextView title_bar_dialog_tv_right = (TextView) dialogView .findViewById(R.id.title_bar_dialog_tv_right);
			title_bar_dialog_tv_left.setVisibility(View.VISIBLE);
			title_bar_dialog_tv_right.setVisibility(View.VISIBLE);
			title_bar_dialog_tv_left.setText(R.string.cancel);
			title_bar_dialog_tv_right.setText(R.string.msg_bottom_menu_all);
			title_bar_dialog_tv_left.setOnClickListener(new View.OnClickListener() {  ///取消

				@Override
				public void onClick(View v) {
					dialogOffice.dismiss();
				}
			});
			title_bar_dialog_tv_right.setOnClickListener(new View.OnClickListener() {  ///显示全部

				@Override
				public void onClick(View v) {
					// "All" clears the department filter by passing empty ids, reloads the
					// doctors, and clears every row's mark.
					dialogOffice.dismiss();
					if (fragmentHospitalInfoDoctors != null) {
						fragmentHospitalInfoDoctors.setParam("","");  /// 设置参数
						fragmentHospitalInfoDoctors.loadData(); // 加载数据
					}
					for(int i=0;i<offices.size();i++){
						offices.get(i).put("C","0");   ///  默认全部科室
					}
					adapterDialogListView.setData(offices);
				}
			});
			dialogListView = (ListView) dialogView.findViewById(R.id.dialog_listview);
			dialogOffice = new Dialog(this, R.style.DialogLoading);
			dialogOffice.setContentView(dialogView);
			Window window = dialogOffice.getWindow();
			window.setGravity(Gravity.RIGHT);//此处可以设置dialog显示的位置

			WindowManager.LayoutParams lp = window.getAttributes();
			// Width is four fifths of the screen with integer division first, e.g. 1080 / 5 * 4 =
			// 864. Height is the screen height minus 50, and the dialog sits at the right edge.
			lp.width = ScreenUtil.getWidth(this) / 5 * 4; // 宽度
			lp.height = ScreenUtil.getHeight(this) - 50;

			window.setAttributes(lp);

			window.setWindowAnimations(com.melnevex.basemodule.R.style.mystyle_dialog_right_in_right_out);

		}
		if (adapterDialogListView == null) {
			adapterDialogListView = new AdapterDialogListView(this,  offices);
			adapterDialogListView.setTextViewGravity(Gravity.LEFT);
			dialogListView.setAdapter(adapterDialogListView);
		} else {

			adapterDialogListView.setData(offices);
		}
		// The listener is set again on every show, so it closes over the list just passed.
		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialogOffice.dismiss();
				// Stored before showOffice2 runs, because that method reads it for the title and
				// the parent id.
				positionDialogListView=position;
				for(int i=0;i<offices.size();i++){
					offices.get(i).put("C","0");
				}
				offices.get(position).put("C","1");
				adapterDialogListView.setData(offices);
				// Only positions present in offices2 open the second level; after a department
				// reply every parent has an entry, which may be an empty list.
				if(offices2.containsKey(position)){
					List<Map<String,String>> offices=offices2.get(position);
					showOffice2(offices);   ///  显示二级科室
				}
			}
		});
		dialogOffice.show();
	}

	/**
	 * Second-level dialog, built lazily like the first; it relies on positionDialogListView
	 * already holding a valid first-level choice.
	 */
	private void showOffice2(final List<Map<String, String>> offices) {  ///弹出科室2级
		if (dialogOffice2 == null) {
			final View dialogView = getLayoutInflater().inflate(R.layout.dialog_listview, null);
			title_bar_dialog_tv_title2 = (TextView) dialogView .findViewById(R.id.title_bar_dialog_tv_title);
			final TextView title_bar_dialog_tv_left_back = (TextView) dialogView .findViewById(com.melnevex.basemodule.R.id.title_bar_dialog_tv_left_back);
			title_bar_dialog_tv_left_back.setVisibility(View.VISIBLE);
			title_bar_dialog_tv_left_back.setText(com.melnevex.base.R.string.go_back);
			title_bar_dialog_tv_left_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Back closes this dialog and returns to the first-level list.
					dialogOffice2.dismiss();
					dialogOffice.show();
				}
			});
			dialogListView2 = (ListView) dialogView.findViewById(R.id.dialog_listview);
			dialogOffice2 = new Dialog(this, R.style.DialogLoading);
			dialogOffice2.setContentView(dialogView);
			Window window = dialogOffice2.getWindow();
			window.setGravity(Gravity.RIGHT);//此处可以设置dialog显示的位置
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ScreenUtil.getWidth(this) / 5 * 4; // 宽度
			lp.height = ScreenUtil.getHeight(this) - 50;

			window.setAttributes(lp);

			window.setWindowAnimations(com.melnevex.basemodule.R.style.mystyle_dialog_right_in_right_out);
		}
		// The title is the chosen parent's name, looked up in the offices field through the stored
		// first-level position.
		title_bar_dialog_tv_title2.setText(this.offices.get(positionDialogListView).get("A"));
		if (adapterDialogListView2 == null) {
			adapterDialogListView2 = new AdapterDialogListView(this, offices);
			adapterDialogListView2.setTextViewGravity(Gravity.LEFT);
			dialogListView2.setAdapter(adapterDialogListView2);
		} else {

			adapterDialogListView2.setData(offices);
		}
		dialogListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positionDialogListView2=position;
				dialogOffice2.dismiss();
				// The parent pid from the first level and the child id from this list go to the
				// doctors fragment, which reloads, e.g. pid "7" and id "12" give setParam("7",
				// "12").
				String faculty = ActivityHospitalInfo.this.offices.get(positionDialogListView).get("B");
				String child_faculty = offices.get(positionDialogListView2).get("B");
				if (fragmentHospitalInfoDoctors != null) {
					fragmentHospitalInfoDoctors.setParam(faculty,child_faculty);
					fragmentHospitalInfoDoctors.loadData();
				}
			}
		});
		dialogOffice2.show();
	}

}
