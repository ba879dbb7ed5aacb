/*
 * Shows a paged doctor list that can be narrowed by three filters: hospital, office and name. Any
 * filter change resets page to 1 and calls loadData, which posts to the doctor paginator. Its
 * reply comes back through handler into doSuccess, which fills the static contactList behind the
 * list adapter. Office choices are fetched on demand: with no hospital, a flat list goes into
 * offices2 and a bottom list dialog; with a hospital, a two-level list goes into the parent and
 * child arrays and a two-wheel dialog. After a flat-list pick, positionDialogListView leaves -1
 * and loads go through loadData2 by facultyId instead.
 */
package com.melraro.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.SelectProvinceScreen;
import com.melraro.base.adapter.AdapterDialogListView;
import com.melraro.base.adapter.AdapterDoctorListItem;
import com.melraro.base.application.Const;
import com.melraro.base.application.ConstSP;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.model.Contact;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the NetGetPostResult listener for the two office-list requests, while doctor-list
 * requests report through handler instead.
 */
public class FragmentBook extends Fragment implements NetGetPostResult {

	private final static String TAG = "FragmentBook";
	/**
	 * Static, so the loaded doctors belong to the class rather than to one instance; every
	 * FragmentBook and its adapter share this list, and only a page-1 reply in doSuccess clears
	 * it.
	 */
	private static List<Contact> contactList = new ArrayList<Contact>();

	private Activity activity;
	private UtilsDialog utilsDialog;
	private JSONUtil jsonUtil;
	private CustomerListView book_listview;
	private TextView book_hospital, book_office, book_name;
	private RelativeLayout doctor_all_rl_hospital, doctor_all_rl_office, doctor_all_rl_name;
	private RelativeLayout doctor_all_rl_null;
	private TextView doctor_all_tv_null;
	private Button doctor_all_bt_null;
	private ImageView doctor_all_iv_hospital, doctor_all_iv_office, doctor_all_iv_name;
	private AdapterDoctorListItem adapterDoctorListItem = null;

	/**
	 * Filter codes read by loadData; an empty or null code leaves that filter out of the request.
	 */
	private String hospitalCode;
	private String officeCode;
	/** 上级ID */
	private String pofficeCode;
	/**
	 * Kind of reply that doSuccess is parsing: "loadData", "office" or "hospitalNullOffice"; every
	 * loadData call sets it to "loadData".
	 */
	private String flag;
	/**
	 * Says which request the shared confirm dialog was opened for; only "inputName" is acted on in
	 * doConfirmDialogOn.
	 */
	private String flagDialog;
	/**
	 * Keeps the kind of the last office request so doNetGetPostResultNew can put it back into
	 * flag, because a list load sent in the meantime sets flag to "loadData".
	 */
	private String netFlag;
	/**
	 * 1-based page of the doctor list; reset to 1 by every filter change and raised by load-more.
	 */
	private int page = 1;
	/**
	 * Passed as the second NetGetPost argument; only loadData sets it to false, right after its
	 * first request is sent.
	 */
	private boolean isFirstOpen = true;// 是否是第一次加载，默认是
	private Dialog dialogOffice;
	private AdapterDialogListView adapterDialogListView;
	/**
	 * Flat office list for the no-hospital case; each map holds A = name, B = id and C = "1" for
	 * the chosen row or "0" otherwise.
	 */
	private List<Map<String, String>> offices2 = new ArrayList<Map<String, String>>();
	private ListView dialogListView;
	/**
	 * Index into offices2 of the row picked in the list dialog, or -1 when none is picked; any
	 * other value routes loadData to loadData2.
	 */
	private int positionDialogListView = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity and the helpers are set here so they already exist when onCreateView runs
		// initData and wires the click handlers.
		super.onCreate(savedInstanceState);
		LogUtil.v(TAG, "onCreate();");

		activity = getActivity();
		utilsDialog = new UtilsDialog(activity);
		jsonUtil = new JSONUtil(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.v(TAG, "onCreateView();");
		// Inflated without a parent. initView must run before initData and initListener because
		// both use the views it binds, and loadData comes last so the adapter is in place before
		// any reply.
		View view = inflater.inflate(R.layout.activity_doctor_all_list, null);
		initView(view);
		initData();
		initListener();
		loadData();
		return view;
	}

