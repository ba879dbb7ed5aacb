/*
 * Shows the logged-in user's conversation list and keeps it in step with local storage, using one
 * of two storage modes picked by Const.TYPE_CHAT_DB (0 reads SocketContent rows through
 * MessageManager, 1 reads MessageSession rows through a greenDAO repository). onCreate loads the
 * user record, then initView, initData and initListener must run in that order, because initData
 * reads daoUserInfo, loginUserId and the repository set up before it. initData is the single
 * reload path: it is called again by pull-to-refresh, by an empty search in mode 1, after a
 * deletion and whenever the registered broadcast arrives. Long-click stores the pressed entry in a
 * field, which doConfirmAction later reads to delete it.
 */
package com.melraro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.activity.base.BaseNomalActivity;
import com.melraro.base.adapter.AdapterSession;
import com.melraro.base.adapter.AdapterSessionV3;
import com.melraro.base.application.Const;
import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.database.MessageManager;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.MessageComparator;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话列表页面
 */
public class MessageScreen extends BaseNomalActivity{

    /**
     * Log tag used by the broadcast receiver.
     */
    private static final String TAG = "MessageScreen";

    private EditText searchEditText;

    private UtilsJsonSocket utilsJsonSocket;

    /**
     * Pull-to-refresh list. Only one of the two adapters below is ever attached, depending on the
     * storage mode.
     */
    private CustomerListView customerListView;
    /**
     * Adapter and backing list for mode 0. messageList is cleared and refilled in place rather
     * than replaced, so the adapter keeps the same list instance.
     */
    private AdapterSession messageAdatper;
    private List<SocketContent> messageList =  new ArrayList<>();
    /**
     * Entry pressed in mode 0, saved by the long-click listener so doConfirmAction knows which
     * conversation to delete.
     */
    private SocketContent messageOnLongClick;//onLongClick时用到 临时对象

    private AdapterSessionV3 adapterSessionV3;
    /**
     * Backing list for mode 1. initData replaces it with a fresh list from the repository, while
     * doSearch filters it in place.
     */
    private List<MessageSession> messageSessions =  new ArrayList<MessageSession>();
    /**
     * Entry pressed in mode 1, saved for doConfirmAction in the same way as messageOnLongClick.
     */
    private MessageSession messageSessionOnLongClick; // 在new version消息列表中用到 onLongClick时用到 临时对象

    private DaoUserInfo daoUserInfo;

    /**
     * Copied from daoUserInfo on each initData. Only "1" and "0" change anything in mode 0. In
     * mode 1, any value other than "1" removes the image-dispose session.
     */
    private String dme_enable;
    private String loginUserId;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private GreenDaoMessageSessionRepository greenDaoMessageSessionRepository;
    /**
     * Registered in onCreate and unregistered in onDestroy. It refreshes the list on the two
     * actions added to the filter.
     */
    private ReceiverUpUnreadCount receiverUpUnreadCount;


    /**
     * Page label passed to the statistics service on start and end, so the time between onResume
     * and onPause is counted for this screen.
     */
    private static final String pageName = "会话列表页";//百度统计 本页名称


