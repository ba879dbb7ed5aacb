/*
 * Binds the ChatMsgEntity list of ActivityGroupChat to a left and a right row layout and turns
 * taps into calls back into that activity. getView picks the layout from msgType and decides the
 * time header from the row above. It then either shows the revoked notice or runs bindHead,
 * bindBody and bindSendStatus in turn. Voice playback is shared state: playingUrl, mCurPlayingPos
 * and each entity's play flag are set on a tap and cleared by clearPlaying when playback stops,
 * fails or finds no file, each time followed by a full redraw. type and groupId are read on every
 * bind, so rows drawn before setType or setGroupId keep the private-chat look until the next
 * redraw.
 */
package com.melraro.base.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.melnevex.base.interfaces.InterfacesRecordPlay;
import com.melnevex.base.utils.UtilsRecordPlay;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.activity.ActivityHealthRecordCaseInfo;
import com.melraro.base.activity.ActivityHealthRecordCaseList;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoGroupMembersRepository;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.greenrobot.dao.DaoCase;
import com.melraro.greenrobot.dao.GroupMembers;
import com.melraro.patients.picc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message list of ActivityGroupChat. Messages from the other side (msgType true) use the left row
 * layout, the user's own the right one. A row shows the time when it differs from the row above,
 * then avatar, name (group chats) with an admin/doctor badge, and one of: text, picture, voice or
 * case card. Own messages show a spinner while sending and a warning icon when sending failed
 * (tap to resend). A message revoked in the group (attribute cmd "RM") shows as a one-line notice.
 * <p>
 * Taps are handed to the activity: avatar → onClickFriendDetail, avatar long press in a group →
 * onClickReply, warning → onClickIMWaring. A long press on a message opens a menu at the touch
 * point (copy, reply, revoke, delete → onClickReply / onClickRevoke / deleteMessage).
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	/**
	 * View types for getItemViewType: 0 for received messages (left layout), 1 for own messages
	 * (right layout); the list recycles a row only into a position of the same type, so a holder
	 * never meets the other layout.
	 */
	private static final int VIEW_TYPE_COM = 0;
	private static final int VIEW_TYPE_TO = 1;

	/** sendStatus values. */
	private static final String SEND_ING = "0";
	/**
	 * The sent status "1" is compared literally where the revoke menu item is built.
	 */
	private static final String SEND_FAILED = "2";
	/** is_play of a voice message not yet listened to. */
	private static final String VOICE_UNHEARD = "100";
	/**
	 * Written into is_play when a voice starts playing, which hides its unread dot on the next
	 * bind.
	 */
	private static final String VOICE_HEARD = "200";
	/** Attribute cmd value of a revoked message. */
	private static final String CMD_REVOKED = "RM";

	/**
	 * Typed as ActivityGroupChat rather than Context because the tap callbacks and the last touch
	 * coordinates (getX, getY) are read from it.
	 */
	private ActivityGroupChat activity;
	/**
	 * Entities in this list are changed in place (play, is_play, sendStatus) by taps and playback
	 * callbacks.
	 */
	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions pictureOptions;
	/**
	 * Shows the waiting dialog while a voice file loads and the toast when no file is found.
	 */
	private UtilsDialog utilsDialog;

	/** 1: group chat, 0: private chat. */
	private int type = 0;
	/**
	 * Together with type 1 it enables the member-name lookup; when empty, showName falls back to
	 * the name carried by the message.
	 */
	private String groupId;
	/** User ids of the group's administrators. */
	private ArrayList<String> ids3 = new ArrayList<String>();
	/** Group member entries (display names) by user id, looked up once per user. */
	private Map<String, GroupMembers> mapUserinfo = new HashMap<String, GroupMembers>();
	/**
	 * Created lazily on the first member lookup.
	 */
	private GreenDaoGroupMembersRepository greenDaoGroupMembersRepository;

	/**
	 * Plays one voice at a time; its progress and end events arrive through interfacesRecordPlay.
	 */
	private UtilsRecordPlay utilsRecordPlay;
	/** Voice being played (its text), null when nothing plays. */
	private String playingUrl;
	/**
	 * Position of the playing voice, -1 when none; a row counts as playing through this only when
	 * both its position and its text match playingUrl.
	 */
	private int mCurPlayingPos = -1;

	/**
	 * Kept so that a new long press can close a menu still open and so that each item's listener
	 * can dismiss it.
	 */
	private PopupWindow menuWindow;

	public ChatMsgViewAdapter(ActivityGroupChat activity, List<ChatMsgEntity> coll) {
		this.activity = activity;
		this.coll = coll;
		mInflater = LayoutInflater.from(activity);
		utilsDialog = new UtilsDialog(activity);
		// Instance field initializers run before the constructor body, so interfacesRecordPlay is
		// already set here although it is declared further down.
		utilsRecordPlay = new UtilsRecordPlay(activity, interfacesRecordPlay);
		// Avatars show the default user picture while loading, for an empty URL and on failure,
		// and are drawn round through the large corner radius.
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_logo)
				.showImageForEmptyUri(R.drawable.user_logo)
				.showImageOnFail(R.drawable.user_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(999))
				.build();
		// Message pictures get caching and EXIF handling only, with no placeholder and no
		// rounding.
		pictureOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * playingUrl and mCurPlayingPos are left as they are; a row in the new list shows as playing
	 * only if both still match it or its own play flag is set.
	 */
	public void setData(List<ChatMsgEntity> coll) {
		this.coll = coll;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw; rows already drawn change only on the next refresh.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setIds3(ArrayList<String> ids3) {
		// A null list becomes empty so the contains check for the admin badge never meets null;
		// the redraw makes the badges appear at once.
		this.ids3 = ids3 == null ? new ArrayList<String>() : ids3;
		notifyDataSetChanged();
	}

	/**
	 * Forgets the cached member names, so they are read again (e.g. after the group settings
	 * changed them).
	 */
	public void clearMapUserinfo() {
		mapUserinfo.clear();
	}

	/**
	 * The text (URL or path) of the voice message now playing, or null.
	 */
	public String getPlayingUrl() {
		return playingUrl;
	}

	public void setmCurPlayingPos(int mCurPlayingPos) {
		this.mCurPlayingPos = mCurPlayingPos;
	}

	/**
	 * Reads the case card of a case message from its extra JSON (case_id, case_name, case_user_id,
	 * case_user_name, case_user_gender, case_user_age). Null when there is no extra or it is not
	 * JSON.
	 */
	public DaoCase JSONToDaoCase(String extra) {
		if (TextUtils.isEmpty(extra)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(extra);
			DaoCase daoCase = new DaoCase();
			// Missing keys become empty strings, never null, so the isEmpty checks in bindBody
			// decide when to fall back to the message text and extend.
			daoCase.setCaseId(json.optString("case_id", ""));
			daoCase.setCaseName(json.optString("case_name", ""));
			daoCase.setUserId(json.optString("case_user_id", ""));
			daoCase.setUserName(json.optString("case_user_name", ""));
			daoCase.setGender(json.optString("case_user_gender", ""));
			daoCase.setAge(json.optString("case_user_age", ""));
			return daoCase;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return coll == null ? 0 : coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Has to agree with the layout choice in getView, so that a recycled row always comes back
		// with the matching left or right layout.
		return coll.get(position).getMsgType() ? VIEW_TYPE_COM : VIEW_TYPE_TO;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = coll.get(position);
		final boolean isComMsg = entity.getMsgType();

		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated only for a new row; the view type ensures that a recycled convertView
			// already has the layout for this message's side.
			int layout = isComMsg ? R.layout.chat_item_msg_left : R.layout.chat_item_msg_right;
			convertView = mInflater.inflate(layout, null);
			viewHolder = new ViewHolder();
			viewHolder.sendTime = (TextView) convertView.findViewById(R.id.chat_item_tv_sendtime);
			viewHolder.notice = (TextView) convertView.findViewById(R.id.chat_item_tv_notice);
			viewHolder.content = convertView.findViewById(R.id.chat_item_rl_content);
			viewHolder.head = (ImageView) convertView.findViewById(R.id.chat_item_iv_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.chat_item_tv_name);
			viewHolder.badge = (TextView) convertView.findViewById(R.id.chat_item_tv_type);
			viewHolder.text = (TextView) convertView.findViewById(R.id.chat_item_tv_content);
			viewHolder.picture = (ImageView) convertView.findViewById(R.id.chat_item_iv_picture);
			viewHolder.voice = (LinearLayout) convertView.findViewById(R.id.chat_item_ll_voice);
			viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.chat_item_iv_voice);
			viewHolder.voiceLength = (TextView) convertView.findViewById(R.id.chat_item_tv_voice_length);
			viewHolder.voiceUnread = convertView.findViewById(R.id.chat_item_iv_voice_unread);
			viewHolder.caseCard = (LinearLayout) convertView.findViewById(R.id.chat_item_ll_case);
			viewHolder.caseName = (TextView) convertView.findViewById(R.id.chat_item_tv_case_name);
			viewHolder.casePatient = (TextView) convertView.findViewById(R.id.chat_item_tv_case_patient);
			viewHolder.sending = (ProgressBar) convertView.findViewById(R.id.chat_item_pb_sending);
			viewHolder.warning = (ImageView) convertView.findViewById(R.id.chat_item_iv_warning);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 时间：与上一条不同时显示
		String date = entity.getDate();
		// Example: dates "10:01", "10:01", "10:05" give a header on the first and third rows only;
		// a row with an empty date never gets one.
		if (!TextUtils.isEmpty(date)
				&& (position == 0 || !date.equals(coll.get(position - 1).getDate()))) {
			viewHolder.sendTime.setVisibility(View.VISIBLE);
			viewHolder.sendTime.setText(date);
		} else {
			viewHolder.sendTime.setVisibility(View.GONE);
		}

		// 撤回的消息只显示一行提示
		if (isRevoked(entity)) {
			// Hides the whole content block and returns early, so no avatar, body or send state is
			// bound for a revoked row; the next normal bind of this view turns the content back
			// on.
			viewHolder.content.setVisibility(View.GONE);
			viewHolder.notice.setVisibility(View.VISIBLE);
			if (isComMsg) {
				viewHolder.notice.setText(showName(entity) + "撤回了一条消息");
			} else {
				viewHolder.notice.setText("你撤回了一条消息");
			}
			return convertView;
		}
		// Reset here because a recycled row may last have shown a revoked notice.
		viewHolder.notice.setVisibility(View.GONE);
		viewHolder.content.setVisibility(View.VISIBLE);

		// Each step sets the visibility of every view it handles, so nothing from the message the
		// recycled row last showed stays visible.
		bindHead(viewHolder, entity, isComMsg);
		bindBody(viewHolder, entity, position, isComMsg);
		bindSendStatus(viewHolder, entity, position, isComMsg);
		return convertView;
	}

	private boolean isRevoked(ChatMsgEntity entity) {
		EMMessage message = entity.geteMMessage();
		// Revocation is read from the IM message's cmd attribute, which the revoke menu item
		// writes; entities without an IM message are never shown as revoked.
		return message != null && CMD_REVOKED.equals(message.getStringAttribute("cmd", ""));
	}

	/**
	 * The name shown for a message: the sender's group member name when the group table has one,
	 * otherwise the name carried by the message.
	 */
	private String showName(ChatMsgEntity entity) {
		String userId = entity.getUser_id();
		// Only group chats with both a group id and a sender id consult the member table; private
		// chats always use the name from the message.
		if (type == 1 && !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
			GroupMembers member = mapUserinfo.get(userId);
			// containsKey separates not yet looked up from looked up and not found: a null result
			// is cached too, so a missing member costs one database query instead of one per bind.
			if (member == null && !mapUserinfo.containsKey(userId)) {
				if (greenDaoGroupMembersRepository == null) {
					greenDaoGroupMembersRepository = new GreenDaoGroupMembersRepository(activity);
				}
				// Looked up by logged-in user, group and sender.
				member = greenDaoGroupMembersRepository.getGroupMember(ApplicationInfo.loginUserId, groupId, userId);
				mapUserinfo.put(userId, member);
			}
			if (member != null && !TextUtils.isEmpty(member.getShowName())) {
				return member.getShowName();
			}
		}
		// Never returns null, so the result can be joined into the revoke notice.
		return entity.getName() == null ? "" : entity.getName();
	}

	private void bindHead(ViewHolder viewHolder, final ChatMsgEntity entity, boolean isComMsg) {
		ImageLoader.getInstance().displayImage(entity.getHead(), viewHolder.head, headOptions);
		// Set on every bind so the listener captures this row's entity; an entity without an IM
		// message ignores the tap.
		viewHolder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity.geteMMessage() != null) {
					activity.onClickFriendDetail(entity);
				}
			}
		});
		// A long press on another member's avatar in a group goes to onClickReply; otherwise the
		// listener is removed so a recycled row does not keep it.
		if (type == 1 && isComMsg) {
			viewHolder.head.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (entity.geteMMessage() != null) {
						activity.onClickReply(entity);
					}
					return true;
				}
			});
		} else {
			viewHolder.head.setOnLongClickListener(null);
		}

		// 群聊显示对方名字和身份
		if (type == 1 && isComMsg) {
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.name.setText(showName(entity));
		} else {
			viewHolder.name.setVisibility(View.GONE);
		}
		// Admin wins over doctor: a user in ids3 gets the admin badge even when isDoctor is "1";
		// the check runs for own messages as well as received ones.
		if (type == 1 && !TextUtils.isEmpty(entity.getUser_id()) && ids3.contains(entity.getUser_id())) {
			viewHolder.badge.setVisibility(View.VISIBLE);
			viewHolder.badge.setText(activity.getString(R.string.group_chat_setting_members_admin));
			viewHolder.badge.setBackgroundResource(R.drawable.share_doctor_type_bg_assistant);
		} else if (type == 1 && "1".equals(entity.getIsDoctor())) {
			viewHolder.badge.setVisibility(View.VISIBLE);
			viewHolder.badge.setText(activity.getString(R.string.doctor));
			viewHolder.badge.setBackgroundResource(R.drawable.shape_doctor_type_bg);
		} else {
			viewHolder.badge.setVisibility(View.GONE);
		}
	}

	private void bindBody(final ViewHolder viewHolder, final ChatMsgEntity entity, final int position,
			final boolean isComMsg) {
		// All four bodies are hidden first and exactly one is shown below, so a recycled row never
		// shows two.
		viewHolder.text.setVisibility(View.GONE);
		viewHolder.picture.setVisibility(View.GONE);
		viewHolder.voice.setVisibility(View.GONE);
		viewHolder.caseCard.setVisibility(View.GONE);

		// One listener is shared by whichever body is visible; it captures this position, so the
		// menu acts on the row as it was bound.
		View.OnLongClickListener menuListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showMenu(v, entity, position, isComMsg);
				return true;
			}
		};

		MessageType messageType = entity.getMessageType();
		// Null text becomes empty so the comparison with playingUrl and the text view never see
		// null.
		final String text = entity.getText() == null ? "" : entity.getText();
		if (MessageType.PICTURE.equals(messageType)) {
			viewHolder.picture.setVisibility(View.VISIBLE);
			// The same URI is loaded here and handed to the image pager as a one-item list
			// starting at index 0.
			final String uri = imageUri(text);
			ImageLoader.getInstance().displayImage(uri, viewHolder.picture, pictureOptions);
			viewHolder.picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(uri);
					Intent intent = new Intent(activity, ActivityImagePager.class);
					intent.putExtra(ActivityImagePager.EXTRA_IMAGE_URLS, urls);
					intent.putExtra(ActivityImagePager.EXTRA_IMAGE_INDEX, 0);
					activity.startActivity(intent);
					Const.overridePendingTransition(activity);
				}
			});
			viewHolder.picture.setOnLongClickListener(menuListener);
		} else if (MessageType.AUDIO.equals(messageType)) {
			viewHolder.voice.setVisibility(View.VISIBLE);
			String length = entity.getVoice_length();
			// Example: a length of "7" shows as 7", and an empty length shows nothing.
			viewHolder.voiceLength.setText(TextUtils.isEmpty(length) ? "" : length + "\"");
			// A row shows the pause icon if its entity's play flag is set, or if it sits at
			// mCurPlayingPos and carries the playing text.
			boolean playing = entity.isPlay() || (position == mCurPlayingPos && text.equals(playingUrl));
			viewHolder.voiceIcon.setImageResource(playing ? R.drawable.audio_pause : R.drawable.audio_play);
			// The unread dot appears only on received voices whose is_play is "100"; own voices
			// never show it.
			viewHolder.voiceUnread.setVisibility(isComMsg && VOICE_UNHEARD.equals(entity.getIs_play())
					? View.VISIBLE : View.GONE);
			viewHolder.voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickVoice(entity, position, text);
				}
			});
			viewHolder.voice.setOnLongClickListener(menuListener);
		} else if (MessageType.CASE.equals(messageType)) {
			viewHolder.caseCard.setVisibility(View.VISIBLE);
			DaoCase daoCase = JSONToDaoCase(entity.getExtra());
			// The case name comes from the extra JSON when it has one, otherwise from the message
			// text; the case id below falls back to extend in the same way.
			String caseName = daoCase != null && !TextUtils.isEmpty(daoCase.getCaseName())
					? daoCase.getCaseName() : text;
			viewHolder.caseName.setText(caseName);
			viewHolder.casePatient.setText(daoCase == null ? "" : patientLine(daoCase));
			final String caseId = daoCase != null && !TextUtils.isEmpty(daoCase.getCaseId())
					? daoCase.getCaseId() : entity.getExtend();
			viewHolder.caseCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no id from either source the tap does nothing.
					if (TextUtils.isEmpty(caseId)) {
						return;
					}
					Intent intent = new Intent(activity, ActivityHealthRecordCaseInfo.class);
					intent.putExtra(ActivityHealthRecordCaseList.CASE_ID, caseId);
					activity.startActivity(intent);
					Const.overridePendingTransition(activity);
				}
			});
			viewHolder.caseCard.setOnLongClickListener(menuListener);
		} else {
			viewHolder.text.setVisibility(View.VISIBLE);
			viewHolder.text.setText(text);
			viewHolder.text.setOnLongClickListener(menuListener);
		}
	}

	private void bindSendStatus(ViewHolder viewHolder, final ChatMsgEntity entity, final int position,
			boolean isComMsg) {
		// Received messages never show the spinner or the warning.
		if (isComMsg) {
			viewHolder.sending.setVisibility(View.GONE);
			viewHolder.warning.setVisibility(View.GONE);
			return;
		}
		String status = entity.getSendStatus();
		viewHolder.sending.setVisibility(SEND_ING.equals(status) ? View.VISIBLE : View.GONE);
		// Status "2" shows the warning; any other value hides it and clears its listener, so a
		// recycled row cannot resend the message it showed before.
		if (SEND_FAILED.equals(status)) {
			viewHolder.warning.setVisibility(View.VISIBLE);
			viewHolder.warning.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (entity.geteMMessage() == null) {
						return;
					}
					// Marked as sending and redrawn before onClickIMWaring runs, so the warning
					// gives way to the spinner at once.
					entity.setSendStatus(SEND_ING);
					notifyDataSetChanged();
					activity.onClickIMWaring(entity, position);
				}
			});
		} else {
			viewHolder.warning.setVisibility(View.GONE);
			viewHolder.warning.setOnClickListener(null);
		}
	}

	/**
	 * A network address is used as it is, a local path as a file URI.
	 */
	private String imageUri(String text) {
		if (TextUtils.isEmpty(text) || text.contains("://")) {
			return text;
		}
		return "file://" + text;
	}

	/**
	 * "name 男 30岁" from the case card; the server's gender codes are 1 (male) and 2 (female).
	 */
	private String patientLine(DaoCase daoCase) {
		// Example: name "A", gender "1", age "30" give "A", the male string and "30岁" joined by
		// single spaces; a space goes in only between parts that are present.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(daoCase.getUserName())) {
			sb.append(daoCase.getUserName());
		}
		String gender = daoCase.getGender();
		// Gender codes other than 1 and 2 are shown as given.
		if ("1".equals(gender)) {
			gender = activity.getString(R.string.male);
		} else if ("2".equals(gender)) {
			gender = activity.getString(R.string.female);
		}
		if (!TextUtils.isEmpty(gender)) {
			sb.append(sb.length() > 0 ? " " : "").append(gender);
		}
		String age = daoCase.getAge();
		if (!TextUtils.isEmpty(age)) {
			sb.append(sb.length() > 0 ? " " : "").append(age);
			// Only an all-digit age gets the years suffix; any other age text is appended
			// unchanged.
			if (TextUtils.isDigitsOnly(age)) {
				sb.append("岁");
			}
		}
		return sb.toString();
	}

	/**
	 * Starts this voice, or stops it when it is the one playing. Starting marks it heard.
	 */
	private void onClickVoice(ChatMsgEntity entity, int position, String url) {
		// Decided before clearPlaying resets playingUrl: a tap on the playing voice only stops it,
		// and a tap on any other voice stops the current one and starts this one.
		boolean isThisPlaying = url.equals(playingUrl);
		// Stopping first keeps at most one voice playing.
		utilsRecordPlay.stopPlay();
		clearPlaying();
		if (!isThisPlaying) {
			playingUrl = url;
			mCurPlayingPos = position;
			entity.setPlay(true);
			// The voice counts as heard as soon as playback starts, which hides its unread dot on
			// the redraw.
			entity.setIs_play(VOICE_HEARD);
			utilsRecordPlay.startPlay(url);
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears the play flag of every entity, not only the playing one, because the flag alone is
	 * enough to show a row as playing.
	 */
	private void clearPlaying() {
		playingUrl = null;
		mCurPlayingPos = -1;
		if (coll != null) {
			for (ChatMsgEntity item : coll) {
				item.setPlay(false);
			}
		}
	}

	/**
	 * Loading steps drive the waiting dialog; completion, error and a missing file all reset the
	 * play state and redraw, so the pause icon goes back to play.
	 */
	private InterfacesRecordPlay interfacesRecordPlay = new InterfacesRecordPlay() {
		@Override
		public void onPreExecute() {
			utilsDialog.showWaiting(activity.getString(R.string.msg_wait));
		}

		@Override
		public void onProgressUpdate(Integer progress) {
			// Example: progress 40 shows the waiting text followed by "(40%)".
			utilsDialog.showWaiting(activity.getString(R.string.msg_wait) + "(" + progress + "%)");
		}

		@Override
		public void onPostExecute() {
			utilsDialog.dismissConfirm();
		}

		@Override
		public void onPlayError() {
			clearPlaying();
			notifyDataSetChanged();
		}

		@Override
		public void onPlayCompletion() {
			clearPlaying();
			notifyDataSetChanged();
		}

		@Override
		public void onFileNull() {
			clearPlaying();
			notifyDataSetChanged();
			utilsDialog.showToast(activity.getString(R.string.case_edit_record_info_field_audio_play_null));
		}
	};

	/**
	 * Menu of a long-pressed message, shown at the last touch point of the activity: copy (text),
	 * reply (others' messages in a group), revoke (own sent messages in a group) and delete.
	 */
	private void showMenu(View anchor, final ChatMsgEntity entity, final int position, boolean isComMsg) {
		// Only one menu is open at a time: a menu still showing is closed before a new one is
		// built.
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
		LinearLayout menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.HORIZONTAL);
		menu.setBackgroundColor(Color.parseColor("#DD333333"));

		// An entity without an IM message gets no reply, revoke or delete item, so it can get at
		// most the copy item.
		final boolean sent = entity.geteMMessage() != null;
		MessageType messageType = entity.getMessageType();
		// A null type counts as text here, as it does in bindBody.
		if (MessageType.TEXT.equals(messageType) || messageType == null) {
			addMenuItem(menu, "复制", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText("text",
							entity.getText() == null ? "" : entity.getText()));
					menuWindow.dismiss();
				}
			});
		}
		if (type == 1 && isComMsg && sent) {
			addMenuItem(menu, "回复", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuWindow.dismiss();
					activity.onClickReply(entity);
				}
			});
		}
		// Revoke is offered only for own group messages whose sendStatus is "1", the sent value.
		if (type == 1 && !isComMsg && sent && "1".equals(entity.getSendStatus())) {
			addMenuItem(menu, "撤回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuWindow.dismiss();
					// After the activity is told, the cmd attribute is set and saved through the
					// IM chat manager, so isRevoked turns the row into the notice on the redraw.
					activity.onClickRevoke(entity, position);
					EMMessage message = entity.geteMMessage();
					message.setAttribute("cmd", CMD_REVOKED);
					EMClient.getInstance().chatManager().updateMessage(message);
					notifyDataSetChanged();
				}
			});
		}
		if (sent) {
			addMenuItem(menu, "删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuWindow.dismiss();
					activity.deleteMessage(entity, position);
				}
			});
		}
		// With no items there is no popup.
		if (menu.getChildCount() == 0) {
			return;
		}

		// Focusable, with a transparent background and outside touches enabled, so a touch outside
		// the menu dismisses it.
		menuWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menuWindow.setOutsideTouchable(true);
		// Measured with no bounds before showing, so its width and height are known for placing
		// it.
		menu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Centred on the activity's last touch point and lifted one and a half menu heights above
		// it, clamped at 0. Example: a touch at (500, 800) with a 300×100 menu gives (350, 650).
		int x = (int) activity.getX() - menu.getMeasuredWidth() / 2;
		int y = (int) activity.getY() - menu.getMeasuredHeight() * 3 / 2;
		menuWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
	}

	private void addMenuItem(LinearLayout menu, String title, View.OnClickListener listener) {
		// Paddings of 16 and 10 dp converted to pixels; at density 2 they are 32 and 20 px.
		int padH = (int) (16 * activity.getResources().getDisplayMetrics().density);
		int padV = (int) (10 * activity.getResources().getDisplayMetrics().density);
		TextView item = new TextView(activity);
		item.setText(title);
		item.setTextColor(Color.WHITE);
		// Size in sp, the default unit of setTextSize.
		item.setTextSize(15);
		item.setPadding(padH, padV, padH, padV);
		item.setOnClickListener(listener);
		menu.addView(item);
	}

	/**
	 * Child views of one chat row, found once when the row is inflated.
	 */
	private static class ViewHolder {
		TextView sendTime;
		TextView notice;
		View content;
		ImageView head;
		TextView name;
		TextView badge;
		TextView text;
		ImageView picture;
		LinearLayout voice;
		ImageView voiceIcon;
		TextView voiceLength;
		View voiceUnread;
		LinearLayout caseCard;
		TextView caseName;
		TextView casePatient;
		ProgressBar sending;
		ImageView warning;
	}
}
