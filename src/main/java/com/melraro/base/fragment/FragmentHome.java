/*
 * Shows the signed-in user's conversation list from the local GreenDao store, with a search box
 * that filters it and a pinned-first ordering. initData is the single refresh path: it ensures the
 * system conversation exists, adds or removes the doctor-only image-report conversation according
 * to dme_enable, reloads the filtered sessions, sorts them and hands them to the adapter. It runs
 * on every resume, every search-text change, a search key press, a confirmed delete and each
 * broadcast the receiver handles. A tap opens the system message screen or a group or private
 * chat, and a long press on an ordinary chat offers deletion, which notifies the server and
 * removes the local row. The receiver is registered in onCreate and unregistered in onDestroy on
 * the host ActivityMain.
 */
package com.melraro.base.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.SystemMessageScreen;
import com.melraro.base.adapter.AdapterSessionV3;
import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 主界面：会话
 *
 */
public class FragmentHome extends Fragment {
	
	private static final String TAG = "FragmentHome";
	private static final String pageName = "会话列表页";
	
	// data
	private List<MessageSession> messageSessions = new ArrayList<MessageSession>();
	private GreenDaoMessageSessionRepository greenDaoMessageSessionRepository;
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
	private DaoUserInfo daoUserInfo;
	/**
	 * Holds the session chosen by the last long press until the confirm dialog's buttons run,
	 * because doConfirmDialogOn reads it after the list may have changed.
	 */
	private MessageSession messageSessionOnLongClick;
	private ActivityMain activity;
	private UtilsDialog utilsDialog;
	private UtilsJsonSocket utilsJsonSocket;
	/**
	 * Created on the first initData and kept on the fragment, so when the view is inflated again
	 * initView reattaches the same adapter instead of building a new one.
	 */
	private AdapterSessionV3 adapterSessionV3;
	private String loginUserId;
	private ReceiverUpUnreadCount receiverUpUnreadCount;
	private View addresslist_iv_yinying;
	private DisplayImageOptions options;
	/**
	 * Only the exact value "1" turns on the image-report conversation in initData; null, empty or
	 * any other value removes it for doctors.
	 */
	private String dme_enable; // 影像报告通知
	
	// view
	private View include_search_iv_cancel;
	private EditText searchEditText;
	private ListView customerListView;
	private ImageView contact_iv_group_chat_img; // logo
	private ImageView contact_iv_group_chat_img_family_doctor; // logo

	// RED View
	private ImageView contact_iv_group_chat_red; // 影像报告
	private ImageView contact_iv_group_chat_red_classroom; // 课堂档案
	private ImageView contact_iv_group_chat_img_classroom; // 课堂档案logo
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// The cast needs the host to be ActivityMain, whose utilsActivityStart and
		// removeIMListener are used later in this class.
		activity = (ActivityMain) getActivity();
		utilsDialog = new UtilsDialog(activity);
		loginUserId = MyApplication.loginUserId;
		utilsJsonSocket = new UtilsJsonSocket(activity, loginUserId);
		// Registered against the activity here and unregistered only in onDestroy, so broadcasts
		// keep refreshing the list while the fragment is paused.
		registerReceiver();
		greenDaoMessageSessionRepository = new GreenDaoMessageSessionRepository(activity);
		greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(activity);
		
		daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
		// Read at fragment creation and read again whenever a user info update broadcast arrives.
		dme_enable = daoUserInfo.getDme_enable();
		
