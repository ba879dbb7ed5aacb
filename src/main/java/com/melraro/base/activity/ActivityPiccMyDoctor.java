/*
 * Shows the logged-in user's doctor contacts in a list with an alphabet side bar, reading them
 * from the local GreenDao store and reloading them when ServiceTask broadcasts that contacts
 * changed. onCreate finds the views, then loads data and registers the receiver, then wires the
 * search click. onResume starts ServiceTask when the static ServiceTask.taskSet lacks 0, and for
 * doctors sets the group and classroom red dots from a shared-preferences string, as the private
 * receiver also does. A floating letter TextView and the receiver are added in initData and
 * released in onDestroy.
 */
package com.melraro.base.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.activity.base.BaseNavigateActivity;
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
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.SideBar;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityPiccMyDoctor extends BaseNavigateActivity{
	private static final String TAG = "ActivityPiccMyDoctor";
	private WindowManager windowManager = null;
	private ListView addressList = null;
	private SideBar sideBar = null;
	private TextView mDialogText = null;  // 显示字母的DialogText
	private AdapterDoctorListItem adapterDoctorListItem = null;
	
	private View addresslist_rl_search;
	private TextView addresslist_search;
	private View addresslist_tv_search_divider;
	private View addresslist_iv_yinying;
	private View include_rl_no_content;

	//动画消失标识
	private boolean isToolsHide=false;
	/**
	 * Holds the most recent slide animation; a new slide is not started while this one is still
	 * running.
	 */
	private ObjectAnimator anim;
	private float lastY;
	private float lastX;

	/**
	 * Static, so the list outlives this activity instance: reopening the screen shows the last
	 * loaded contacts at once, and onResume then skips the waiting dialog because the list is not
	 * empty.
	 */
	private static List<Contact> contactList = new ArrayList<Contact>();
	private ImageView contact_iv_group_chat_red;
	private ImageView contact_iv_group_chat_red_classroom;
	private LinearLayout addresslist_layout_top;
	private boolean isShowAlways = true;
	private GreenDaoContactRepository greenDaoContactRepository;
	private JSONUtil jsonUtil;
	private String loginUserId;
	private ReceiverUpView receiverUpView;
	private UtilsDialog utilsDialog;
	/**
	 * Tokens parsed from the group-apply shared-preferences string, rewritten on each resume and
	 * on each matching broadcast.
	 */
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresslist);
		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		include_rl_no_content = findViewById(R.id.include_rl_no_content);
		addresslist_search = (TextView) findViewById(R.id.addresslist_search);

		addresslist_rl_search = findViewById(R.id.addresslist_rl_search);
		addresslist_tv_search_divider = findViewById(R.id.addresslist_tv_search_divider);
		addresslist_iv_yinying = findViewById(R.id.addresslist_iv_yinying);
		addressList = (ListView) findViewById(R.id.addresslist_list);
		sideBar = (SideBar) findViewById(R.id.addresslist_sidebar);
		contact_iv_group_chat_red = (ImageView) findViewById(R.id.contact_iv_group_chat_red);
		contact_iv_group_chat_red_classroom = (ImageView) findViewById(R.id.contact_iv_group_chat_red_classroom);
		addresslist_layout_top = (LinearLayout) findViewById(R.id.addresslist_layout_top);

	}

	/**
	 * Must run after initView, since every view field it touches is assigned there.
	 */
	private void initData() {
		utilsDialog=new UtilsDialog(this);
		loginUserId = MyApplication.loginUserId;
		greenDaoContactRepository = new GreenDaoContactRepository(this);
		jsonUtil = new JSONUtil(this);
		receiverUpView = new ReceiverUpView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
		intentFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_CONTACT);
		registerReceiver(receiverUpView, intentFilter);

		// 获取用户数据
		if (!ServiceTask.taskSet.contains(0)) {
			List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository.getAllRankName(loginUserId);
			contactList=jsonUtil.Contacts2ToContacts(contacts);
		}
		addresslist_rl_search.setVisibility(View.GONE);
		addresslist_tv_search_divider.setVisibility(View.GONE);
		contact_iv_group_chat_red.setVisibility(View.GONE);
		contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
		// The adapter starts with the current list reference; later reloads hand it a new list
		// through setData.
		adapterDoctorListItem = new AdapterDoctorListItem(this, contactList,true);
		addressList.setAdapter(adapterDoctorListItem);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		sideBar.setListView(addressList);
		//动态设置SideBar的高度
		int topH = 97;
		int bottomH = ScreenUtil.getWidth(this)/4*90/160;
		sideBar.getLayoutParams().height = ((ScreenUtil.getHeight(this)*450/480) - bottomH-topH);
		sideBar.setHeight(sideBar.getLayoutParams().height);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so the letter bubble floats over the list without
		// taking its touches or key input.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// This window view is removed in onDestroy; without that removal the window would leak
		// when the activity ends.
		windowManager.addView(mDialogText, lp);
		sideBar.setTextView(mDialogText);
	}
	private void initListener() {
		//点击搜索
		addresslist_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (ActivityPiccMyDoctor.this,FindDoctorScreen.class);
				startActivity(intent);
				Const.overridePendingTransition(ActivityPiccMyDoctor.this);
			}
		});
	}


	/**
	 * Slides the top layout down by its own height, only when it is hidden and no slide is
	 * running; a call made during a running slide is dropped, not queued.
	 */
	private void showTools() {
		LogUtil.v(TAG, "##-->>showTools()；");
		if(anim==null||!anim.isRunning()){
			if(isToolsHide){
				anim=ObjectAnimator.ofFloat(addresslist_layout_top,"y", addresslist_layout_top.getY(), addresslist_layout_top.getY()+ addresslist_layout_top.getHeight());
				anim.setDuration(500);
				anim.start();
				isToolsHide=false;
			}

		}

	}

	/**
	 * Mirror of showTools: slides the top layout up by its height, only when it is shown and no
	 * slide is running.
	 */
	private void hideTools() {
		LogUtil.v(TAG, "##-->>hideTools()；");
		if(anim==null||!anim.isRunning()){
			if(!isToolsHide){
				anim=ObjectAnimator.ofFloat(addresslist_layout_top,"y", addresslist_layout_top.getY(), addresslist_layout_top.getY()- addresslist_layout_top.getHeight());
				anim.setDuration(500);
				anim.start();
				isToolsHide=true;
			}

		}

	}
	
	@Override
    public void onResume() {
		super.onResume();
		LogUtil.e(TAG, "onResume();");
		// The waiting dialog appears only when there is nothing to display yet.
		if (contactList.size() == 0 ) {
			utilsDialog.showWaiting(getString(R.string.msg_wait));
		} 
		//刷新本地数据
		if(!ServiceTask.taskSet.contains(0)){
			ServiceTask.taskSet.add(0);
			Intent service= new Intent(ActivityPiccMyDoctor.this,ServiceTask.class);
			startService(service);
		}
		// 刷新群组申请提示
		if (MyApplication.isDoctor) {
			String data = SharedPreferencesUtil.getSharedPreferences(this,
					"SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
			list = StringUtil.stringToArrayList(data);
			if (list.size() == 0) {
				contact_iv_group_chat_red.setVisibility(View.GONE);
				contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
			}else{
				// For example, tokens "invites" and "classroomIdList" make both red dots visible,
				// while an empty string hides both.
				if(list.contains("groupIdList") || list.contains("invites")){
					contact_iv_group_chat_red.setVisibility(View.VISIBLE);
				}else{
					contact_iv_group_chat_red.setVisibility(View.GONE);
				}
				if(list.contains("classroomIdList") || list.contains("classroomInvitation")){
					contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
				}else{
					contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
				}
			}
			// The receiver registered here also gets this broadcast and repeats the same red-dot
			// check.
			Intent intent = new Intent();
			intent.setAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
			sendBroadcast(intent);
		}
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy();");
		// The receiver was registered in initData and must be unregistered here to avoid leaking
		// it past the activity.
		if(receiverUpView!=null){
			unregisterReceiver(receiverUpView);
		}
		if(windowManager!=null && mDialogText!=null){
			windowManager.removeView(mDialogText);
		}
	}
	
	/**
	 * An inner class so it can update this activity's views and fields directly; registerReceiver
	 * without a handler delivers onReceive on the main thread, where view changes are allowed.
	 */
	private class ReceiverUpView extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“"+action+"”）");
			if(action.equals("SHARED_PREFERENCES_GROUP_APPLY_NEW")){
				String data = SharedPreferencesUtil.getSharedPreferences(context,
						"SHARED_PREFERENCES_GROUP_APPLY_NEW","");
				list = StringUtil.stringToArrayList(data);
				if (list.size() == 0) {
					contact_iv_group_chat_red.setVisibility(View.GONE);
					contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
				}else{
					if(list.contains("groupIdList") || list.contains("invites")){
						contact_iv_group_chat_red.setVisibility(View.VISIBLE);
					}else{
						contact_iv_group_chat_red.setVisibility(View.GONE);
					}
					if(list.contains("classroomIdList") || list.contains("classroomInvitation")){
						contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
					}else{
						contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
					}
				}
			}else if(action.equals(ServiceTask.ACTION_UP_ACTIVITY_CONTACT)){
				// Contact reload path: closes the dialog, reads all contacts for the logged-in
				// user, converts them, and pushes the new list to the adapter.
				utilsDialog.dismissConfirm();
				List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository.getAllRankName(loginUserId);
				// Replaces the static list as well, so the next instance of this screen starts
				// from the reloaded contacts.
				contactList=jsonUtil.Contacts2ToContacts(contacts);
				adapterDoctorListItem.setData(contactList);
				// Shows the empty-content layout when the reload yields no contacts, hides it otherwise.
				if(contactList.size()==0){
					include_rl_no_content.setVisibility(View.VISIBLE);
				} else {
					include_rl_no_content.setVisibility(View.GONE);
				} 
			}
		}
	}
}