	private void initView(View view) {
		view.findViewById(R.id.title_doctor_all).setVisibility(View.VISIBLE);

		doctor_all_rl_hospital = (RelativeLayout) view.findViewById(R.id.doctor_all_rl_hospital);
		doctor_all_rl_office = (RelativeLayout) view.findViewById(R.id.doctor_all_rl_office);
		doctor_all_rl_name = (RelativeLayout) view.findViewById(R.id.doctor_all_rl_name);
		doctor_all_rl_null = (RelativeLayout) view.findViewById(R.id.doctor_all_rl_null);

		book_hospital = (TextView) view.findViewById(R.id.book_hospital);
		book_office = (TextView) view.findViewById(R.id.book_office);
		book_name = (TextView) view.findViewById(R.id.book_name);
		doctor_all_tv_null = (TextView) view.findViewById(R.id.doctor_all_tv_null);

		doctor_all_iv_hospital = (ImageView) view.findViewById(R.id.doctor_all_iv_hospital);
		doctor_all_iv_office = (ImageView) view.findViewById(R.id.doctor_all_iv_office);
		doctor_all_iv_name = (ImageView) view.findViewById(R.id.doctor_all_iv_name);

		book_listview = (CustomerListView) view.findViewById(R.id.book_listview);
		doctor_all_bt_null = (Button) view.findViewById(R.id.doctor_all_bt_null);
	}

	private void initData() {
		// The empty-state button stays hidden, so only its text shows when no doctor matches.
		doctor_all_bt_null.setVisibility(View.GONE);
		doctor_all_tv_null.setText(getString(R.string.no_content_search));
		// The adapter wraps contactList itself, so doSuccess only changes that list and calls
		// notifyDataSetChanged.
		adapterDoctorListItem = new AdapterDoctorListItem(activity, contactList, false);
		book_listview.setAdapter(adapterDoctorListItem);
	}

