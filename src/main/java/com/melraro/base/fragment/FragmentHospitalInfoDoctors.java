/*
 * Lists a hospital's doctors page by page, optionally filtered by faculty and child faculty, in a
 * pull-to-refresh list. Pull-down resets to page 1 and pull-up asks for the next page; both go
 * through loadData, which builds a GET URL and hands it to NetGetPost with the handler. The
 * handler ends the refresh animation, then passes a success message to doSuccess, which clears the
 * list on page 1, appends parsed contacts, toggles the empty-state view and shows the footer while
 * the server reports more items.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraro.base.adapter.AdapterDoctorListItem;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.model.Contact;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment 医院详细页面 医生列表
 */
public class FragmentHospitalInfoDoctors extends Fragment {
	
	private static final String TAG = "FragmentHospitalInfoDoctors";
	private CustomerListView book_listview;
	private View include_rl_no_content;// 无内容时的提示文案
	private String hospital_id;
	private String faculty; // 科
	private String child_faculty; // 科室
	private JSONUtil jsonUtil;
	private Activity activity;

	private AdapterDoctorListItem adapterDoctorListItem = null;
	
	/**
	 * Per instance, so each hospital page keeps its own list; only a page 1 response clears it.
	 */
	private List<Contact> contactList = new ArrayList<Contact>();
	/**
	 * Page number of the last request; pull-down resets it to 1, pull-up adds 1 before the request
	 * and a failed result on a later page subtracts it again.
	 */
	private int page = 1;
	
	public FragmentHospitalInfoDoctors() {
	}
	
	/**
	 * Without a hospital id, as with the no-argument constructor, loadData never sends a request
	 * and only ends the refresh animation.
	 */
	public FragmentHospitalInfoDoctors(String hospital_id) {
		this.hospital_id = hospital_id;
	}
	
	/**
	 * 改变科/科室查询参数
	 * 
	 * @param faculty
	 * @param child_faculty
	 */
	public void setParam(String faculty, String child_faculty) {
		// Only the parameters and the page are changed; the caller must call loadData to fetch
		// with them.
		page = 1;
		this.faculty = faculty;
		this.child_faculty = child_faculty;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		jsonUtil = new JSONUtil(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hospital_info_doctors,
				null);
		book_listview = (CustomerListView) view
				.findViewById(R.id.book_listview);
		include_rl_no_content = view.findViewById(R.id.include_rl_no_content);
		
		// The adapter must be set before loadData, because the response updates it and toggles the
		// list's visibility.
		initData();
		initListener();
		loadData();
		
		return view;
	}
	
	private void initData() {
		adapterDoctorListItem = new AdapterDoctorListItem(activity, contactList, false);
		book_listview.setAdapter(adapterDoctorListItem);
	}
	
	private void initListener() {
		// 下拉刷新
		book_listview.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadData();
			}
		});
		
		// 上拉加载更多
		book_listview.setOnLoadListener(new CustomerListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// The page is advanced before the request and is rolled back if it fails.
				page++;
				loadData();
			}
		});
	}
	
	/**
	 * 获取数据
	 */
	public void loadData() {
		// With no hospital id or no network no request is made and the refresh animation is simply
		// stopped.
		if (!TextUtils.isEmpty(hospital_id)
				&& NetworkUtil.isNetworkAvailable(activity)) {
			
			// For page 2, hospital "H1" and faculty "F" with no child faculty, this yields
			// "?page=2&hospital=H1&poffice=F"; empty filters are left out.
			String paramPage = "?page=" + page;
			String param = paramPage;
			param = param + "&hospital=" + hospital_id;
			
			if (!TextUtils.isEmpty(faculty))
				param = param + "&poffice=" + faculty;
			if (!TextUtils.isEmpty(child_faculty))
				param = param + "&office=" + child_faculty;
			
			String url = ServiceConstants.POST_DOCTOR_PAGINATOR + param;
			
			// The task reports back to the handler below, which is where the page counter is kept
			// in step with the outcome.
			NetGetPost netGetPostTask = new NetGetPost(activity, false, handler);
			netGetPostTask.execute(url, null,
					activity.getString(com.melnevex.basemodule.R.string.msg_loading), "GET");
		} else {
			book_listview.onRefreshComplete();
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for success and failure alike, so the pull-down or pull-up indicator never
			// stays spinning.
			book_listview.onRefreshComplete(); // 刷新完毕
			
			// Only what value 1 is treated as success; any other value is handled as a failure.
			switch (msg.what) {
			case 1:
				doSuccess(msg.obj);
				break;
			default:
				// A failed load-more returns to the last loaded page so it can be requested again.
				if (page > 1)
					page--;
				break;
			}
		}
	};
	
	private void doSuccess(Object object) {
		// Any parse or cast failure inside is swallowed by the outer catch, leaving the current
		// list unchanged.
		if (!TextUtils.isEmpty(object.toString())) {
			try {
				LogUtil.v(TAG, "##-->>分页获取医生信息：" + object.toString());
				JSONObject jsonObject = (JSONObject) object;
				JSONArray jsonArray = null;
				try {
					int totalCount = jsonObject.getInt("totalCount"); // 总数
					jsonArray = jsonObject.getJSONArray("items");
					// Page 1 replaces the list while later pages append to it, so a refresh never
					// shows stale doctors from an earlier query.
					if (page == 1)
						contactList.clear();
					
					if (jsonArray.length() != 0 && jsonArray.length() > 0) {
						UserInfoManager.clearTable(activity);
						for (int i = 0; i < jsonArray.length(); i++) {
							
							JSONObject obj = jsonArray.getJSONObject(i);
							Contact contact = jsonUtil.JSONToContactNew(obj);
							contactList.add(contact);
						}
					}
					
					// An empty list after a page-1 response swaps the list for the no-content
					// view.
					if (contactList.size() == 0) {
						book_listview.setVisibility(View.GONE);
						include_rl_no_content.setVisibility(View.VISIBLE);
					} else {
						book_listview.setVisibility(View.VISIBLE);
						include_rl_no_content.setVisibility(View.GONE);
					}
					// With totalCount 25 and 20 doctors loaded the footer stays visible; when page
					// 2 adds the last 5 the counts match and it is hidden.
					if (totalCount > contactList.size()) { // 是否是最后一页
						book_listview.setFooterVisibility(View.VISIBLE);
					} else {
						book_listview.setFooterVisibility(View.GONE);
					}
					adapterDoctorListItem.setData(contactList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} catch (Exception e) {
			}
		}
	}
}
