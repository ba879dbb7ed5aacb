/*
 * Settings screen for a chat with another user. The user's name, avatar, address and IM group id
 * come from intent extras. A checkbox pins the chat by storing a shared-preferences key made from
 * the logged-in user id and the other user's id. Clearing history asks for confirmation, then
 * empties the conversation and returns isClearMsg to the caller. The case entry, hidden unless
 * isDoctor is true, opens CaseViewListScreen for the other user. initView must run before
 * initData, because initData writes into the views it finds.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.chat.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;

public class ChatSettingScreen extends BaseNavigateActivityMod{
	private String iMgroupId;
	
	private ImageView headImageView;
	private TextView userNameTextView;
	private TextView userTitleTextView;
	private CheckBox sortCheckBox;
	private RelativeLayout caseLayout;
	
	private DisplayImageOptions options;
	private String userHead;
	private String userName;
	private String userId;
	private String toUserId;
	private String isTopKey;

	public ChatSettingScreen() {
		iMgroupId = null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatsetting);
		titleTextView.setText(getText(R.string.title_chasetting));
		initView();
		initData();
	}

	private void initView() {
		headImageView = (ImageView) findViewById(R.id.chatsetting_user_logo);
		userNameTextView = (TextView) findViewById(R.id.chatsetting_username);
		userTitleTextView = (TextView) findViewById(R.id.chatsetting_title);
		
		sortCheckBox = (CheckBox) findViewById(R.id.chatsetting_sort);
		sortCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if (checked) {
					// The key is stored with itself as the value, so only its presence marks the
					// chat as pinned. Writes and removals happen only when the state actually
					// changes.
					if (!SharedPreferencesUtil.contains(ChatSettingScreen.this, isTopKey))
						SharedPreferencesUtil.setSharedPreferences(ChatSettingScreen.this, isTopKey, isTopKey);
				} else if (SharedPreferencesUtil.contains(ChatSettingScreen.this, isTopKey))
					SharedPreferencesUtil.remove(ChatSettingScreen.this, isTopKey);
			}
		});
		caseLayout=(RelativeLayout)findViewById(R.id.chatsetting_case);
		// 8 is View.GONE; the case entry stays visible only for doctors.
		if(!isDoctor())
			caseLayout.setVisibility(8);
	}

	private void initData() {
		// Avatar options: the user_logo drawable is shown while loading, for an empty URI and on
		// failure. Images are cached in memory and on disk and decoded as RGB_565.
		// RoundedBitmapDisplayer is given a corner radius of 999 pixels.
		options = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder())
				.showImageOnLoading(R.drawable.user_logo)
				.showImageForEmptyUri(R.drawable.user_logo)
				.showImageOnFail(R.drawable.user_logo).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(999)).build();

		ApplicationConstants.getInstant(this);
		Intent intent = getIntent();
		userId =   ApplicationInfo.getInstance().loginUserId;
		// The other party's id is used both for the pin key and as the userId passed to the case
		// list.
		toUserId = intent.getStringExtra("userId");
		userHead = intent.getStringExtra("userHead");
		userName = intent.getStringExtra("userName");
		iMgroupId = intent.getStringExtra("iMgroupId");
		// key marking this chat as pinned to the top
		isTopKey = userId+" "+toUserId;
		String address = intent.getStringExtra("address");
		userNameTextView.setText(userName);
		if(StringUtil.isNotEmpty(address))
			userTitleTextView.setText(address);
		
		ImageLoader.getInstance().displayImage(userHead, headImageView, options);
		// For example, login id 12 and extra userId 34 give the key 12 34. isTopKey is set above
		// this line, because setChecked can fire the listener, which reads the key.
		sortCheckBox.setChecked(SharedPreferencesUtil.contains(this, isTopKey));
	}
	public void onClickClear(View view){
		// Shows a confirmation dialog with an empty title before the history is cleared.
		showConfirmCustom("", getText(R.string.message_clear_record).toString());
	}
	protected void doConfirmAction() {
		// The conversation is looked up by the iMgroupId extra. Result code -1 is
		// Activity.RESULT_OK, and the isClearMsg extra tells the caller that the messages were
		// removed.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(iMgroupId);
		conversation.clearAllMessages();
		Intent intent = new Intent();
		intent.putExtra("isClearMsg", true);
		setResult(-1, intent);
		finish();
	}
	
	public void onClickCase(View view){
		Intent intent = new Intent(this, CaseViewListScreen.class);
		// CaseViewListScreen reads this userId extra in its initData.
		intent.putExtra("userId", toUserId);
		startActivity(intent);
		Const.overridePendingTransition(this);
		
	}
	
}
