/*
 * Keeps a WebSocket to the chat server open while the app is in the foreground, acknowledges
 * incoming messages and raises a notification for pushed ones. onStartCommand starts a loop thread
 * whose run method calls connect() whenever the socket is closed, sleeping time ms between checks.
 * connect() also sets that interval from the foreground state. Each text frame goes through
 * parseSocketResults, which hands it to UtilsJsonSocket, then to notifyPush, and sends a receipt
 * through sendMessageV2. notifyPush fills shared fields that ThreadShow and the handler then read
 * in order: message 1 sets the icon, and message 0 posts the notification.
 */
package com.melraro.base.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Base64;
import android.widget.RemoteViews;

import com.melnevex.base.utils.UtilsJsonMapper;
import com.melnevex.base.utils.UtilsPhoneInfo;
import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.activity.ActivityDetailPlusSign;
import com.melraro.base.activity.BookDetailScreen;
import com.melraro.base.activity.OrderDetailScreen;
import com.melraro.base.activity.SystemMessageScreen;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.MessageType;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.application.SocketCommand;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.model.socket.SocketContentSend;
import com.melraro.base.model.socket.SocketRequest;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.jpush.ExampleUtil;
import com.melraro.patients.picc.R;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket通讯服务
 */
public class ServiceSocketConnect extends Service implements Runnable {
	private final static String TAG = "ServiceSocketConnect";
	/**
	 * Sleep interval of the reconnect loop in ms. connect() sets it to 2000 in the foreground and
	 * 20000 in the background.
	 */
	private long time = 2000;

	public final static String TYPE_SOCKET = "com.intent.type_socket";
	public final static String TYPE_SOCKET_CONTENT = "com.intent.type_socket_content";
	public final static String TYPE_SOCKET_IS_BACKGROUND_LINK = "isBackgroundLink";
	/** Socket操作类型 - 0.发送消息 */
	public final static int TYPE_SOCKET_SEND = 0;
	/** Socket操作类型 - -1.空 */
	private final static int TYPE_SOCKET_NULL = -1;
	private int typeSocket;

	/** 广播类型 - 讨论组个人-UI更新 */
	public final static String ACTION_UP_ACTIVITY_GROUP_CHAT = MyApplication.packageName + "com.action.ActivityGroupChat";
	/** 广播类型 - 讨论组个人-获取历史消息记录 */
	public final static String ACTION_UP_ACTIVITY_GROUP_CHAT_GET_OLD_MESSAGE = MyApplication.packageName + "com.action.ActivityGroupChat.getOldMessage";
	/** 广播类型 - 讨论组个人-聊天-push消息进入 */
	public final static String ACTION_UP_ACTIVITY_GROUP_CHAT_PUSH = MyApplication.packageName + "com.action.ActivityGroupChat.push";
	/** 广播类型 - 讨论组个人-聊天-push消息-content */
	public final static String ACTION_UP_ACTIVITY_GROUP_CHAT_PUSH_CONTENT = MyApplication.packageName + "com.action.ActivityGroupChat.push.content";
	/** 广播类型 - 讨论组个人-聊天-send消息发送成功 */
	public final static String ACTION_UP_ACTIVITY_GROUP_CHAT_SEND = MyApplication.packageName + "com.action.ActivityGroupChat.send";
	/** 广播类型 - 讨论组个人-聊天-send消息发送成功-content */
	public final static String ACTION_UP_ACTIVITY_GROUP_CHAT_SEND_CONTENT = MyApplication.packageName + "com.action.ActivityGroupChat.send.content";
	/** 广播类型 - 讨论组个人-聊天-send消息发送成功-type */
	public final static String ACTION_UP_ACTIVITY_GROUP_CHAT_SEND_TYPE = MyApplication.packageName + "com.action.ActivityGroupChat.send.type";
	/** 广播类型 - 讨论组个人-聊天--撤销消息失败 */
	public final static String ACTION_UP_ACTIVITY_CHAT_REVOKE_FAILURE = MyApplication.packageName + "com.action.ActivityGroupChat.send.revoke.failure";

