/*
 * Shows a paged list of bookings fetched from the server as JSON, with pull-to-refresh for the
 * first page and a load-more footer for later pages. Each request goes through loadData, and
 * doSuccess parses the reply into bookList, which the inner adapter renders. Failures only stop
 * the refresh indicator. The page field is the only paging state: refresh and a returning detail
 * screen reset it to 1, nextPageData raises it only while a request is built, and the page number
 * in each reply overwrites it. Tapping a row opens BookDetailScreen with values cached in that
 * row's ViewHolder.
 */
package com.melraro.patients.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.activity.BookDetailScreen;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListScreen extends BaseNavigateActivity {

	CustomerListView customerListView = null;
	BookAdatper bookAdatper = null; 
	/**
	 * Shared by reference with bookAdatper and changed in place by doSuccess, so it must not be
	 * reassigned once the adapter holds it.
	 */
	private List<Book> bookList = new ArrayList<Book>();
	/**
	 * One-based page sent as the page query parameter; a reply for page 1 makes doSuccess rebuild
	 * the list from scratch.
	 */
	private int page = 1;
	
	/**
	 * Empty-state panel, made visible only when the list holds no rows after a reply.
	 */
	private RelativeLayout include_rl_no_content; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultationlist);
		include_rl_no_content=(RelativeLayout) findViewById(R.id.include_rl_no_content);
		customerListView = (CustomerListView) findViewById(R.id.order_listview);
		customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always restarts at page 1, so doSuccess clears old rows before adding
				// new ones.
				page = 1;
				loadData();
			}
		});

		customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {
			public void onLoad() {
				nextPageData();
			}
		});
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,long layoutId) {
				// The extras come from the ViewHolder tag set in getView rather than from
				// bookList, so they match what the row last displayed.
				ViewHolder holder=(ViewHolder)view.getTag();
				
				Intent intent=new Intent(BookListScreen.this,BookDetailScreen.class);
				intent.putExtra("name", holder.name.getText().toString());
				intent.putExtra("time", holder.period.getText().toString());
				intent.putExtra("bookId", holder.bookId);
				intent.putExtra("status", holder.bookStatus);
				intent.putExtra("amount", holder.amount);
				// Request code 0 is the one onActivityResult checks before reloading the first
				// page.
				startActivityForResult(intent, 0);
				Const.overridePendingTransition(BookListScreen.this);
			}
		});
		// Created here, before the adapter takes its reference, so the activity and the adapter
		// hold the same list object.
		bookList = new ArrayList<Book>();
		bookAdatper = new BookAdatper(this, bookList);
		customerListView.setAdapter(bookAdatper);
		initData();
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		// When offline, no request is made and only the indicator stops, so page and the list stay
		// as they were.
		if (NetworkUtil.isNetworkAvailable(this)) {
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, false);
			// The reply is expected back in doSuccess as a JSONObject with page, size, total and
			// list keys.
			t.execute(ServiceConstants.BASEURL+ServiceConstants.GET_CONSULT_BOOK_LIST_P+"?page="+page, null, "", "GET");
		} else {
			customerListView.onRefreshComplete();
		}
	}

	private void nextPageData() {
		// The page number is advanced only while the request is built. It is set to the loaded
		// page when doSuccess reads the response.
		page++;
		loadData();
		page--;
	}

	@Override
	protected void doFailed(Object j) {
		super.doFailed(j);
		customerListView.onRefreshComplete();
	}

	@Override
	protected void doError() {
		super.doError();
		customerListView.onRefreshComplete();
	}

	@Override
	protected void doSuccess(Object obj) {
		// Called before parsing so the indicator stops even when the code below throws.
		customerListView.onRefreshComplete();
		JSONObject data = (JSONObject) obj;
		try {
			int page = data.getInt("page");
			// The next load-more asks for the page after the one in the reply: reply page 2 makes
			// nextPageData request page 3.
			this.page = page;
			// The size value is not kept, but a reply without that key still throws here before
			// any row changes.
			data.getInt("size");
			int total = data.getInt("total");
			JSONArray books = data.getJSONArray("list");
			// A JSONException anywhere below abandons the rest of the page. Rows added before it
			// stay in bookList, and the adapter is still notified.
			if (page == 1) {
				bookList.clear();
			}
			for (int i = 0; i < books.length(); i++) {
				Book book = new Book();
				// A doctor sees the patient's name from userInfo. Other users see the doctor's
				// name from doctorinfo, plus an optional hospital title.
				if (MyApplication.isDoctor) {
					book.setBookId(books.getJSONObject(i).getString("book_id"));
					book.setUserName(books.getJSONObject(i).getJSONObject("userInfo").getString("realname"));
					book.setCreatedTime(books.getJSONObject(i).getString("created_time"));
					book.setStatus(books.getJSONObject(i).getString("book_status"));
					
					// The start time keeps its date and minutes and the end keeps only its time;
					// the two are joined by a hyphen on one line.
					String start_time = DatetimeUtil.parseDateStr(books.getJSONObject(i).getString("start_time"),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm");
					String end_time = DatetimeUtil.parseDateStr(books.getJSONObject(i).getString("end_time"),"yyyy-MM-dd HH:mm:ss","HH:mm");
					book.setPeriod(start_time+"-"+end_time);
					
					book.setAmount(books.getJSONObject(i).getString("total_money"));
				} else {
					book.setBookId(books.getJSONObject(i).getString("book_id"));
					book.setUserName(books.getJSONObject(i).getJSONObject("doctorinfo").getString("realname"));
					book.setCreatedTime(books.getJSONObject(i).getString("created_time"));
					book.setStatus(books.getJSONObject(i).getString("book_status"));
					// The hospital is read as an object only when the key is not JSON null and its
					// text is not "[]", the empty-array form. In both other cases the hospital
					// stays unset.
					if(!books.getJSONObject(i).getJSONObject("doctorinfo").isNull("hospital")){
						if(!"[]".equals(books.getJSONObject(i).getJSONObject("doctorinfo").getString("hospital"))){
							book.setHospital(books.getJSONObject(i).getJSONObject("doctorinfo").getJSONObject("hospital").getString("title"));
						}
					}
					String start_time = DatetimeUtil.parseDateStr(books.getJSONObject(i).getString("start_time"),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm");
					String end_time = DatetimeUtil.parseDateStr(books.getJSONObject(i).getString("end_time"),"yyyy-MM-dd HH:mm:ss","HH:mm");
					
					book.setPeriod(start_time+"-"+end_time);
					book.setAmount(books.getJSONObject(i).getString("total_money"));
				}
				bookList.add(book);
			}
    		// The check uses the whole list, not this page, so an empty later page leaves the
    		// panel hidden.
    		if(bookList.size()==0){
    			include_rl_no_content.setVisibility(View.VISIBLE);
    		}else{
    			include_rl_no_content.setVisibility(View.GONE);
    		}
			// The footer stays while the server total exceeds the rows held: total 25 with 20 rows
			// shows it, and total 25 with 25 rows hides it.
			if (total > bookList.size()) {
				customerListView.setFooterVisibility(View.VISIBLE);
			} else {
				customerListView.setFooterVisibility(View.GONE);
			}
			bookAdatper.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			bookAdatper.notifyDataSetChanged();
		}
	}

	/**
	 * Renders the same list object it was given, so after any change to bookList a call to
	 * notifyDataSetChanged is enough.
	 */
	class BookAdatper extends BaseAdapter {

		private Context context;
		private List<Book> booklList = new ArrayList<Book>();

		public BookAdatper(Context context, List<Book> booklList) {
			this.context = context;
			this.booklList = booklList;
		}

		public int getCount() {

			return booklList.size();
		}

		public Object getItem(int position) {
			return booklList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Book book = (Book) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.book_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.book_name);
				holder.createTime = (TextView) convertView.findViewById(R.id.book_time);
				holder.status = (TextView) convertView.findViewById(R.id.book_status);
				holder.period = (TextView) convertView.findViewById(R.id.book_period);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// These fields are rewritten on every bind, so a recycled row never carries the
			// previous booking's id, amount or status into a click.
			holder.bookId = book.getBookId();
			holder.name.setText(book.getUserName()+" "+book.getHospital());
			holder.createTime.setText(book.getCreatedTime());
			holder.period.setText(book.getPeriod());
			holder.amount=book.getAmount();
			String status = book.getStatus();
			holder.bookStatus = book.getStatus();
			// Codes "0" to "7" map to string resources. Any other value is shown as the raw
			// string, and every value is rendered through Html.fromHtml.
			if ("0".equals(status)) {
				status = getString(R.string.msg_order_state_to_be_paid);
			} else if ("1".equals(status)) {
				status = getString(R.string.msg_order_state_booking_success);
			} else if ("2".equals(status)) {
				status = getString(R.string.msg_order_state_to_identify_doctor);
			}else if ("3".equals(status)) {
				status = getString(R.string.msg_order_state_to_be_processed);
			}else if ("4".equals(status)) {
				status = getString(R.string.msg_order_state_to_denied_doctor);
			}else if ("5".equals(status)) {
				status = getString(R.string.msg_order_state_denied);
			}else if ("6".equals(status)) {
				status = getString(R.string.msg_order_state_cancelled);
			}else if ("7".equals(status)) {
				status = getString(R.string.msg_order_state_expired);
			} 
			holder.status.setText(Html.fromHtml(status));
			return convertView;
		}
	}

	static class ViewHolder {
		public String bookId;
		public TextView name;
		public TextView createTime;
		public TextView status;
		public TextView period;
		public String amount;
		public String bookStatus;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 0 reloads page 1; any other result leaves the list
		// unchanged.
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
}