    //============================================================ 生命周期方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);

        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        // Must be loaded before initData, which calls daoUserInfo.getDme_enable() without a null
        // check.
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);

        initView();
        initData();
        initListener();

        //注册广播
        receiverUpUnreadCount = new ReceiverUpUnreadCount();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.action.BROADCAST_UP_UNREAD_COUNT");
        mFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO);
        // Registered after the first load, so only later broadcasts trigger a reload.
        registerReceiver(receiverUpUnreadCount, mFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*百度统计*/
        StatService.onPageStart(this, pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /*百度统计*/
        StatService.onPageEnd(this, pageName);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matches the guard used elsewhere, although onCreate always assigns the
        // receiver before registering it.
        if(receiverUpUnreadCount != null) unregisterReceiver(receiverUpUnreadCount);
    }


    //============================================================ 物理键监听

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // Back exits the whole app through ActivityBase instead of just finishing this screen.
            // Every other key goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                ActivityBase.ExitApp(MessageScreen.this);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    //============================================================ 初始化UI相关
    private void initView() {
        searchEditText = (EditText) findViewById(R.id.message_search);
        customerListView = (CustomerListView) findViewById(R.id.message_listview);

        // Read once here from the application's static field and reused for every query and key
        // built below.
        loginUserId = MyApplication.loginUserId;

        greenDaoMessageSessionRepository = new GreenDaoMessageSessionRepository(this);
        utilsJsonSocket = new UtilsJsonSocket(this, loginUserId);
    }

    /**
     * 初始化数据 And 刷新数据
     */
    public void initData() {
        // Read on every reload, so a broadcast of ACTION_UP_ACTIVITY_USER_INFO makes a changed
        // setting take effect on the next initData.
        dme_enable = daoUserInfo.getDme_enable();

        switch (Const.TYPE_CHAT_DB) {
            case 0:
                //检查是否有“系统会话”，如没有新增一个。
                if (!MessageManager.isExistExtra(MessageScreen.this, "system", loginUserId)) {
                    SocketContent message = new SocketContent();
                    message.setUser_id(loginUserId);
                    message.setContent("");
                    message.setFrom_uid("system");
                    message.setExtra("system");
                    message.setIs_read(true);
                    message.setM_type(MessageType.SYSTEM_BOOK.getValue());
                    MessageManager.saveMessage(MessageScreen.this, message);
                }

                //dme_enable为1时插入医学影像处置会话，为0时删除
                if (!TextUtils.isEmpty(dme_enable) && dme_enable.equals("1") && isDoctor() && !MessageManager.isExistExtra(MessageScreen.this, "image_dispose", loginUserId)) {
                    SocketContent message1 = new SocketContent();
                    message1.setUser_id(loginUserId);
                    message1.setContent("");
                    message1.setFrom_uid("image_dispose");
                    message1.setExtra("image_dispose");
                    message1.setIs_read(true);
                    message1.setM_type(MessageType.SYSTEM_IMAGE_DISPOSE.getValue());
                    MessageManager.saveMessage(MessageScreen.this, message1);

                    // Stores "false" under a key such as "42 image_dispose" for user 42, only when
                    // the key is absent, so an existing value is kept.
                    if (!SharedPreferencesUtil.contains(this, loginUserId + " " + "image_dispose")) {
                        SharedPreferencesUtil.setSharedPreferences(this, loginUserId + " " + "image_dispose", "false");
                    }
                } else if (!TextUtils.isEmpty(dme_enable) && dme_enable.equals("0") && isDoctor() && MessageManager.isExistExtra(MessageScreen.this, "image_dispose", loginUserId)) {
                    MessageManager.deleteMessage(this, loginUserId, "image_dispose");
                }

                messageList.clear();
                messageList.addAll(MessageManager.listMessage(MessageScreen.this, loginUserId));

                // Key is the user id, a space, then "system", for example "42 system". It is set
                // to "true" only once and never overwritten here.
                String identifyingString = loginUserId + " " + "system";
                 if(!SharedPreferencesUtil.contains(this,identifyingString)){
                    SharedPreferencesUtil.setSharedPreferences(this, identifyingString, "true");
                }
                // Sorted after loading, because listMessage's order is not relied on. The
                // comparator decides the display order.
                Collections.sort(messageList, new MessageComparator(this));

                // The adapter is created and attached only the first time. Later reloads just hand
                // it the refilled list.
                if (messageAdatper == null) {
                    messageAdatper = new AdapterSession(MessageScreen.this, messageList, loginUserId);

                    customerListView.setAdapter(messageAdatper);
                } else {
                    messageAdatper.setData(messageList);//以便在更新是，messageAdatpter中有最新数据
                }
                break;

            case 1:
                //检查是否有“系统会话(必须有)”，如没有新增一个。
                MessageSession bootSession = greenDaoMessageSessionRepository.getMessageSession(loginUserId, "system");
                if (bootSession == null) {
                    bootSession = new MessageSession();
                    bootSession.setLogin_user_id(loginUserId);
                    bootSession.setPrivate_user_id("system"); //系统会话标志
                    bootSession.setIs_read("200"); //默认200已读
                    bootSession.setIs_placed_top(0);
                    bootSession.setType(MessageType.SYSTEM_BOOK.getValue());
                    greenDaoMessageSessionRepository.insertOrUpdate(bootSession);
                }

                //医生检查影像处置会话
                if (MyApplication.isDoctor) {
                    MessageSession imageSession = greenDaoMessageSessionRepository.getMessageSession(loginUserId, "image_dispose");
                    //dme_enable为1时插入医学影像处置会话，否则删除
                    if (!TextUtils.isEmpty(dme_enable) && dme_enable.equals("1")) {
                        if (imageSession == null) {
                            imageSession = new MessageSession();
                            imageSession.setLogin_user_id(loginUserId);
                            imageSession.setPrivate_user_id("image_dispose"); //影像处置会话标志
                            imageSession.setIs_read("200"); //默认200已读
                            imageSession.setIs_placed_top(1);
                            imageSession.setType(MessageType.SYSTEM_IMAGE_DISPOSE.getValue());
                            greenDaoMessageSessionRepository.insertOrUpdate(imageSession);
                        }
                    } else {
                        if (imageSession != null) {
                            greenDaoMessageSessionRepository.delete(imageSession.getId());
                        }
                    }
                }

                //读取全部会话
                messageSessions = greenDaoMessageSessionRepository.getAll(loginUserId);

                if (adapterSessionV3 == null) {
                    adapterSessionV3 = new AdapterSessionV3(MessageScreen.this, messageSessions, loginUserId);

                    customerListView.setAdapter(adapterSessionV3);
                } else {
                    adapterSessionV3.setData(messageSessions);//以便在更新是，messageAdatpter中有最新数据
                }

                break;
            default:
                break;
        }

        //初始化界面后，EditText 中搜索框中内容 归空
        searchEditText.setText("");

    }

    /**
     * 根据所有可视化操作，进行逻辑处理
     */
    private void initListener() {
        //实现点击其他区域，隐藏软键盘 问题
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                    @Override
                                                    public void onFocusChange(View v, boolean hasFocus) {
                                                        // Hides the keyboard when the search box loses
                                                        // focus, using the window token of the view that
                                                        // lost it.
                                                        if (!hasFocus) {
                                                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                                        }
                                                    }
                                                }
        );
        //实现监听按钮点击 隐藏软键盘 问题
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Both the IME's search action and the unspecified action, which some keyboards
                // send for Enter, run the search and consume the event. Other actions return false
                // so the default handling still applies.
                if (//当actionId == XX_SEARCH 或者 XX_UNSPECIFIED时都触发
                        actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    //搜索实现
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        //下拉刷新
        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新数据
                initData();

                // 调用异步任务更新数据源
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Keeps the refresh indicator visible for about 500 ms after the data
                            // is already reloaded, then onPostExecute ends it on the UI thread.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        customerListView.onRefreshComplete(); // 下拉刷新结束
                    }
                }.execute(null, null, null);
            }
        });

        //非隐藏item点击监听
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String isSystemMessage = "";
                String group_id = "";
                String private_user_id = "";
                String group_title = "";
                String group_logo = "";
                String userName = "";
                String userHead  = "";


                switch (Const.TYPE_CHAT_DB){
                    case 0:
                        // The code treats list position 0 as not a data row, so position p reads
                        // index p-1. For example, tapping position 1 opens messageList.get(0).
                        SocketContent message = messageList.get(position - 1);
                        isSystemMessage = message.getM_type();
                        group_id = message.getGroup_id();
                        // A mode 0 row holds either the sender or the receiver. from_uid is used
                        // unless it is empty, in which case to_uid identifies the other party.
                        if (StringUtil.isNotEmpty(message.getFrom_uid())) {
                            private_user_id = message.getFrom_uid();
                        } else {
                            private_user_id = message.getTo_uid();
                        }
                        group_title  = message.getGroup_title();
                        group_logo  = message.getGroup_logo();
                        userHead  = message.getFrom_user_head();
                        userName = message.getFrom_user_realname();

                        break;
                    case 1:
                        MessageSession messageSession = messageSessions.get(position - 1);
                        isSystemMessage = messageSession.getType();
                        group_id = messageSession.getGroup_id();
                        private_user_id = messageSession.getPrivate_user_id();
                        group_title  = messageSession.getGroup_title();
                        group_logo  = messageSession.getGroup_logo();
                        userHead  = messageSession.getPrivate_user_head();
                        userName = messageSession.getPrivate_user_name();

                        break;
                }
                // An entry with no type is given SYSTEM_TEXT's value before the system check
                // below.
                if (TextUtils.isEmpty(isSystemMessage)) {
                    isSystemMessage = MessageType.SYSTEM_TEXT.getValue();
                }

                // System types open SystemMessageScreen. Any other entry opens ActivityGroupChat,
                // with group extras when group_id is set and private-chat extras otherwise.
                if (MessageType.getIsSystemMessage(isSystemMessage)) {
                    Intent intent2 = new Intent(MessageScreen.this, SystemMessageScreen.class);
                    startActivity(intent2);
                    Const.overridePendingTransition(getParent());

                } else {
                    if (!TextUtils.isEmpty(group_id)) {
                        Intent intent = new Intent(MessageScreen.this, ActivityGroupChat.class);
                        intent.putExtra("groupHead", group_logo);
                        intent.putExtra("groupName", group_title);
                        intent.putExtra("groupId", group_id);
                        startActivity(intent);
                        Const.overridePendingTransition(getParent());
                    } else {
                        Intent intent = new Intent(MessageScreen.this, ActivityGroupChat.class);
                        intent.putExtra("userid", private_user_id);
                        intent.putExtra("username", userName);
                        intent.putExtra("userHead", userHead);
                        startActivity(intent);
                        Const.overridePendingTransition(getParent());
                    }
                }
            }
        });

        //非隐藏item item长按点击监听
        customerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String isSystemMessage = "";

                switch (Const.TYPE_CHAT_DB){
                    case 0:
                        // Same position-minus-one mapping as the click listener. The pressed entry
                        // is kept in a field because the confirm callback receives no arguments.
                        messageOnLongClick = messageList.get(arg2 - 1);
                        isSystemMessage = messageOnLongClick.getM_type();
                        break;
                    case 1:
                        messageSessionOnLongClick = messageSessions.get(arg2 - 1);
                        isSystemMessage = messageSessionOnLongClick.getType();
                        break;
                }


                if (TextUtils.isEmpty(isSystemMessage)) {
                    isSystemMessage = MessageType.SYSTEM_TEXT.getValue();
                }

                // The delete dialog is offered only for ordinary conversations. Image-dispose and
                // system entries are ignored, yet the method still returns true, which consumes
                // the long press.
                if (!MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(isSystemMessage) && !MessageType.getIsSystemMessage(isSystemMessage)) {
                    showConfirm(getString(com.melnevex.basemodule.R.string.msg_confrim_delete_message), getString(com.melnevex.basemodule.R.string.msg_confrim_delete_message_tip));
                }
                return true;
            }
        });

    }

    //============================================================ 搜索框输入内容相关

    /**
     * 根据搜索搜索框输入的内容，展示消息列表
     */
    private void doSearch() {

        // Mode 0 searches storage, while mode 1 filters the sessions already in memory.
        switch (Const.TYPE_CHAT_DB){
            case 0:
                messageList.clear();
                if (StringUtil.isNotEmpty(searchEditText.getText().toString())) {
                    // The input is wrapped as a SQL LIKE pattern, so typing "Li" queries with
                    // "%Li%" and matches names containing it anywhere.
                    messageList.addAll(MessageManager.listMessageByUserName(MessageScreen.this, loginUserId, "%" + searchEditText.getText() + "%"));
                } else {
                    messageList.addAll(MessageManager.listMessage(this, loginUserId));
                }

                Collections.sort(messageList, new MessageComparator(this));

                if (messageAdatper == null) {
                    messageAdatper = new AdapterSession(MessageScreen.this, messageList, loginUserId);

                    customerListView.setAdapter(messageAdatper);
                } else {
                    messageAdatper.setData(messageList);//以便在更新是，messageAdatpter中有最新数据
                }
                break;

            case 1:
                // Keeps a session when its group title or private user name contains the text
                // (case-sensitive String.contains). All other sessions are removed from
                // messageSessions itself.
                if ( ! TextUtils.isEmpty(searchEditText.getText().toString())) {
                    String searchText = searchEditText.getText().toString();

                    for (int i = 0; i < messageSessions.size(); i++) {
                        MessageSession messageSession = messageSessions.get(i);
                        String groupName = messageSession.getGroup_title();
                        String privateName = messageSession.getPrivate_user_name();
                        if (  ! TextUtils.isEmpty(groupName) && groupName.contains(searchText)) {
                            continue;
                        }
                        if (  ! TextUtils.isEmpty(privateName) && privateName.contains(searchText)) {
                            continue;
                        }
                        // Removing shifts the following items down one index. Decrementing i makes
                        // the loop re-check the same index, so no element is skipped.
                        messageSessions.remove(i);
                        i--; //移除后下一项前移到当前下标
                    }

                    if (adapterSessionV3 == null) {
                        adapterSessionV3 = new AdapterSessionV3(MessageScreen.this, messageSessions, loginUserId);

                        customerListView.setAdapter(adapterSessionV3);
                    } else {
                        adapterSessionV3.setData(messageSessions);//以便在更新是，messageAdatpter中有最新数据
                    }

                } else {
                    // An empty search reloads the full list from the repository instead of
                    // filtering.
                    initData();
                }
                break;
        }

    }

    /**
     * 删除会话消息事件 触发
     */
    @Override
    protected void doConfirmAction() {
        super.doConfirmAction();

        // Relies on the long-click listener having stored the entry for the current mode. The
        // dialog is shown only after that assignment, so the field refers to the pressed
        // conversation.
        switch (Const.TYPE_CHAT_DB){
            case 0:
                // A group conversation is deleted by group id. Otherwise the other party's id is
                // chosen from from_uid or to_uid, as in the click handler.
                String group_id = messageOnLongClick.getGroup_id();
                if (!TextUtils.isEmpty(group_id)) {
                    MessageManager.deleteMessageGroup(this, loginUserId, group_id);
                } else {
                    String private_id = StringUtil.isNotEmpty(messageOnLongClick.getFrom_uid()) ? messageOnLongClick.getFrom_uid() : messageOnLongClick.getTo_uid();
                    MessageManager.deleteMessage(this, loginUserId, private_id);
                }
                break;

            case 1:
                String group_id2 = messageSessionOnLongClick.getGroup_id();
                String private_id = messageSessionOnLongClick.getPrivate_user_id();

                // Sends a group delete when group_id is set, otherwise a private delete when a
                // private id exists. The local row is removed in either case.
                if (!TextUtils.isEmpty(group_id2)) {
                    utilsJsonSocket.deleteMessageGroup(group_id2);
                } else {
                    if (!TextUtils.isEmpty(private_id)) {
                        utilsJsonSocket.deleteMessagePrivate(private_id);
                    }
                }

                //删除本地数据库数据
                greenDaoMessageSessionRepository.delete(messageSessionOnLongClick.getId());

                break;
        }

        // Notifies listeners that unread counts changed. This screen's own receiver also matches
        // the action, so it reloads once more when the broadcast arrives, in addition to the
        // direct initData call.
        Intent intent = new Intent();
        intent.setAction("com.action.BROADCAST_UP_UNREAD_COUNT");
        sendBroadcast(intent);
        initData();
    }


    //************************************* 消息广播接受
    private class ReceiverUpUnreadCount extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registered actions lead to the same full reload, so an unread-count change and
            // a user-info change are handled identically.
            String action = intent.getAction();
            LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
            if (action.equals("com.action.BROADCAST_UP_UNREAD_COUNT")) {
                initData();
            } else if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO)) {
                initData();
            }
        }
    }


}
