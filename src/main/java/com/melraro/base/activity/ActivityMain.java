package com.melraro.base.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.melnevex.basemodule.ConstBaseModule;
import com.melnevex.basemodule.net.NetAppUpgrade;
import com.melraro.base.activity.base.ActivityBaseFragment;
import com.melraro.base.application.Const;
import com.melraro.base.fragment.FragmentBook;
import com.melraro.base.fragment.FragmentHome;
import com.melraro.base.fragment.FragmentMe;
import com.melraro.base.fragment.FragmentSearch;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.UtilsActivityStart;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsDialogShare;
import com.melraro.patients.picc.R;

import java.util.List;

/**
 * The main screen: hosts the tabs (conversations, find a doctor, my doctors, me), forwards the
 * login gate's results to utilsActivityStart and the hospital picker's result to FragmentBook, and
 * keeps the IM listener that refreshes the unread counts while the tabs are shown.
 */
public class ActivityMain extends ActivityBaseFragment {
	private static final String TAG = "ActivityMain";
	private static final int REQUEST_SELECT_HOSPITAL = 3;

	public UtilsActivityStart utilsActivityStart;

	private FragmentHome fragmentHome;
	private FragmentBook fragmentBook;
	private FragmentSearch fragmentSearch;
	private FragmentMe fragmentMe;
	private Fragment currentFragment;

	private RadioGroup main_rg_tab;
	private TextView main_tv_all;
	private UtilsDialog utilsDialog;
	private boolean isIMListenerAdded = false;

	private EMMessageListener msgListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			LogUtil.e(TAG, "##-->>环信消息监听--收到消息:" + messages.size());
			sendBroadcast(new Intent("com.action.BROADCAST_UP_UNREAD_COUNT"));
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			sendBroadcast(new Intent("com.action.BROADCAST_UP_UNREAD_COUNT"));
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		utilsActivityStart = new UtilsActivityStart(this);
		utilsDialog = new UtilsDialog(this);

