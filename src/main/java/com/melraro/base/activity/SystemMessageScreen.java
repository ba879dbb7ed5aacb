/*
 * Shows the logged-in user's locally stored system messages, loading pages of 30 and prepending
 * each older page on pull to refresh. loadData merges a page into mDataArrays, skipping messages
 * whose id is already listed, then toggles the empty view. A system-message broadcast calls
 * initData again, which rebuilds the adapter and restarts from page 1. IM conversations whose last
 * message comes from admin are marked read on create, on stop, on the top back button and on any
 * key press.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melnevex.base.utils.view.UtilsDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterChatSystem;
import com.melraro.base.adapter.ChatMsgEntity;
import com.melraro.base.database.GreenDaoMessageSystemRepository;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.IMJSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.base.widgets.ChatListView;
import com.melraro.greenrobot.dao.MessageSystem;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemMessageScreen extends BaseNavigateActivity {
    private Activity activity;
    private ReceiverUpUnreadCount receiverUpUnreadCount;
    private UtilsDialog utilsDialog;
    private ChatListView systemListView;
    private AdapterChatSystem adapterChatSystem;
    private List<ChatMsgEntity> mDataArrays = new ArrayList<>();
    private int page = 1;
    private int hPage = 1;
    private View include_rl_no_content;
    private GreenDaoMessageSystemRepository greenDaoMessageSystemRepository;
    private String loginUserId;
    private UtilsJsonSocket utilsJsonSocket;
    private IMJSONUtil iMJSONUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.systemmessage);
        activity = this;
        initView();
        initData();
        initListener();
        registerReceiver();
        clearIsReadMessage();
    }

    private void clearIsReadMessage() {
        // Walks every IM conversation and marks all its messages read only when the last message
        // is from "admin"; conversations with no last message or an empty sender stay as they are.
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            EMConversation eMConversation = map.get(key);
            EMMessage eMMessage = eMConversation.getLastMessage();
            if (eMMessage != null && !TextUtils.isEmpty(eMMessage.getFrom())) {
                if ("admin".equals(eMMessage.getFrom())) {
                    if(eMConversation!=null){
                        eMConversation.markAllMessagesAsRead();
                    }
                }
            }
        }
    }

    private void initView() {
        systemListView = (ChatListView) findViewById(R.id.listview);
        include_rl_no_content = findViewById(R.id.include_rl_no_content);
    }

    //接收广播，刷新ui
    private void registerReceiver() {
        receiverUpUnreadCount = new ReceiverUpUnreadCount();
        // Only the system-message action is registered; onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.BROADCAST_UP_SYSTEM_MESSAGE");
        activity.registerReceiver(receiverUpUnreadCount, filter);
    }

    private void initData() {
        utilsDialog = new UtilsDialog(this);
        loginUserId = MyApplication.loginUserId;
        utilsJsonSocket = new UtilsJsonSocket(this, loginUserId);
        iMJSONUtil = new IMJSONUtil(this);
        greenDaoMessageSystemRepository = new GreenDaoMessageSystemRepository(this);
        adapterChatSystem = new AdapterChatSystem(this, mDataArrays);
        systemListView.setAdapter(adapterChatSystem);
        // The clear matters when the broadcast calls initData again. The list is then rebuilt with
        // a new adapter and reloaded from the first page.
        mDataArrays.clear();
        page = 1;
        loadData();
        // Runs after loadData, marking this user's stored system messages read.
        greenDaoMessageSystemRepository.updateIsRead(loginUserId);
    }

    private void initListener() {
        systemListView.setOnRefreshListener(new ChatListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull requests the next page number; loadData rolls the counter back when
                // that page adds nothing.
                page++;
                loadData();
            }
        });
    }

    private void loadData() {
        List<ChatMsgEntity> messages = new ArrayList<>();
        // Up to 30 records per page. An entity is dropped only when it and a listed entry both
        // have non-empty, equal message ids; entities without an id are always added.
        List<MessageSystem> messageSystems = greenDaoMessageSystemRepository.getAll(loginUserId, page, 30);
        List<ChatMsgEntity> chatMsgEntities = iMJSONUtil.messageSystemsToChatMsgEntities(messageSystems);
        for (ChatMsgEntity chatMsgEntity : chatMsgEntities) {
            boolean b = false;//判断是否要存入mDataArrays的标识
            for (int i = 0; i < mDataArrays.size(); i++) {
                if (!TextUtils.isEmpty(chatMsgEntity.getMessageId()) && !TextUtils.isEmpty(mDataArrays.get(i).getMessageId())) {
                    if (mDataArrays.get(i).getMessageId().equals(chatMsgEntity.getMessageId())) {
                        b = true;
                        break;
                    }
                }
            }
            if (!b) {//收到相同messageId的消息则跳过
                messages.add(chatMsgEntity);
            }
        }

        if (messages.size() > 0) {
            // New rows go in front of those shown. On page 1 the list jumps to its last row; later
            // pages select the count just added, e.g. 30 after a full page, the index where the
            // previous first row now sits, so the view stays put.
            mDataArrays.addAll(0, messages);
            adapterChatSystem.setData(mDataArrays);
            if (page == 1) {
                systemListView.setSelection(systemListView.getCount() - 1);
            } else {
                systemListView.setSelection(messages.size());
            }
        } else if (page > 1) {
            // A page that adds nothing undoes the increment, e.g. an empty page 3 returns the
            // counter to 2 so the next pull asks for page 3 again; page 1 is never decremented.
            page--;
        }
        // Closed on every path so the refresh indicator never stays visible, even after an empty
        // page.
        systemListView.onRefreshComplete();
        // The empty view shows only when no page has added any message.
        if (mDataArrays.size() == 0) {
            include_rl_no_content.setVisibility(View.VISIBLE);
        } else {
            include_rl_no_content.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marked again on stop, so admin messages that arrived while the screen was open count as
        // read.
        clearIsReadMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverUpUnreadCount != null) {
            activity.unregisterReceiver(receiverUpUnreadCount);
        }
    }

    // 广播刷新ui
    private class ReceiverUpUnreadCount extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogUtil.v("SystemMessageScreen", "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
            // A matching broadcast reloads everything through initData, discarding the pages
            // loaded so far.
            if (action.equals("com.action.BROADCAST_UP_SYSTEM_MESSAGE")) {
                initData();
            } else if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO)) {

            }
        }
    }

    @Override
    public void onClickTopBack(View view) {
        clearIsReadMessage();
        super.onClickTopBack(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only Back, before the default handling.
        clearIsReadMessage();
        return super.onKeyDown(keyCode, event);
    }

}
