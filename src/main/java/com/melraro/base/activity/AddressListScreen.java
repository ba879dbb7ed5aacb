/*
 * Shows the signed-in user's contacts in a ListView with a SideBar index, using one of two
 * adapters chosen by MyApplication.isDoctor. The SideBar's floating overlay is a TextView added
 * directly to the WindowManager. Contacts come from the GreenDao repository when task 0 is not yet
 * queued in ServiceTask.taskSet; ServiceTask's ACTION_UP_ACTIVITY_CONTACT broadcast makes the
 * inner receiver reload them into the active adapter. When isDoctor() is true, group and classroom
 * badges are computed from a shared-preferences string both on resume and on the matching
 * broadcast. Scrolling and vertical drags slide the top bar in or out with one shared
 * ObjectAnimator.
 */
package com.melraro.base.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melraro.base.activity.base.BaseNomalActivity;
import com.melraro.base.adapter.AdapterDoctorContact;
import com.melraro.base.adapter.AdapterDoctorListItem;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.model.Contact;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsAnimation;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.SideBar;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

public class AddressListScreen extends BaseNomalActivity{
	private static final String pageName = "我的医生/患者列表页";
	private static final String tag = "AddressListScreen";
	private WindowManager windowManager = null;
	private ListView addressList = null;
	private SideBar sideBar = null;
	private TextView mDialogText = null;
	private AdapterDoctorContact contactAdapter = null;
	private AdapterDoctorListItem adapterDoctorListItem = null;
	/**
	 * Static, so it outlives each activity instance; when initData skips the repository read, the
	 * adapter starts with whatever an earlier instance left here.
	 */
	private static List<Contact> contactList = new ArrayList<Contact>();
	private TextView addresslist_search;
	private ImageView contact_iv_group_chat_red;
	private ImageView contact_iv_group_chat_red_classroom;

	private UtilsAnimation utilsAnimation;
	/**
	 * True while the top bar sits one bar-height above its resting y; showTools and hideTools act
	 * only on the opposite state.
	 */
	private boolean isToolsHide = false;
	/**
	 * True while row 0 is visible; it blocks hideTools so the bar cannot be hidden at the top of
	 * the list.
	 */
	private boolean isShowAlways = true;

	private LinearLayout addresslist_layout_top;
	private View addresslist_rl_search;
	private View addresslist_tv_search_divider;
	private View addresslist_iv_yinying;
	private String loginUserId;
	private JSONUtil jsonUtil;
	private GreenDaoContactRepository greenDaoContactRepository;

