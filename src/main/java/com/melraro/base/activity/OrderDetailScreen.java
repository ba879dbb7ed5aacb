/*
 * An activity that shows one consultation order, lets the user act on it, and in free clinic mode
 * lets the user apply for one. onCreate loads the logged-in user's stored record, binds views and
 * reads the launching Intent. onResume then fetches the order, and doSuccess parses it, fills the
 * linked case list, rebuilds the bottom action panel from the state code and then requests the
 * current balance. The string field flag names the request last started and routes each response
 * through doSuccess and doNetGetPostResultNew. confirmFlag names the action waiting in a confirm
 * dialog until doConfirmAction sends it.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.database.MessageManager;
import com.melraro.base.model.Case;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetGetPostResult so that tasks created with this activity as listener can pass raw
 * JSON replies to doNetGetPostResultNew.
 */
public class OrderDetailScreen extends BaseNavigateActivity implements
		NetGetPostResult {

	private static final String TAG = "OrderDetailScreen";
	/**
	 * Set in onClick just before a confirm dialog is shown. doConfirmAction reads it to pick the
	 * endpoint, and the "confirm" branch of doSuccess reads it to tell deletes, which close the
	 * screen, from actions that refetch the order.
	 */
	private String confirmFlag = "";
	/**
	 * One of "getOrderInfo", "balance", "pay", "deposit", "addFreeClinic", "FreeLinkCase" or
	 * "confirm". It holds a single value, so each new request overwrites it and the reply is
	 * handled as the most recently set kind.
	 */
	private String flag = "";
	private LayoutInflater inflater;
	/**
	 * Request code for the case picker started from onClick and matched in onActivityResult.
	 */
	private static final int SELECT_CASE_REQUEST = 0;
	private ListView caseListView = null;
	private CaseAdatper caseAdatper = null;
	/**
	 * Keyed by case id. It keeps a case from being listed twice and supplies the ids that linkCase
	 * sends; each add or remove must touch both this map and caseList.
	 */
	private Map<String, String> caseMap = new HashMap<String, String>();
	/**
	 * The same cases in display order. The adapter holds this very list, so changes only need
	 * notifyCaseListChanged.
	 */
	private List<Case> caseList = new ArrayList<Case>();

	/**
	 * Read from the Intent. When true, payment becomes an application, money rows are hidden and
	 * the period row appears only for states "2" and "6".
	 */
	private boolean isFreeClinic = false;

	/**
	 * Price as a plain number string with no currency sign. initBottomView and the deposit branch
	 * parse it with Float.parseFloat.
	 */
	private String amount;
	/**
	 * User balance with commas removed, or "0" when StringUtil.checkStr rejects it, so that it
	 * parses as a number.
	 */
	private String balance;
	private String period;

	private EditText orderdetail_content_edit;
	private RelativeLayout orderdetail_content_layout;
	private TextView orderdetail_content;

	private RelativeLayout orderdetail_period_layout;

	private RelativeLayout layout;
	private TextView nameLabelTextView;
	private TextView nameTextView;
	private TextView numTextView;
	private TextView accountTextView;
	private TextView amountTextView;
	private TextView periodTextView;
	private TextView orderdetail_period_2;

	private ImageView linkImageView;
	private TextView linkTextView;

	private View bottomView;
	private Button payButton;
	private Button depositButton;

	private View agreeBottomView;

	private View sendBottomView;
	private TextView noticeTextView1;

	private View deleteBottomView;
	private Button deleteButton;
	private TextView noticeTextView;

	private String userName;
	private String userId;

	private String imUserName;
	private String orderId;
	private String status;
	private String goodsPriceId;

	/**
	 * Stored record of the logged-in user. It supplies the starting balance and the chat avatar,
	 * and it is updated and saved when a fresh balance arrives.
	 */
	private DaoUserInfo daoUserInfo;
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);

		this.greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
		// Must be loaded before initData, which reads the balance from it.
		this.daoUserInfo = this.greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);

		// Views are bound first because initData writes text into them.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refetches on every resume, so returning from payment, deposit or the case picker shows
		// the current state. Without an order id or network, the panel is drawn only from the
		// Intent's status.
		if (StringUtil.isNotEmpty(orderId) && NetworkUtil.isNetworkAvailable(this)) {
			flag = "getOrderInfo";
			String url = ServiceConstants.GET_ORDER_INFO_NEW;
			url = String.format(url, orderId);

			// isFirstOpen is true only for the first fetch after creation, so later refetches pass
			// false to the task.
			TimeConsumingTask t = new TimeConsumingTask(this, isFirstOpen);
			t.execute(url, null, getString(com.melnevex.basemodule.R.string.msg_loading), "GET");
			// Cleared after the first fetch so later refetches pass false.
			isFirstOpen = false;
		} else {
			initBottomView();
		}
	}

	private boolean isFirstOpen = true;

	private void initView() {
		this.orderdetail_content_layout = (RelativeLayout) findViewById(R.id.orderdetail_content_layout);
		this.orderdetail_content = (TextView) findViewById(R.id.orderdetail_content);
		this.orderdetail_content_edit = (EditText) findViewById(R.id.orderdetail_content_edit);
		this.orderdetail_period_layout = (RelativeLayout) findViewById(R.id.orderdetail_period_layout);

		this.layout = (RelativeLayout) findViewById(R.id.orderdetail_layout);
		this.nameLabelTextView = (TextView) findViewById(R.id.orderdetail_name_label);
		this.nameTextView = (TextView) findViewById(R.id.orderdetail_name);
		this.numTextView = (TextView) findViewById(R.id.orderdetail_num);
		this.periodTextView = (TextView) findViewById(R.id.orderdetail_period);
		this.orderdetail_period_2 = (TextView) findViewById(R.id.orderdetail_period_2);
		this.linkImageView = (ImageView) findViewById(R.id.orderdetail_linkcase);
		this.linkTextView = (TextView) findViewById(R.id.orderdetail_linkcase_text);
		this.caseListView = (ListView) findViewById(R.id.orderdetail_caselist);
	}

	/**
	 * Reads the Intent extras that describe the order, normalises amount and balance, applies free
	 * clinic mode, and marks this order's system messages as read.
	 */
	private void initData() {
		inflater = this.getLayoutInflater();
		caseAdatper = new CaseAdatper(caseList);
		caseListView.setAdapter(caseAdatper);
		// Doctors see a different label for the counterpart's name.
		if (isDoctor()) {
			nameLabelTextView.setText(R.string.msg_consultation_name);
		}
		this.amount = getIntent().getStringExtra("amount");
		this.nameTextView.setText(getIntent().getStringExtra("name"));
		this.numTextView.setText(getIntent().getStringExtra("num"));
		this.orderId = getIntent().getStringExtra("orderId");
		this.status = getIntent().getStringExtra("status");
		this.goodsPriceId = getIntent().getStringExtra("goodsPriceId");

		// Drops a leading currency sign, e.g. "￥30.00" becomes "30.00", so that it can be parsed
		// later.
		if (StringUtil.isNotEmpty(amount) && amount.startsWith("￥")) {
			this.amount = amount.substring(1, amount.length());
		}

		this.balance = this.daoUserInfo.getBalance_fund();
		// 数值中包含逗号异常
		if (!TextUtils.isEmpty(balance) && balance.contains(",")) {
			this.balance = this.balance.replace(",", "");
		}

		LogUtil.v(TAG, "##-->>余额：" + balance);
		LogUtil.v(TAG, "##-->>义诊goodsPriceId：" + goodsPriceId);

		if (!StringUtil.checkStr(balance)) {
			this.balance = "0";
		}

		isFreeClinic = getIntent().getBooleanExtra("isFreeClinic", false);

		if (isFreeClinic) {
			orderdetail_period_layout.setVisibility(View.GONE);
			setTitleMy(R.string.free_clinic);
		}

		// Each unread system message whose extra equals this order id is marked read.
		if (StringUtil.isNotEmpty(orderId)) {

			String loginUserId = MyApplication.loginUserId;

			// 自动标记读已读
			List<SocketContent> messageList = MessageManager.loadMessage(this,
					loginUserId, "system");
			for (SocketContent message : messageList) {
				if (message.getExtra().equals(orderId)
						&& !message.getIs_read()) {
					MessageManager.markRead(this, message.getMessage_id());
				}
			}
		}
	}

	/**
	 * Rebuilds the bottom panel from status. It is called after every order fetch and balance
	 * reply.
	 */
	private void initBottomView() {

		if (inflater == null) {
			inflater = this.getLayoutInflater();
		}
		// All four panels are detached first. Adding a view that still has a parent throws
		// IllegalStateException, and the cached panels are re-added below.
		if (bottomView != null) {
			layout.removeView(bottomView);
		}
		if (sendBottomView != null) {
			layout.removeView(sendBottomView);
		}
		if (agreeBottomView != null) {
			layout.removeView(agreeBottomView);
		}
		if (deleteBottomView != null) {
			layout.removeView(deleteBottomView);
		}
		// In free clinic mode the period row is hidden by default, and the "2" and "6" branches
		// show it again.
		if (isFreeClinic) {
			if (orderdetail_period_layout.getVisibility() == View.VISIBLE) {
				orderdetail_period_layout.setVisibility(View.GONE);
			}
		}

		// With a known state, the case picker icon is replaced by text. Only state "0" brings the
		// icon back, which makes it the one state where cases can be linked.
		if (StringUtil.isNotEmpty(status)) {
			linkImageView.setVisibility(View.GONE);
			linkTextView.setVisibility(View.VISIBLE);
			if ("0".equals(status)) {

				linkImageView.setVisibility(View.VISIBLE);
				linkTextView.setVisibility(View.GONE);

				// Inflated once and cached together with its child views. Later calls only re-add
				// it.
				if (bottomView == null) {
					bottomView = inflater.inflate(R.layout.order_bottom, null);
					amountTextView = (TextView) bottomView
							.findViewById(R.id.orderdetail_amount);
					accountTextView = (TextView) bottomView
							.findViewById(R.id.orderdetail_account_label);
					payButton = (Button) bottomView
							.findViewById(R.id.orderdetail_pay);
					depositButton = (Button) bottomView
							.findViewById(R.id.orderdetail_deposit);
				}
				layout.addView(bottomView);

				// Free clinic: money, tip and cancel are hidden, the pay button is relabelled as
				// apply, and the editable content box is shown for the text that addFreeClinic
				// sends.
				if (isFreeClinic) {
					RelativeLayout orderdetail_money_layout = (RelativeLayout) bottomView
							.findViewById(R.id.orderdetail_money_layout);
					orderdetail_money_layout.setVisibility(View.GONE);
					TextView orderdetail_tip = (TextView) bottomView
							.findViewById(R.id.orderdetail_tip);
					orderdetail_tip.setVisibility(View.INVISIBLE);
					TextView cancelTextView = (TextView) bottomView
							.findViewById(R.id.orderdetail_cancel);
					cancelTextView.setVisibility(View.INVISIBLE);
					payButton.setVisibility(View.VISIBLE);
					depositButton.setVisibility(View.GONE);
					payButton.setText(getText(R.string.to_apply_for));

					orderdetail_content_layout.setVisibility(View.VISIBLE);
					orderdetail_content.setVisibility(View.GONE);
					orderdetail_content_edit.setVisibility(View.VISIBLE);

				} else {
					// Paid order: shows balance and price, then picks pay or deposit.
					accountTextView.setText(String.format(
							getText(R.string.msg_order_account).toString(),
							balance));
					amountTextView
							.setText(String
									.format(getText(
											R.string.msg_doctorinfo_order_amount)
											.toString(), amount));

					// E.g. amount "50" and balance "30.5": 50 > 30.5, so only deposit shows. Equal
					// values show pay. amount must hold a plain number here.
					if (Float.parseFloat(amount) > Float
							.parseFloat(StringUtil.isEmpty(balance) ? "0"
									: balance)) {
						// 余额不足
						payButton.setVisibility(View.GONE);
						depositButton.setVisibility(View.VISIBLE);
					} else {
						payButton.setVisibility(View.VISIBLE);
						depositButton.setVisibility(View.GONE);
					}
				}
			}
			// Shows the chat panel, whose notice text depends on the user's role.
			if ("2".equals(status)) {
				if (sendBottomView == null) {
					sendBottomView = inflater.inflate(
							R.layout.order_bottom_send, null);
					noticeTextView1 = (TextView) sendBottomView
							.findViewById(R.id.orderdetail_notice);

				}
				layout.addView(sendBottomView);
				if (isDoctor()) {
					noticeTextView1.setText(R.string.msg_order_doctor_agree2);
				} else {
					noticeTextView1.setText(R.string.msg_order_doctor_agree1);
				}
				if (isFreeClinic) {
					orderdetail_period_layout.setVisibility(View.VISIBLE);
				}
			}
			// Unlike the other panels, this one is inflated anew on each call. The removal at the
			// top works because the field always points to the newest instance.
			if ("11".equals(status)) {
				agreeBottomView = inflater.inflate(R.layout.order_bottom_agree,
						null);
				TextView pAmountTextView = (TextView) agreeBottomView
						.findViewById(R.id.orderdetail_patients_amount_label);
				TextView dAmountTextView = (TextView) agreeBottomView
						.findViewById(R.id.orderdetail_doctor_amount_label);
				TextView dAmount = (TextView) agreeBottomView
						.findViewById(R.id.orderdetail_doctor_amount);
				Button agreeButton = (Button) agreeBottomView
						.findViewById(R.id.orderdetail_agree);
				TextView rejectTextView = (TextView) agreeBottomView
						.findViewById(R.id.orderdetail_reject);
				TextView cancelTextView = (TextView) agreeBottomView
						.findViewById(R.id.orderdetail_cancel);

				// The doctor sees the price together with agree and reject. The patient sees only
				// its label and cancel.
				if (isDoctor()) {
					dAmountTextView.setVisibility(View.VISIBLE);
					dAmount.setVisibility(View.VISIBLE);
					agreeButton.setVisibility(View.VISIBLE);
					rejectTextView.setVisibility(View.VISIBLE);
					dAmount.setText(String
							.format(getText(
									R.string.msg_doctorinfo_order_amount)
									.toString(), amount));
				} else {
					pAmountTextView.setVisibility(View.VISIBLE);
					cancelTextView.setVisibility(View.VISIBLE);
				}
				layout.addView(agreeBottomView);

				// INVISIBLE rather than GONE keeps the layout space of the hidden doctor amount.
				if (isFreeClinic) {
					cancelTextView.setText(getText(R.string.cancellation_request));
					dAmountTextView.setVisibility(View.INVISIBLE);
					dAmount.setVisibility(View.INVISIBLE);
				}

			}
			// States "31", "32", "4", "5", "43" and "9" share the cached delete panel, and only
			// the notice text differs.
			if ("31".equals(status) || "32".equals(status)) {
				if (deleteBottomView == null) {
					deleteBottomView = inflater.inflate(
							R.layout.order_bottom_delete, null);
					noticeTextView = (TextView) deleteBottomView
							.findViewById(R.id.orderdetail_notice);
					deleteButton = (Button) deleteBottomView
							.findViewById(R.id.orderdetail_delete);

				}
				layout.addView(deleteBottomView);
				if (isDoctor()) {
					noticeTextView.setText(R.string.msg_order_doctor_rejust2);
				} else {
					noticeTextView.setText(R.string.msg_order_doctor_rejust1);
				}
			}
			if ("4".equals(status)) {

				if (deleteBottomView == null) {
					deleteBottomView = inflater.inflate(
							R.layout.order_bottom_delete, null);
					noticeTextView = (TextView) deleteBottomView
							.findViewById(R.id.orderdetail_notice);
					deleteButton = (Button) deleteBottomView
							.findViewById(R.id.orderdetail_delete);

				}
				layout.addView(deleteBottomView);
				if (isDoctor()) {
					noticeTextView.setText(R.string.msg_order_user_cancel2);
				} else {
					noticeTextView.setText(R.string.msg_order_user_cancel1);

				}
			}
			// State "6" adds no panel. It only restores the free clinic period row.
			if ("6".equals(status)) {
				if (isFreeClinic) {
					orderdetail_period_layout.setVisibility(View.VISIBLE);
				}
			}
			if ("5".equals(status) || "43".equals(status)) {

				if (deleteBottomView == null) {
					deleteBottomView = inflater.inflate(
							R.layout.order_bottom_delete, null);
					noticeTextView = (TextView) deleteBottomView
							.findViewById(R.id.orderdetail_notice);
					deleteButton = (Button) deleteBottomView
							.findViewById(R.id.orderdetail_delete);

				}
				layout.addView(deleteBottomView);
				noticeTextView.setText(R.string.msg_order_timeout);
			}
			if ("9".equals(status)) {

				if (deleteBottomView == null) {
					deleteBottomView = inflater.inflate(
							R.layout.order_bottom_delete, null);
					noticeTextView = (TextView) deleteBottomView
							.findViewById(R.id.orderdetail_notice);
					deleteButton = (Button) deleteBottomView
							.findViewById(R.id.orderdetail_delete);

				}
				layout.addView(deleteBottomView);
				if (isDoctor()) {
					noticeTextView.setText(R.string.msg_order_timeout);
				} else {
					noticeTextView.setText(R.string.msg_order_doctor_timeout);
				}
			}
		} else {
			// Without a state the case picker is offered and no panel is added.
			linkImageView.setVisibility(View.VISIBLE);
			linkTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Text of the order's "content" attribute, last set by the getOrderInfo branch.
	 */
	private String content = "";
	/**
	 * Filled from the "doctor_id" extra each time addFreeClinic runs.
	 */
	private String doctorId = "";

	/**
	 * Dispatches clicks by view id, including buttons inside the inflated bottom panels. Without
	 * network, pay and deposit do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderdetail_pay:
			if (NetworkUtil.isNetworkAvailable(this)) {
				// Free clinic creates the order first and links cases afterwards. A paid order
				// links cases, and the reply then leads to the payment screen.
				if (isFreeClinic) {
					flag = "addFreeClinic";
					addFreeClinic();
				} else {
					flag = "pay";
					linkCase();
				}
			}
			break;
		case R.id.orderdetail_deposit:
			if (NetworkUtil.isNetworkAvailable(this)) {
				// Deposit links the selected cases too before DepositScreen is opened.
				flag = "deposit";
				linkCase();
			}
			break;
		case R.id.navigate_button_orders:
			gotoOrderList();
			break;
		// Cancel, delete, agree and reject only record confirmFlag and show a dialog.
		// doConfirmAction sends the request itself.
		case R.id.orderdetail_cancel:
			if (isFreeClinic) {
				confirmFlag = "cancelFreeClinic";

				showConfirmCustom("",
						getText(R.string.msg_order_free_clinic_cancel_alert)
								.toString());
			} else {
				confirmFlag = "cancel";
				showConfirmCustom("",
						getText(R.string.msg_order_cancel_alert).toString());
			}
			break;
		case R.id.orderdetail_delete:
			if (isFreeClinic) {
				confirmFlag = "deleteFreeClinic";
			} else {
				confirmFlag = "delete";
			}
			showConfirmCustom("",
					getText(R.string.msg_order_delete_alert).toString());
			break;
		case R.id.orderdetail_send:
			// Opens a private chat with the other party. userId, userName and imUserName are set
			// only once getOrderInfo has parsed the order; the screen then closes.
			Intent intent = new Intent(OrderDetailScreen.this,
					ActivityGroupChat.class);
			intent.putExtra("userid", userId);
			intent.putExtra("userName", userName);
			intent.putExtra("groupId", imUserName);
			intent.putExtra("isPrivate", true);
			intent.putExtra("userHead", this.daoUserInfo.getUserHead());
			
			startActivity(intent);
			Const.overridePendingTransition(OrderDetailScreen.this);
			finish();
			break;
		case R.id.orderdetail_agree:
			if (isFreeClinic) {
				confirmFlag = "agreeFreeClinic";
			} else {
				confirmFlag = "agree";
			}
			showConfirmCustom("",
					getString(R.string.dialog_doctor_message));
			break;
		case R.id.orderdetail_reject:
			if (isFreeClinic) {
				confirmFlag = "rejectFreeClinic";
			} else {
				confirmFlag = "reject";
			}
			showConfirmCustom("",
					getText(R.string.msg_order_reject_alert).toString());
			break;
		case R.id.orderdetail_linkcase:
			// Opens the case picker, and the chosen case comes back in onActivityResult.
			Intent intent_link = new Intent(this,
					ActivityHealthRecordMember.class);
			intent_link.putExtra("intent_type", "intent_type_value3");
			startActivityForResult(intent_link, SELECT_CASE_REQUEST);
			Const.overridePendingTransition(OrderDetailScreen.this);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a free clinic order. The reply reaches the "addFreeClinic" branch of doSuccess,
	 * which links cases to the new order id.
	 */
	private void addFreeClinic() {

		Intent intent = getIntent();
		doctorId = intent.getStringExtra("doctor_id");

		// Returns without a request when the Intent has no doctor id or there is no network. flag
		// keeps "addFreeClinic" in that case.
		if (!StringUtil.isNotEmpty(doctorId)
				|| !NetworkUtil.isNetworkAvailable(this)) {
			return;
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("accountId", UtilsSharedPreferences.getSharedPreferences(this,
						"SHARED_PREFERENCES_ACCOUNT_ID", ""));

		// Removes every space, e.g. "sore throat" becomes "sorethroat". The text is sent only if
		// StringUtil.checkStr accepts it.
		String content = orderdetail_content_edit.getText().toString().replace(" ", "");
		if (StringUtil.checkStr(content)) {
			params.put("content", content);
		}
		// A free clinic application is always for a quantity of one.
		params.put("num", "1");

		params.put("accountType", "picc");
		params.put("goodsPriceId", goodsPriceId);

		TimeConsumingTask t = new TimeConsumingTask(this, true);
		t.execute(ServiceConstants.POST_ORDER_CREATE_NEW, params, "正在提交...",
				"POST");
	}

	/**
	 * Sends the selected case ids for orderId. For keys "7" and "12" the body holds "7,12", in
	 * HashMap iteration order, not list order.
	 */
	private void linkCase() {
		Map<String, String> params = new HashMap<String, String>();
		String content = "正在提交付款...";
		StringBuffer caseBuffer = new StringBuffer();
		Iterator<String> iterator = caseMap.keySet().iterator();
		while (iterator.hasNext()) {
			String id = iterator.next();
			caseBuffer.append(id + ",");
		}
		// Trims the trailing comma. With no cases, an empty caseIds is sent.
		if (caseBuffer.length() > 0) {
			params.put("caseIds",
					caseBuffer.substring(0, caseBuffer.length() - 1));
		} else {
			params.put("caseIds", "");
		}
		params.put("orderId", orderId);
		params.put("accountType", "picc");

		TimeConsumingTask t = new TimeConsumingTask(this, this, true);
		// The "FreeLinkCase" step gets its own progress text. Payment and deposit use the default.
		if ("FreeLinkCase".equals(flag)) {
			content = "正在提交...";
		}
		t.execute(ServiceConstants.POST_ORDER_LINK_NEW, params, content, "POST");
	}

	private void notifyCaseListChanged() {
		// Enough on its own because the adapter shares caseList.
		caseAdatper.notifyDataSetChanged();
	}

	private void gotoOrderList() {
		Intent intent = new Intent(this, OrderListScreen.class);
		startActivity(intent);
		Const.overridePendingTransition(OrderDetailScreen.this);
		finish();
	}

	/**
	 * Runs the action named by confirmFlag. Each flag pair maps to one endpoint, and a cancel also
	 * sends a type.
	 */
	@Override
	protected void doConfirmAction() {
		String url = "";
		Map<String, String> params = new HashMap<String, String>();
		if ("cancel".equals(confirmFlag) || "cancelFreeClinic".equals(confirmFlag)) {
			url = ServiceConstants.POST_ORDER_CANCEL_NEW;
			params.put("type", "CONSULT_ONLINE");
		}
		if ("delete".equals(confirmFlag) || "deleteFreeClinic".equals(confirmFlag)) {
			url = ServiceConstants.POST_ORDER_DELETE_NEW;
		}
		if ("reject".equals(confirmFlag) || "rejectFreeClinic".equals(confirmFlag)) {
			url = ServiceConstants.POST_ORDER_REJECT_NEW;
		}
		if ("agree".equals(confirmFlag) || "agreeFreeClinic".equals(confirmFlag)) {
			url = ServiceConstants.POST_ORDER_ACCEPT_NEW;
		}
		// Quits when confirmFlag matched nothing, when there is no order id or when there is no
		// network.
		if (!StringUtil.isNotEmpty(url)
				|| !StringUtil.isNotEmpty(orderId)
				|| !NetworkUtil.isNetworkAvailable(this)) {
			return;
		}
		// Routes the reply to the "confirm" branch, which checks confirmFlag again.
		flag = "confirm";

		params.put("orderIds", orderId);
		params.put("accountType", "picc");

		TimeConsumingTask t = new TimeConsumingTask(this, this, true);
		t.execute(url, params, "正在提交...", "POST");
	}

	@Override
	protected void doConfirmDialogOnlyOk() {
		super.doConfirmDialogOnlyOk();
		Intent intent = new Intent(this, OrderListScreen.class);
		startActivity(intent);
		Const.overridePendingTransition(OrderDetailScreen.this);
		finish();
	}

	@Override
	protected void doSuccess(Object obj) {
		// The last step of a free clinic application: its OK button leads to the order list.
		if ("FreeLinkCase".equals(flag)) {
			if (obj != null && StringUtil.checkStr(obj.toString())) {
				LogUtil.e(TAG, "##-->>病例关联-doSuccess:" + obj.toString());

				showConfirmOnlyOk(-1, R.string.dialog_free_clinic_apply_yes);
			}

		} else if ("addFreeClinic".equals(flag)) {
			if (obj != null && StringUtil.checkStr(obj.toString()))
				LogUtil.e(TAG, "##-->>申请义诊-doSuccess:" + obj.toString());

			try {
				// obj must be a JSONObject. The new order's id replaces orderId before the cases
				// are linked to it.
				if (!((JSONObject) obj).isNull("id")) {
					orderId = ((JSONObject) obj).getString("id");
					if (StringUtil.isNotEmpty(orderId)
							&& NetworkUtil.isNetworkAvailable(this)) {
						flag = "FreeLinkCase";
						linkCase();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("balance".equals(flag)) {
			if (obj != null) {
				try {
					LogUtil.e(TAG, "##-->>图文咨询订单界面显示余额：" + obj.toString());
					JSONObject jsonObject = (JSONObject) obj;
					if (!jsonObject.isNull("balance")) {
						String b = jsonObject.getString("balance");
						balance = b;

						daoUserInfo.setBalance_fund(balance);
						greenDaoUserInfoRepository.update(daoUserInfo);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (accountTextView != null) {
				if (!TextUtils.isEmpty(balance)) {
					accountTextView.setText(String.format(
							getText(R.string.msg_order_account).toString(),
							balance));
				}
			}
			initBottomView();
		} else if ("deposit".equals(flag)) {
			if (obj != null && StringUtil.checkStr(obj.toString()))
				LogUtil.e(TAG, "##-->>充值-doSuccess:" + obj.toString());

			// Opens deposit with the shortfall. The local balance shadows the field and is cleaned
			// again from the stored record.
			Intent intent = new Intent(this, DepositScreen.class);
			String balance = this.daoUserInfo.getBalance_fund();
			if (!TextUtils.isEmpty(balance) && balance.contains(",")) {
				balance = balance.replace(",", "");
			}
			if (!StringUtil.checkStr(balance)) {
				balance = "0";
			}
			LogUtil.e(TAG, "##-->>充值-amount:" + amount + "\n" + "balance:"
					+ balance);
			intent.putExtra("balance", balance);
			// E.g. amount "50" and balance "30.5" give 19.5, formatted as "19.50". The screen
			// stays open, so onResume refetches on return.
			DecimalFormat df = new DecimalFormat("##0.00");
			intent.putExtra("amount", df.format(Float.parseFloat(amount)
					- Float.parseFloat(balance)));

			intent.putExtra("return", "booklist");
			startActivity(intent);
			Const.overridePendingTransition(OrderDetailScreen.this);
		} else if ("pay".equals(flag)) {
			if (obj != null && StringUtil.checkStr(obj.toString()))
				LogUtil.e(TAG, "##-->>订单付款-doSuccess:" + obj.toString());

			// Payment continues on the payment screen with type "1", and this screen closes.
			Intent intent = new Intent(this, ConsultationPaymentScreen.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("amount", amount);
			intent.putExtra("type", "1");
			startActivity(intent);
			Const.overridePendingTransition(OrderDetailScreen.this);
			finish();
		} else if ("confirm".equals(flag)) {
			// A deleted order closes the screen with RESULT_OK. Other actions refetch the order so
			// the panel shows its new state.
			if ("delete".equals(confirmFlag)
					|| "deleteFreeClinic".equals(confirmFlag)) {
				setResult(RESULT_OK);
				onClickTopBack(null);
			} else {
				if (StringUtil.isNotEmpty(orderId)
						&& NetworkUtil.isNetworkAvailable(OrderDetailScreen.this)) {
					flag = "getOrderInfo";
					String url = ServiceConstants.GET_ORDER_INFO_NEW;
					url = String.format(url, orderId);

					TimeConsumingTask t = new TimeConsumingTask(this, isFirstOpen);
					t.execute(url, null, getString(com.melnevex.basemodule.R.string.msg_loading), "GET");
					isFirstOpen = false;
				}
			}
		} else if (flag.equals("getOrderInfo")) {
			try {

				if (obj != null && StringUtil.checkStr(obj.toString()))
					LogUtil.e(TAG, "##-->>获得订单信息-doSuccess:" + obj.toString());

				JSONObject order = (JSONObject) obj;

				// Doctors see the patient as counterpart. Patients see the doctor, whose name is
				// shown with the hospital title.
				if (isDoctor()) {
					userId = order.getJSONObject("patientInfo").getString(
							"accountId");
					userName = order.getJSONObject("patientInfo").getString(
							"name");
					imUserName = order.getJSONObject("patientInfo").getString("imUserName");
					nameTextView.setText(userName);
				} else {
					imUserName = order.getJSONObject("doctorInfo").getString("imUserName");
					userId = order.getJSONObject("doctorInfo").getString(
							"accountId");
					userName = order.getJSONObject("doctorInfo").getString(
							"name");

					String userNameUI = order.getJSONObject("doctorInfo").getString("name") + " " +order.getJSONObject("doctorInfo").getString("hospitalTitle");
					nameTextView.setText(userNameUI);
				}
				if (!order.isNull("buyType")) {
					// The quantity shown is always "1" followed by the buy type.
					numTextView.setText("1" + order.getString("buyType"));
				}
				if (!order.isNull("state")) {
					// E.g. state 11 becomes "11", matching the string checks in initBottomView.
					status = order.getInt("state") + "";
				}

				if (isDoctor()) {
					// The server price replaces the Intent amount as a whole number string.
					amount = order.getInt("price") + "";
				} else {
					amount = order.getInt("price") + "";
				}

				String start_time = "";
				String end_time = "";

				// attrVal is a list of attr and attrValue pairs. Only "content", "start_time" and
				// "end_time" are used.
				if (!order.isNull("attrVal")
						&& order.getJSONArray("attrVal").length() > 0) {
					JSONArray jsonArray = order.getJSONArray("attrVal");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jso = jsonArray.getJSONObject(i);

						if ("content".equals(jso.getString("attr"))) {

							content = jso.getString("attrValue");
							// Server content is shown read-only and the edit box is hidden. Empty
							// content hides the whole section.
							if (StringUtil.checkStr(content)) {
								orderdetail_content.setText(content);

								orderdetail_content_layout
										.setVisibility(View.VISIBLE);
								orderdetail_content_edit.setVisibility(View.GONE);

							} else {
								orderdetail_content_layout
										.setVisibility(View.GONE);
							}
						}

						if ("start_time".equals(jso.getString("attr"))) {
							// The time is reformatted without seconds.
							start_time = jso.getString("attrValue");
							start_time = DatetimeUtil.parseDateStr(start_time,
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
						}
						if ("end_time".equals(jso.getString("attr"))) {
							end_time = jso.getString("attrValue");
							end_time = DatetimeUtil.parseDateStr(end_time,
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
						}

					}
					// The period is shown only when both ends are present.
					if (StringUtil.checkStr(start_time)
							&& StringUtil.checkStr(end_time)) {
						periodTextView.setText("从" + start_time);
						orderdetail_period_2.setText("至" + end_time);
					}
				}

				// Cases without a title are skipped. caseMap stops every refetch on resume from
				// adding the same case again.
				if (!order.isNull("caseInfo")) {
					JSONArray caseArray = ((JSONObject) obj)
							.getJSONArray("caseInfo");
					if (caseArray.length() > 0) {
						for (int i = 0; i < caseArray.length(); i++) {
							JSONObject jsonObject = caseArray.getJSONObject(i);
							if (!jsonObject.isNull("title")) {
								String caseId = jsonObject.getString("id");
								String title = jsonObject.getString("title");
								Case case1 = new Case();
								case1.setId(caseId);
								case1.setTitle(title);
								if (!caseMap.containsKey(caseId)) {
									caseMap.put(caseId, title);
									caseList.add(case1);
								}

							}
						}
					}
				}

				notifyCaseListChanged();
				initBottomView();

				// Paid orders then fetch the balance. flag becomes "balance" so that its reply
				// redraws the panel.
				if (!isFreeClinic && NetworkUtil.isNetworkAvailable(this)) {
					flag = "balance";
					Map<String, String> params = new HashMap<String, String>();
					params.put("accountId", SharedPreferencesUtil.getSharedPreferences(
									this, "SHARED_PREFERENCES_ACCOUNT_ID", ""));
					TimeConsumingTask t = new TimeConsumingTask(this, this, true);
					t.execute(ServiceConstants.POST_PAY_GETINFO_BYID,
							params, "加载页面，请稍后...", "POST");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked case arrives as "caseId" and "title" and is added only if its id is new.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_CASE_REQUEST:
				String caseId = data.getStringExtra("caseId");
				String title = data.getStringExtra("title");
				if (!caseMap.containsKey(caseId)) {
					caseMap.put(caseId, title);
					Case case1 = new Case();
					case1.setId(caseId);
					case1.setTitle(title);
					caseList.add(case1);
				}
				notifyCaseListChanged();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void doNetGetPostResult(Message msg) {
	}

	@Override
	public void doNetGetPostResultNew(Object obj) {

		try {
			JSONObject jsonObject = (JSONObject) obj;
			if ("balance".equals(flag)) {

				if (jsonObject.getInt("code") == 1) {

					JSONObject result = jsonObject.getJSONObject("result");

					if (result != null && !result.isNull("balance")) {
						// Commas are removed as in initData. isSetPay becomes "-1" when missing
						// and is stored in shared preferences.
						String b = UtilsMy.getJSONString(result, "balance", "");
						balance = b.replace(",", "");
						
						String is_set_pay = "" + UtilsMy.getJSONInt(result, "isSetPay", -1);
						
						daoUserInfo.setBalance_fund(balance);
						greenDaoUserInfoRepository.update(daoUserInfo);
						
						UtilsSharedPreferences.setSharedPreferences(this, "SHARED_PREFERENCES_IS_SET_PAY", is_set_pay);
					}

				}

				if (accountTextView != null) {
					if (!TextUtils.isEmpty(balance)) {
						accountTextView.setText(String.format(
								getText(R.string.msg_order_account).toString(),
								balance));
					}
				}
				initBottomView();

			} else if ("pay".equals(flag)
					|| "FreeLinkCase".equals(flag)
					|| "deposit".equals(flag)) {
				if (jsonObject.getInt("code") == 1) {
					doSuccess(jsonObject);
				}
			} else if ("confirm".equals(flag)) {
				if (jsonObject.getInt("code") == 1) {
					doSuccess(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * List adapter over the activity's caseList. The constructor replaces the initial empty list
	 * with that shared reference.
	 */
	class CaseAdatper extends BaseAdapter {

		/**
		 * Replaced in the constructor by the activity's own caseList, so both point to one list.
		 */
		private List<Case> caseList = new ArrayList<Case>();

		public CaseAdatper(List<Case> caseList) {
			this.caseList = caseList;
		}

		@Override
		public int getCount() {
			return caseList.size();
		}

		@Override
		public Object getItem(int position) {
			return caseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			final Case case1 = (Case) getItem(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) LayoutInflater
						.from(getApplicationContext());
				convertView = inflater.inflate(R.layout.case_link_item, null);
				viewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.case_title);
				viewHolder.deleteImageView = (ImageView) convertView
						.findViewById(R.id.case_delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.id = case1.getId();
			viewHolder.title = case1.getTitle();
			// Underlined title. Tapping it opens the case details with type "order".
			viewHolder.titleTextView.setText(Html.fromHtml("<u>"
					+ case1.getTitle() + "</u>"));
			viewHolder.titleTextView.setTag(viewHolder);
			viewHolder.titleTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder viewHolder = (ViewHolder) v.getTag();
					String case_id = viewHolder.id;
					String s = viewHolder.title;
					Intent intent = new Intent(OrderDetailScreen.this,
							ActivityHealthRecordCaseInfo.class);
					intent.putExtra("CASE_ID", case_id);
					intent.putExtra("type", "order");
					startActivity(intent);
					Const.overridePendingTransition(OrderDetailScreen.this);
				}
			});
			// Stored so that the delete handler knows which list entry to remove.
			viewHolder.position = position;

			// Cases can be unlinked only in state "0", by removing them from both caseMap and
			// caseList. Other states hide the icon.
			if ("0".equals(status)) {
				viewHolder.deleteImageView.setTag(viewHolder);
				viewHolder.deleteImageView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ViewHolder viewHolder = (ViewHolder) v.getTag();
								caseMap.remove(viewHolder.id);
								caseList.remove(viewHolder.position);
								notifyCaseListChanged();
							}
						});
			} else {
				viewHolder.deleteImageView.setVisibility(View.GONE);
			}
			convertView.setClickable(false);
			return convertView;
		}
	}

	/**
	 * Per-row cache of views plus the case id, title and position that the click handlers read.
	 */
	static class ViewHolder {
		private String id;
		private String title;
		private TextView titleTextView;
		private ImageView deleteImageView;
		private int position;
	}
}