	private void initListener() {
		// 筛选医院
		doctor_all_rl_hospital.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host activity starts the picker with request code 3; the chosen hospital
				// comes back through upDataView.
				Intent intent = new Intent(activity, SelectProvinceScreen.class);
				intent.putExtra("type", "PROVINCE");
				intent.putExtra("title", getString(R.string.hospital));
				((ActivityMain) activity).startActivityForResult(intent, 3);
				Const.overridePendingTransition(activity);
			}
		});

		// 筛选科室
		doctor_all_rl_office.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a hospital, the flat office list is fetched once with GET and cached in
				// offices2; later clicks reopen the dialog from that cache.
				if (TextUtils.isEmpty(hospitalCode)) {
					if (offices2.size() == 0) {
						flag = "hospitalNullOffice";
						netFlag = flag;
						String url = ServiceConstants.GET_HOSPITAL_FACULTY_LIST_NEW;
						NetGetPost netGetPost = new NetGetPost(activity, false, FragmentBook.this, true);
						netGetPost.execute(url, null, activity.getString(com.melnevex.basemodule.R.string.msg_loading), "GET");
					} else {
						showOffice();
					}
				} else {
					// With a hospital, the two-level office list is fetched again for that
					// hospital on each click; when offline the click does nothing.
					if (NetworkUtil.isNetworkAvailable(activity)) {
						flag = "office";
						netFlag = flag;
						String urlString = ServiceConstants.GET_HOSPITAL_OFFICE_NEW;
						NetGetPost netGetPost = new NetGetPost(activity, false, FragmentBook.this, true);
						Map<String, String> params = new HashMap<String, String>();
						params.put("hospitalId", hospitalCode);
						params.put("accountType", ConstSP.TYPE_BLHMLC);
						netGetPost.execute(urlString, params, activity.getString(com.melnevex.basemodule.R.string.msg_loading), "POST");
					}
				}
			}
		});

		// 输入Name
		doctor_all_rl_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tags the confirm dialog so that doConfirmDialogOn treats its text as a doctor
				// name.
				flagDialog = "inputName";
				utilsDialog.showConfirmEdit(getString(R.string.msg_finddoctor_search),
						getString(R.string.msg_finddoctor_search), "", doConfirmDialogOn, doConfirmDialogOff);
			}
		});

		// 清除医院
		doctor_all_iv_hospital.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the hospital also clears the office, since offices are chosen per
				// hospital, and resetting positionDialogListView returns loads to the filter-code
				// path.
				positionDialogListView = -1;
				hospitalCode = "";
				pofficeCode = "";
				officeCode = "";
				book_hospital.setText("");
				book_office.setText("");

				doctor_all_iv_hospital.setImageDrawable(getResources()
						.getDrawable(R.drawable.doctor_all_unfold));
				doctor_all_iv_office.setImageDrawable(getResources()
						.getDrawable(R.drawable.doctor_all_unfold));
				page = 1;
				loadData();
			}
		});

		// 清除科室和Name
		doctor_all_iv_office.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the office filter and any list-dialog pick; the hospital and name
				// are kept.
				positionDialogListView = -1;
				pofficeCode = "";
				officeCode = "";
				book_office.setText("");
				doctor_all_iv_office.setImageDrawable(getResources()
						.getDrawable(R.drawable.doctor_all_unfold));
				page = 1;
				loadData();
			}
		});
		doctor_all_iv_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the name filter; the hospital and office are kept.
				book_name.setText("");
				doctor_all_iv_name.setImageDrawable(getResources()
						.getDrawable(R.drawable.doctor_all_unfold));
				page = 1;
				loadData();
			}
		});

		// 上下拉刷新
		book_listview.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1, and doSuccess then replaces the list instead
				// of appending.
				page = 1;
				loadData();
			}
		});

		book_listview.setOnLoadListener(new CustomerListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more asks for the next page; doSuccess appends it, and a send that fails or
				// a reply with no data steps page back.
				page ++;
				loadData();
			}
		});

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on any text change of the three filter views, including the setText calls
				// made elsewhere in this class, so each such change reloads page 1 and updates the
				// host's visibility.
				page = 1;
				loadData();
				upViewShow();
			}
		};

		book_hospital.addTextChangedListener(textWatcher);
		book_office.addTextChangedListener(textWatcher);
		book_name.addTextChangedListener(textWatcher);
	}

	public void upViewShow() {
		// Does nothing until initView has bound the views or while the fragment isn't visible.
		// Otherwise it tells the host to use GONE when all three filters are empty and VISIBLE
		// when any one is set.
		if (book_hospital != null && book_office != null && book_name != null) {
			if (isVisible()) {
				if (TextUtils.isEmpty(book_hospital.getText().toString())
						&& TextUtils.isEmpty(book_office.getText().toString())
						&& TextUtils.isEmpty(book_name.getText().toString())) {
					((ActivityMain)activity).setAllVisibility(View.GONE);
				} else {
					((ActivityMain)activity).setAllVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Applies the hospital picked in SelectProvinceScreen from the hospitalCode and hospital
	 * extras. It drops the old office and list pick, since those belonged to the previous
	 * hospital, and reloads page 1.
	 */
	public void upDataView(Intent data) {
		LogUtil.v(TAG, "##-->>upDataView();");
		hospitalCode = data.getStringExtra("hospitalCode");
		pofficeCode = "";
		officeCode = "";
		book_hospital.setText(data.getStringExtra("hospital"));
		book_office.setText("");
		positionDialogListView = -1;
		doctor_all_iv_hospital.setImageDrawable(getResources()
				.getDrawable(R.drawable.doctor_all_close));
		doctor_all_iv_office.setImageDrawable(getResources()
				.getDrawable(R.drawable.doctor_all_unfold));
		page = 1;
		loadData();
	}

	/** 确定科室 */
	public void onClickWheelButton(View view) {
		// The parent wheel index picks from poffices and pofficeIds, and with the child index it
		// picks from offices and officeIds. The shown text joins both names with "-": "Surgery"
		// and "Hand" give "Surgery-Hand". showWheel and updateCities later split that text to
		// restore the wheels.
		if (view.getId() == com.melnevex.basemodule.R.id.wheel_yes) {
			String parent = poffices[wheel_two_a.getCurrentItem()] + "-"
					+ offices[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
			pofficeCode = pofficeIds[wheel_two_a.getCurrentItem()];
			officeCode = officeIds[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
			book_office.setText(parent);
			doctor_all_iv_office.setImageDrawable(getResources().getDrawable(
					R.drawable.doctor_all_close));
			page = 1;
			loadData();
		}
		// The dialog closes on any button, whether or not it is the confirm button.
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
	}

	/**
	 * Resets all three filters, the list pick and their icons, then reloads page 1 with no
	 * filters.
	 */
	public void doAction() {
		positionDialogListView = -1;
		hospitalCode = "";
		pofficeCode = "";
		officeCode = "";
		book_hospital.setText("");
		book_office.setText("");
		book_name.setText("");

		doctor_all_iv_hospital.setImageDrawable(getResources()
				.getDrawable(R.drawable.doctor_all_unfold));
		doctor_all_iv_office.setImageDrawable(getResources()
				.getDrawable(R.drawable.doctor_all_unfold));
		doctor_all_iv_name.setImageDrawable(getResources()
				.getDrawable(R.drawable.doctor_all_unfold));
		page = 1;
		loadData();
	}

	private void loadData() {
		// When no flat-list row is picked, the request is built from the filter codes; otherwise
		// loadData2 sends the picked facultyId instead.
		if (positionDialogListView == -1) {
			if (NetworkUtil.isNetworkAvailable(activity)) {
				flag = "loadData";
				Map<String, Object> params = new HashMap<String, Object>();
				// Spaces are removed from the name, so "a b" is sent as "ab"; an empty name is
				// left out.
				String name = book_name.getText().toString().replace(" ", "");
				if (!TextUtils.isEmpty(name)) {
					params.put("name", name);
				}
				if (!TextUtils.isEmpty(hospitalCode)) {
					params.put("hospital", hospitalCode);
				}
				if (!TextUtils.isEmpty(pofficeCode)) {
					params.put("poffice", pofficeCode);
				}
				if (!TextUtils.isEmpty(officeCode)) {
					params.put("office", officeCode);
				}
				// Rows come 30 to a page; doSuccess shows the load-more footer while totalCount is
				// larger than the number of rows loaded.
				params.put("page", "" + page);
				params.put("limit", "30");
				params.put("accountType", "picc");

				String urlString = ServiceConstants.POST_DOCTOR_PAGINATOR;
				// The reply is delivered to handler, not to doNetGetPostResultNew.
				NetGetPost netGetPost = new NetGetPost(activity, isFirstOpen, handler);
				netGetPost.execute(urlString, params, activity.getString(com.melnevex.basemodule.R.string.msg_loading),"POST");
				isFirstOpen = false;
			} else {
				// A load-more that could not be sent is undone, so the same page is asked for again.
				if (page > 1) page = page - 1;
				// Stops the refresh animation here, because without a request no reply will come
				// to stop it.
				book_listview.onRefreshComplete();
			}
		} else {
			loadData2();
		}
	}

	/**
	 * Used after a flat-list pick: sends the name, the facultyId from column B of the picked row,
	 * and the page. It sends no hospital, office or limit, and it does not change isFirstOpen.
	 */
	private void loadData2() {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			flag = "loadData";
			Map<String, Object> params = new HashMap<String, Object>();
			String name = book_name.getText().toString().replace(" ", "");
			if (!TextUtils.isEmpty(name)) {
				params.put("name", name);
			}

			// positionDialogListView must be a valid index into offices2 here; the item click in
			// showOffice sets it to the tapped row.
			String faculty_id = offices2.get(positionDialogListView).get("B");
			if (!TextUtils.isEmpty(faculty_id)) {
				params.put("facultyId", faculty_id);
			}

			params.put("page", "" + page);
			params.put("accountType", ConstSP.TYPE_BLHMLC);

			String urlString = ServiceConstants.POST_DOCTOR_PAGINATOR;
			NetGetPost netGetPost = new NetGetPost(activity, isFirstOpen, handler);
			netGetPost.execute(urlString, params, activity.getString(com.melnevex.basemodule.R.string.msg_loading),
					"POST");
		} else {
			if (page > 1) page = page - 1;
			book_listview.onRefreshComplete();
		}
	}

	/**
	 * Every reply ends the refresh or load-more animation first. what == 1 carries the parsed
	 * reply; any other what loaded nothing, so a load-more's page is stepped back.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			book_listview.onRefreshComplete();
			switch (msg.what) {
			case 1:
				// flag may still hold an office request kind when this reply arrives, so it is set
				// back before parsing.
				flag = "loadData";
				doSuccess(msg.obj);
				break;

			default:
				// Example: a failed load of page 3 leaves page at 2, so the next load-more asks
				// for page 3 again; page 1 stays 1.
				if (page > 1) page = page - 1;
				break;
			}
		}
	};

	/**
	 * flag holds the kind of the request whose reply is handled and decides how obj is parsed. "loadData"
	 * expects an object with totalCount and items, "office" expects an object with items, and
	 * "hospitalNullOffice" expects an array.
	 */
	private void doSuccess(Object obj) {
		// An empty reply text is ignored for every kind.
		if (!TextUtils.isEmpty(obj.toString())) {
			if (flag.equals("loadData")) {
				LogUtil.v(TAG, "##-->>分页获取医生信息："+obj.toString());
				JSONObject data = (JSONObject) obj;
				try {
					int totalCount = data.getInt("totalCount");
					JSONArray jsonArray = data.getJSONArray("items");
					// A page-1 reply replaces the list, and later pages append to it.
					if (page == 1) {
						contactList.clear();
					}
					if (jsonArray.length() > 0) {
						// The user info table is cleared only when this page brought at least one
						// item.
						UserInfoManager.clearTable(activity);
						for (int i = 0; i < jsonArray.length(); i++) {
							Contact contact = jsonUtil.JSONToContactNew(jsonArray.getJSONObject(i));
							contactList.add(contact);
						}
					}
					// Example: with totalCount 75 and 30 rows a page, the footer shows after page
					// 1 (30 rows) and page 2 (60 rows) and hides after page 3 (75 rows).
					if (totalCount > contactList.size()) {
						book_listview.setFooterVisibility(View.VISIBLE);
					} else {
						book_listview.setFooterVisibility(View.GONE);
					}
					adapterDoctorListItem.notifyDataSetChanged();
					// The empty-state view follows the whole list, not just this page.
					if (contactList.size() == 0) {
						doctor_all_rl_null.setVisibility(View.VISIBLE);
					} else {
						doctor_all_rl_null.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (flag.equals("office")) {
				if (obj != null) {
					JSONObject jsonObject = (JSONObject) obj;
					// The arrays are emptied first, so a reply with no usable rows leaves them
					// empty and no wheel is shown.
					offices = new String[0][0];
					officeIds = new String[0][0];
					poffices = new String[0];
					pofficeIds = new String[0];
					try {
						// A null items field returns before the wheel check, so no dialog opens.
						if(jsonObject.isNull("items")){
							return;
						}
						JSONArray jsonArray = jsonObject.getJSONArray("items");
						if (jsonArray.length() > 0) {
							// Groups rows by ptitle; each map holds ptitle, pid and one
							// id-to-title entry per child office. Example: rows (P1, a), (P2, b),
							// (P1, c) give P1 with a and c, and P2 with b.
							List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								// Rows with no ptitle, with ptitle "无" or with title "其他" are
								// skipped, and a row titled "无" adds no child.
								if (!jsonObject2.isNull("ptitle") && !"无".equals(jsonObject2.getString("ptitle"))) {
									if (!"其他".equals(jsonObject2.getString("title"))) {
										// The first kept row starts the first group.
										if (list.size() == 0 && !"无".equals(jsonObject2.getString("title"))) {
											HashMap<String, String> hashMap = new HashMap<String, String>();
											hashMap.put("ptitle", jsonObject2.getString("ptitle"));
											hashMap.put("pid", jsonObject2.getString("pid"));
											hashMap.put(jsonObject2.getString("id"), jsonObject2.getString("title"));
											list.add(hashMap);
										} else {
											int lenth = list.size();
											// Looks for a group with the same ptitle; on a match
											// the child is added and setting j = lenth ends the
											// loop. If the last group doesn't match, a new group
											// starts. lenth is fixed before the loop, so a group
											// added here is not visited again.
											for (int j = 0; j < lenth; j++) {
												if (jsonObject2.getString("ptitle").equals(list.get(j).get("ptitle"))) {
													if (!"无".equals(jsonObject2.getString("title"))) {
														list.get(j).put(jsonObject2.getString("id"), jsonObject2.getString("title"));
														j = lenth;
													}
												} else {
													if (j == list.size() - 1) {
														if (!"无".equals(jsonObject2.getString("title"))) {
															HashMap<String, String> hashMap = new HashMap<String, String>();
															hashMap.put("ptitle", jsonObject2.getString("ptitle"));
															hashMap.put("pid", jsonObject2.getString("pid"));
															hashMap.put(jsonObject2.getString("id"), jsonObject2.getString("title"));
															list.add(hashMap);
														}
													}
												}
											}
										}
									}
								}
							}
							if (list.size() > 0) {
								poffices = new String[list.size()];
								pofficeIds = new String[list.size()];
								offices = new String[list.size()][];
								officeIds = new String[list.size()][];
								for (int i = 0; i < list.size(); i++) {
									poffices[i] = list.get(i).get("ptitle");
									pofficeIds[i] = list.get(i).get("pid");

									// Children are all keys except ptitle and pid; counting them
									// first gives the size of both child arrays.
									int childNameLength = 0;
									Iterator<String> keyIterator = list.get(i).keySet().iterator();
									while (keyIterator.hasNext()) {
										Object key = keyIterator.next();
										if (!key.toString().equals("ptitle")&& !key.toString().equals("pid")) {
											childNameLength++;
										}
									}

									String[] childName  = new String[childNameLength];
									String[] childNameId= new String[childNameLength];
									int j = 0;
									// A second pass over the same key set fills names and ids at
									// the same index, so offices[i][j] and officeIds[i][j]
									// describe one office. The order is HashMap order, not reply
									// order.
									Iterator<String> keyIterator2 = list.get(i).keySet().iterator();
									while (keyIterator2.hasNext()) {
										Object key = keyIterator2.next();
										if (!key.toString().equals("ptitle") && !key.toString().equals("pid")) {
											childName[j]  = list.get(i).get(key).toString();
											childNameId[j]= key.toString();
											j++;
										}
									}
									offices[i] = childName;
									officeIds[i] = childNameId;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only a non-empty result opens the two-wheel dialog, with poffices as the
					// parent wheel.
					if (offices.length != 0) {
						showWheel(null, null, poffices);
					}
				}
			} else if (flag.equals("hospitalNullOffice")) {
				if (obj != null) {
					try {
						if (!TextUtils.isEmpty(obj.toString())){
							LogUtil.v(TAG, "##-->>Hospital null office:" + obj.toString());
							JSONArray jsonArray = (JSONArray) obj;
							// Rows whose value equals the id picked before get C = "1"; showOffice
							// then sets C on every row again from positionDialogListView.
							String id = "";
							if (positionDialogListView != -1
									&& offices2.size() != 0) {
								id = offices2.get(positionDialogListView).get("B");
							}
							offices2.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("A", jsonObject2.getString("name"));
								String id2 = jsonObject2.getString("value");
								map.put("B", id2);
								if (!TextUtils.isEmpty(id)) {
									if (!TextUtils.isEmpty(id2)) {
										if (id.equals(id2)) {
											map.put("C", "1");
										}
									}
								}
								offices2.add(map);
							}
							showOffice();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	@Override
	public void doNetGetPostResult(Message msg) {

	}

	@Override
	public void doNetGetPostResultNew(Object obj) {
		// Receives the replies to the office requests made with this fragment as listener; obj
		// must be a JSONObject.
		JSONObject jsonObject = (JSONObject) obj;
		// Puts back the request kind from netFlag, since a list load may have set flag to
		// "loadData" after the request was sent.
		flag = netFlag;
		try {
			if ("office".equals(flag)) {
				// The hospital office reply is used only when result is present and code is 1.
				if (!jsonObject.isNull("result")) {
					int code = jsonObject.getInt("code");
					if (code == 1) {
						doSuccess(jsonObject.getJSONObject("result"));
					}
				}
			} else {
				// Any other kind expects a childNodes array; a description is only logged.
				if (!jsonObject.isNull("childNodes")) {
					doSuccess(jsonObject.getJSONArray("childNodes"));
				} else if (!jsonObject.isNull("description")) {
					LogUtil.v(TAG, "##-->>获取科室失败："+jsonObject.getString("description"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared OK handler, which always dismisses first and then acts on flagDialog. For
	 * "inputName", an empty entry only shows a toast and keeps the old name. Otherwise the name is
	 * shown, its clear icon is set and page 1 is loaded.
	 */
	private OnClickListener doConfirmDialogOn = new OnClickListener() {
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
			if (TextUtils.isEmpty(flagDialog)) {
			} else if (flagDialog.equals("hospitalNull")) {
			} else if (flagDialog.equals("inputName")) {
				String editString = utilsDialog.getDialogEditString();
				if (TextUtils.isEmpty(editString)) {
					utilsDialog.showToast(getString(R.string.msg_finddoctor_search));
				} else {
					book_name.setText(editString);
					doctor_all_iv_name.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_close));
					page = 1;
					loadData();
				}
			}
		}
	};

	/**
	 * Cancel only closes the dialog and leaves every filter as it was.
	 */
	private OnClickListener doConfirmDialogOff = new OnClickListener() {
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.v(TAG, "onActivityCreated();");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.v(TAG, "onStart();");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.v(TAG, "onResume();");

		// Updates the host's visibility each time the fragment comes back to the front.
		upViewShow();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.v(TAG, "onPause();");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.v(TAG, "onStop();");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.v(TAG, "onDestroy();");
	}

	private void showOffice() {
		// Syncs each row's C mark with positionDialogListView before showing, so only the picked
		// row, if any, is marked.
		for (int i = 0; i < offices2.size(); i++) {
			if (positionDialogListView == i) {
				offices2.get(i).put("C", "1");
			} else {
				offices2.get(i).put("C", "0");
			}
		}

		// The dialog is built on the first call and reused; later calls only refresh its data.
		if (dialogOffice == null) {
			View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_listview,null);
			dialogView.findViewById(R.id.title_dialog).setVisibility(View.GONE);
			dialogListView = ((ListView) dialogView.findViewById(R.id.dialog_listview));

			dialogOffice = new Dialog(activity, R.style.DialogLoading);
			dialogOffice.setContentView(dialogView);
			dialogOffice.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The menu key closes the dialog; returning false leaves the key event
					// unconsumed.
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						dialog.dismiss();
					}
					return false;
				}
			});

			Window window = dialogOffice.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ScreenUtil.getWidth(activity);
			// Integer math divides first: if getHeight returns 1920, the height is 1920 / 3 * 2 =
			// 1280.
			lp.height = ScreenUtil.getHeight(activity) / 3 * 2;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle_dialog_bottom_in_bottom_out);
		}

		// The adapter is created once; later calls pass offices2 again through setData.
		if (adapterDialogListView == null) {
			adapterDialogListView = new AdapterDialogListView(activity, offices2);
			dialogListView.setAdapter(adapterDialogListView);
		} else {
			adapterDialogListView.setData(offices2);
		}

		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a row sends later loads through loadData2 until a clear handler,
				// doAction or upDataView sets -1 again.
				positionDialogListView = position;
				for (int i = 0; i < offices2.size(); i++) {
					offices2.get(i).put("C", "0");
				}
				offices2.get(position).put("C", "1");
				adapterDialogListView.setData(offices2);

				// A row with no name leaves the office text and icon unchanged but still reloads
				// page 1.
				String title = offices2.get(position).get("A");
				if (!TextUtils.isEmpty(title)) {
					LogUtil.v(TAG, "##-->>点击了：" + title);
					book_office.setText(title);
					doctor_all_iv_office.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_close));
				}
				page = 1;
				loadData();
				dialogOffice.dismiss();
			}
		});
		dialogOffice.show();
	}

	// 以下为选择科室
	private Dialog menuDialog;
	private TextView title_bar_dialog_tv_left, title_bar_dialog_tv_right;
	private RelativeLayout wheel_one;
	private WheelView wheelView;
	private LinearLayout wheel_two;
	private WheelView wheel_two_a, wheel_two_b;
	/**
	 * Parallel arrays filled from the office reply: poffices[i] and pofficeIds[i] name a parent,
	 * and offices[i] and officeIds[i] list its children in matching order.
	 */
	private String[][] offices = new String[0][0];
	private String[][] officeIds = new String[0][0];
	private String[] poffices = new String[0];
	private String[] pofficeIds = new String[0];
	/**
	 * True while wheel_two_a is being dragged, so the child wheel is rebuilt once when the drag
	 * ends rather than on each step.
	 */
	private boolean scrolling = false;
	private View sigleWheelView;

	/**
	 * 上层弹出层（科室，价格）
	 */
	public void showWheel(List<Map<String, String>> priceList, String[] parentDepartOne,
			String[] parentDepartTwo) {
		// The view, its two title buttons and the wheel listeners are set up only on the first
		// call.
		if (sigleWheelView == null) {
			sigleWheelView = activity.getLayoutInflater().inflate(
					R.layout.wheel_sigle_new_city, null);
			title_bar_dialog_tv_left = (TextView) sigleWheelView.findViewById(R.id.title_bar_dialog_tv_left);
			title_bar_dialog_tv_right = (TextView) sigleWheelView.findViewById(R.id.title_bar_dialog_tv_right);
			title_bar_dialog_tv_left.setVisibility(View.VISIBLE);
			title_bar_dialog_tv_right.setVisibility(View.VISIBLE);
			title_bar_dialog_tv_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuDialog != null) {
						menuDialog.dismiss();
					}
				}
			});
			title_bar_dialog_tv_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Works like confirming through onClickWheelButton: saves both codes, shows
					// "parent-child" and reloads page 1.
					String parent = poffices[wheel_two_a.getCurrentItem()] + "-"
							+ offices[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
					pofficeCode = pofficeIds[wheel_two_a.getCurrentItem()];
					officeCode = officeIds[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
					book_office.setText(parent);
					doctor_all_iv_office.setImageDrawable(getResources().getDrawable(
							R.drawable.doctor_all_close));
					page = 1;
					loadData();

					if (menuDialog != null) {
						menuDialog.dismiss();
					}
				}
			});

			wheel_one = (RelativeLayout) sigleWheelView.findViewById(R.id.wheel_one);
			wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
			wheel_two = (LinearLayout) sigleWheelView.findViewById(R.id.wheel_two);
			wheel_two_a = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_a);
			wheel_two_b = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_b);

			wheelView.setVisibleItems(7);
			wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
			wheelView.setWheelForeground(R.drawable.wheel_val_holo);
			wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

			wheel_two_a.setVisibleItems(7);
			wheel_two_a.setWheelBackground(R.drawable.wheel_bg_holo);
			wheel_two_a.setWheelForeground(R.drawable.wheel_val_holo);
			wheel_two_a.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

			wheel_two_b.setVisibleItems(7);
			wheel_two_b.setWheelBackground(R.drawable.wheel_bg_holo);
			wheel_two_b.setWheelForeground(R.drawable.wheel_val_holo);
			wheel_two_b.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

			wheel_two_a.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Changes made outside a drag, such as setCurrentItem in showWheel, rebuild
					// the child wheel at once.
					if (!scrolling) {
						updateCities(wheel_two_b, offices, newValue);
					}
				}
			});

			wheel_two_a.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					scrolling = true;
				}

				public void onScrollingFinished(WheelView wheel) {
					scrolling = false;
					updateCities(wheel_two_b, offices, wheel_two_a.getCurrentItem());
				}
			});
		}

		wheelView.setCurrentItem(0);
		// The first non-null argument picks the layout: a price list or parentDepartOne uses the
		// single wheel, and parentDepartTwo uses the two-wheel pair. The office reply passes only
		// the third.
		if (priceList != null) {
			wheel_one.setVisibility(View.VISIBLE);
			wheel_two.setVisibility(View.GONE);
			wheelView.setViewAdapter(new PriceAdapter(activity, priceList));
		} else if (parentDepartOne != null) {
			wheel_one.setVisibility(View.VISIBLE);
			wheel_two.setVisibility(View.GONE);
			wheelView.setViewAdapter(new ParentAdapter(activity, parentDepartOne));
		} else if (parentDepartTwo != null) {
			wheel_one.setVisibility(View.GONE);
			wheel_two.setVisibility(View.VISIBLE);
			wheel_two_a.setViewAdapter(new ParentAdapter(activity, parentDepartTwo));
			wheel_two_a.setCurrentItem(0);

			// Moves the parent wheel to the name before "-" in the shown office text; with no
			// match it stays at 0.
			if (StringUtil.isNotEmpty(book_office.getText().toString())) {
				String parentstr = book_office.getText().toString().split("-")[0];
				int position = 0;
				for (String string : parentDepartTwo) {
					if (parentstr.equals(string)) {
						wheel_two_a.setCurrentItem(position);
					}
					position++;
				}
			}
			// Fills the child wheel for the current parent, which also restores the child from the
			// office text.
			updateCities(wheel_two_b, offices, wheel_two_a.getCurrentItem());
		}

		// Bottom-aligned, full-width dialog, created once.
		if (menuDialog == null) {
			menuDialog = new Dialog(activity, R.style.DialogLoading);
			menuDialog.setContentView(sigleWheelView);

			Window window = menuDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ScreenUtil.getWidth(activity);
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle_dialog_bottom_in_bottom_out);
		}
		menuDialog.show();
	}

	/**
	 * 更新下级滚轮的数据
	 */
	private void updateCities(WheelView city, String[][] cities, int index) {
		// cities[index] holds the children of the parent at index, so index must be a valid parent
		// position.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(activity, cities[index]);
		adapter.setItemResource(R.layout.wheel_layout);
		adapter.setItemTextResource(R.id.wheel_name);
		city.setViewAdapter(adapter);

		if (StringUtil.isNotEmpty(book_office.getText().toString())) {
			// The part after "-" picks the child: "Surgery-Hand" selects "Hand" if this parent
			// lists it. With no office text, the child wheel goes to the top instead.
			String childstr = book_office.getText().toString().split("-")[1];
			int position = 0;
			for (String string : cities[index]) {
				if (childstr.equals(string)) {
					city.setCurrentItem(position);
				}
				position++;
			}
		} else {
			city.setCurrentItem(0);
		}
	}

	/** 父级 */
	private class ParentAdapter extends AbstractWheelTextAdapter {
		private String[] parent;

		/**
		 * Rows use wheel_layout with their text in wheel_name; the items are the array's entries
		 * in order.
		 */
		protected ParentAdapter(Context context, String[] parent) {
			super(context, R.layout.wheel_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheel_name);
			this.parent = parent;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return parent.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return parent[index];
		}
	}

	/** 价格 */
	private class PriceAdapter extends AbstractWheelTextAdapter {
		private List<Map<String, String>> priceList;

		/**
		 * Each wheel item shows the "title" entry of its map, and the item count is the list size.
		 */
		protected PriceAdapter(Context context, List<Map<String, String>> priceList) {
			super(context, R.layout.wheel_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheel_name);
			this.priceList = priceList;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return priceList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return priceList.get(index).get("title");
		}
	}
}