	/** 广播类型 - 私聊-聊天-push消息进入 */
	public final static String ACTION_UP_ACTIVITY_CHAT_PUSH = MyApplication.packageName + "com.action.ActivityChat.push";
	/** 广播类型 - 私聊-聊天-push消息-content */
	public final static String ACTION_UP_ACTIVITY_CHAT_PUSH_CONTENT = MyApplication.packageName + "com.action.ActivityChat.push.content";
	/** 广播类型 - 私聊-聊天-send消息发送成功 */
	public final static String ACTION_UP_ACTIVITY_CHAT_SEND = MyApplication.packageName + "com.action.ActivityChat.send";
	/** 广播类型 - 私聊-聊天-send消息发送成功-content */
	public final static String ACTION_UP_ACTIVITY_CHAT_SEND_CONTENT = MyApplication.packageName + "com.action.ActivityChat.send.content";
	/** 广播类型 - 私聊-聊天-send消息发送成功-type */
	public final static String ACTION_UP_ACTIVITY_CHAT_SEND_TYPE = MyApplication.packageName + "com.action.ActivityChat.send.type";
	/** 处理JSON */
	private UtilsJsonSocket utilsJson;

	/**
	 * One connection object is reused by every connect() call, and run, sendMessage and
	 * sendMessageV2 check isConnected() on it before connecting.
	 */
	protected WebSocketConnection wsc = new WebSocketConnection();

	/**
	 * cmd and type describe the last pushed message; notifyPush sets them and the handler reads
	 * them. type is 1 when cmd contains "system", else 0.
	 */
	private String cmd;
	private int type;

	/**
	 * Read from the logOut extra on each start; while it is true, onDestroy does not start the
	 * service again.
	 */
	private boolean logOut = false;
	/**
	 * Supplies the login token; connect() opens no socket while the token is empty.
	 */
	private ApplicationConstants applicationConstants = ApplicationConstants.getInstant(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Started after login (ActivityMain) it keeps the socket open in a thread of its own; started with
	 * logOut=true (MyApplication.doLogout) it closes the socket and stops.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent counts as a normal start, not a logout.
		logOut = intent != null && intent.getBooleanExtra("logOut", false);
		if (logOut) {
			// Clearing isCycle lets run end at its next check. stopSelf then leads to onDestroy,
			// which skips the restart because logOut is now true.
			isCycle = false;
			wsc.disconnect();
			stopSelf();
		} else if (thread == null || !thread.isAlive()) {
			// Reached only when no loop thread is alive, so repeated starts never spawn a second
			// loop.
			isCycle = true;
			thread = new Thread(this);
			thread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private boolean isCycle = true;
	private Thread thread;

	/** Connects again whenever the socket is closed, every time ms (connect() sets it). */
	@Override
	public void run() {
		while (isCycle) {
			if (!wsc.isConnected()) {
				// connect() can return without connecting, in the background or with no token; the
				// loop simply tries again after the sleep.
				connect();
			}
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				// An interrupt ends this thread; because the thread is then no longer alive, the
				// next onStartCommand starts a new one.
				return;
			}
		}
	}

	/**
	 * Starts this service again while it is being destroyed, so the socket service comes back
	 * after a stop, except after a logout. Any exception from startService is swallowed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			LogUtil.v(TAG, "##-->>onDestroy();");
			// An ordinary stop therefore brings the service straight back, and the new start sees
			// logOut as false again.
			if (!logOut) {
				Intent intent = new Intent(this, ServiceSocketConnect.class);
				startService(intent);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 链接方法
	 */
	protected void connect() {
		// Set on every attempt, even when the attempt is skipped in the background.
		MyApplication.isBackgroundLink = true;
		boolean isRunningForeground = ExampleUtil.isRunningForeground(this);
		// In the background no socket is opened and the loop slows down: a closed socket is
		// retried every 20000 ms instead of every 2000 ms.
		if(!isRunningForeground){
			time = 20000;
			return;
		} else {
			time = 2000;
		}
		if (!UtilsString.isEmpty(applicationConstants.getToken())) {
			LogUtil.v(TAG, "##-->>Token is not null, start the connection Socket...");
			try {
				// The token goes Base64-encoded with NO_WRAP, so on one line, as the ticket
				// parameter, next to the IMEI and the app version.
				String wsUri = ServiceConstants.SOCKET_HOST + "?ticket=" + Base64.encodeToString(applicationConstants.getToken().getBytes(), Base64.NO_WRAP) + "&device="
						+ UtilsPhoneInfo.getImei(this) + "&version=" + MyApplication.version;
				String device_id = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_DEVICE_ID",
						"");
				// device_id is appended only when a stored value exists.
				if (!UtilsString.isEmpty(device_id)) {
					wsUri += "&device_id=" + device_id;
				}
				// 只记录主机地址，不记录带令牌的完整链接
				LogUtil.e(TAG, "##-->>The Socket link url : " + ServiceConstants.SOCKET_HOST);

				// The handler below receives the open, close and frame events of this connection
				// after the call returns.
				wsc.connect(wsUri, new WebSocketHandler() {

					@Override
					public void onBinaryMessage(byte[] payload) {
						LogUtil.d(TAG, "onBinaryMessage size=" + payload.length);
					}

					@Override
					public void onClose(int code, String reason) {
						// A close while a send is pending runs updateIsSend2 and clears isSending,
						// so the pending state does not carry over to the next connection.
						if (isSending) {
							if (utilsJson == null)
								utilsJson = new UtilsJsonSocket(ServiceSocketConnect.this, MyApplication.loginUserId);
							utilsJson.updateIsSend2();
							isSending = false;
						}
						LogUtil.d(TAG, "onClose reason=" + reason);
					}

					@Override
					public void onOpen() {
						LogUtil.d(TAG, "onOpen");
					}

					@Override
					public void onRawTextMessage(byte[] payload) {
						LogUtil.d(TAG, "onRawTextMessage size=" + payload.length);
					}

					@Override
					public void onTextMessage(String payload) {
						// Each text frame goes to parseSocketResults, which may send a receipt
						// back over this same connection.
						parseSocketResults(payload);
					}
				});

				// 先检测网络
				if (isSending) {
					// When a send is pending and the network check fails, the pending send is
					// settled through updateIsSend2 and isSending is reset, the same way as on
					// close.
					if (!NetworkUtil.isNetworkAvailable2(this)) {
						if (utilsJson == null)
							utilsJson = new UtilsJsonSocket(this, MyApplication.loginUserId);
						utilsJson.updateIsSend2();
						isSending = false;
						return;
					}
				}
			} catch (WebSocketException e) {
				// A failed connect request only prints the trace; the loop in run retries after
				// its sleep.
				e.printStackTrace();
			}
		} else {
			LogUtil.e(TAG, "##-->>Token为空，无法建立Socket链接。");
		}
	}