		// RGB_565 halves bitmap memory against ARGB_8888 and drops transparency; the 999-pixel
		// corner radius makes the small logo images draw fully rounded.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(999)).build();
	}
	
	private void registerReceiver() {
		
		receiverUpUnreadCount = new ReceiverUpUnreadCount();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.BROADCAST_UP_UNREAD_COUNT");
		intentFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO);// 用户信息更新
		activity.registerReceiver(receiverUpUnreadCount, intentFilter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.message, null);
		initView(view);
		initListener();
		return view;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		StatService.onPageStart(activity, pageName);
		
		// Reloading on every resume picks up sessions added or read while another screen was in
		// front.
		initData();
	}
	
	private void initView(View view) {
		
		addresslist_iv_yinying = view.findViewById(R.id.addresslist_iv_yinying);
		contact_iv_group_chat_red = (ImageView) view.findViewById(R.id.contact_iv_group_chat_red);
		contact_iv_group_chat_red_classroom = (ImageView) view.findViewById(R.id.contact_iv_group_chat_red_classroom);
		searchEditText = (EditText) view.findViewById(R.id.message_search);
		include_search_iv_cancel = view.findViewById(R.id.include_search_iv_cancel);
		customerListView = (ListView) view.findViewById(R.id.message_listview);
		if (adapterSessionV3 != null) {
			customerListView.setAdapter(adapterSessionV3);
		}
		contact_iv_group_chat_img = (ImageView) view.findViewById(R.id.contact_iv_group_chat_img);
		contact_iv_group_chat_img_family_doctor = (ImageView) view.findViewById(R.id.contact_iv_group_chat_img_family_doctor);
		contact_iv_group_chat_img_classroom = (ImageView) view.findViewById(R.id.contact_iv_group_chat_img_classroom);
		
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.group_chat_icon, contact_iv_group_chat_img, options);
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.group_chat_icon_family_doctor, contact_iv_group_chat_img_family_doctor, options);
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.group_chat_icon_classroom, contact_iv_group_chat_img_classroom, options);
	}
	
	public void initData() {
		
		// Re-read on each refresh so the session queries and the pin keys follow whoever is signed
		// in now, not the value captured in onCreate.
		loginUserId = MyApplication.loginUserId;
		
		// 系统会话
		MessageSession messageSession = greenDaoMessageSessionRepository.getMessageSession(loginUserId, "system");
		// The system conversation is inserted only when missing, so repeated refreshes never
		// duplicate it; it starts read ("0") and not placed on top.
		if (messageSession == null) {
			messageSession = new MessageSession();
			messageSession.setLogin_user_id(loginUserId);
			messageSession.setPrivate_user_id("system");
			messageSession.setIs_read("0");
			messageSession.setIs_placed_top(0);
			messageSession.setType(MessageType.SYSTEM_BOOK.getValue());
			greenDaoMessageSessionRepository.insertOrUpdate(messageSession);
		}
		
		// 影像报告回复会话
		if (MyApplication.isDoctor) {
			MessageSession messageSession2;
			// Non-doctors skip this block entirely, so an existing image-report session is neither
			// created nor removed for them.
			messageSession2 = greenDaoMessageSessionRepository.getMessageSession(loginUserId, "image_dispose");
			if (!TextUtils.isEmpty(dme_enable) && dme_enable.equals("1")) {
				// When missing it is created placed on top with is_read "200"; an existing row is
				// left untouched.
				if (messageSession2 == null) {
					messageSession2 = new MessageSession();
					messageSession2.setLogin_user_id(loginUserId);
					messageSession2.setPrivate_user_id("image_dispose");
					messageSession2.setIs_read("200");
					messageSession2.setIs_placed_top(1);
					messageSession2.setType(MessageType.SYSTEM_IMAGE_DISPOSE.getValue());
					greenDaoMessageSessionRepository.insertOrUpdate(messageSession2);
				}
			} else {
				if (messageSession2 != null) {
					greenDaoMessageSessionRepository.delete(messageSession2.getId());
				}
			}
		}
		
		// An empty search key is still passed, and getAllSearch decides how it filters; the result
		// replaces the list the click handlers index into.
		String searchKey = searchEditText.getText().toString();
		messageSessions = greenDaoMessageSessionRepository.getAllSearch(loginUserId, searchKey);
		// Conversations pinned in their settings come first; the sort is stable, so the rest keep
		// the database's order.
		Collections.sort(messageSessions, new Comparator<MessageSession>() {
			@Override
			public int compare(MessageSession lhs, MessageSession rhs) {
				// Arguments are swapped so pinned sorts first: if lhs is not pinned and rhs is,
				// Boolean.compare(true, false) returns 1 and lhs moves after rhs.
				return Boolean.compare(isTop(rhs), isTop(lhs));
			}
		});
		
		// The adapter is built once and then only given new data, which keeps the ListView's
		// scroll position across refreshes.
		if (adapterSessionV3 == null) {
			adapterSessionV3 = new AdapterSessionV3(activity, messageSessions, loginUserId);
			customerListView.setAdapter(adapterSessionV3);
		} else {
			adapterSessionV3.setData(messageSessions);
		}
	}
	
	// The pref isTopKey that ChatSettingScreen and ActivityGroupChatSetting write when a chat is pinned.
	private boolean isTop(MessageSession session) {
		// For login user "u1", a private chat with "u2" gives the key "u1 u2" and group "g9" gives
		// "u1 group_idg9"; only the key's presence counts, not its stored value.
		String key = TextUtils.isEmpty(session.getGroup_id()) ? loginUserId + " " + session.getPrivate_user_id()
				: loginUserId + " group_id" + session.getGroup_id();
		return SharedPreferencesUtil.contains(activity, key);
	}
	
	private void initListener() {
		
		include_search_iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clearing the text fires afterTextChanged, which hides this button and reloads
				// the unfiltered list.
				searchEditText.setText("");
			}
		});
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.v(TAG, "##-->>afterTextChanged()-Editable:" + s);
				String searchKey = searchEditText.getText().toString();
				if (TextUtils.isEmpty(searchKey))
					include_search_iv_cancel.setVisibility(View.INVISIBLE);
				else
					include_search_iv_cancel.setVisibility(View.VISIBLE);
				// Every keystroke runs a full database reload, so the list filters live as the
				// user types.
				initData();
			}
		});
		
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				
				// The keyboard is hidden only on focus loss; gaining focus leaves it to the
				// system.
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// IME_NULL also covers the Enter key from a hardware keyboard, so both run the
				// search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH|| actionId == EditorInfo.IME_NULL){
					InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						
						imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
					}
					initData();
					// Returning true consumes the action so the editor does not also handle it.
					return true;
				}
				return false;
			}
		});
		
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's first row is its pull-to-refresh header, so position 1 is messageSessions' 0.
				MessageSession itemSession = messageSessions.get(position - 1);
				String sessionType = itemSession.getType();
				String groupId = itemSession.getGroup_id();
				String toUserId = itemSession.getPrivate_user_id();
				String groupTitle = itemSession.getGroup_title();
				String groupLogo = itemSession.getGroup_logo();
				
				String userHead = itemSession.getPrivate_user_head();
				String userName = itemSession.getPrivate_user_name();
				// A session with no type is handled as plain system text, so it opens the system
				// message screen rather than a chat.
				if (TextUtils.isEmpty(sessionType))
					sessionType = MessageType.SYSTEM_TEXT.getValue();
				if (MessageType.getIsSystemMessage(sessionType)) {
					Intent intent_message = new Intent(activity, SystemMessageScreen.class);
					activity.utilsActivityStart.startActivity(intent_message);
				} else {
					// 影像报告消息点击
					if (MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(sessionType)) {
					}
					
					// 清除IM监听
					removeIMListener();
					// A non-empty group id means a group chat even when a private user id is also
					// set; private chats are the fallback.
					if (!TextUtils.isEmpty(groupId)) { // 群消息
						Intent intent = new Intent(activity, ActivityGroupChat.class);
						intent.putExtra("iMgroupId", groupId);
						intent.putExtra("groupId", groupId);
						// A group that also has a private user name is sent as a private group,
						// passing the group logo and title under the user keys that
						// ActivityGroupChat reads.
						if (!TextUtils.isEmpty(userName)) { // 私有群
							intent.putExtra("isPrivate", true);
							intent.putExtra("userHead", groupLogo);
							intent.putExtra("userName", groupTitle);
						} else { // 普通群
							intent.putExtra("groupHead", groupLogo);
							intent.putExtra("groupName", groupTitle);
						}
						activity.utilsActivityStart.startActivity(intent);
					} else { // 私消息
						Intent intent = new Intent(activity, ActivityGroupChat.class);
						intent.putExtra("userid", toUserId);
						intent.putExtra("username", userName);
						intent.putExtra("userHead", userHead);
						activity.utilsActivityStart.startActivity(intent);
					}
				}
			}
		});
		
		customerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				
				if (!TextUtils.isEmpty(MyApplication.loginUserId)) {
					
					// Uses the same position offset as the tap handler and is skipped entirely
					// while no user is signed in.
					messageSessionOnLongClick = messageSessions.get(position - 1);
					
					String sessionType = messageSessionOnLongClick.getType();
					if (TextUtils.isEmpty(sessionType))
						sessionType = MessageType.SYSTEM_TEXT.getValue();
					// Image-report and other system conversations get no delete dialog; only
					// ordinary chats can be removed here.
					if (MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(sessionType)) {
						// 长按不处理
					} else if (!MessageType.getIsSystemMessage(sessionType)) { // 不是系统功能消息	
						String tip = getString(com.melnevex.basemodule.R.string.msg_confrim_delete_message_tip);
						utilsDialog.showConfirm(getString(com.melnevex.basemodule.R.string.msg_confrim_delete_message),
								tip, doConfirmDialogOn, doConfirmDialogOff);
					}
				}
				// Always true so the long press is consumed and does not also fire the tap that
				// would open the chat.
				return true;
			}
		});
	}
	
	private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			utilsDialog.dismissConfirm();
			
			// The server is told by group id first, else by private user id; if both are empty no
			// server call is made but the local row is still deleted.
			String groupId = messageSessionOnLongClick.getGroup_id();
			String privateUserId = messageSessionOnLongClick.getPrivate_user_id();
			if (!TextUtils.isEmpty(groupId)) {
				utilsJsonSocket.deleteMessageGroup(groupId);// 通知后台
			} else if (!TextUtils.isEmpty(privateUserId)) {
				utilsJsonSocket.deleteMessagePrivate(privateUserId);// 通知后台
			}

			greenDaoMessageSessionRepository.delete(messageSessionOnLongClick.getId());// 删除本地
			Intent intentBroadcast = new Intent();
			intentBroadcast.setAction("com.action.BROADCAST_UP_UNREAD_COUNT");
			// This fragment's own receiver also gets this broadcast and runs initData, so the list
			// is refreshed by both that path and the direct call below.
			activity.sendBroadcast(intentBroadcast);
			initData();
		}
	};
	
	private View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			utilsDialog.dismissConfirm();
		}
	};
	
	// IM 移除监听 - 会话列表
	public void removeIMListener(){
		UtilsLog.e(TAG, "##-->>环信消息监听 remove");
		activity.removeIMListener();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		// Paired with onPageStart in onResume so the statistics service times each visible stretch
		// of the page.
		StatService.onPageEnd(activity, pageName);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Unregisters from the same activity it was registered on in onCreate.
		if (receiverUpUnreadCount != null) {
			activity.unregisterReceiver(receiverUpUnreadCount);
		}
	}
	
	// 接收后台通知刷新未读消息数
	private class ReceiverUpUnreadCount extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
			// An unread-count change only needs a list reload; a user-info update first re-reads
			// dme_enable so initData can add or remove the image-report conversation.
			if (action.equals("com.action.BROADCAST_UP_UNREAD_COUNT")) {
				initData();
			} else if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO)) {
				daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
				dme_enable = daoUserInfo.getDme_enable();
				initData();
			}
		}
	}
}
