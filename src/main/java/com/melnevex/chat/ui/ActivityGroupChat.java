/*
 * Runs one chat conversation screen: a group chat, or a one-to-one chat when the intent's
 * isPrivate extra is true, whose IM id comes from the groupId extra into iMpatientGroupId. Stored
 * history is read from the SDK conversation on a worker thread in loadIMMessage, turned into
 * ChatMsgEntity rows by parserIMMessage, and posted to mListViewHandler, which changes mDataArrays
 * and the adapter on the main thread. Text, voice, image and case sends each build a local row
 * with saveIMMessage, pass through sendMessage and addAttribute, and report back through
 * messageCallback into the same handler. The string fields flag, iMflag, flagHttp and flagCase are
 * shared mode markers between these paths: they decide whether a loaded batch is appended or
 * prepended, whether onResume reloads, and whether a case authorization request follows a send.
 * The message listener is registered in initListener and removed in setResult and again in
 * onDestroy.
 */
package com.melnevex.chat.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.base.interfaces.InterfacesRecord;
import com.melnevex.base.utils.UtilsJsonMapper;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsRecord;
import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.chat.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.melraro.base.activity.ActivityBase;
import com.melraro.base.activity.ActivityGroupChatSetting;
import com.melraro.base.activity.ChatSettingScreen;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.adapter.ChatMsgEntity;
import com.melraro.base.adapter.ChatMsgViewAdapter;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.application.MessageType;
import com.melraro.base.application.ServiceConstantsMod;
import com.melraro.base.database.GreenDaoCaseRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.database.MessageManager;
import com.melraro.base.model.LUserInfo;
import com.melraro.base.model.MatcherGroup;
import com.melraro.base.model.MessageExtra;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.record.PlayHandler;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.base.utils.UtilsRegularExpressions;
import com.melraro.base.widgets.ChatListView;
import com.melraro.greenrobot.dao.DaoCase;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGroupChat extends BaseNavigateActivityMod implements
		InterfacesRecord, NetGetPostResult {

	private static final String TAG = "ActivityGroupChat";

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; the switch
	 * there picks its branch by value alone, so each must stay distinct.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;

	private static final int CAMERA_REQUEST_CODE = 1;

	private static final int SELECT_CASE_REQUEST = 2;

	private static final int GROUP_SETTING_REQUEST = 3;

	private static final int REQUEST_CODE_AT_MEMBER = 4;

	private static final int REQUEST_CODE_CHAT_PERSONAL_SETTING = 5;

	/**
	 * Delay in milliseconds (10000, ten seconds) after onCreate before handler code 1 slides the
	 * group description banner up and hides the keyboard.
	 */
	private static final int timeDisclaimer = 10000;

	/**
	 * Frame animation taken from chat_iv_voice's background in showRecordImage; the stop calls
	 * check it for null because a countdown, cancel or too-short event can come before any
	 * recording image was shown.
	 */
	private AnimationDrawable animaition;
	private TextView navigate_bar_title;


	String iMgroupId;

	/**
	 * Conversation id that every SDK call here uses: read from the groupId extra in initData,
	 * replaced by the receiver on BROADCAST_UP_UNREAD_COUNT, and used as send target, load key and
	 * the from/to filter in parserIMMessage.
	 */
	String iMpatientGroupId;
	String iMdoctorGroupId;
	String iMadminGroupId;
	/**
	 * Starts equal to iMpatientGroupId; a non-empty value marks the screen as a group for the
	 * adapter type, revoke, delete, group info requests and the @ check in the text watcher.
	 */
	private String groupId;

	private String userId;
	private String type;
	private String groupName;
	private String groupHead;
	private String userName;
	private String userHead;
	private String loginUserId;
	private String loginUserRealName;
	private String loginUserHead;
	private String loginIMUsername;

	/**
	 * Shown rows, oldest first, shared with the adapter by reference; the code here changes it
	 * from the handler, deleteMessage and onActivityResult, and the revoke path reads it inside
	 * runOnUiThread.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	/**
	 * User ids read from the administrators array of a getGroupInfo reply and handed to the
	 * adapter through setIds3; ids are appended, so a repeated reply adds them again.
	 */
	private ArrayList<String> groupMemberUserIds3 = new ArrayList<String>();
	private ArrayList<String> list;
	private GreenDaoCaseRepository greenDaoCaseRepository;
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;

	private View chat_rl_facechoose;
	private ImageView chat_iv_voice;
	private RelativeLayout moreLayout;
	private RelativeLayout caseLayout;
	private ChatListView mListView;
	private Button sendButton;
	private ImageView moreButton;
	private ImageView recordButton;
	private ImageView keyboardButton;
	private Button talkButton;
	private EditText editText;
	private TextView chat_tv_new_message_num;
	private TextView chat_tv_disclaimer;
	private RelativeLayout chat_rl_disclaimer;
	/**
	 * Paging multiplier for loadMoreMsgFromDB: each pull-to-refresh increments it before loading,
	 * so the n-th pull asks for (n+1)*30 messages; e.g. the first pull asks for 60 messages older
	 * than the first shown row. Reset to 1 only when group settings report cleared history.
	 */
	private int page = 1;
	/**
	 * Set on the worker thread to the id of the first shown row just before paging backwards from
	 * it.
	 */
	private String lastMsgId;
	private String last_message_id;
	/**
	 * Mode marker shared across paths: receiveMessage and loadMessage choose how a loadIMMessage
	 * batch merges, while revokeMessage, deleteMessage, flagCase and getUserId steer doSuccess and
	 * doSuccessGetUserInfo. Handler code 3 resets it to empty.
	 */
	private String flag = "";
	/**
	 * Last outgoing action: sendImageMessage and sendCaseMessage make loadIMMessageFirst skip its
	 * reload when a picker returns, and sendMsgAgain makes saveAndUpdateAdapter only rebind
	 * instead of appending a row. Handler code 3 clears it.
	 */
	private String iMflag = "";
	/**
	 * Set to IMGroupInfo just before the group info request, so doNetGetPostResultNew parses the
	 * reply only for that request, then cleared after a parse without JSON errors.
	 */
	private String flagHttp = "";// 网络访问
	/**
	 * Set by sendIMCaseMessage; the next message the handler processes runs authorizationCase,
	 * which consumes it once.
	 */
	private String flagCase = "";// 病例授权

	/**
	 * Collects the IM user names of mentioned members: addAttribute appends each pending mention
	 * to it and writes the result as privateToPeople, and clearEditText empties it after each
	 * send.
	 */
	private String replyText = "";//对方ImUserName
	private String replyUi = "";
	/**
	 * When it is non-empty while mentions are pending, sendIMMessage sends this text instead of
	 * the edit box content.
	 */
	private String replyATcontent = "";
	private String member_count;
	private ChatMsgViewAdapter chatMsgViewAdapter;// 消息视图的Adapter
	private String content = "";
	/**
	 * onResume sets it back to false after one pass; the case, gallery and camera actions set it
	 * to true before leaving, so their return again scrolls to the bottom.
	 */
	private boolean isUpView = true;// 控制点击聊天界面其他按钮后，返回不刷新数据的实现
	private boolean isFirstOpenGetOldNetMessage = true;

	/**
	 * One-shot one-second timer started by showTooShort; onFinish hides the voice overlay, so the
	 * too-short image stays up for about a second.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {

		@Override
		public void onTick(long arg0) {
		}

		@Override
		public void onFinish() {
			chat_iv_voice.setVisibility(View.GONE);
		}
	};
	/**
	 * Stream ids returned by SoundPool.play, keyed by themselves; before each new play every
	 * recorded stream is paused, so only the newest sound is heard. Entries are never removed.
	 */
	private Map<Integer, Integer> soundStreams = new HashMap<Integer, Integer>();
	private PlayHandler playHandler;
	private String tempFile;
	/**
	 * Pool of up to 10 simultaneous streams on the music stream, shared by the send chime and
	 * playAudio, and released in onDestroy.
	 */
	private SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,
			0);
	/**
	 * Created lazily by getPermissionUtil.
	 */
	private AccessPermissionUtils mAccessPermissionUtils;
	/**
	 * Registered in onCreate through registerReceiverUpUnreadCount and unregistered in onDestroy.
	 */
	private ReceiverUpGroupId receiverUpGroupId;

	/**
	 * Main-thread handler that applies list changes; the message listener, the load thread and
	 * send callbacks post to it. Codes: 0 hides and resets the new-message counter, 1 slides the
	 * disclaimer up and hides the keyboard, 2 scrolls to the bottom, 3 appends one sent row, 4
	 * merges a loaded batch, 5 only rebinds the adapter.
	 */
	private Handler mListViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch for every code, so a case authorization queued by
			// sendIMCaseMessage goes out with whichever message the handler processes next.
			authorizationCase();
			switch (msg.what) {
			// Posted by onResume one second after a resume that had isUpView set.
			case 2:
				mListView.setSelection(mListView.getCount() - 1);
				break;
			case 3:
				// A locally sent row arrives here from its send callback; it is appended at the
				// end, the playing-audio mark is reapplied and the list scrolls to the bottom.
				ChatMsgEntity chatMsgEntity = (ChatMsgEntity) msg.obj;
				mDataArrays.add(chatMsgEntity);

				refreshAudio(mDataArrays);

				chatMsgViewAdapter.setData(mDataArrays);
				mListView.setSelection(mListView.getCount() - 1);
				// Clearing both markers means a later onResume reloads normally again after an
				// image or case send has completed.
				flag = "";
				iMflag = "";

				break;
			case 4:
				// arg1 carries the merge mode: 1 for receiveMessage, 2 for loadMessage, anything
				// else changes no rows but still finishes the pull refresh and rebinds.
				List<ChatMsgEntity> chatMessages = (ArrayList<ChatMsgEntity>) msg.obj;
				String loadMode = (msg.arg1 == 1) ? "receiveMessage" : ((msg.arg1 == 2) ? "loadMessage" : "");
				if (chatMessages.size() > 0 && "receiveMessage".equals(loadMode)) {
					// the loads of onResume and of the group info can both find the list empty
					for (ChatMsgEntity received : chatMessages) {
						// shown ORs every comparison, so a received message is dropped when any
						// row already has its id; e.g. if onResume and the group info reply both
						// load the same 30 messages, the second batch adds nothing.
						boolean shown = false;
						for (ChatMsgEntity entity : mDataArrays) {
							shown |= received.getMessageId().equals(entity.getMessageId());
						}
						if (!shown) {
							mDataArrays.add(received);
						}
					}
				} else if (chatMessages.size() > 0
						&& "loadMessage".equals(loadMode)) {
					// Older pages are inserted at the front so the list stays oldest first.
					mDataArrays.addAll(0, chatMessages);
				}

				chatMsgViewAdapter.setData(mDataArrays);
				refreshAudio(mDataArrays);

				chatMsgViewAdapter.setData(mDataArrays);
				mListView.onRefreshComplete();

				// After a page load the selection goes to the last inserted row, keeping the view
				// where the user pulled; e.g. 30 prepended rows select index 29.
				if ("receiveMessage".equals(loadMode)) {
					mListView.setSelection(mListView.getCount() - 1);
				} else {
					mListView.setSelection(chatMessages.size() - 1);
				}
				break;
			case 5:
				chatMsgViewAdapter.setData(mDataArrays);
				break;
			case 0:
				chat_tv_new_message_num.setVisibility(View.GONE);
				chat_tv_new_message_num.setText("0");
				break;
			case 1:
				// 0 is the value of View.VISIBLE; the banner is moved up by its own height over
				// one second rather than hidden, and the keyboard is hidden either way.
				if (chat_rl_disclaimer.getVisibility() == 0) {
					ObjectAnimator anim = ObjectAnimator.ofFloat(
							chat_rl_disclaimer,
							"y",
							new float[] {
									chat_rl_disclaimer.getY(),
									chat_rl_disclaimer.getY()
											- chat_rl_disclaimer.getHeight() });
					anim.setDuration(1000);
					anim.start();
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						editText.getApplicationWindowToken(), 0);
				break;
			default:
				break;
			}
		}
	};

	private float x;
	private float y;
	/**
	 * Registered with the chat manager in initListener. Received messages reach the list only
	 * through the handler, and the revoke update runs in runOnUiThread, so list changes stay on
	 * the main thread.
	 */
	EMMessageListener msgListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			UtilsLog.e(
					"ActivityGroupChat",
					"##-->>环信消息监听--收到消息 on success："
							+ messages
							+ "id:"
							+ messages.get(0)
							.getMsgId());
			// The handler takes the merge mode from arg1, so arg1 = 1 below is what makes this
			// batch be appended with the id check.
			flag = "receiveMessage";

			List<ChatMsgEntity> chatMessages = new ArrayList<ChatMsgEntity>();

			// parserIMMessage drops messages of other conversations or the other chat type, so a
			// message for another group yields an empty batch that adds no rows.
			chatMessages = parserIMMessage(messages, chatMessages);
			Message message = mListViewHandler.obtainMessage();
			message.obj = chatMessages;
			message.what = 4;
			message.arg1 = 1;
			mListViewHandler.sendMessage(message);
		}

		// Handles revoke commands: a CMD body whose action is JSON with cmd RM and a messageId.
		// The target is marked by setting its cmd attribute to RM and saving it with
		// updateMessage; rows hold the EMMessage object, and code 5 rebinds the list afterwards.
		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			UtilsLog.e("ActivityGroupChat", "##-->>环信消息监听--收到透传消息 on success："
					+ messages + ";Num:" + messages.size());

			for (EMMessage message : messages) {
				EMCmdMessageBody emMessageBody = (EMCmdMessageBody) message.getBody();
				String content = emMessageBody.action();// 获得内容
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(content);
					// The isNull guards let a body missing either key fall through without action,
					// and any cmd value other than RM is ignored; a body that is not JSON ends in
					// the logged JSONException.
					if (jsonObject != null && !jsonObject.isNull("cmd") && !jsonObject.isNull("messageId") && "RM".equals(jsonObject.getString("cmd"))) {
						// A command addressed to another conversation only updates that
						// conversation's stored message, leaving the shown list alone.
						if (!TextUtils.isEmpty(message.getTo()) && !message.getTo().equals(iMpatientGroupId)) {
							String msgId = jsonObject.getString("messageId");
							EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
							List<EMMessage> eMMessages = conversation.getAllMessages();
							for (EMMessage msg : eMMessages) {
								if (msgId.equals(msg.getMsgId())) {
									msg.setAttribute("cmd", "RM");
									EMClient.getInstance().chatManager().updateMessage(msg);
									UtilsLog.e("ActivityGroupChat", "##-->>环信消息监听--收到透传消息1 msg.getMsgId()："+msg.getMsgId()+";message.getMsgId():"+message.getMsgId());
								}
							}
						} else {
							UtilsLog.e("ActivityGroupChat", "##-->>环信消息监听--收到透传消息2 iMpatientGroupId："+iMpatientGroupId+";msg.getTo():"+message.getTo());
							final String msgId = jsonObject.getString("messageId");
							// The scan of mDataArrays runs on the main thread, where the list is
							// otherwise changed.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
							// With an empty list nothing is marked, neither rows nor stored
							// messages.
							if (mDataArrays.size() > 0) {
								boolean isNotExist = true;
								for (int i = 0; i < mDataArrays.size(); i++) {
									if (!TextUtils.isEmpty(msgId) && msgId.equals(mDataArrays.get(i).getMessageId())) {
										EMMessage eMMessage = mDataArrays.get(i).geteMMessage();
										eMMessage.setAttribute("cmd", "RM");
										EMClient.getInstance().chatManager().updateMessage(eMMessage);
										isNotExist = false;
									}
								}
								mListViewHandler.sendEmptyMessage(5);
								// When no shown row has the id, the stored copy in this
								// conversation is marked instead, so the mark is already saved
								// when it is loaded later.
								if (isNotExist) {
									EMConversation conversation = EMClient.getInstance().chatManager().getConversation(iMpatientGroupId);
									List<EMMessage> eMMessages = conversation.getAllMessages();
									for (EMMessage msg : eMMessages) {
										if (msgId.equals(msg.getMsgId())) {
											msg.setAttribute("cmd", "RM");
											EMClient.getInstance().chatManager().updateMessage(msg);
										}
									}
								}

							}
								}
							});
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		// Read, delivery and change notifications are only logged; no row status is updated from
		// them.
		@Override
		public void onMessageRead(List<EMMessage> messages) {
			UtilsLog.e("ActivityGroupChat", "##-->>环信消息监听--收到已读回执 on success："
					+ messages);
		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {
			UtilsLog.e("ActivityGroupChat", "##-->>环信消息监听--收到已送达回执 on success："
					+ messages);
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			UtilsLog.e("ActivityGroupChat", "##-->>环信消息监听--消息状态变动 on success："
					+ message);
		}
	};
	/**
	 * Selects one-to-one mode: parserIMMessage keeps Chat messages instead of GroupChat,
	 * addAttribute writes doctorID and the peer's name and head, initNetIM skips the group info
	 * request, and onClickPerson opens the personal settings screen.
	 */
	private boolean isPrivate = false;
	/**
	 * Server-side group id from the reply's id field; onClickPerson passes it as groupId to the
	 * group settings screen while the IM id goes as iMgroupId.
	 */
	private String id_2 = "";
	/**
	 * Set from the case picker result and sent with the case authorization request.
	 */
	private String patientId;
	private UtilsDialog utilsDialog;
	/**
	 * Snapshot of the new-message sound preference: when it was "1", initData writes "0" for the
	 * stay on this screen and onStop writes "1" back.
	 */
	private String msgVoice;
	private String address;
	private UtilsJsonSocket utilsJsonSocket;
	/**
	 * Activity class names are looked up from this activity's manifest meta-data and loaded with
	 * Class.forName; a name that does not resolve ends in the logged ClassNotFoundException and
	 * nothing opens.
	 */
	private String mainClassName = "";
	private UtilsRegularExpressions utilsRegularExpressions;
	private String caseId = "";
	private UtilsRecord utilsRecord;
	private JSONUtil jsonUtil;
	/**
	 * Taken from the doctorID attribute of each parsed private message, so the last one parsed
	 * wins; when it is empty, addAttribute and authorizationCase use userId from the intent
	 * instead.
	 */
	private String doctorId="";
	/**
	 * Set from the personal settings result; setResult returns it to the caller only when no rows
	 * are shown.
	 */
	boolean isClearMsg = false;

	/**
	 * The call order matters: initView binds the views that initData and initListener use,
	 * initData sets iMpatientGroupId that initNetIM and clearIsReadMessage read, and the
	 * disclaimer timer is queued last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat);
		initView();
		initData();
		initNetIM();
		initListener();
		registerReceiverUpUnreadCount();
		clearIsReadMessage();
		mListViewHandler.sendEmptyMessageDelayed(1, timeDisclaimer);
	}

	/**
	 * Marks every stored message of the current conversation as read; does nothing when the id is
	 * empty or the SDK has no such conversation.
	 */
	private void clearIsReadMessage() {
		if (!TextUtils.isEmpty(iMpatientGroupId)) {
			EMConversation conversation = EMClient.getInstance().chatManager().getConversation(iMpatientGroupId);
			if (conversation != null) {
				conversation.markAllMessagesAsRead();
			}
		}
	}

	/**
	 * Reloads stored history on each resume unless an image or case send is pending. The first
	 * resume after onCreate or after a case, gallery or camera action also sets the
	 * background-link flag and scrolls to the bottom after a one-second delay.
	 */
	@Override
	protected void onResume() {
		loadIMMessageFirst();
		if (isUpView) {
			sendIsBackgroundLink(true);
			isUpView = false;
			mListViewHandler.sendEmptyMessageDelayed(2, 1000);
		}
		super.onResume();
	}

	/**
	 * Groups drop the adapter's cached user info first, then the rebind redraws every row from the
	 * current data.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!UtilsString.isEmpty(groupId)) {
			chatMsgViewAdapter.clearMapUserinfo();
		}
		chatMsgViewAdapter.setData(mDataArrays);
	}

	/**
	 * Copies flag, list size and first row id on the calling thread, so the worker does not read
	 * mDataArrays while the main thread changes it. The worker reads the stored conversation and
	 * posts the parsed batch as handler code 4, arg1 1 for receiveMessage, 2 for loadMessage and 0
	 * otherwise; without a stored conversation nothing is posted.
	 */
	private void loadIMMessage() {
		final String loadFlag = flag;
		final int dataSize = mDataArrays.size();
		final String firstMsgId = (dataSize > 0) ? mDataArrays.get(0).getMessageId() : null;
		new Thread(new Runnable() {

			@Override
			public void run() {
				EMConversation conversation = EMClient.getInstance().chatManager().getConversation(iMpatientGroupId);

				if (conversation != null) {
					List<EMMessage> messages = null;
					List<ChatMsgEntity> chatMessages = new ArrayList<ChatMsgEntity>();
					LogUtil.v("ActivityGroupChat","##-->>mDataArrays.size():"+dataSize);
					// A page request with rows shown loads page*30 messages before the first row;
					// an empty list loads page*30 from an empty start id; a non-empty list in
					// receiveMessage mode loads nothing and posts an empty batch. E.g. 30 rows
					// shown and page 2 ask for 60 messages before row 0.
					if (dataSize > 0 && "loadMessage".equals(loadFlag)) {
						lastMsgId = firstMsgId;
						messages = conversation.loadMoreMsgFromDB(lastMsgId, page * 30);
					} else if (dataSize == 0) {
						messages = conversation.loadMoreMsgFromDB("", page * 30);
					}

					LogUtil.v("ActivityGroupChat","##-->>messages:"+messages);
					// messages stays null when neither branch ran; the empty batch is still
					// posted, so the handler completes the pull refresh.
					if (messages != null) {
						chatMessages = parserIMMessage(messages, chatMessages);
					}

					Message message = mListViewHandler.obtainMessage();
					message.obj = chatMessages;
					message.what = 4;
					message.arg1 = "receiveMessage".equals(loadFlag) ? 1 : ("loadMessage".equals(loadFlag) ? 2 : 0);
					mListViewHandler.sendMessage(message);

				}

			}
		}).start();
	}

	/**
	 * Only binds views; it must run before initData and initListener, which use these fields.
	 */
	private void initView() {
		setPersonVisibility(true);
		chat_rl_facechoose = findViewById(R.id.chat_rl_facechoose);
		chat_iv_voice = (ImageView) findViewById(R.id.chat_iv_voice);
		moreLayout = (RelativeLayout) findViewById(R.id.chat_layout_more);
		caseLayout = (RelativeLayout) findViewById(R.id.chat_message_layout_case);
		mListView = (ChatListView) findViewById(R.id.listview);
		sendButton = (Button) findViewById(R.id.chat_send);
		moreButton = (ImageView) findViewById(R.id.chat_more);
		recordButton = (ImageView) findViewById(R.id.chat_record);
		keyboardButton = (ImageView) findViewById(R.id.chat_keyboard);
		talkButton = (Button) findViewById(R.id.chat_talk);
		editText = (EditText) findViewById(R.id.chat_message);
		chat_tv_new_message_num = (TextView) findViewById(R.id.chat_tv_new_message_num);
		chat_tv_disclaimer = (TextView) findViewById(R.id.chat_tv_disclaimer);
		chat_rl_disclaimer = (RelativeLayout) findViewById(R.id.chat_rl_disclaimer);
		navigate_bar_title = (TextView) findViewById(R.id.navigate_bar_title);

	}

	private void initData() {
		jsonUtil = new JSONUtil(this);
		// When the sound preference is "1" it is set to "0" while this screen is open; onStop
		// restores it from msgVoice.
		msgVoice = UtilsSharedPreferences.getSharedPreferences(ActivityGroupChat.this,
				"SHARED_PREFERENCES_OPEN_NEW_MESSAGE_VOICE", "");
		if ("1".equals(msgVoice)) {
			UtilsSharedPreferences.setSharedPreferences(ActivityGroupChat.this,
					"SHARED_PREFERENCES_OPEN_NEW_MESSAGE_VOICE", "0");
		}

		utilsRegularExpressions = new UtilsRegularExpressions();
		loginIMUsername = UtilsSharedPreferences.getSharedPreferences(ActivityGroupChat.this,
				"SHARED_PREFERENCES_IMUSERNAME", "");
		utilsDialog = new UtilsDialog(ActivityGroupChat.this);
		// The activity is both context and InterfacesRecord callback, so actionDown, actionMove,
		// actionUp, onTick and onAudioError are called back on this class.
		utilsRecord = new UtilsRecord(this, this, 0);
		utilsRecord.getIsAudio();
		greenDaoCaseRepository = new GreenDaoCaseRepository(this);
		greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
		// Gives the list view the same handler, so any message it posts runs through the switch
		// above.
		mListView.setmListViewHandler(mListViewHandler);
		DaoUserInfo daoUserInfo = greenDaoUserInfoRepository.getUserInfo(ApplicationInfo.getInstance().loginUserId);
		loginUserId = daoUserInfo.getUserId();
		loginUserHead = daoUserInfo.getUserHead();
		loginUserRealName = daoUserInfo.getUserName();

		Intent intent = getIntent();
		groupHead = intent.getStringExtra("groupHead");
		groupName = intent.getStringExtra("groupName");
		// groupId and iMpatientGroupId both come from the groupId extra; in private mode this is
		// the peer's IM id, since parserIMMessage matches it against the from and to of Chat
		// messages.
		groupId = intent.getStringExtra("groupId");
		type = intent.getStringExtra("type");
		iMpatientGroupId = intent.getStringExtra("groupId");
		LogUtil.v("ActivityGroupChat","##-->>iMpatientGroupId from:"+iMpatientGroupId);
		isPrivate = intent.getBooleanExtra("isPrivate", false);
		if (isPrivate) {
			setPersonalView();
		}
		iMgroupId = intent.getStringExtra("iMgroupId");
		userName = intent.getStringExtra("userName");
		if (UtilsString.isEmpty(userName)) {
			userName = intent.getStringExtra("username"); // FragmentHome, FriendDetail and MessageScreen name it so
		}
		userHead = intent.getStringExtra("userHead");
		if (!UtilsString.isEmpty(intent.getStringExtra("userid"))) {
			userId = intent.getStringExtra("userid");
		}

		// The title shows the group name, or the user name when there is none; the group info
		// reply may later replace it.
		if (!UtilsString.isEmpty(groupName)) {
			titleTextView.setText(groupName);
		} else {
			if (!UtilsString.isEmpty(userName)) {
				titleTextView.setText(userName);
			}
		}

		chatMsgViewAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		// Adapter type 1 for a group, 0 otherwise.
		chatMsgViewAdapter.setType((!UtilsString.isEmpty(groupId)) ? 1 : 0);
		chatMsgViewAdapter.setGroupId(iMpatientGroupId);
		mListView.setAdapter(chatMsgViewAdapter);
		// Doctors do not see the case entry; other users see it.
		if(ApplicationInfo.isDoctor){
			caseLayout.setVisibility(View.GONE);
		}else{
			caseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests group info only for a group when online; the reply comes back through
	 * doNetGetPostResultNew with flagHttp set. groupId fills the URL template through
	 * String.format. In private mode or offline nothing is requested and onResume's load alone
	 * fills the list.
	 */
	private void initNetIM() {
		if (NetworkUtil.isNetworkAvailable(ActivityGroupChat.this)
				&& !TextUtils.isEmpty(groupId) && !isPrivate) {
			flagHttp = "IMGroupInfo";
			Map<String, String> params = new HashMap<String, String>();
			String url = ServiceConstantsMod.GET_GROUPINFO_BY_ID;
			if (!TextUtils.isEmpty(groupId)) {
				url = String.format(url, groupId);
			}
			params.put("accountType", ApplicationInfo.getInstance().getAccountType());
			params.put("isMember", "1");
			params.put("isMemberNum", "1");
			params.put("role", "1");

			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(ActivityGroupChat.this,
					this, true,false);
			t.execute(url, params, "正在加载...", "POST");

		}

	}

	/**
	 * Applies logo, name, description and server id from result when each is present and
	 * non-empty, then reloads stored history through loadIMMessageFirst. A JSONException skips
	 * both the flag reset and the reload.
	 */
	@Override
	public void doNetGetPostResultNew(Object obj) {
		if (obj != null) {
			JSONObject jsonObject = (JSONObject) obj;
			if ("IMGroupInfo".equals(flagHttp)) {
				LogUtil.v("ActivityGroupChat","##-->>群信息:"+jsonObject);
				try {
					if (!jsonObject.isNull("result")) {
						JSONObject jsonObjectData = jsonObject.getJSONObject("result");

						if (!jsonObjectData.isNull("logo") && !TextUtils.isEmpty(jsonObjectData.getString("logo"))) {
							groupHead = jsonObjectData.getString("logo");
							LogUtil.d("ActivityGroupChat","##-->>群信息groupHead:"+groupHead);
						}
						if (!jsonObjectData.isNull("name") && !TextUtils.isEmpty(jsonObjectData.getString("name"))) {
							groupName = jsonObjectData.getString("name");
							navigate_bar_title.setText(groupName);
						}
						// Shows the banner with the description; handler code 1, queued ten
						// seconds after onCreate or sent by tapping the text, slides it away.
						if (!jsonObjectData.isNull("description") && !TextUtils.isEmpty(jsonObjectData.getString("description"))) {
							// group_description
							chat_rl_disclaimer.setVisibility(View.VISIBLE);
							chat_tv_disclaimer.setVisibility(View.VISIBLE);
							chat_tv_disclaimer.setText(jsonObjectData.getString("description"));
						}
						// 隐藏，这个id，不用于IM
						if (!jsonObjectData.isNull("id") && !TextUtils.isEmpty(jsonObjectData.getString("id"))) {
							id_2 = jsonObjectData.getString("id");
						}
					}

					flagHttp = "";
					loadIMMessageFirst();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	private void loadIMMessageFirst() {
		/**
		 * 发送病例或图片返回时不重新加载消息
		 */
		if("sendCaseMessage".equals(iMflag) || "sendImageMessage".equals(iMflag)){
			
		}else{
			// Forcing receiveMessage mode means this load only fills an empty list; with rows
			// shown, loadIMMessage posts an empty batch and no rows change.
			flag = "receiveMessage";
			loadIMMessage();
		}
	}

	private void initListener() {
		// Removed again in setResult and onDestroy.
		EMClient.getInstance().chatManager().addMessageListener(msgListener);

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.v("ActivityGroupChat", "##-->>editText setOnFocusChangeListener() hasFocus:"
						+ hasFocus);
				// Losing focus hides the keyboard; gaining it shows the keyboard and closes the
				// more panel and the face panel.
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				} else {

					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, 0);
					moreLayout.setVisibility(View.GONE);
					if(chat_rl_facechoose.getVisibility() != View.GONE){
						chat_rl_facechoose.setVisibility(View.GONE);
					}
				}
			}
		});
		// Returning false leaves every editor action to the default handling.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				LogUtil.v("ActivityGroupChat", "##-->>EditText onTextChanged()变化后:" + s
						+ ";" + start + ";" + before + ";" + count);
				// The @ check runs only for doctors in a group and only when exactly one character
				// was inserted: it takes that character and the one before it. E.g. typing @ after
				// "hi" gives start 2, string "@" and stringBefore "i". A match is only logged.
				if (ApplicationInfo.isDoctor &&!UtilsString.isEmpty(groupId)) {
					String string = s + "";
					String stringBefore = "";
					if (count == 1 && !UtilsString.isEmpty(string)) {
						if (start - 1 >= 0) {
							stringBefore = string.substring(start - 1, start);
						}
						string = string.substring(start, start + 1);
						if (!UtilsString.isEmpty(string) && string.equals("@")) {
							if (utilsRegularExpressions
									.validationIsAt(stringBefore)) {
								LogUtil.v("ActivityGroupChat","##-->>EditText onTextChanged()string:"+string);
							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtil.v("ActivityGroupChat", "##-->>EditText beforeTextChanged()变化前:" + s + ";" + start  + ";" + count  + ";" + after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button shows when the text is non-empty after UtilsString.replaceSpace,
				// otherwise the more button returns.
				String etString = editText.getText().toString();
				if (!TextUtils.isEmpty(UtilsString.replaceSpace(etString))) {
					showSend();
				} else {
					hideSend();
				}
			}
		});
		// Press, move and release on the talk button are handled by UtilsRecord, which reports
		// back through actionDown, actionMove and actionUp.
		talkButton.setOnTouchListener(utilsRecord.getOnTouchListener());
		// 下拉刷新监听
		mListView.setOnRefreshListener(new ChatListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// page is raised before the mode is set, so this load asks for page*30 messages
				// older than the first row.
				page++;
				flag = "loadMessage";
				loadIMMessage();
			}
		});

		chat_tv_new_message_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.setSelection(mListView.getCount() - 1);
			}
		});
		chat_tv_disclaimer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListViewHandler.sendEmptyMessage(1);
			}
		});
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Voice input is shown only when no runtime check is needed or the wrapper reports
				// RECORD_AUDIO held; the request uses code 5.
				if (getPermissionUtil().needCheckPermission()) {
					boolean isHasPermission = getPermissionUtil()
							.insertDummyContactWrapper(
									5,
									Manifest.permission.RECORD_AUDIO);
					if (isHasPermission) {
						showKeybord();
					}
				} else {
					showKeybord();
				}
			}
		});
	}

	private void startActivityAtMembers() {

	}

	/**
	 * Groups only: sends a CMD message to the conversation whose body is JSON with cmd RM and the
	 * row's messageId, with the same pair and the sender attributes as message attributes;
	 * onCmdMessageReceived reads exactly these keys. The local row and stored message are not
	 * changed here.
	 */
	public void onClickRevoke(ChatMsgEntity entity, int position) {
		if (!UtilsString.isEmpty(groupId)) {
			flag = "revokeMessage";
			// IM撤回的动作
			EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
			// 如果是群聊，设置chattype，默认是单聊
			cmdMsg.setChatType(EMMessage.ChatType.GroupChat);

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("cmd", "RM");
				jsonObject.put("messageId", entity.getMessageId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cmdMsg.setAttribute("messageId", entity.getMessageId());
			cmdMsg.setAttribute("cmd", "RM");
			addAttribute(cmdMsg);
			EMCmdMessageBody cmdBody = new EMCmdMessageBody(jsonObject.toString());
			cmdMsg.setTo(iMpatientGroupId);
			cmdMsg.addBody(cmdBody);
			EMClient.getInstance().chatManager().sendMessage(cmdMsg);
			// The outcome of the revoke command is only logged.
			cmdMsg.setMessageStatusCallback(new EMCallBack() {

				@Override
				public void onSuccess() {
					UtilsLog.e("ActivityGroupChat","##-->>环信revoke message on success");
				}

				@Override
				public void onProgress(int i, String s) {
				}

				@Override
				public void onError(int i, String s) {
					UtilsLog.e("ActivityGroupChat","##-->>环信revoke message on error "+i+" - "+s);
				}
			});
		}

	}

	/**
	 * Converts SDK messages into rows, appending to and returning the passed list. Each kept
	 * message is also set unread=false on the message object.
	 */
	private List<ChatMsgEntity> parserIMMessage(List<EMMessage> messages,
			List<ChatMsgEntity> chatMessages) {
		for (EMMessage message : messages) {
			// && binds tighter than ||, so this reads (private and Chat) or (group and GroupChat);
			// the next test then keeps only messages from or to the current conversation.
			if(isPrivate && message.getChatType().equals(EMMessage.ChatType.Chat)||!isPrivate && message.getChatType().equals(EMMessage.ChatType.GroupChat)){

				if (message.getFrom().equals(iMpatientGroupId) || message.getTo().equals(iMpatientGroupId)) {
					ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
					String isDoctor = message.getStringAttribute("isDoctor", "");
					String isPatient = message.getStringAttribute("isPatient", "");
					String userID = message.getStringAttribute("userID", "");
					String privateToPeople = message.getStringAttribute("privateToPeople", "");
					
					/**
					 * 对方发的消息（true），自己发的消息（false）
					 */ 
					EMMessage.Direct direct = message.direct();
					chatMsgEntity.setMsgType((direct != EMMessage.Direct.SEND) ? true : false);
					if(isPrivate){
						// Overwritten for every parsed private message, so the doctor id of the
						// last message parsed is the one kept.
						doctorId = message.getStringAttribute("doctorID", "");
					}
					long localTime = message.localTime();
					long getMsgTime = message.getMsgTime();
					boolean isDelivered = message.isDelivered();
					String nickName = message.getStringAttribute("nickName", "");
					String avater = message.getStringAttribute("avater", "");
					String mr = message.getStringAttribute("cmd", "");
					MessageExtra messageExtra = null;
					// 病例消息的附加信息
					if (!TextUtils.isEmpty(mr) && "MR".equals(mr)) {
						// The six case_* attributes become a MessageExtra stored as JSON on the
						// row, and its case id is also set as the row's extend further down.
						messageExtra = new MessageExtra();
						messageExtra.setCase_id(message.getStringAttribute("case_id", ""));
						messageExtra.setCase_name(message.getStringAttribute("case_name", ""));
						messageExtra.setCase_user_id(message.getStringAttribute("case_user_id", ""));
						messageExtra.setCase_user_name(message.getStringAttribute("case_user_name", ""));
						messageExtra.setCase_user_gender(message.getStringAttribute("case_user_gender", ""));
						messageExtra.setCase_user_age(message.getStringAttribute("case_user_age", ""));
						chatMsgEntity.setExtra(UtilsJsonMapper.toLogJson(messageExtra));
					}
					EMMessage.Type type = message.getType();
					EMMessage.ChatType getChatType = message.getChatType();
					String getUserName = message.getUserName();

					// 是否isAcked
					boolean isAcked = message.isAcked();
					// 是否isListened
					boolean isListened = message.isListened();
					EMMessage.Status status = message.status();

					message.setUnread(false);
					
					String content = "";
					int voiceLenth = 0;

					// Text with cmd MR becomes a case row, other text a text row; image and voice
					// rows carry the remote URL as their text, voice also its length. Other
					// message types keep empty content and get no message type.
					if (EMMessage.Type.TXT.equals(type)) {
						EMTextMessageBody emTextMessageBody = null;
						emTextMessageBody = (EMTextMessageBody) message.getBody();
						content = emTextMessageBody.getMessage();
						if("MR".equals(message.getStringAttribute("cmd", ""))){
							chatMsgEntity.setMessageType(MessageType.getType(MessageType.CASE.getValue()));
						}else{
							chatMsgEntity.setMessageType(MessageType.getType(MessageType.TEXT.getValue()));
						}
					} else if (EMMessage.Type.IMAGE.equals(type)) {
						EMImageMessageBody emImageMessageBody = null;
						emImageMessageBody = (EMImageMessageBody) message.getBody();
						content = emImageMessageBody.getRemoteUrl();
						UtilsLog.e("ActivityGroupChat", "##-->>环信解析图片消息 emImageMessageBody.getFileName()" + content);
						chatMsgEntity.setMessageType(MessageType.getType(MessageType.PICTURE.getValue()));
					} else if (EMMessage.Type.VOICE.equals(type)) {
						EMVoiceMessageBody emVoiceMessageBody = null;
						emVoiceMessageBody = (EMVoiceMessageBody) message.getBody();
						voiceLenth = emVoiceMessageBody.getLength();
						content = emVoiceMessageBody.getRemoteUrl();
						chatMsgEntity
								.setMessageType(MessageType.getType(MessageType.AUDIO.getValue()));

					}
					String id = message.getMsgId();
					UtilsLog.e(
							"ActivityGroupChat",
							"##-->>环信解析消息 ："
									+ ",privateToPeople:" + privateToPeople
									+ ",localTime:" + localTime
									+ ",getMsgTime:" + getMsgTime
									+ ",isDelivered:" + isDelivered
									+ ",nickName:" + nickName
									+ ",avater:" + avater
									+ ",type:" + type
									+ ",getChatType:" + getChatType
									+ ",getUserName:" + getUserName
									+ ",isAcked:" + isAcked
									+ ",isListened:" + isListened
									+ ",direct:" + direct
									+ ",status:" + status
									+ ",getMsgId:" + id
									+ ",emMessageBody:" + content
									+ ",isDoctor:" + isDoctor
					);

					chatMsgEntity.seteMMessage(message);
					// Display date from localTime in the pattern yyyy-MM-dd HH:mm.
					chatMsgEntity.setDate(DatetimeUtil.parseDate(localTime, "yyyy-MM-dd HH:mm"));
					chatMsgEntity.setName(nickName);
					chatMsgEntity.setHead(avater);
					chatMsgEntity.setText(content);
					// Send status is "1" only for SUCCESS; every other status, an unfinished one
					// included, maps to "2".
					chatMsgEntity
							.setSendStatus((EMMessage.Status.SUCCESS.equals(status)) ? "1" : "2");
					chatMsgEntity.setMessageId(id);
					chatMsgEntity.setVoice_length(voiceLenth + "");
					// A listened message gets "200", any other "100"; saveIMMessage gives own
					// outgoing rows "200".
					chatMsgEntity.setIs_play((isListened) ? "200" : "100");
					chatMsgEntity.setUser_id(userID);
					if(!TextUtils.isEmpty(isDoctor)){
						chatMsgEntity.setIsDoctor(isDoctor);
					}
					if(!TextUtils.isEmpty(isPatient)){
						chatMsgEntity.setIsPatient(isPatient);
					}
					chatMsgEntity.setUser_type("");
					if (messageExtra!=null && !TextUtils.isEmpty(messageExtra.getCase_id())) {
						chatMsgEntity.setExtend(messageExtra.getCase_id());
					}
					chatMessages.add(chatMsgEntity);
				}
			}
		}
		return chatMessages;
	}

	/**
	 * Dispatches the input bar clicks by view id: voice mode, send, more panel and back to text
	 * mode.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.chat_record == id) {
			showKeybord();
		} else if (R.id.chat_send == id) {
			sendIMMessage(null);
		} else if (R.id.chat_more == id) {
			showMore();
		} else if (R.id.chat_keyboard == id) {
			hideKeybord();
		}
	}

	/**
	 * Builds the local row with the case extra from the picker intent, then a text message whose
	 * body is the case title and whose MR attributes parserIMMessage reads back. The DaoCase comes
	 * from the adapter's conversion of that extra JSON.
	 */
	private void sendIMCaseMessage(String title, String type, String intentUrl, Intent data) {
		ChatMsgEntity chatMsgEntity = saveIMMessage(title, type, "", data);
		UtilsLog.e("ActivityGroupChat","##-->>环信聊天病例发送");
		EMMessage message = EMMessage.createTxtSendMessage(title, iMpatientGroupId);
		DaoCase daoCase = chatMsgViewAdapter.JSONToDaoCase(chatMsgEntity.getExtra());
		// When the conversion yields null, only id and name come from the row; the user fields
		// stay as a new DaoCase has them.
		if (daoCase == null) {
			daoCase = new DaoCase();
			daoCase.setCaseId(chatMsgEntity.getExtend());
			daoCase.setCaseName(chatMsgEntity.getText());
		} 

			message.setAttribute("cmd", "MR");
			message.setAttribute("case_id", daoCase.getCaseId());
			message.setAttribute("case_name", daoCase.getCaseName());
			message.setAttribute("case_user_id", daoCase.getUserId());
			message.setAttribute("case_user_name", daoCase.getUserName());
			message.setAttribute("case_user_gender", daoCase.getGender());
			message.setAttribute("case_user_age", daoCase.getAge());
		// Queues authorizationCase for the next handler message.
		flagCase = "flagCase";
		sendMessage(message,chatMsgEntity);
	}

	/**
	 * Sends the edit box text as it is; the send button is only visible for non-blank text.
	 */
	private void sendIMMessage(ChatMsgEntity chatMsgEntity) {

		content = editText.getText().toString();
		// Pending mentions with a non-empty replyATcontent replace the typed text.
		if (lUserInfos.size() > 0 && !TextUtils.isEmpty(replyATcontent)) {
			content = replyATcontent;
		}
		ChatMsgEntity chatMsgEntity2 = saveIMMessage(content,MessageType.TEXT.getValue(), "",null);

		UtilsLog.e("ActivityGroupChat","##-->>环信聊天发送");
		EMMessage message = EMMessage.createTxtSendMessage(content,iMpatientGroupId);
		sendMessage(message,chatMsgEntity2);
	}

	/**
	 * Plays the send chime, shows the local file path as the row text until messageCallback
	 * replaces it with the remote URL, then sends a voice message with the given length.
	 */
	private void sendIMRecord(String filePath, int length) {
		playAudioSend();
		ChatMsgEntity chatMsgEntity = saveIMMessage(filePath,MessageType.AUDIO.getValue(), (length) + "", null);
		EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, iMpatientGroupId);
		sendMessage(message,chatMsgEntity);
	}

	/**
	 * Does nothing without a conversation id. iMflag makes the resume after the picker skip its
	 * reload, so the row appended by the send callback is not raced by a reload.
	 */
	private void imageSend(File file) {
		if (!UtilsString.isEmpty(iMpatientGroupId)) {
			iMflag = "sendImageMessage";
			
			EMMessage message = EMMessage.createImageSendMessage(file.getPath(), false, iMpatientGroupId);
			ChatMsgEntity chatMsgEntity = saveIMMessage(file.getPath(), MessageType.PICTURE.getValue(), "",
					null);
			sendMessage(message,chatMsgEntity);
			
		}
	}

	/**
	 * Shared last step of every send: chat type, sender attributes, hand-off to the SDK, clearing
	 * input and mention state, then the status callback.
	 */
	private void sendMessage(EMMessage message, final ChatMsgEntity chatMsgEntity) {
		if(!isPrivate){
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// Must run before clearEditText, which empties the lUserInfos and replyText that
		// addAttribute reads for privateToPeople.
		addAttribute(message);
		EMClient.getInstance().chatManager().sendMessage(message);
		clearEditText();
		messageCallback(message,chatMsgEntity);
	}

	/**
	 * Setting empty text fires afterTextChanged, which hides the send button again.
	 */
	private void clearEditText() {
		editText.setText("");
		replyText = "";
		replyATcontent = "";
		lUserInfos.clear();
	}

	/**
	 * Stamps sender identity (avater, nickName, userID, isDoctor "1" or "0") and conversation
	 * display data that parserIMMessage and other screens read back.
	 */
	private void addAttribute(EMMessage message) {
		message.setAttribute("avater", loginUserHead);
		message.setAttribute("nickName", loginUserRealName);

		message.setAttribute("userID", ApplicationInfo.loginUserId);
		if(ApplicationInfo.isDoctor){
			message.setAttribute("isDoctor", "1");
		}else{
			message.setAttribute("isDoctor", "0");
		}
		// In private mode doctorID is the login user for a doctor, else the parsed doctorId or
		// intent userId, and name and logo are the peer's; in a group they are the group's name
		// and head.
		if(isPrivate){
			if(ApplicationInfo.isDoctor){
				message.setAttribute("doctorID",ApplicationInfo.loginUserId);
			}else{
				message.setAttribute("doctorID",(TextUtils.isEmpty(this.doctorId))?userId:doctorId);
			}
			message.setAttribute("imGroupID", iMpatientGroupId);
			message.setAttribute("groupName", userName);
			message.setAttribute("groupLogo", userHead);
			
		}else{
			message.setChatType(EMMessage.ChatType.GroupChat);
			message.setAttribute("imGroupID", iMpatientGroupId);
			message.setAttribute("groupName", groupName);
			message.setAttribute("groupLogo", groupHead);
		}
		// Each pending mention's IM name is appended to replyText; names passed in carry a
		// trailing comma, so mentions "a," and "b," give privateToPeople "a,b,".
		if(lUserInfos.size()>0){
			for(LUserInfo lUserInfo : lUserInfos){
				UtilsLog.e("ActivityGroupChat","##-->>lUserInfo.getImUserName()"+lUserInfo.getImUserName());
				replyText += lUserInfo.getImUserName();
			}
			message.setAttribute("privateToPeople", replyText);
		}
	}

	/**
	 * Updates the row once the SDK reports the send result; UI work goes through the handler and
	 * runOnUiThread.
	 */
	private void messageCallback(final EMMessage message,
			final ChatMsgEntity chatMsgEntity) {

		message.setMessageStatusCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				UtilsLog.e("ActivityGroupChat","##-->>环信send message on success");
				// Success marks "1" and copies the SDK's message id and object onto the row; for
				// voice the local path is replaced with the remote URL, so refreshAudio compares
				// sent and parsed voice rows alike.
				chatMsgEntity.setSendStatus("1");
				chatMsgEntity.setMessageId(message.getMsgId());
				chatMsgEntity.seteMMessage(message);
				if(MessageType.AUDIO.equals(chatMsgEntity.getMessageType())){
					EMVoiceMessageBody emVoiceMessageBody = (EMVoiceMessageBody) message.getBody();
					chatMsgEntity.setText(emVoiceMessageBody.getRemoteUrl());
				}
				saveAndUpdateAdapter(chatMsgEntity);
			}

			@Override
			public void onProgress(int i, String s) {
			}

			// Failure marks "2", keeps the message id for a resend through onClickIMWaring, and
			// shows the error text with a send-failure toast on the main thread.
			@Override
			public void onError(int i, final String s) {
				UtilsLog.e("ActivityGroupChat","##-->>环信send message on error "+i+" - "+s);
				chatMsgEntity.setSendStatus("2");
				chatMsgEntity.setMessageId(message.getMsgId());
				saveAndUpdateAdapter(chatMsgEntity);
				chatMsgEntity.seteMMessage(message);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ActivityBase.showToast(ActivityGroupChat.this, s + " " + getString(R.string.send_failure));
					}
				});
			}
		});
	}

	/**
	 * A resend reuses its existing row, so only a rebind (code 5) is needed; any other send
	 * appends its row once through code 3.
	 */
	private void saveAndUpdateAdapter(final ChatMsgEntity chatMsgEntity) {
		if ("sendMsgAgain".equals(iMflag)) {
			mListViewHandler.sendEmptyMessage(5);
		} else {
			Message message = mListViewHandler.obtainMessage();
			message.obj = chatMsgEntity;
			message.what = 3;
			mListViewHandler.sendMessage(message);
		}
	}

	/**
	 * Builds the local row shown for an outgoing message: own side, status "0", is_play "200",
	 * date now. data is read only for case rows and must then be the picker result; other types
	 * pass null.
	 */
	private ChatMsgEntity saveIMMessage(String content, String type,
			String voiceLength, Intent data) {
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setDate(DatetimeUtil.parseDateToString(new Date()));
		chatMsgEntity.setName(loginUserRealName);
		chatMsgEntity.setHead(loginUserHead);
		chatMsgEntity.setMessageType(MessageType.getType(type));
		chatMsgEntity.setMsgType(false);
		chatMsgEntity.setText(content);
		chatMsgEntity.setSendStatus("0");
		chatMsgEntity.setVoice_length((voiceLength));
		chatMsgEntity.setIs_play("200");
		if (ApplicationInfo.isDoctor) {
			chatMsgEntity.setIsDoctor("1");
		} else {
			chatMsgEntity.setIsDoctor("0");
		}
		chatMsgEntity.setUser_type("");
		// Case details come from the picker intent's caseId, name, age, gender and patientId
		// extras, with content as the case name.
		if (type.equals(MessageType.CASE.getValue())) {
			String caseId = data.getStringExtra("caseId");
			String name = data.getStringExtra("name");
			String age = data.getStringExtra("age");
			String gender = data.getStringExtra("gender");
			UtilsLog.e("ActivityGroupChat","##-->>发送病例：gender："+gender);
			String patientId = data.getStringExtra("patientId");
			MessageExtra messageExtra = new MessageExtra();
			messageExtra.setCase_id(caseId);
			messageExtra.setCase_name(content);
			messageExtra.setCase_user_id(patientId);
			messageExtra.setCase_user_name(name);
			messageExtra.setCase_user_gender(gender);
			messageExtra.setCase_user_age(age);
			chatMsgEntity.setExtra(UtilsJsonMapper.toLogJson(messageExtra));
		}
		return chatMsgEntity;
	}

	/**
	 * Mentions the row's sender by display name, keyed by the sender's IM id plus a trailing
	 * comma, and shows the keyboard because isAddAt is true.
	 */
	public void onClickReply(ChatMsgEntity chatMsgEntity) {
		addUserToAt("", chatMsgEntity.getName(), chatMsgEntity.geteMMessage().getFrom()+",", true);

	}

	private void onClickReplyMore(String userName, String userId) {
		if (TextUtils.isEmpty(replyUi)) {
			replyUi = "@" + userName + " ";
		} else {
			if (!replyUi.contains(userName)) {
				replyUi += "@" + userName + " ";
			}
		}
		editText.setText(replyUi);
		editText.setSelection(replyUi.length());
		replyText += userId + ",";
	}

	/**
	 * A group opens group settings with the IM id as iMgroupId and the server id_2 as groupId;
	 * private mode opens personal settings. Each screen reports back through onActivityResult.
	 */
	@Override
	public void onClickPerson(View view) {

		if (!isPrivate && !UtilsString.isEmpty(groupId)) {
			Intent intent = new Intent(this, ActivityGroupChatSetting.class);
			intent.putExtra("iMgroupId", groupId);
			intent.putExtra("groupId", id_2);
			intent.putExtra("groupName", groupName);
			if (!UtilsString.isEmpty(groupHead)) {
				intent.putExtra("groupHead", groupHead);
			}
			if (!TextUtils.isEmpty(type)) {
				intent.putExtra("type", type);
			}
			startActivityForResult(intent, GROUP_SETTING_REQUEST);
			Const.overridePendingTransition(this);
		} else {
			if(isPrivate){
				Intent intent = new Intent(this, ChatSettingScreen.class);
				intent.putExtra("userId", userId);
				intent.putExtra("userHead", userHead);
				intent.putExtra("userName", userName);
				intent.putExtra("address", address);
				intent.putExtra("iMgroupId", iMpatientGroupId);
				startActivityForResult(intent, REQUEST_CODE_CHAT_PERSONAL_SETTING);
				Const.overridePendingTransition(this);
			}
		}
	}

	public void onClickBarcode(View view) {
	}

	/**
	 * Opens a profile when the row has a user id, or when it has no sender IM id.
	 */
	public void onClickFriendDetail(ChatMsgEntity chatMsgEntity) {
		String user_id = chatMsgEntity.getUser_id();
		String isFromIMid = chatMsgEntity.geteMMessage().getFrom();
		UtilsLog.e("ActivityGroupChat","##-->>环信isFromIMid:"+isFromIMid+",user_id:"+user_id);
		if (!TextUtils.isEmpty(user_id) || TextUtils.isEmpty(isFromIMid)) {
			goToUserInfoView(chatMsgEntity);
		}
	}

	/**
	 * accountType is the sender's IM name with every digit removed; e.g. "pat123" gives "pat".
	 * Which profile screen opens depends on the viewer's role, the row's isDoctor value and the
	 * app type.
	 */
	private void goToUserInfoView(ChatMsgEntity chatMsgEntity) {
		if (!UtilsString.isEmpty(iMpatientGroupId)) {
			final String user_id = chatMsgEntity.getUser_id();
			final String user_head = chatMsgEntity.getHead();
			final String user_name = chatMsgEntity.getName();
			final String isDoctor = chatMsgEntity.getIsDoctor();
			final String accountType = chatMsgEntity.geteMMessage().getFrom().replaceAll("[0-9]", "");
			try {
				// For a doctor viewing: "0" opens the friend chat detail with accountType; "1" and
				// any other value open doctor info.
				if (ApplicationInfo.isDoctor) {
					if ("1".equals(isDoctor)) {
						mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChat.this, getComponentName(), "ActivityDoctorInfo");
						Intent intent = new Intent(this, Class.forName(mainClassName));
						intent.putExtra("userId", user_id);
						startActivity(intent);
						Const.overridePendingTransition(this);
					} else if ("0".equals(isDoctor)) {
						mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChat.this, this.getComponentName(), "FriendDetailChat");
						Intent intent = new Intent(this, Class.forName(mainClassName));
						intent.putExtra("userId", user_id);
						intent.putExtra("userHead", user_head);
						intent.putExtra("userName", user_name);
						intent.putExtra("accountType", accountType);
						startActivity(intent);
						Const.overridePendingTransition(this);
					}else{
						mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChat.this, getComponentName(), "ActivityDoctorInfo");
						Intent intent = new Intent(this, Class.forName(mainClassName));
						intent.putExtra("userId", user_id);
						startActivity(intent);
						Const.overridePendingTransition(this);
					}
				} else {
					// For other users: doctors' rows open DoctorInfoScreen with doctorId when
					// appType is 3 or 4, else doctor info with userId; the user's own rows open a
					// friend detail; any other row only shows a no-right toast.
					int appType = ApplicationInfo.getInstance().getAppType();
					if ("1".equals(isDoctor)) {
						Intent intent;
						if (3 == appType || 4 == appType) {
							mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChat.this, getComponentName(), "DoctorInfoScreen");
							intent = new Intent(this, Class.forName(mainClassName));
							intent.putExtra("doctorId", user_id);
						} else {
							mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChat.this, getComponentName(), "ActivityDoctorInfo");
							intent = new Intent(this, Class.forName(mainClassName));
							intent.putExtra("userId", user_id);
						}
						startActivity(intent);
						Const.overridePendingTransition(this);
					} else if (chatMsgEntity.geteMMessage().getFrom().equals(UtilsSharedPreferences.getSharedPreferences(ActivityGroupChat.this, "SHARED_PREFERENCES_IMUSERNAME", ""))) {
						Intent intent;
						if (3 == appType || 4 == appType) {
							mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChat.this, ActivityGroupChat.this.getComponentName(), "FriendDetail");
							intent = new Intent(this, Class.forName(mainClassName));
							intent.putExtra("userId", user_id);
							intent.putExtra("userHead", user_head);
							intent.putExtra("userName", user_name);
						} else {
							mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChat.this, ActivityGroupChat.this.getComponentName(), "FriendDetailChat");
							intent = new Intent(this, Class.forName(mainClassName));
							intent.putExtra("userId", user_id);
							intent.putExtra("userHead", user_head);
							intent.putExtra("userName", user_name);
							intent.putExtra("accountType", accountType);
						}
						startActivity(intent);
						Const.overridePendingTransition(this);
					}else{
						showToast(getString(R.string.group_chat_setting_no_right));
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets iMflag so the resume after the picker skips its reload and isUpView so it scrolls to
	 * the bottom; the result arrives as SELECT_CASE_REQUEST.
	 */
	public void onClickCase(View view) {
		iMflag = "sendCaseMessage";
		isUpView = true;
		mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChat.this, getComponentName(), "ActivityDoctorCaseManagement");
		// The class launched is the one named by the ActivityHealthRecordMember meta-data entry.
		mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChat.this, getComponentName(), "ActivityHealthRecordMember");
		try {
			Intent intent = new Intent(this, Class.forName(mainClassName));
			intent.putExtra("intent_type", "intent_type_value3");
			startActivityForResult(intent, SELECT_CASE_REQUEST);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Const.overridePendingTransition(this);
	}

	/**
	 * With flag getUserId it sets the reply's accountId on the row when non-empty and opens that
	 * profile. Otherwise it refreshes userName and userHead and builds address. Any exception is
	 * only logged.
	 */
	private void doSuccessGetUserInfo(Object obj, ChatMsgEntity chatMsgEntity) {
		JSONObject jsonObject = (JSONObject) obj;
		try {
			if (flag.equals("getUserId")) {

				String userId = "";
				if (jsonObject != null) {
					userId = jsonObject.getString("accountId");
				}
				if (chatMsgEntity != null && !TextUtils.isEmpty(userId)) {
					chatMsgEntity.setUser_id(userId);
				}
				goToUserInfoView(chatMsgEntity);
			} else {
				userName = UtilsMy.JSONGetString(jsonObject, "realname", userName);
				userHead = UtilsMy.JSONGetString(jsonObject, "head", userHead);
				// When isDoctor() is false the address is the hospital title under doctorinfo;
				// otherwise it is the province and city titles joined by a space, e.g. "P C". A
				// missing level leaves address unchanged.
				if (!isDoctor()) {
					if (!((JSONObject) obj).isNull("doctorinfo") && !((JSONObject) obj).getJSONObject("doctorinfo").isNull("hospital")
							&& !((JSONObject) obj).getJSONObject("doctorinfo").getJSONObject("hospital").isNull("title")) {
						address = ((JSONObject) obj).getJSONObject("doctorinfo").getJSONObject("hospital").getString("title");
					}
				} else {
					if (!((JSONObject) obj).isNull("location") && !((JSONObject) obj).getJSONObject("location").isNull("province")
							&& !((JSONObject) obj).getJSONObject("location").getJSONObject("province").isNull("title")
							&& !((JSONObject) obj).getJSONObject("location").isNull("city") && !((JSONObject) obj).getJSONObject("location").getJSONObject("city").isNull("title")) {
						address = ((JSONObject) obj).getJSONObject("location").getJSONObject("province").getString("title") + " "
								+ ((JSONObject) obj).getJSONObject("location").getJSONObject("city").getString("title");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Groups only and only when online: removes the message from the stored conversation by id and
	 * the row by index, so position must point at that same row in mDataArrays.
	 */
	public void deleteMessage(ChatMsgEntity chatMsgEntity, int position) {
		if (!UtilsString.isEmpty(groupId) && NetworkUtil.isNetworkAvailable(ActivityGroupChat.this)) {
			flag = "deleteMessage";
			EMConversation conversation = EMClient.getInstance().chatManager().getConversation(iMpatientGroupId);
			conversation.removeMessage(chatMsgEntity.getMessageId());
			mDataArrays.remove(position);
			chatMsgViewAdapter.setData(mDataArrays);
		}

	}

	/**
	 * Dispatches on flag; only getGroupInfo changes state, and the other flags only log their
	 * result.
	 */
	@Override
	protected void doSuccess(Object obj) {

		if (!UtilsString.isEmpty(flag)) {
			if("flagCase".equals(flag)){
				LogUtil.v("ActivityGroupChat","##-->>病例授权成功:"+obj.toString());
			}
			if (flag.equals("deleteMessage")) {
				if (obj != null && !UtilsString.isEmpty(obj.toString())) {
					LogUtil.v("ActivityGroupChat","##-->>Delete message successfully results:"+ obj.toString());
				}
			} else if (flag.equals("getOldMessage")) {
				if (obj != null && !UtilsString.isEmpty(obj.toString())) {
					LogUtil.v("ActivityGroupChat","##-->>Get old message successfully results:"+ obj.toString());
				}
			} else if (flag.equals("getGroupInfo")) {
				if (obj != null && !UtilsString.isEmpty(obj.toString())) {
					LogUtil.v("ActivityGroupChat","##-->>Get group info successfully results:"+ obj.toString());
					try {
						JSONObject jsonObject = (JSONObject) obj;
						if (!jsonObject.isNull("title")) {
							String title = jsonObject.getString("title");
							if (!UtilsString.isEmpty(title)) {
								groupName = title;
								titleTextView.setText(groupName);
							}
						}
						// member_count is shown in the second title as "(n)", e.g. "12" gives
						// "(12)".
						if (!jsonObject.isNull("member_count")) {
							member_count = jsonObject.getString("member_count");
							if (!UtilsString.isEmpty(member_count)) {
								titleTextView2.setText("(" + member_count + ")");
							}
						}
						// Administrator user ids are appended to groupMemberUserIds3 and the whole
						// list is handed to the adapter.
						if (!jsonObject.isNull("administrators")) {

							JSONArray jsonArray = jsonObject.getJSONArray("administrators");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								if (!jsonObject2.isNull("user_id") && !UtilsString.isEmpty(jsonObject2.getString("user_id"))) {
									groupMemberUserIds3.add(jsonObject2.getString("user_id"));
								}
							}
							chatMsgViewAdapter.setIds3(groupMemberUserIds3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}

				}
			}
		}
	}

	/**
	 * Writes the global background-link flag: true on the first resume pass, false before the
	 * gallery or camera opens.
	 */
	private void sendIsBackgroundLink(boolean isBL) {
		ApplicationInfo.isBackgroundLink = isBL;
	}

	/**
	 * Shows the send button instead of the more button; this and hideSend both close the more
	 * panel.
	 */
	private void showSend() {
		moreButton.setVisibility(View.GONE);
		sendButton.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.GONE);
	}

	private void hideSend() {
		moreButton.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.GONE);
		moreLayout.setVisibility(View.GONE);
	}

	/**
	 * Toggles the more panel: closing it returns focus to the edit box, opening it switches the
	 * send button back to the more button.
	 */
	private void showMore() {
		if (moreLayout.getVisibility() == View.VISIBLE) {
			editText.requestFocus();
			moreLayout.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);// 布局
		}
	}

	/**
	 * Switches the input bar to voice: hides the edit box and shows the talk button and the
	 * keyboard toggle.
	 */
	private void showKeybord() {
		keyboardButton.setVisibility(View.VISIBLE);
		recordButton.setVisibility(View.GONE);
		talkButton.setVisibility(View.VISIBLE);
		editText.setVisibility(View.GONE);
	}

	/**
	 * Switches back to text input; requesting focus triggers the focus listener, which shows the
	 * keyboard.
	 */
	private void hideKeybord() {
		keyboardButton.setVisibility(View.GONE);
		recordButton.setVisibility(View.VISIBLE);
		talkButton.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
		editText.requestFocus();
	}

	/**
	 * Loads the send chime on each call and plays it once when the load completes.
	 */
	private void playAudioSend() {
		final int soundId = soundPool.load(this, R.raw.chat_voice_send, 0);
		// The listener replaces any earlier one on the shared pool and plays the soundId captured
		// here, after pausing all earlier streams; play uses full volume, priority 1, no loop and
		// normal rate.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				for (Integer streamID : soundStreams.keySet()) {
					soundPool.pause(streamID);
				}
				int streamID = soundPool.play(soundId, 1, 1, 1, 0, 1);
				soundStreams.put(streamID, streamID);
				if (streamID == 0)
					LogUtil.e("ActivityGroupChat","##-->>play audio failed");
				else
					LogUtil.e("ActivityGroupChat","##-->>play audio success");

			}
		});
	}

	/**
	 * Shows the recording overlay and starts its animation; the background must be an
	 * AnimationDrawable for the cast.
	 */
	private void showRecordImage() {
		chat_iv_voice.setVisibility(View.VISIBLE);
		chat_iv_voice.setBackgroundResource(R.drawable.recording);
		animaition = (AnimationDrawable) chat_iv_voice.getBackground();
		animaition.start();
	}

	private void hideRecordImage() {
		chat_iv_voice.setVisibility(View.GONE);
	}

	/**
	 * Stops the animation, shows the too-short image, and the one-second timer then hides the
	 * overlay.
	 */
	private void showTooShort() {
		if (animaition != null) {
			animaition.stop();
		}
		chat_iv_voice.setBackgroundResource(R.drawable.too_short);
		countDownTimer.start();
	}

	/**
	 * The cancel image stays until actionUp hides the overlay.
	 */
	private void showCancel() {
		if (animaition != null) {
			animaition.stop();
		}
		chat_iv_voice.setBackgroundResource(R.drawable.undo_sending);
	}

	/**
	 * Plays the file at the app's external music directory followed directly by url, with the same
	 * load-then-play steps as playAudioSend.
	 */
	public void playAudio(String url) {
		final String file = UtilsSDCard.getExternalFilesDirMusic(this) + url;
		final int soundId = soundPool.load(file, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				for (Integer streamID : soundStreams.keySet()) {
					soundPool.pause(streamID);
				}
				int streamID = soundPool.play(soundId, 1, 1, 1, 0, 1);
				soundStreams.put(streamID, streamID);
				if (streamID == 0)
					LogUtil.e("ActivityGroupChat","##-->>play audio failed");
				else
					LogUtil.e("ActivityGroupChat","##-->>play audio success");

			}
		});
	}

	/**
	 * Stored so onDestroy can release it.
	 */
	public void setPlayHandler(PlayHandler playHandler) {
		this.playHandler = playHandler;
	}

	/**
	 * Countdown values 0 to 10 pick countdown_0 to countdown_10; at 10 the recording animation is
	 * stopped too, and any other value leaves the image as it is.
	 */
	@Override
	public void onTick(int time) {
		switch (time) {
		case 0:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_0);
			break;
		case 1:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_1);
			break;
		case 2:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_2);
			break;
		case 3:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_3);
			break;
		case 4:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_4);
			break;
		case 5:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_5);
			break;
		case 6:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_6);
			break;
		case 7:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_7);
			break;
		case 8:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_8);
			break;
		case 9:
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_9);
			break;
		case 10:
			if (animaition != null) {
				animaition.stop();
			}
			chat_iv_voice.setBackgroundResource(R.drawable.countdown_10);
			break;
		default:
			break;
		}
	}

	/**
	 * Code 0 shows an OK-only warning about the audio permission, whose button dismisses it; other
	 * codes are ignored.
	 */
	@Override
	public void onAudioError(int i) {
		switch (i) {
		case 0:
			String messsage = getString(R.string.dialog_title_warm_prompt);
			String d = getString(R.string.audio_permissions_no);
			utilsDialog.showConfirmOnlyOk(messsage, d, "", doConfirmDialogOn, 3);
			break;

		default:
			break;
		}
	}

	@Override
	public void doNetGetPostResult(final Message msg) {
	}

	/**
	 * Created on first use and kept for later calls.
	 */
	public AccessPermissionUtils getPermissionUtil() {
		if (mAccessPermissionUtils == null) {
			mAccessPermissionUtils = new AccessPermissionUtils(this);
		}
		return mAccessPermissionUtils;
	}

	/**
	 * 选择图片
	 */
	public void onClickPhoto(View view) {
		// Opens the gallery only when no runtime check is needed or the wrapper reports both
		// storage permissions held; the request uses code 3.
		if (getPermissionUtil().needCheckPermission()) {
			boolean isHasPermission = getPermissionUtil()
					.insertDummyContactWrapper(3,
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (isHasPermission) {
				openImageStore();
			}
		} else {
			openImageStore();
		}
		
	}
	/**
	 * 打开相册
	 */
	private void openImageStore() {
		// iMflag makes the resume on return skip its reload, and isUpView makes it scroll to the
		// bottom.
		iMflag = "sendImageMessage";
		sendIsBackgroundLink(false);
		isUpView = true;
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
		intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
		Const.overridePendingTransition(this);
	}
	/**
	 * 拍照
	 */
	public void onClickCamera(View view) {
		// Opens the camera only when no runtime check is needed or the wrapper reports CAMERA
		// held; the request uses code 4.
		if (getPermissionUtil().needCheckPermission()) {
			boolean isHasPermission = getPermissionUtil()
					.insertDummyContactWrapper(4,
							Manifest.permission.CAMERA);
			if (isHasPermission) {
				openCamera();
			}
		} else {
			openCamera();
		}
	}
	/**
	 * 打开相机
	 */
	private void openCamera() {
		// The photo is written to the path from TakePicUtil.getLocalImgPath2, and onActivityResult
		// asks the same method for the path again, so both calls must give the same path.
		iMflag = "sendImageMessage";
		sendIsBackgroundLink(false);
		isUpView = true;
		if (!(UtilsSDCard.hasSDcard())) {
			showToast(getText(R.string.no_sd_no_camera));
		} else {
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 拍照
			// 需要在manifest里声明权限
			tempFile = TakePicUtil.getLocalImgPath2(this);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(tempFile)));
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			Const.overridePendingTransition(this);
		}
	}

	/**
	 * Resends the EMMessage stored on the row at position with iMflag sendMsgAgain, so the
	 * callback rebinds that row instead of appending a copy; the row must already hold its
	 * EMMessage.
	 */
	public void onClickIMWaring(ChatMsgEntity chatMsgEntity, final int position) {

		if (!UtilsString.isEmpty(iMpatientGroupId)) {
			iMflag = "sendMsgAgain";
			EMMessage eMMessage = mDataArrays.get(position).geteMMessage();
			EMClient.getInstance().chatManager().sendMessage(eMMessage);
			UtilsLog.e("ActivityGroupChat","##-->>环信重新发送消息");
			messageCallback(eMMessage,mDataArrays.get(position));
		}
	}

	/**
	 * Records the last touch coordinates before normal dispatch, so getX and getY return where the
	 * screen was last touched.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		x = ev.getX();
		y = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * 病例授权
	 */
	private void authorizationCase() {
		// Consumes flagCase once and sets flag for doSuccess's log. Only non-doctors online send
		// the request, with caseId, patientId, accountType and either doctorId (private) or
		// groupId; when offline the flag is already consumed and no retry happens.
		if ("flagCase".equals(flagCase)) {
			flagCase = "";
			flag = "flagCase";
			if(NetworkUtil.isNetworkAvailable(this) && !ApplicationInfo.isDoctor){
				String urlString = UrlsUtil.getHealthRecordAuthorizationCase();
				Map<String, String> params = new HashMap<String, String>();
				params.put("caseId", caseId);
				params.put("patientId", patientId);
				if(isPrivate){
					params.put("doctorId", (TextUtils.isEmpty(this.doctorId))?userId:doctorId);
				}else{
					params.put("groupId", iMpatientGroupId);
				}
				params.put("accountType",ApplicationInfo.getInstance().getAccountType());
				BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, false);
				t.execute( urlString, params, "请稍后...", "POST");
			}
		}
	}

	/**
	 * 刷新录音UI
	 * 
	 * @param mDataArrays
	 */
	private void refreshAudio(List<ChatMsgEntity> mDataArrays) {
		// Marks each audio row whose text equals the adapter's playing URL as playing and gives
		// the adapter its index, so the playing mark follows the row after prepends; e.g. a
		// playing row 3 becomes row 33 after 30 older rows are inserted.
		String ceneterUrl = chatMsgViewAdapter.getPlayingUrl();
		String text = "";
		MessageType messageType = null;
		if (!UtilsString.isEmpty(ceneterUrl)) {
			for (int i = 0; i < mDataArrays.size(); i++) {
				text = mDataArrays.get(i).getText();
				messageType = mDataArrays.get(i).getMessageType();
				if (messageType != null && messageType.equals(MessageType.AUDIO)
						&& !UtilsString.isEmpty(text) && ceneterUrl.equals(text)) {
					mDataArrays.get(i).setPlay(true);
					chatMsgViewAdapter.setmCurPlayingPos(i);
				}
			}
		}
	}

	/**
	 * Only RESULT_OK results are handled, and super is called only for those.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The gallery Uri is turned into a file and sent as an image.
			case IMAGE_REQUEST_CODE:
				Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri

				LogUtil.v("ActivityGroupChat","##-->>Image:"+selectedImage);
				File file = UtilsSDCard.imageUriToFile(this, selectedImage);
				imageSend(file);
				break;
			case CAMERA_REQUEST_CODE:
				// The camera path is requested again from TakePicUtil rather than read from
				// tempFile.
				tempFile = TakePicUtil.getLocalImgPath2(this);
				LogUtil.v("ActivityGroupChat","##-->>Camera:"+tempFile);
				File file2 = UtilsSDCard.imagePathToFile(this, tempFile);
				imageSend(file2);
				break;
			// caseId and patientId are kept for authorizationCase before the case message is sent.
			case SELECT_CASE_REQUEST:
				caseId = data.getStringExtra("caseId");
				patientId = data.getStringExtra("patientId");
				String title = data.getStringExtra("title");
				sendIMCaseMessage(title, MessageType.CASE.getValue(), "",
						data);
				break;
			case GROUP_SETTING_REQUEST:
				boolean isDeleteGroup = data.getBooleanExtra("isDeleteGroup",
						false);
				boolean isClearGroupMessage = data.getBooleanExtra(
						"isClearGroupMessage", false);
				// Deleting the group removes its local messages through MessageManager and leaves
				// the screen as the top back button does.
				if (isDeleteGroup) {
					String userId = ApplicationInfo.getInstance().loginUserId;
					MessageManager.deleteMessageGroup(ActivityGroupChat.this,
							userId, groupId);
					onClickTopBack(null);
				} else {

					// Clearing history resets paging and empties the list, so the next onResume's
					// load starts from an empty list.
					if (isClearGroupMessage) {
						last_message_id = "";
						page = 1;
						mDataArrays.clear();
					} else {
						groupName = data.getStringExtra("groupName");
						if (!UtilsString.isEmpty(groupName)) {
							titleTextView.setText(groupName);
						}
					}
				}
				break;
			case REQUEST_CODE_AT_MEMBER:
				String userId = data.getStringExtra("userId");
				String userName = data.getStringExtra("userName");
				String imUserName = data.getStringExtra("imUserName");
				// Empty names and the literal "null" are ignored; a comma is appended to form the
				// mention key, and the keyboard is toggled instead of forced.
				if (!TextUtils.isEmpty(imUserName) && !"null".equals(imUserName)) {
					imUserName +=",";
					addUserToAt(userId,userName,imUserName,false);
				}
				break;
			// Clears rows when personal settings cleared history, then reloads; the reload only
			// fills an empty list.
			case REQUEST_CODE_CHAT_PERSONAL_SETTING:
				isClearMsg = data.getBooleanExtra("isClearMsg",false);
				if (isClearMsg) {
					mDataArrays.clear();
				}
				loadIMMessageFirst();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Pending mentions for the next send; addAttribute reads them and clearEditText empties them.
	 */
	private List<LUserInfo> lUserInfos = new ArrayList<LUserInfo>();
	private List<MatcherGroup> matcherGroups = new ArrayList<MatcherGroup>();

	/**
	 * Switches the bar back to text input, records the mention and inserts its formatted name at
	 * the cursor.
	 */
	public void addUserToAt(String userId,String userName,String imUserName,boolean isAddAt) {
		if (talkButton.getVisibility() == View.VISIBLE) {
			talkButton.setVisibility(View.GONE);
		}
		if (keyboardButton.getVisibility() == View.VISIBLE) {
			keyboardButton.setVisibility(View.GONE);
		}
		if (editText.getVisibility() != View.VISIBLE) {
			editText.setVisibility(View.VISIBLE);
		}
		if (recordButton.getVisibility() != View.VISIBLE) {
			recordButton.setVisibility(View.VISIBLE);
		}
		chat_rl_facechoose.setVisibility(View.GONE);

		// A known IM name reuses its stored display name and adds no entry; an empty display name
		// becomes "**" after formatting.
		if (!UtilsString.isEmpty(imUserName)) {

			boolean isExistUserId = false;
			for (int i = 0; i < lUserInfos.size(); i++) {
				LUserInfo lUserInfo = lUserInfos.get(i);
				String LuimUserName = lUserInfo.getImUserName();
				if (!UtilsString.isEmpty(LuimUserName) && imUserName.equals(LuimUserName)) {
					isExistUserId = true;
					userName = lUserInfo.getUserName();
				}
			}
			
			userName = utilsRegularExpressions.format(userName);
			if (UtilsString.isEmpty(userName)) {
				userName = "**";
			}
			// A new IM name whose display name matches an existing entry is added but returns
			// early, without inserting text or focusing the box.
			if (!isExistUserId) {
				for (LUserInfo lUserInfo : lUserInfos) {
					if (userName.equals(lUserInfo.getUserName())) {
						LUserInfo lUserInfo2 = new LUserInfo();
						lUserInfo2.setUserId(userId);
						lUserInfo2.setUserName(userName);
						lUserInfo2.setImUserName(imUserName);
						lUserInfos.add(lUserInfo2);
						return;
					}
				}
				LUserInfo lUserInfo2 = new LUserInfo();
				lUserInfo2.setUserId(userId);
				lUserInfo2.setUserName(userName);
				lUserInfo2.setImUserName(imUserName);
				lUserInfos.add(lUserInfo2);
			}
			userName = utilsRegularExpressions.setUserName(userName, isAddAt);
			int start = editText.getSelectionStart();
			String content = editText.getText().toString();
			// lengthEnd counts the characters after the cursor so it lands just past the inserted
			// name; e.g. "hello" with the cursor at 2 and "@Ann " inserted gives "he@Ann llo" and
			// selection 10 - 3 = 7.
			int lengthEnd = content.length() - start;
			content = content.substring(0, start) + userName + content.substring(start);
			editText.setText(content);
			editText.setSelection(content.length() - lengthEnd);
		}

		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// isAddAt true forces the keyboard open; false toggles it.
		if (isAddAt) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Hides the keyboard and sets the result before the base class handles the back action.
	 */
	@Override
	public void onClickTopBack(View v) {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
		}
		setResult();
		super.onClickTopBack(null);
	}

	/**
	 * Sets the same result as the top back button.
	 */
	@Override
	public void onBackPressed() {
		setResult();
		super.onBackPressed();
	}

	/**
	 * Called from setResult and again in onDestroy, so live messages stop arriving as soon as the
	 * user leaves.
	 */
	public void removeIMListener(){
		UtilsLog.e("ActivityGroupChat","##-->>环信消息监听 remove");
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
	}

	/**
	 * Marks the conversation read, stops the listener and always returns RESULT_OK; isClearMsg is
	 * included only when no rows are shown.
	 */
	private void setResult() {
		clearIsReadMessage();
		removeIMListener();
		
		Intent intent = new Intent();
		if (mDataArrays.size() == 0) {
			intent.putExtra("isClearMsg", isClearMsg);
		}
		this.setResult(RESULT_OK, intent);
	}

	/**
	 * Broadcasts ACTION_UP_ACTIVITY_CHAT_UPDATE_VIEW for other screens and restores the sound
	 * preference when it was on before entry.
	 */
	@Override
	protected void onStop() {
		Intent intentBroad = new Intent();
		intentBroad.setAction("ACTION_UP_ACTIVITY_CHAT_UPDATE_VIEW");
		this.sendBroadcast(intentBroad);
		LogUtil.v("ActivityGroupChat","##-->>intentBroad:"+intentBroad.toString());
		if ("1".equals(msgVoice)) {
			UtilsSharedPreferences.setSharedPreferences(ActivityGroupChat.this,
					"SHARED_PREFERENCES_OPEN_NEW_MESSAGE_VOICE", "1");
		}
		super.onStop();
	}

	/**
	 * Releases the player, the sound pool, the listener and the receiver.
	 */
	@Override
	protected void onDestroy() {
		if (playHandler != null) {
			playHandler.release();
		}
		soundPool.release();
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		if (receiverUpGroupId != null) {
			this.unregisterReceiver(receiverUpGroupId);
		}
		super.onDestroy();
	}

	/**
	 * Pressed state of the talk button.
	 */
	@Override
	public void actionDown() {
		talkButton.setBackgroundResource(R.drawable.shape_menu_bg_a_talk);
		talkButton.setText(getText(R.string.btn_talk_end));
	}

	/**
	 * 0 shows the recording overlay, 1 the cancel image.
	 */
	@Override
	public void actionMove(int arg0) {
		switch (arg0) {
		case 0:
			showRecordImage();
			break;
		case 1:
			showCancel();
			break;
		default:
			break;
		}
	}

	/**
	 * Restores the talk button, then 0 sends path plus name with the recorder's duration cast to
	 * int, 1 shows the too-short image, and anything else hides the overlay.
	 */
	@Override
	public void actionUp(int arg0, String path, String name) {
		talkButton.setBackgroundResource(R.drawable.shape_menu_bg_b);
		talkButton.setText(getText(R.string.btn_talk));
		switch (arg0) {
		case 0:
			hideRecordImage();
			sendIMRecord(path + name, (int) utilsRecord.getDuration());
			break;
		case 1:
			showTooShort();
			break;
		default:
			hideRecordImage();
			break;
		}
	}

	/**
	 * Dismisses the audio permission dialog.
	 */
	private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
		}
	};

	/**
	 * 注册刷新聊天界面的广播
	 */
	private void registerReceiverUpUnreadCount() {

		// Four actions are registered, but onReceive acts only on BROADCAST_UP_UNREAD_COUNT.
		this.receiverUpGroupId = new ReceiverUpGroupId();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.BROADCAST_UP_UNREAD_COUNT");
		intentFilter.addAction("com.action.BROADCAST_UP_GET_CITYS");
		intentFilter.addAction(Const.ACTION_GET_LOCATION);
		intentFilter.addAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
		// Not exported: only this app's own broadcasts may switch the chat to another group.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(this.receiverUpGroupId, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(this.receiverUpGroupId, intentFilter);
		}
	}

	/**
	 * 刷新聊天界面
	 */
	private class ReceiverUpGroupId extends BroadcastReceiver {

		/**
		 * A non-empty iMpatientGroupId extra switches the screen to that conversation: both ids
		 * change, it is marked read and group info is requested again. Rows already shown are not
		 * cleared here.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.v("ActivityGroupChat","##-->>接收到广播，刷新UI，广播类型："+action);
			if (action.equals("com.action.BROADCAST_UP_UNREAD_COUNT")) {
				String GroupId = intent.getStringExtra("iMpatientGroupId");
				if (!TextUtils.isEmpty(GroupId)) {
					iMpatientGroupId = GroupId;
					groupId = GroupId;
					clearIsReadMessage();
					initNetIM();
				}
			}

		}

	}

}
