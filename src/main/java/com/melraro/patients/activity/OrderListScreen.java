/*
 * Shows a paged list of consultation orders fetched as JSON, with pull-to-refresh for page 1 and a
 * load-more footer for later pages. loadData sends each request for the current page, and
 * doSuccess parses the reply into orderList, which the inner adapter shares. doFailed, doError and
 * the offline branch each step page back by one so that a failed load-more can be retried. Only
 * local code changes page: nextPageData raises it, and refresh, onStart and a returning detail
 * screen reset it to 1. Tapping a row opens OrderDetailScreen, flagged as a free clinic when the
 * order type is "1".
 */
package com.melraro.patients.activity;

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

import com.melraro.base.activity.OrderDetailScreen;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Order;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.PriceUtil;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListScreen extends BaseNavigateActivity {

	CustomerListView customerListView = null;
	OrderAdatper orderAdatper = null; 
	/**
	 * Shared by reference with orderAdatper, changed in place by doSuccess, and never reassigned
	 * after the adapter is built.
	 */
	private List<Order> orderList = new ArrayList<Order>();
	/**
	 * One-based page sent in the query string. It stays raised after a successful load-more and is
	 * lowered only when a load fails.
	 */
	private int page = 1;
	
	private RelativeLayout include_rl_no_content; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultationlist);
		include_rl_no_content=(RelativeLayout)findViewById(R.id.include_rl_no_content);
		customerListView = (CustomerListView) findViewById(R.id.order_listview);
		customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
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
				// The extras come from the row's ViewHolder as filled in by getView, so they match
				// what that row last bound.
				ViewHolder holder=(ViewHolder)view.getTag();
				
				Intent intent=new Intent(OrderListScreen.this,OrderDetailScreen.class);
				intent.putExtra("num", holder.num.getText().toString());
				intent.putExtra("name", holder.name.getText().toString());
				intent.putExtra("amount", holder.amount);
				intent.putExtra("orderId", holder.orderId);
				intent.putExtra("status", holder.orderStatus);
				intent.putExtra("period", holder.period);
				// Only type "1" adds isFreeClinic; orders of any other type send no such extra.
				if ("1".equals(holder.type)) {
					intent.putExtra("isFreeClinic",true);
				}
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
		// Each return to the foreground reloads from page 1, which rebuilds the list.
		super.onStart();
		page=1;
		loadData();
	}
	
	private void initData() {
		loadData();
	}

	
	private void loadData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, false);
			t.execute(ServiceConstants.BASEURL+ServiceConstants.GET_CONSULT_ORDER_LIST_P+"?page="+page, null, "", "GET");
		} else {
			// Undoes the increment from nextPageData so the next load-more asks for the same page
			// again. Page 1 is never lowered.
			if (page > 1) {
				page--;
			}
			customerListView.onRefreshComplete();
		}
	}
	
	private void nextPageData() {
		// Raised before the request so that loadData builds the next page's URL. With page 2
		// loaded, load-more asks for 3; if that fails, page drops back to 2, and the next
		// load-more asks for 3 again.
		page++;
		loadData();
	}

	@Override
	protected void doFailed(Object j) {
		super.doFailed(j);
		// The same rollback as the offline branch, which keeps page at the last page that loaded.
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
		// Called before parsing so the indicator stops even if the reply is malformed.
		customerListView.onRefreshComplete();
		JSONObject data = (JSONObject) obj;
		try {
			// This local value only decides whether to clear the list; the page field is not
			// updated from the reply.
			int page = data.getInt("page");
			// The size value is not stored, but a reply lacking that key throws here before the
			// list changes.
			data.getInt("size");
			int total = data.getInt("total");
			JSONArray orders = data.getJSONArray("list");
			// A JSONException on any row abandons the rest of the page, while earlier
			// rows stay added and the adapter is still notified.
			if (page == 1) {
				orderList.clear();
			}
			for (int i = 0; i < orders.length(); i++) {
				Order order = new Order();
				order.setOrderId(orders.getJSONObject(i).getString("order_id"));
				order.setUserName(orders.getJSONObject(i).getJSONObject("doctorinfo").getString("realname"));
				order.setCreatedTime(orders.getJSONObject(i).getString("created_time"));
				order.setStatus(orders.getJSONObject(i).getString("order_status"));
				order.setHospital(orders.getJSONObject(i).getJSONObject("doctorinfo").getJSONObject("hospital").getString("title"));
				order.setNum(PriceUtil.formatBuyType(orders.getJSONObject(i).getString("buy_type")));
				order.setAmount(orders.getJSONObject(i).getString("total_money"));
				String start_time = orders.getJSONObject(i).getString("start_time");
				String end_time = orders.getJSONObject(i).getString("end_time");
				String period = "";
				// An all-zero timestamp on either end leaves period empty. Otherwise both ends are
				// cut to dates and joined with " 至 ".
				if(!"0000-00-00 00:00:00".equals(start_time) && !"0000-00-00 00:00:00".equals(end_time)){
					period = DatetimeUtil.parseDateStr(start_time,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")+" 至 "+ DatetimeUtil.parseDateStr(end_time,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
				}
				order.setPeriod(period);
				// The type is stored only when it is not JSON null; getView hides the badge when
				// the type is empty.
				if (!orders.getJSONObject(i).isNull("type")) {
					order.setType(orders.getJSONObject(i).getString("type"));
				}
				
				orderList.add(order);
			}
    		// The check uses the whole list, so an empty later page leaves the empty panel hidden.
    		if(orderList.size() == 0){
    			include_rl_no_content.setVisibility(View.VISIBLE);
    		}else{
    			include_rl_no_content.setVisibility(View.GONE);
    		}
			// The footer shows while total exceeds the rows held: total 30 with 20 rows keeps it,
			// and total 30 with 30 rows hides it.
			if (total > orderList.size()) {
				customerListView.setFooterVisibility(View.VISIBLE);
			} else {
				customerListView.setFooterVisibility(View.GONE);
			}
			orderAdatper.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			orderAdatper.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the same list object that orderList refers to, so the activity only needs
	 * notifyDataSetChanged after changing it.
	 */
	class OrderAdatper extends BaseAdapter {

		private Context context;
		private List<Order> orderlList = new ArrayList<Order>();

		public OrderAdatper(Context context, List<Order> orderlList) {
			this.context = context;
			this.orderlList = orderlList;
		}

		public int getCount() {

			return orderlList.size();
		}

		public Object getItem(int position) {
			return orderlList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Order order = (Order) getItem(position);
			ViewHolder holder;
			// A new row inflates order_item and caches its views, including the free-clinic badge,
			// in a ViewHolder tag that recycled rows reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.order_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.order_name);
				holder.createTime = (TextView) convertView.findViewById(R.id.order_time);
				holder.status = (TextView) convertView.findViewById(R.id.order_status);
				holder.num = (TextView) convertView.findViewById(R.id.order_num);
				holder.orderitem_free_clinic=(ImageView)convertView.findViewById(R.id.orderitem_free_clinic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//是否是义诊
			String type=order.getType();
			holder.type = order.getType();
			// The badge shows only for type "1". An empty, null or other type hides it, which also
			// clears a badge left on a recycled row.
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("1")) {
					holder.orderitem_free_clinic.setVisibility(View.VISIBLE);
				}else {
					holder.orderitem_free_clinic.setVisibility(View.GONE);
				}
			} else {
				holder.orderitem_free_clinic.setVisibility(View.GONE);
			}
			
			// These plain fields are rewritten on each bind, so a recycled row hands this order's
			// id, amount, status and period to the click handler.
			holder.orderId = order.getOrderId();
			holder.name.setText(order.getUserName()+" "+order.getHospital());
			holder.createTime.setText(order.getCreatedTime());
			holder.num.setText(order.getNum());
			String status = order.getStatus();
			holder.orderStatus = order.getStatus();
			// Codes "0" to "6" map to string resources. Other values show as the raw string, and
			// every value is rendered through Html.fromHtml.
			if ("0".equals(status)) {
				status = getString(R.string.msg_order_state_to_be_paid);
			} else if ("1".equals(status)) {
				status = getString(R.string.msg_order_state_accepted);
			} else if ("2".equals(status)) {
				status = getString(R.string.msg_order_state_to_be_completed);
			}else if ("3".equals(status)) {
				status = getString(R.string.msg_order_state_denied);
			}else if ("4".equals(status)) {
				status = getString(R.string.msg_order_state_cancelled);
			}else if ("5".equals(status)) {
				status = getString(R.string.msg_order_state_completed);
			}else if ("6".equals(status)) {
				status = getString(R.string.msg_order_state_expired);
			}
			holder.status.setText(Html.fromHtml(status));
			holder.amount = order.getAmount();
			holder.period = order.getPeriod();
			
			return convertView;
		}
	}

	static class ViewHolder {
		public String orderId;
		public TextView name;
		public TextView createTime;
		public TextView status;
		public TextView num;
		public String amount;
		public String orderStatus;
		public String period;
		/**
		 * The default "0" lasts only until the first bind, which overwrites it with the order's
		 * type, possibly null.
		 */
		public String type = "0";
		public ImageView orderitem_free_clinic;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 0 reloads page 1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				page=1;
				loadData();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