	/**
	 * socket接收的结果值解析
	 * 
	 * @param payload
	 */
	private void parseSocketResults(String payload) {
		// Empty frames are ignored.
		if (!UtilsString.isEmpty(payload)) {
			LogUtil.e(TAG, "##-->>onTextMessage：" + payload);
			if (utilsJson == null)
				utilsJson = new UtilsJsonSocket(this, MyApplication.loginUserId);
			// JSONToMessage returns the ids to acknowledge and also sets the cmd that notifyPush
			// and the branches below read, so it must run first.
			String messageIds = utilsJson.JSONToMessage(payload);
			notifyPush(payload);

			// 收到对消息回应
			if (!UtilsString.isEmpty(messageIds)) {
				SocketContentSend socketContentSend = new SocketContentSend();
				socketContentSend.setMessage_id(messageIds);
				socketContentSend.setUser_id(MyApplication.loginUserId);
				SocketRequest<SocketContentSend> request = new SocketRequest<SocketContentSend>();

				// "group" is tested first, so a cmd containing both "group" and "system" gets
				// GROUP_RECV.
				if (utilsJson.getCmd().contains("group")) {
					request.setCmd(SocketCommand.GROUP_RECV.getValue());
				} else if (utilsJson.getCmd().contains("private") || utilsJson.getCmd().contains("personal")) {
					request.setCmd(SocketCommand.PRIVATE_RECV.getValue());
				} else if (utilsJson.getCmd().contains("system")) {
					socketContentSend.setMessage_id("");
					socketContentSend.setId(messageIds);
					request.setCmd(SocketCommand.SYSTEMREAD.getValue());
				}
				request.setParams(socketContentSend);
				sendMessageV2(request);
			}
		}
	}

