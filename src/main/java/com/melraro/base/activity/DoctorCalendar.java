/*
 * Shows one day as 97 stacked 15-minute rows, lets the user pick slots, and then either books new
 * slots or moves an existing booking. initData reads the intent extras and calls loadCalendarList,
 * which posts a request for the chosen day's events. doSuccess turns that response into working
 * hours, blockMap and eventMap, then refreshCalendarList rebuilds the rows so that only free slots
 * inside working hours can be clicked. Clicks fill timeMap. Submitting either posts a modify
 * request or, after a confirm dialog, doConfirmAction posts an order. The shared flag field
 * records which request is pending, so doNetGetPostResultNew and doSuccess can route each
 * response.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ConstSP;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ItemTime;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.patients.picc.R;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorCalendar extends BaseNavigateActivity implements
		ExtendedCalendarView.CalendarHandler,NetGetPostResult {

	private String TAG = "DoctorCalendar";
	private ScrollView calendarScrollView = null;
	private RelativeLayout calendarLayout = null;

	private String doctorId = "";
	private String userId = "";
	private Date date = null;

	private String bookId; // 订单ID
	private String goodsPriceId; // 服务ID
	private String price; // 服务价格
	private String isModify; // 是否是修改时间
	private String startTime;
	private String endTime;
	/**
	 * Selected slots, keyed by the row's start label and holding ItemTime values. In modify mode
	 * it holds at most one entry, covering the whole mNum-slot span.
	 */
	private Map<String, Object> timeMap = new HashMap<String, Object>();
	/**
	 * Minute offsets of slots taken by type-1 events. Filled in doSuccess and read by
	 * initCalendarList to keep those rows unclickable.
	 */
	private Map<String, Object> blockMap = new HashMap<String, Object>();// key为15分钟时间段的整数，value为空
	/**
	 * Minute offsets of slots covered by type-0 events. Those rows can still be clicked but are
	 * drawn with the alternate layout and a blue base color.
	 */
	private Map<String, Object> eventMap = new HashMap<String, Object>();
	private Map<String, Object> selectMap = new HashMap<String, Object>();
	/**
	 * Clickable row views keyed by their view id (row index + 96) as a string. Modify mode uses it
	 * to look up consecutive rows, and it is cleared before each rebuild.
	 */
	private Map<String, Object> clickabledMap = new HashMap<String, Object>();

	private TextView amountTextView = null;

	/**
	 * Names the pending request: "submit", "modify" or "" for the schedule load. doSuccess and
	 * doNetGetPostResultNew branch on it.
	 */
	private String flag = "";

	private int mNum = 1; // 医生同步时间中时间跨度，用于判断患者最新下单的方式（只能选择数字）
	private int num = 0; // 有多少个日程

	/**
	 * Set to "modify" only after a successful modify, so that doAlertAction closes the screen only
	 * in that case.
	 */
	private String alertFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctorcalendar);
		initView();
		initData();
	}

	/**
	 * Reads the "modify" extra first because initCalendarList and the branch below depend on
	 * isModify. Both branches add the same submit bar. Only the patient side without modify mode
	 * shows the running amount, starting at "0.00"; otherwise amountTextView stays set but hidden,
	 * so refreshAmount writes to an invisible view.
	 */
	private void initView() {
		isModify = getIntent().getStringExtra("modify");

		final ExtendedCalendarView calendar = (ExtendedCalendarView) findViewById(R.id.calendar);
		calendar.setCalendarHandler(this);
		initCalendarList();
		if ((!isDoctor()) && StringUtil.isEmpty(isModify)) {
			// 如果是在患者端，则显示刷新按钮
			setRefreshVisibilety(true);

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.doctorcalendar_layout);
			TextView bottomTextView = (TextView) findViewById(R.id.calendar_bottom);
			bottomTextView.setVisibility(View.VISIBLE);

			View bottomView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.doctorcalendar_bottom, null);
			layout.addView(bottomView);

			TextView submitButton = (TextView) bottomView
					.findViewById(R.id.doctorcalendar_submit);
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickSubmit(v);
				}
			});
			amountTextView = (TextView) bottomView
					.findViewById(R.id.doctorcalendar_amount);
			amountTextView.setText(String.format(
					getText(R.string.msg_doctorinfo_order_amount).toString(),
					"0.00"));

		} else {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.doctorcalendar_layout);
			TextView bottomTextView = (TextView) findViewById(R.id.calendar_bottom);
			bottomTextView.setVisibility(View.VISIBLE);

			View bottomView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.doctorcalendar_bottom, null);
			layout.addView(bottomView);

			TextView submitButton = (TextView) bottomView
					.findViewById(R.id.doctorcalendar_submit);
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickSubmit(v);
				}
			});
			amountTextView = (TextView) bottomView
					.findViewById(R.id.doctorcalendar_amount);
			amountTextView.setVisibility(View.GONE);
		}

	}

	/**
	 * Rebuilds every row from startTime, endTime, date, blockMap and eventMap. Row i starts at
	 * minute i*15 and gets view id i+96, and each row after the first sits BELOW the row with id
	 * one less. Row 0 uses the header layout and row 96 the footer layout.
	 */
	private void initCalendarList() {
		int startTimeInt = DatetimeUtil.parseIntTime(startTime);
		int endTimeInt = DatetimeUtil.parseIntTime(endTime);
		int currentTimeInt = DatetimeUtil.getCurrenIntTime();

		calendarScrollView = (ScrollView) findViewById(R.id.calendar_list);
		calendarLayout = (RelativeLayout) findViewById(R.id.calendar_list_layout);

		int x = 0;
		int y = 0;
		Date today = new Date();
		// The loop is inclusive, so it makes 97 rows: 0..95 are slots and row 96 closes the day.
		for (int i = 0; i <= 96; i++) {
			String timeStr = DatetimeUtil.parseStringTime(i * 15);

			boolean clickable = false;

			// A row is clickable only if all of these hold: its start lies in [startTime,
			// endTime); it is not before the current time when no date is set or the date is
			// today, unless the chosen date is after now; it is not in blockMap; and it is not row
			// 95.
			if ((startTimeInt <= (i * 15))// 小于开始客服不能点击
					&& (endTimeInt > (i * 15))// 大于结束时间不能点击
					&& ((currentTimeInt <= (i * 15) && (date == null || DatetimeUtil
							.getDateString(today).equals(DatetimeUtil.getDateString(date)))) || (date != null && date
							.after(today)))// 小于当前时间不能点击,但是选择的日期比今天更晚是也可以点击
					&& !blockMap.containsKey((i * 15) + "") // 有日程阻塞也不能点击
					&& i != 95)
				clickable = true;
			LogUtil.d(
					TAG,
					"##-->>startTimeInt："
							+ (startTimeInt <= (i * 15))
							+ ",endTimeInt:"
							+ (endTimeInt > (i * 15))
							+ ",currentTimeInt:"
							+ ((currentTimeInt <= (i * 15) && (date == null || today
									.getDay() == date.getDay())) || (date != null && date
									.after(today))) + ",blockMap:"
							+ (!blockMap.containsKey((i * 15) + ""))
							+ ",i != 95:" + (i != 95));
			LogUtil.d(TAG, "##-->>clickable：" + clickable);

			int itemId = R.layout.calendar_item;
			if (i == 0) {
				if (clickable)
					itemId = R.layout.calendar_item_header_clickable;
				else
					itemId = R.layout.calendar_item_header;
			} else if (i == 96) {
				itemId = R.layout.calendar_item_footer;
			} else {
				if (clickable) {
					itemId = R.layout.calendar_item_clickable;
					if (eventMap.containsKey((i * 15) + ""))
						itemId = R.layout.calendar_item_clickable2;
				}
			}
			View itemView = LayoutInflater.from(getApplicationContext())
					.inflate(itemId, null);

			TextView timeTextView = (TextView) itemView
					.findViewById(R.id.calendar_time);
			timeTextView.setText(timeStr);
			itemView.setId(i + 96);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.startTime = timeStr;
			// The end label is the next row's start, so row 36 spans parseStringTime(540) to
			// parseStringTime(555).
			viewHolder.endTime = DatetimeUtil.parseStringTime((i + 1) * 15);// 结束时间多加了15分钟

			viewHolder.color = R.color.customer_green;
			if (clickable && eventMap.containsKey((i * 15) + "")) {// 此时间段有日程，颜色改为蓝色
				viewHolder.color = R.color.customer_blue_6;
			}
			itemView.setTag(viewHolder);

			// Only clickable rows are stored, so a missing key in clickabledMap means "not
			// selectable". Modify mode relies on this to reject spans that are not contiguous.
			if (clickable)
				clickabledMap.put((i + 96) + "", itemView);

			// Row 0 gets no BELOW rule because it anchors the column. Click listeners are attached
			// only inside this branch.
			if (i != 0) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, i + 96 - 1);
				itemView.setLayoutParams(params);
				if (clickable) {
					itemView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ImageView checkImageView = (ImageView) v.findViewById(R.id.calendar_check);
									TextView itemTextView = (TextView) v
											.findViewById(R.id.calendar_item);

									// Modify mode selects a fixed block of mNum rows starting at
									// the tapped row. Tapping an already checked row clears the
									// whole selection.
									if ("1".equals(isModify)) { // 如果是修改日程
										if (checkImageView.getVisibility() == View.GONE) {
											clearClickItems();
											timeMap.clear();
											int id = v.getId();
											// Walks view ids id..id+mNum-1. If any of those rows
											// is not clickable, the partial selection is undone
											// and the user is asked for mNum contiguous slots.
											for (int i = 0; i < mNum; i++) {
												View view = (View) clickabledMap.get((id+ i) + "");
												if (null == view) {
													clearClickItems();
													timeMap.clear();
													showAlert("请选择连续的"+ mNum+ "段时间段");
													return;
												}
												ViewHolder viewHolder = (ViewHolder) view.getTag();
												ImageView checkImageView1 = (ImageView) view
														.findViewById(R.id.calendar_check);
												TextView itemTextView1 = (TextView) view
														.findViewById(R.id.calendar_item);
												checkImageView1.setVisibility(View.VISIBLE);
												itemTextView1
														.setBackgroundColor(getResources()
																.getColor(R.color.customer_blue));
												// Only the first row of the block produces an entry.
												// With row 36 (id 132) and mNum 4, the entry spans
												// parseStringTime(540)+":01" to
												// parseStringTime(600)+":00" on the chosen date.
												if (i == 0) {
													ItemTime itemTime = new ItemTime();
													String dateStr = DatetimeUtil
															.getDateString(date);
													itemTime.setStartTime(dateStr + " " + DatetimeUtil.parseStringTime((id - 96) * 15) + ":01");
													itemTime.setEndTime(dateStr+ " "+ DatetimeUtil.parseStringTime((id - 96 + mNum) * 15) + ":00");
													timeMap.put(viewHolder.startTime,itemTime);
												}
											}
										} else {
											clearClickItems();
											timeMap.clear();
										}
									} else { // 如果是新建日程
										// New-booking mode toggles single rows. Each checked row
										// adds its own ItemTime, with ":01" seconds on the start
										// and ":00" on the end, and increments num. Unchecking
										// restores the row's base color, removes the entry and
										// decrements num.
										if (checkImageView.getVisibility() == View.GONE) {
											itemTextView
													.setBackgroundColor(getResources()
															.getColor(
																	R.color.customer_blue));
											checkImageView
													.setVisibility(View.VISIBLE);

											ViewHolder viewHolder = (ViewHolder) v
													.getTag();

											ItemTime itemTime = new ItemTime();
											String dateStr = DatetimeUtil
													.getDateString(date);
											itemTime.setStartTime(dateStr
													+ " "
													+ viewHolder.startTime
													+ ":01");
											itemTime.setEndTime(dateStr + " "
													+ viewHolder.endTime + ":00");

											timeMap.put(viewHolder.startTime,
													itemTime);

											// num counts selections and is sent as the order
											// quantity. It is reset when the schedule reloads.
											num++;

										} else {
											checkImageView
													.setVisibility(View.GONE);

											ViewHolder viewHolder = (ViewHolder) v
													.getTag();
											itemTextView
													.setBackgroundColor(getResources()
															.getColor(
																	viewHolder.color));
											timeMap.remove(viewHolder.startTime);

											num--;
										}
										refreshAmount();
									}
								}

								// 清除所有点击的item
								private void clearClickItems() {
									Set<String> keySet = clickabledMap
											.keySet();
									for (String key : keySet) {
										View view = (View) clickabledMap.get(key);
										ImageView checkImageView = (ImageView) view
												.findViewById(R.id.calendar_check);
										checkImageView
												.setVisibility(View.GONE);
										ViewHolder viewHolder = (ViewHolder) view
												.getTag();
										TextView itemTextView = (TextView) view
												.findViewById(R.id.calendar_item);
										itemTextView
												.setBackgroundColor(getResources()
														.getColor(
																viewHolder.color));
									}
								}
							});
				}
			}
			calendarLayout.addView(itemView);

			// Scrolls once, to the first clickable row, using that row's measured height times its
			// index as the offset. This assumes all rows share that height.
			if (clickable && x == 0 && y == 0) {// 滑动
				int w = android.view.View.MeasureSpec.makeMeasureSpec(0,
						android.view.View.MeasureSpec.UNSPECIFIED);
				int h = android.view.View.MeasureSpec.makeMeasureSpec(0,
						android.view.View.MeasureSpec.UNSPECIFIED);
				itemView.measure(w, h);
				itemView.getMeasuredWidth();
				int height = itemView.getMeasuredHeight();
				x = 0;
				y = height * i;
				Log.d(TAG, "scroll to:" + x + "/" + y);
				calendarScrollView.smoothScrollTo(x, y);
			}
		}

	}

	/**
	 * Views and clickabledMap must be cleared before rebuilding, because ids i+96 are reused and
	 * stale entries would point at detached views.
	 */
	private void refreshCalendarList() {
		calendarLayout.removeAllViews();
		clickabledMap.clear();
		initCalendarList();
	}

	/**
	 * The total is the number of selected slots times the unit price, for example 3 slots at price
	 * "50" gives "150.00". Nothing is shown until doSuccess has set price.
	 */
	private void refreshAmount() {
		if (amountTextView != null && StringUtil.isNotEmpty(price)) {
			amountTextView.setText(String.format(
					getText(R.string.msg_doctorinfo_order_amount).toString(),
					""
							+ new DecimalFormat("##0.00").format(timeMap.size()
									* Float.parseFloat(price))));
		}
	}

	/**
	 * The title shows at most 6 characters of the name, followed by "...". In modify mode, mNum is
	 * the length of the existing booking in 15-minute slots, taken from characters 11..16 (HH:mm)
	 * of each "yyyy-MM-dd HH:mm:ss" extra. For example, 09:00 to 10:00 gives (600-540)/15 = 4.
	 */
	private void initData() {
		String name = getIntent().getStringExtra("name");
		titleTextView.setText(String.format(
				getText(R.string.label_doctor_calendar).toString(), name
						.length() > 6 ? name.substring(0, 6) + "..." : name));

		userId = getIntent().getStringExtra("userId");
		doctorId = getIntent().getStringExtra("doctorId");
		bookId = getIntent().getStringExtra("bookId");
		goodsPriceId = getIntent().getStringExtra("goodsPriceId");
		if (!StringUtil.isEmpty(isModify)) {
			String mStart = getIntent().getStringExtra("startTime");
			String mEnd = getIntent().getStringExtra("endTime");
			mNum = (DatetimeUtil.parseIntTime(mEnd.substring(11, 16)) - DatetimeUtil.parseIntTime(mStart.substring(11, 16))) / 15;
		}
		loadCalendarList();
	}

	/**
	 * Does nothing without a network or a userId. Otherwise it resets the selection, num and both
	 * event maps before asking for all events from 00:00:00 to 23:59:59 on the chosen date.
	 */
	private void loadCalendarList() {
		if (!NetworkUtil.isNetworkAvailable(DoctorCalendar.this)
				|| StringUtil.isEmpty(userId))
			return;

		timeMap.clear();
		num = 0;
		blockMap.clear();
		eventMap.clear();

		String dateStr = DatetimeUtil.getDateString(date);
		String startTime = dateStr+" 00:00:00";
		String endTime = dateStr+" 23:59:59";

		Map<String, String> params = new HashMap<String, String>();
		params.put("accountType", ConstSP.TYPE_BLHMLC);
		params.put("userId", userId);
		params.put("startTimeStart",
				startTime);
		params.put("startTimeEnd",
				endTime);

		BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
				DoctorCalendar.this);
		t.execute(ServiceConstants.GET_EVENT_LIST_NEW, params,
				"正在加载...", "POST");
		// Clearing flag makes the response take the schedule branch of doSuccess.
		flag = "";
	}

	@Override
	protected void doSuccess(Object obj) {
		// After a successful modify, shows a one-button dialog, with different text for doctors
		// and patients. Its handlers then close the screen.
		if("modify".equals(flag)) {
			alertFlag = "modify";
			if(MyApplication.isDoctor) {
				showConfirmOnlyOk(-1, R.string.msg_book_modify_success_d);
			} else {
				showConfirmOnlyOk(-1, R.string.msg_book_modify_success); 
			}
		} else if("submit".equals(flag)) {
			try {
				String timeStr = "";
				String bookIdStr = "";
				float amount = 0;
				String name = "";
				JSONArray jsonArray = (JSONArray) obj;
				for(int i=0;i<jsonArray.length();i++) {
					JSONObject jso = jsonArray.getJSONObject(i);
					String start_time = "";
					String end_time = "";
					if(!jso.isNull("attrVal") && jso.getJSONArray("attrVal").length() > 0) {
						JSONArray jsonArray1 = jso.getJSONArray("attrVal");
						for(int j=0;j<jsonArray1.length(); j++) {
							JSONObject jso1 = jsonArray1.getJSONObject(j);
							if("start_time".equals(jso1.getString("attr")))
								start_time = DatetimeUtil.parseDateStr(jso1.getString("attrValue"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
							if("end_time".equals(jso1.getString("attr")))
								end_time = DatetimeUtil.parseDateStr(jso1.getString("attrValue"), "yyyy-MM-dd HH:mm:ss", "HH:mm");
						}
					}
					timeStr += start_time+"-"+end_time+",";
					if(!jso.isNull("id"))
						bookIdStr += jso.getString("id")+",";
					if(!jso.isNull("amount"))
						amount += jso.getInt("amount");
					if(StringUtil.isEmpty(name))
						if(!jso.isNull("doctorInfo") && !jso.getJSONObject("doctorInfo").isNull("name"))
							name = jso.getJSONObject("doctorInfo").getString("name");
				}
				Intent intent = new Intent(this, BookDetailScreen.class);
				intent.putExtra("name", name);
				intent.putExtra("time", timeStr.substring(0, timeStr.length()-1));
				intent.putExtra("bookId", bookIdStr.substring(0, bookIdStr.length()-1));
				intent.putExtra("status", "0");
				intent.putExtra("amount", new DecimalFormat("##0.00").format(amount));
				startActivity(intent);
				Const.overridePendingTransition(this);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			flag = "";
		} else {
			// The schedule response sets price, working hours and the per-slot event maps, then
			// rebuilds the rows. If it holds no items, the maps stay empty, because
			// loadCalendarList already cleared them.
			try {
				JSONObject result = (JSONObject)obj;
				if(!result.isNull("doctorInfo")) {
					JSONObject doctorInfo = result.getJSONObject("doctorInfo");
					if(!doctorInfo.isNull("price"))
						price = doctorInfo.getInt("price")+"";
					if(!doctorInfo.isNull("startTime"))
						startTime = doctorInfo.getString("startTime");
					if(!doctorInfo.isNull("endTime"))
						endTime = doctorInfo.getString("endTime");
				}
				
				if(!result.isNull("items") && result.getJSONArray("items").length()>0) {
					JSONArray eventJsonArray = result.getJSONArray("items");
					for(int i=0; i< eventJsonArray.length(); i++) {
						String startTime = eventJsonArray.getJSONObject(i).getString("startTime");
						String endTime = eventJsonArray.getJSONObject(i).getString("endTime");
						String type = eventJsonArray.getJSONObject(i).getInt("type")+"";
						if("1".equals(type)) {// 被阻挡
							// Event bounds are widened to whole slots: the start is floored to 15
							// and the end is ceiled to 15. For example, 09:10–09:50 gives 540..600
							// and marks 540, 555, 570 and 585.
							int start = DatetimeUtil.parseIntTime(startTime.substring(11, 16))/15*15;
							int end = DatetimeUtil.parseIntTime(endTime.substring(11, 16));
							if(end%15>0)
								end = end/15*15+15;
							
							for(int j=start; j<end; j+=15) {
								if(!blockMap.containsKey(""+j))
									blockMap.put(""+j, "");
							}
						} else if("0".equals(type)) {// 已有日程
							int start = DatetimeUtil.parseIntTime(startTime.substring(11, 16))/15*15;
							int end = DatetimeUtil.parseIntTime(endTime.substring(11, 16));
							if(end%15>0)
								end = end/15*15+15;
							
							for(int j=start; j<end; j+=15) {
								if(!eventMap.containsKey(""+j))
									eventMap.put(""+j, "");
							}
						}
					}
				}
				refreshCalendarList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void doAlertAction() {
		if ("modify".equals(alertFlag))
			finish();
	}

	/**
	 * Per-row data kept in the view tag: the row's start and end labels and the color to restore
	 * when it is unchecked.
	 */
	static class ViewHolder {
		public String startTime;
		public String endTime;
		public int color;
	}

	/**
	 * With nothing selected it only alerts. In modify mode, with a bookId and a network, it sends
	 * the single timeMap entry as the new time. Otherwise it asks for confirmation, and
	 * doConfirmAction places the order.
	 */
	public void onClickSubmit(View view) {
		if (timeMap.size() == 0) {
			showAlert(getText(R.string.msg_validate_time));
			alertFlag = "submit";
		} else if ("1".equals(isModify) && StringUtil.isNotEmpty(bookId) && (NetworkUtil.isNetworkAvailable(this))) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("orderId", bookId);
			
			ItemTime itemTime = new ItemTime();
			// Keeps the last value seen. In modify mode timeMap has at most one entry, so this is
			// the selected block.
			for (String key : timeMap.keySet()) {
				itemTime = (ItemTime) timeMap.get(key);
			}
			
			param.put("startTime", itemTime.getStartTime());
			param.put("endTime", itemTime.getEndTime());
			
			Log.d(TAG, JSONUtil.parse(timeMap.values()));
			
			// Unlike the schedule load, the submit and modify tasks also receive this activity as
			// a second argument, and their responses are handled in doNetGetPostResultNew.
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
					DoctorCalendar.this, DoctorCalendar.this, true);
			t.execute(ServiceConstants.POST_BOOK_MODIFY_NEW, param, "正在提交...",
					"POST");
			flag = "modify";
		} else {
			// 提示确认
			showConfirmCustom("", getString(R.string.dialog_patient_message));
		}
	}

	public void onClickRefresh(View view) {// 刷新日历列表
		loadCalendarList();
	}

	// 提交订单
	@Override
	protected void doConfirmAction() {
		super.doConfirmAction();
		if (StringUtil.isNotEmpty(doctorId)
				&& (NetworkUtil.isNetworkAvailable(DoctorCalendar.this))) {
			Map<String, String> params = new HashMap<String, String>();

			// Copies the selection into a map sorted by slot start time, so the "time" JSON lists
			// slots in chronological order. num is sent as the quantity and should equal
			// timeMap.size().
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>(
					new ItemTimeComparator(timeMap));
			treeMap.putAll(timeMap);

			params.put("time", JSONUtil.parse(treeMap.values()));
			params.put(
					"accountId",
					UtilsSharedPreferences.getSharedPreferences(this,
							"SHARED_PREFERENCES_ACCOUNT_ID", ""));
			params.put("num", num + "");
			params.put("goodsPriceId", goodsPriceId);
			params.put("accountType", "picc");
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
					DoctorCalendar.this, DoctorCalendar.this, true);
			t.execute(ServiceConstants.POST_ORDER_CREATE_NEW, params, "",
					"POST");
			flag = "submit";
		}
	}

	/**
	 * Orders keys only by parseIntTime of the key. It never returns 0, so TreeMap never merges two
	 * keys, even for equal times.
	 */
	class ItemTimeComparator implements Comparator<String> {

		Map<String, Object> base;

		public ItemTimeComparator(Map<String, Object> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent
		// with equals.
		@Override
		public int compare(String a, String b) {
			return DatetimeUtil.parseIntTime(a) >= DatetimeUtil
					.parseIntTime(b) ? 1 : -1;
		}
	}

	/**
	 * Called by ExtendedCalendarView when the user picks a day. It stores that day, then reloads
	 * its events, which also drops any current selection.
	 */
	@Override
	public void change(long timeMillis) {
		date = new Date(timeMillis);


		loadCalendarList();
	}

	@Override
	public void doNetGetPostResult(Message msg) {
		
	}
	
	/**
	 * Routes network responses by flag. "submit" passes the "result" array to doSuccess. "modify"
	 * calls doSuccess(null) only when "code" is 1, and that branch does not read obj.
	 */
	@Override
	public void doNetGetPostResultNew(Object obj) {
		JSONObject jsonObject = (JSONObject)obj;
		try{
			if("submit".equals(flag)) {
				if(jsonObject != null && !jsonObject.isNull("result"))
					doSuccess(jsonObject.getJSONArray("result"));
			} else if("modify".equals(flag)) {
				if(((JSONObject)obj).getInt("code")==1)
					doSuccess(null);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the screen once the OK-only dialog is dismissed, as after a successful modify.
	 */
	@Override
	protected void doConfirmDialogOnlyOk() {
		super.doConfirmDialogOnlyOk();
		finish();
	}

}