		main_rg_tab = (RadioGroup) findViewById(R.id.main_rg_tab);
		main_tv_all = (TextView) findViewById(R.id.main_tv_all);
		main_tv_all.setVisibility(View.GONE);
		main_tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragmentBook.doAction();
			}
		});
		main_rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
		main_rg_tab.check(R.id.main_rb_home);

		String logoutMsg = getIntent().getStringExtra("logoutMsg");
		if (!TextUtils.isEmpty(logoutMsg)) {
			utilsDialog.showConfirmOnlyOk("", logoutMsg, getString(R.string.ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							utilsDialog.dismissConfirm();
						}
					}, android.view.Gravity.CENTER);
		}
		// Callers that come from login or registration ask for no upgrade check.
		if (getIntent().getBooleanExtra("isUpdateVersion", true)) {
			new NetAppUpgrade(this).getUpdateVersion(ConstBaseModule.clientId, Const.STATUS, null);
		}
	}

	private void showTab(int checkedId) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		Fragment fragment;
		if (checkedId == R.id.main_rb_book) {
			if (fragmentBook == null) {
				fragmentBook = new FragmentBook();
				transaction.add(R.id.main_fl_content, fragmentBook);
			}
			fragment = fragmentBook;
		} else if (checkedId == R.id.main_rb_search) {
			if (fragmentSearch == null) {
				fragmentSearch = new FragmentSearch();
				transaction.add(R.id.main_fl_content, fragmentSearch);
			}
			fragment = fragmentSearch;
		} else if (checkedId == R.id.main_rb_me) {
			if (fragmentMe == null) {
				fragmentMe = new FragmentMe();
				transaction.add(R.id.main_fl_content, fragmentMe);
			}
			fragment = fragmentMe;
		} else {
			if (fragmentHome == null) {
				fragmentHome = new FragmentHome();
				transaction.add(R.id.main_fl_content, fragmentHome);
			}
			fragment = fragmentHome;
		}
		if (currentFragment != null && currentFragment != fragment) {
			transaction.hide(currentFragment);
		}
		transaction.show(fragment);
		transaction.commit();
		currentFragment = fragment;
		if (fragment != fragmentBook) {
			setAllVisibility(View.GONE);
		} else {
			getFragmentManager().executePendingTransactions();
			fragmentBook.upViewShow();
		}
	}

	/** Shows or hides the control that clears all of FragmentBook's filters. */
	public void setAllVisibility(int visibility) {
		main_tv_all.setVisibility(visibility);
	}

	/** The office wheel's confirm button names this method in its layout. */
	public void onClickWheelButton(View view) {
		fragmentBook.onClickWheelButton(view);
	}

	/*
	 * The Me tab (FragmentMe) shows MyScreen's layout, whose rows name these methods: here they open what
	 * MyScreen's open, behind the login gate where they need an account.
	 */
	public void onClickConsultation(View view) {
		open(new Intent(this, ConsultationScreen.class));
	}

	public void onClickUserInfo(View view) {
		utilsActivityStart.startActivity(new Intent(this, ActivityPatientInfoUpdate.class));
	}

	public void onClickAccount(View view) {
		utilsActivityStart.startActivity(new Intent(this, AccountScreen.class));
	}

	public void onClickBarcodeCard(View view) {
		utilsActivityStart.startActivity(new Intent(this, BarcodeCardScreen.class));
	}

	public void onClickCase(View view) {
		utilsActivityStart.startActivity(new Intent(this, ActivityHealthRecordMember.class));
	}

	public void onClickSettingMy(View view) {
		open(new Intent(this, SettingScreen.class));
	}

	public void onClickFeedback(View view) {
		open(new Intent(this, FeedbackScreen.class));
	}

	public void onClickHelp(View view) {
		open(new Intent(this, WebScreen.class).putExtra("type", "help"));
	}

	public void onClickUseHelp(View view) {
		SharedPreferencesUtil.setSharedPreferences(this, "isClickHelp", "1");
		open(new Intent(this, WebScreen.class).putExtra("type", "useHelp"));
	}

	public void onClickRecommended(View view) {
		new UtilsDialogShare(this).showShare("", "", "");
	}

	public void onClickConcact(View view) {
		utilsDialog.showConfirm("联系客服", "呼叫客服电话   4000-123-456", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				utilsDialog.dismissConfirm();
				open(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000-123-456")));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				utilsDialog.dismissConfirm();
			}
		});
	}

	/* The find-doctor tab (FragmentBook) has these in its title bar: hospitals by name, by region, and the QR scanner. */
	public void onClickSearchHospital(View view) {
		open(new Intent(this, FindDoctorScreen.class).putExtra(FindDoctorScreen.TYPE, "hospital"));
	}

	public void onClickSelectorHospital(View view) {
		open(new Intent(this, FindDoctorScreen.class).putExtra(FindDoctorScreen.TYPE, "selectorHospital"));
	}

	public void onClickScan(View view) {
		open(new Intent(this, FindDoctorScreen.class).putExtra(FindDoctorScreen.TYPE_IS_OPEN_SCAN, true));
	}

	/* The my-doctors tab (FragmentSearch) shows AddressListScreen's layout, whose rows name these. */
	public void onClickVerification(View view) {
		open(new Intent(this, VerificationNoticeScreen.class));
	}

	/** 群聊管理: nothing to open, as in AddressListScreen. */
	public void onClickGroupChatMy(View view) {
	}

	/** 课堂管理: nothing to open, as in AddressListScreen. */
	public void onClickGroupChatMyClassRoom(View view) {
	}

	private void open(Intent intent) {
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	/** Removes the IM listener, before a chat screen takes over the messages. */
	public void removeIMListener() {
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		isIMListenerAdded = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isIMListenerAdded) {
			EMClient.getInstance().chatManager().addMessageListener(msgListener);
			isIMListenerAdded = true;
		}
		// The push socket opens once there is a login token (also on coming back from the login screen).
		startService(new Intent(this, ServiceSocketConnect.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		utilsActivityStart.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_HOSPITAL && resultCode == RESULT_OK && data != null && fragmentBook != null) {
			fragmentBook.upDataView(data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBase.ExitApp(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		removeIMListener();
		super.onDestroy();
	}
}