	/**
	 * A pushed message (cmd with "push") raises the notification the handler below builds from
	 * socketContentNoti, cmd and type (0 chat, 1 system), and tells the open lists to refresh.
	 */
	private void notifyPush(String payload) {
		// Only a cmd containing "push" raises a notification; any other cmd, including an empty
		// one, returns here.
		String pushCmd = utilsJson.getCmd();
		if (UtilsString.isEmpty(pushCmd) || !pushCmd.contains("push")) {
			return;
		}
		try {
			// result.data may be an array, of which only the first element is used, or a single
			// object.
			Object data = new JSONObject(payload).getJSONObject("result").opt("data");
			JSONObject item = data instanceof JSONArray ? ((JSONArray) data).optJSONObject(0) : (JSONObject) data;
			if (item == null) {
				return;
			}
			SocketContent content = new SocketContent();
			content.setContent(item.optString("content"));
			content.setType(item.optString("type"));
			// Fallback keys cover payloads that name fields differently: m_type falls back to
			// type, from_uid to user_id, and from_user_realname to user_realname.
			content.setM_type(item.optString("m_type", item.optString("type")));
			content.setExtra(item.optString("extra"));
			content.setFrom_uid(item.optString("from_uid", item.optString("user_id")));
			content.setFrom_user_realname(item.optString("from_user_realname", item.optString("user_realname")));
			content.setGroup_id(item.optString("group_id"));
			content.setGroup_title(item.optString("group_title"));
			content.setGroup_logo(item.optString("group_logo"));
			// These fields are shared with ThreadShow and the handler, which read them after this
			// method returns.
			cmd = pushCmd;
			type = pushCmd.contains("system") ? 1 : 0;
			socketContentNoti = content;
			fromUserHead = item.optString("from_user_head", item.optString("user_head"));
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			view_custom = new RemoteViews(getPackageName(), R.layout.customer_notitfication_layout_one);
			// The avatar is fetched on a worker thread. ThreadShow then sends message 1, and the
			// handler sets the icon and sends message 0 to post the notification.
			new Thread(new ThreadShow()).start();
			// type 1 asks the system message list to refresh, and type 0 asks the unread counts to
			// refresh.
			sendBroadcast(new Intent(type == 1 ? "com.action.BROADCAST_UP_SYSTEM_MESSAGE" : "com.action.BROADCAST_UP_UNREAD_COUNT"));
		} catch (JSONException e) {
			LogUtil.e(TAG, "##-->>push:" + e);
		}
	}

	/**
	 * Set by sendMessage; cleared when the pending send is settled, on close or on a failed
	 * network check in connect.
	 */
	private boolean isSending = false;

	/**
	 * Marks the send as pending before connecting, so connect's network check and onClose can
	 * settle it. If the socket is still not connected right after connect(), nothing is sent here.
	 */
	private void sendMessage(String request) {
		isSending = true;

		if (!wsc.isConnected()) {
			connect();
		}
		if (wsc.isConnected()) {
			LogUtil.v(TAG, "##-->>directly sendMessage:" + request);
			wsc.sendTextMessage(request);
		}
	}

	/**
	 * Sends the receipt as JSON built by UtilsJsonMapper.toLogJson. Unlike sendMessage, it leaves
	 * isSending untouched.
	 */
	private void sendMessageV2(SocketRequest<SocketContentSend> request) {
		if (!wsc.isConnected()) {
			connect();
		}
		if (wsc.isConnected()) {
			LogUtil.v(TAG, "##-->>JsonMapper.toLogJson转换--" + UtilsJsonMapper.toLogJson(request));
			wsc.sendTextMessage(UtilsJsonMapper.toLogJson(request));
		}
		LogUtil.v(TAG, "end-send:" + wsc.isConnected());
	}

	/** 消息通讯Handler */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1, sent by ThreadShow, sets the icon and then sends 0. Message 0 builds the
			// notification from the shared fields.
			switch (msg.what) {
			case 0:
				String content = "";
				Intent intent = null;
				content = socketContentNoti.getContent();
				String ticker = "";
				// Picture and audio messages show a fixed label instead of their raw content.
				if (MessageType.getType(socketContentNoti.getM_type()).equals(MessageType.PICTURE)) {// 如果是图片消息
					content = getText(R.string.message_picture).toString();
				} else if (MessageType.getType(socketContentNoti.getM_type()).equals(MessageType.AUDIO)) {// 如果是语音消息
					content = getText(R.string.message_audio).toString();
				}
				// type 0 is chat, and the title is the sender. Both group and private chats open
				// ActivityGroupChat: a group chat with groupId, groupName and groupHead, a private
				// chat with userid.
				if (type == 0) {
					view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_title, socketContentNoti.getFrom_user_realname());
					ticker = socketContentNoti.getFrom_user_realname() + "：" + content;

					if (cmd.contains("group")) {

						intent = new Intent(ServiceSocketConnect.this, ActivityGroupChat.class);

						intent.putExtra("groupId", socketContentNoti.getGroup_id());
						intent.putExtra("groupName", socketContentNoti.getGroup_title());
						intent.putExtra("groupHead", socketContentNoti.getGroup_logo());

					} else {

						intent = new Intent(ServiceSocketConnect.this, ActivityGroupChat.class);

						intent.putExtra("userid", socketContentNoti.getFrom_uid());
					}

				} else if (type == 1) {

					ticker = content;

					// The system message's type picks the title and the screen: 1 book, 2 order, 0
					// system list, 4 order with isFreeClinic, 6 plus sign. extra carries the
					// target id. Any other type leaves intent null, so no notification is posted.
					if (socketContentNoti.getType().equals("1")) {
						view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_title, getText(R.string.msg_book_list));
						intent = new Intent(ServiceSocketConnect.this, BookDetailScreen.class);
						intent.putExtra("bookId", socketContentNoti.getExtra());

					} else if (socketContentNoti.getType().equals("2")) {
						view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_title, getText(R.string.msg_order_list));
						intent = new Intent(ServiceSocketConnect.this, OrderDetailScreen.class);