	private ReceiverUpView receiverUpView;
	private UtilsDialog utilsDialog;
	private ArrayList<String> list;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresslist);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, pageName);
		// Task id 0 is queued at most once, but the service is started on every resume.
		if(!ServiceTask.taskSet.contains(0)){
			ServiceTask.taskSet.add(0);
		}
		Intent intent = new Intent(this,ServiceTask.class);
		startService(intent);
		// Badge example: a stored list of ["invites"] shows the group badge and hides the
		// classroom badge, and an empty list hides both.
		if (isDoctor()) {
			String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
			list = StringUtil.stringToArrayList(sharedPreferencesString);
			if (list.size()==0) {// 群，邀请等，请求通知
				contact_iv_group_chat_red.setVisibility(View.GONE);
				contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
			}else {
				// 群时
				if (list.contains("groupIdList")||list.contains("invites")) {
					contact_iv_group_chat_red.setVisibility(View.VISIBLE);
				}else {
					contact_iv_group_chat_red.setVisibility(View.GONE);
				}
				// 课堂
				if (list.contains("classroomIdList")||list.contains("classroomInvitation")) {
					contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
				}else {
					contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
				}
			}
			// The broadcast uses the action ReceiverUpView registered for, so that receiver runs
			// the same badge computation again.
			Intent intentBroad = new Intent();
			intentBroad.setAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
			sendBroadcast(intentBroad);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, pageName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and goes through ActivityBase.ExitApp instead of the default
			// back handling.
			ActivityBase.ExitApp(this);
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverUpView != null) {
			unregisterReceiver(receiverUpView);
		}
		// The overlay was attached with addView in initData, so it is removed only while it still
		// has a parent.
		if (windowManager != null && mDialogText != null && mDialogText.getParent() != null) {
			windowManager.removeView(mDialogText);
		}
	}

	private void initView() {
		
		addresslist_search = (TextView) findViewById(R.id.addresslist_search);
		addresslist_rl_search = (View) findViewById(R.id.addresslist_rl_search);
		addresslist_tv_search_divider = (View) findViewById(R.id.addresslist_tv_search_divider);
		addresslist_iv_yinying = (View) findViewById(R.id.addresslist_iv_yinying);
		
		addressList = (ListView) findViewById(R.id.addresslist_list);
		sideBar = (SideBar) findViewById(R.id.addresslist_sidebar);
		contact_iv_group_chat_red = (ImageView) findViewById(R.id.contact_iv_group_chat_red);
		contact_iv_group_chat_red_classroom = (ImageView) findViewById(R.id.contact_iv_group_chat_red_classroom);
		addresslist_layout_top = (LinearLayout) findViewById(R.id.addresslist_layout_top);
	}
	
	
	/**
	 * Must run after initView because it uses the list, the sidebar and the badge views.
	 */
	private void initData() {
		utilsDialog = new UtilsDialog(this);
		utilsAnimation = new UtilsAnimation();
		loginUserId = MyApplication.loginUserId;
		greenDaoContactRepository = new GreenDaoContactRepository(this);
		jsonUtil = new JSONUtil(this);
		
		receiverUpView = new ReceiverUpView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
		intentFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_CONTACT);

		registerReceiver(receiverUpView, intentFilter);
		
		// On the first create, onResume has not yet added task 0, so contacts are read from the
		// database here.
		if(!ServiceTask.taskSet.contains(0)){
			List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository.getAllRankName(loginUserId);
			contactList = jsonUtil.Contacts2ToContacts(contacts);
		}
		// An empty list shows a waiting dialog until data arrives.
		if (contactList.size() == 0) {
			utilsDialog.showWaiting(getString(R.string.msg_wait));
		}
		
		// Non-doctors get the search row and AdapterDoctorListItem sized with 201 dp in pixels;
		// doctors get AdapterDoctorContact sized with 141 dp. Only that one adapter is ever
		// created, so the receiver has to pick by the same flag.
		if (!MyApplication.isDoctor) {
			addresslist_rl_search.setVisibility(View.VISIBLE);
			addresslist_tv_search_divider.setVisibility(View.VISIBLE);
			contact_iv_group_chat_red.setVisibility(View.GONE);
			contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
			adapterDoctorListItem = new AdapterDoctorListItem(this, contactList,true, ScreenUtil.dip2px(this, 201));
			addressList.setAdapter(adapterDoctorListItem);
		} else {
			addresslist_rl_search.setVisibility(View.GONE);
			addresslist_tv_search_divider.setVisibility(View.GONE);
			
			contactAdapter = new AdapterDoctorContact(this, contactList, ScreenUtil.dip2px(this, 141));
			addressList.setAdapter(contactAdapter);
		}
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		sideBar.setListView(addressList);
		
		int topH = 97;
		// Integer math truncates step by step. With a 720 x 1280 screen, 720/4 = 180, 180*90/160 =
		// 101, and the sidebar height is 1280*450/480 - 101 - 97 = 1200 - 198 = 1002.
		int leftBarH = ScreenUtil.getWidth(this)/4*90/160;
		sideBar.getLayoutParams().height = ScreenUtil.getHeight(this)*450/480-leftBarH-topH;
		sideBar.setHeight(sideBar.getLayoutParams().height);
		
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// The overlay is not focusable and not touchable, so touches fall through to the list
		// underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		windowManager.addView(mDialogText, lp);
		sideBar.setTextView(mDialogText);
	}

	private void initListener() {
		
		addresslist_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressListScreen.this,FindDoctorScreen.class);
				startActivity(intent);
				// The transition is applied to getParent(), the activity this screen is embedded
				// in.
				Const.overridePendingTransition(getParent());
			}
		});
		
		addressList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
				
				// At the first row the shadow is hidden and the bar is forced back into view.
				if (firstVisibleItem < 1) {
					addresslist_iv_yinying.setVisibility(View.GONE);
					isShowAlways = true;
					showTools();
				} else {
					addresslist_iv_yinying.setVisibility(View.VISIBLE);
					isShowAlways = false;
				}
			}
		});
		addressList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// ACTION_DOWN stores the press point, and each ACTION_MOVE measures from that
				// point, since it is not updated during the drag. Only mostly-vertical drags
				// count: upward hides the bar unless the list is at its top, and downward shows
				// it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastY = event.getY();
					lastX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float disY = event.getY() - lastY;
					float disX = event.getX() - lastX;
					if (Math.abs(disY) > Math.abs(disX)) {
						isUpSlide = disY < 0;
						if ((isUpSlide && !isShowAlways)) {
							hideTools();
						} else {
							showTools();
						}
					}
					break;
				}
				// Returning false lets the ListView keep handling the touch and scroll normally.
				return false;
			}
		});
	}

	/**
	 * Shared by showTools and hideTools; a request made while the 500 ms animation is running is
	 * dropped, not queued.
	 */
	private ObjectAnimator anim; 
	private float lastY,lastX;
	private boolean isUpSlide;
	private void showTools() {
		if((anim == null || !anim.isRunning()) && isToolsHide){
			// Moves y from its current value down by the bar height, undoing hideTools. With
			// height 120, hide takes y from 0 to -120 and show takes it back to 0.
			anim = ObjectAnimator.ofFloat(addresslist_layout_top, "y", addresslist_layout_top.getY(),addresslist_layout_top.getY() + addresslist_layout_top.getHeight());  
			anim.setDuration(500);  
			anim.start();
			isToolsHide = false;
		}
	}
	
	private void hideTools() {
		if((anim == null || !anim.isRunning()) && !isToolsHide){
			anim = ObjectAnimator.ofFloat(addresslist_layout_top, "y", addresslist_layout_top.getY(),addresslist_layout_top.getY() - addresslist_layout_top.getHeight());  
			anim.setDuration(500);  
			anim.start();
			isToolsHide = true;
		}
	}
	
	 // 验证管理
  	public void onClickVerification(View view) {
  			// Opens VerificationNoticeScreen with the transition applied to the embedding
  			// activity.
  			Intent intent = new Intent(this,VerificationNoticeScreen.class);
  			startActivity(intent);
  			Const.overridePendingTransition(getParent());
  	}
	
 // 群聊管理
  	public void onClickGroupChatMy(View view) {
  		
  	}

 // 课堂管理
  	public void onClickGroupChatMyClassRoom(View view) {
  	
  	}
 	/**
 	 * Registered in initData for both actions and unregistered in onDestroy. It updates views
 	 * directly, so it relies on initView having run.
 	 */
 	private class ReceiverUpView extends BroadcastReceiver {
 		
 		@Override
 		public void onReceive(Context context, Intent intent) {
 			String action = intent.getAction();
 			LogUtil.v(tag, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
			//通知当前Activity刷新UI
 			if (action.equals("SHARED_PREFERENCES_GROUP_APPLY_NEW")) {// 群邀请，申请等，通知消息
 	        	String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(context, "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
 	        	list = StringUtil.stringToArrayList(sharedPreferencesString);
 	        	if (list.size()==0) {// 群通知
 	        		contact_iv_group_chat_red.setVisibility(View.GONE);
 	        		contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
 				}else {
 					// 群时
 					if (list.contains("groupIdList")||list.contains("invites")) {
 						contact_iv_group_chat_red.setVisibility(View.VISIBLE);
 					}else {
 						contact_iv_group_chat_red.setVisibility(View.GONE);
 					}
 					// 课堂
 					if (list.contains("classroomIdList")||list.contains("classroomInvitation")) {
 						contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
 					}else {
 						contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
 					}
 				}
			}else if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_CONTACT)) {// 联系人
				// Reloads contacts from the repository and hands the new list to whichever adapter
				// initData created. The list field is reassigned, so an adapter would keep showing
				// the old list without this call.
				utilsDialog.dismissConfirm();
				List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository.getAllRankName(loginUserId);
				contactList = jsonUtil.Contacts2ToContacts(contacts);
				if (MyApplication.isDoctor) {
					contactAdapter.notifyDataSetChanged(contactList);
				} else {
					adapterDoctorListItem.setData(contactList);
				}
			}
 		}
 	}
}
