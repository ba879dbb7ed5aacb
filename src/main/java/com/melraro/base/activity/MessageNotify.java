/*
 * Shows two checkboxes for the sound and vibration alerts on new messages, loads their state from
 * shared preferences, and writes "1" or "0" back on every toggle. initData checks the boxes before
 * initListeners attaches the listeners, so loading the state does not write it back. Sound starts
 * on only when "1" is stored, while vibration starts on when "1" is stored or nothing has been
 * saved.
 */
package com.melraro.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.patients.picc.R;

/**
 * 消息通知设置 接收新消息提醒
 */
public class MessageNotify extends BaseNavigateActivity {
	private CheckBox message_chat_voice;/* 打开声音按钮 */
	private CheckBox message_chat_shake;/* 打开震动按钮 */
	
	private String msgVoice = "";
	private String msgShake = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify);
		initView();
		initData();
		initListeners();
	}
	
	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		//声音
		msgVoice = UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_OPEN_NEW_MESSAGE_VOICE", "");
		//震动
		msgShake = UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_OPEN_NEW_MESSAGE_SHAKE", "");
		
		// Example: an empty stored value leaves sound off, so the box stays unchecked.
		if(!TextUtils.isEmpty(msgVoice) && "1".equals(msgVoice)){
			message_chat_voice.setChecked(true);
		}
		
		// Example: an empty stored value turns vibration on, while "0" leaves it off.
		if(TextUtils.isEmpty(msgShake) || "1".equals(msgShake)){
			message_chat_shake.setChecked(true);
		}
	}

	/**
	 * 设置开关监听
	 * 
	 */
	private void initListeners() {
		message_chat_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){//开启  保存开启状态
					UtilsSharedPreferences.setSharedPreferences(MessageNotify.this, "SHARED_PREFERENCES_OPEN_NEW_MESSAGE_VOICE", "1");
				}else{//关闭 保存关闭状态
					UtilsSharedPreferences.setSharedPreferences(MessageNotify.this, "SHARED_PREFERENCES_OPEN_NEW_MESSAGE_VOICE", "0");
				}
			}
		});
		
		message_chat_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){//开启  保存开启状态
					UtilsSharedPreferences.setSharedPreferences(MessageNotify.this, "SHARED_PREFERENCES_OPEN_NEW_MESSAGE_SHAKE", "1");
				}else{//关闭 保存关闭状态
					UtilsSharedPreferences.setSharedPreferences(MessageNotify.this, "SHARED_PREFERENCES_OPEN_NEW_MESSAGE_SHAKE", "0");
				}
			}
		});
	}

	
	
	/**
	 * 初始化控件
	 * 
	 */
	private void initView() {
		message_chat_voice = (CheckBox) findViewById(R.id.message_chat_voice);//声音
		message_chat_shake = (CheckBox) findViewById(R.id.message_chat_shake);//震动
	}
}