						intent.putExtra("orderId", socketContentNoti.getExtra());
					} else if (socketContentNoti.getType().equals("0")) {
						view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_title, getText(com.melnevex.basemodule.R.string.system_message));
						intent = new Intent(ServiceSocketConnect.this, SystemMessageScreen.class);
						intent.putExtra("", "");
					} else if (socketContentNoti.getType().equals("4")) { // 首诊通知
						view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_title, getText(R.string.free_clinic_notification));
						intent = new Intent(ServiceSocketConnect.this, OrderDetailScreen.class);
						intent.putExtra("orderId", socketContentNoti.getExtra());
						intent.putExtra("isFreeClinic", true);
					} else if (socketContentNoti.getType().equals("6")) { // 加号通知
						view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_title, getText(R.string.plus_sign_notification));
						intent = new Intent(ServiceSocketConnect.this, ActivityDetailPlusSign.class);
						intent.putExtra("order_id", socketContentNoti.getExtra());
					}
				}

				if (intent != null) {
					view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_text, content);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent,
					// so only the latest message's extras are delivered.
					PendingIntent pi = PendingIntent.getActivity(ServiceSocketConnect.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

					int smallIco;
					if (MyApplication.isDoctor) {
						smallIco = R.drawable.icon_doctor;
					} else
						smallIco = R.drawable.icon_patient;

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ServiceSocketConnect.this);

					mBuilder.setContent(view_custom).setContentTitle(socketContentNoti.getFrom_user_realname()).setContentText(Html.fromHtml(content)).setContentIntent(pi)
							.setTicker(Html.fromHtml(ticker)).setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false).setDefaults(-1)
							.setSmallIcon(smallIco);

					Notification notification = mBuilder.build();
					// The custom layout is set again on the built notification so that it is the
					// view shown.
					notification.contentView = view_custom;
					// Assigning flags replaces whatever the builder set, leaving only auto-cancel.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// The fixed id 1222 makes each new message replace the previous notification
					// rather than add another.
					manager.notify(1222, notification);
				}

				break;
			case 1:
				// Falls back to the doctor or patient icon when the avatar could not be loaded.
				if (bitmapHead != null)
					view_custom.setBitmap(com.melnevex.basemodule.R.id.m_icon, "setImageBitmap", bitmapHead);
				else {
					if (MyApplication.isDoctor) {
						view_custom.setImageViewResource(com.melnevex.basemodule.R.id.m_icon, R.drawable.icon_doctor);
					} else
						view_custom.setImageViewResource(com.melnevex.basemodule.R.id.m_icon, R.drawable.icon_patient);
				}
				// Sending 0 only after the icon is set keeps the order icon first, then build.
				handler.sendEmptyMessage(0);
				break;
			}
		};
	};

	private NotificationManager manager = null;
	private String fromUserHead = "";
	private Bitmap bitmapHead = null;
	/** 自定义通知栏-View */
	private RemoteViews view_custom = null;
	private SocketContent socketContentNoti = null;

	class ThreadShow implements Runnable {

		@Override
		public void run() {
			// Loads the avatar from local storage or the network; a failed cache write deletes
			// that cache entry.
			bitmapHead = UtilsSDCard.GetLocalOrNetBitmap(fromUserHead);
			if (!UtilsSDCard.bitmapCacheWrite(getApplicationContext(), fromUserHead, bitmapHead)) {

				UtilsSDCard.deleteCacheBitmap(getApplicationContext(), fromUserHead);
			}
			// Hands control to the handler, which updates the RemoteViews and posts the
			// notification.
			handler.sendEmptyMessage(1);
		}

	}

}
