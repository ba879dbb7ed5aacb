/*
 * Shows a paged list of cases for the user id passed in the launching intent. loadData adds the
 * current page and the user id to a search URL and hands it to BaseActivity.TimeConsumingTask as a
 * GET request. doSuccess takes a JSON object with an items array, fills caseList (clearing it
 * first when page is 1), shows or hides the empty-state layout and notifies the adapter. caseList
 * is one shared list object: the adapter reads it and doSuccess changes it. Pull-to-refresh resets
 * page to 1 and reloads on a background thread, then ends the refresh animation.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.chat.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.model.Case;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseViewListScreen extends BaseNavigateActivityMod{
	private String type;
	private String userId;
	private CaseAdatper caseAdatper;

	private RelativeLayout nodataLayout;
	private CustomerListView customerListView;
	private List<Case> caseList;
	/**
	 * 1-based page number sent as the page query parameter; when it is 1, doSuccess replaces the
	 * list instead of appending to it.
	 */
	private int page;

	public CaseViewListScreen() {
		nodataLayout = null;
		customerListView = null;
		caseAdatper = null;
		// The adapter gets this same list object in onCreate, so it sees every add and clear that
		// doSuccess makes.
		caseList = new ArrayList<Case>();
		page = 1;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caselist);
		nodataLayout = (RelativeLayout) findViewById(R.id.caselist_nodata);
		customerListView = (CustomerListView) findViewById(R.id.consultation_listview);
		customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
			public void onRefresh() {
				(new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void ap_VoidArray[]) {
						// Going back to page 1 makes the next doSuccess clear the old rows before
						// adding new ones.
						page = 1;
						loadData();
						return null;
					}
					protected void onPostExecute(Void void1) {
						customerListView.onRefreshComplete();
					}
				}).execute(new Void[] { null, null, null });
			}
		});
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's id and title come from the ViewHolder that getView stored as the row
				// view's tag.
				String id_ = ((ViewHolder) view.getTag()).id;
				String title = ((ViewHolder) view.getTag()).titleTextView.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putString("case_id", id_);
				bundle.putString("casename", title);
			}
		});
		
		caseAdatper = new CaseAdatper(this, caseList);
		customerListView.setAdapter(caseAdatper);
		initData();
	}

	private void initData() {
		// If the extra is missing, string concatenation in loadData puts the literal text null
		// into the URL.
		userId = getIntent().getStringExtra("userId");
		loadData();
	}
	private void loadData(){
		// With no network, no request is made and the list keeps its current rows.
		if (NetworkUtil.isNetworkAvailable(this)) {
			BaseActivity.TimeConsumingTask timeConsumingTask = new BaseActivity.TimeConsumingTask(this, false);
			String url=UrlsUtil.getCaseListSearch(ApplicationInfo.appType);
			// For example, page 2 and userId u7 append ?page=2&userId=u7 to the search URL. The
			// other arguments are an empty string, a loading message and the method GET.
			timeConsumingTask.execute(url+ "?page="+page+"&userId="+userId, "", "正在加载...", "GET");
		}
	}

	private void nextPageData() {
		// The page is advanced before loading, so doSuccess appends rather than clears.
		page = page + 1;
		loadData();
	}

	protected void doSuccess(Object obj) {
		// A missing key or wrong type throws inside the try and the exception is swallowed. Rows
		// added before the failure stay in caseList, but the adapter is not notified.
		try {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				JSONObject jSONObject = (JSONObject) obj;
				// The value is not kept, but getInt throws if totalCount is absent, which ends
				// parsing.
				jSONObject.getInt("totalCount");
				JSONArray jSONArray = jSONObject.getJSONArray("items");
				if (page == 1 && caseList != null)
					caseList.clear();
				if (jSONArray.length() > 0) {
					for (int i = 0; i < jSONArray.length(); i++) {
						Case case_ = new Case();
						case_.setId(jSONArray.getJSONObject(i).getString("id"));
						case_.setTitle(jSONArray.getJSONObject(i).getString("title"));
						case_.setCreateTime(jSONArray.getJSONObject(i).getString("createTime"));
						caseList.add(case_);
					}
				}

				// 8 is View.GONE and 0 is View.VISIBLE, so the empty-state layout shows only when
				// no cases are loaded.
				if (caseList.size() > 0)
					nodataLayout.setVisibility(8);
				else
					nodataLayout.setVisibility(0);
				caseAdatper.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adapter over a list supplied by the caller; the constructor replaces the list created in the
	 * field initializer.
	 */
	class CaseAdatper extends BaseAdapter {
		private List<Case> caseList = new ArrayList<Case>();
		private Context context;

		public CaseAdatper(Context context, List<Case> caseList) {
			this.context = context;
			this.caseList = caseList;
		}

		public int getCount() {
			return caseList.size();
		}

		public Object getItem(int position) {
			return caseList.get(position);
		}

		public long getItemId(int position) {
			// The row position doubles as the item id.
			return (long) position;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			Case case_ = (Case) getItem(position);
			// A row view is inflated only when there is none to reuse, and its holder is kept as
			// the view tag so recycled rows skip the findViewById lookups.
			if (contentView == null) {
				ViewHolder viewHodler = new ViewHolder();
				contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.case_list_item, null);
				viewHodler.titleTextView = (TextView)contentView.findViewById(R.id.case_title);
				viewHodler.createTimeTextView = (TextView)contentView.findViewById(R.id.case_time);
				contentView.setTag(viewHodler);
			}
			ViewHolder viewHolder = (ViewHolder) contentView.getTag();
			// The case id is stored on the holder so the item click listener can read it from the
			// tapped row.
			viewHolder.id = case_.getId();
			viewHolder.titleTextView.setText(case_.getTitle());
			viewHolder.createTimeTextView.setText(case_.getCreateTime());
			return contentView;
		}
	}

	/**
	 * Keeps the views and case id of one list row, reached through the row view's tag.
	 */
	static class ViewHolder {

		private String id;
		private TextView titleTextView;
		private TextView createTimeTextView;
	}
}
