package com.melraro.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.application.MessageType;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.patients.picc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Conversation list from the MessageSession table: one row per system, image-report, group or
 * private session with its picture, title, last message, time and an unread mark. In a group
 * session the last message is prefixed with its sender's name unless the logged-in user sent it.
 */
public class AdapterSessionV3 extends BaseAdapter {

	/** is_read of a session whose last message has been read. */
	private static final String READ = "200";

	private static final DisplayImageOptions USER_OPTIONS = buildOptions(R.drawable.user_logo);
	private static final DisplayImageOptions GROUP_OPTIONS = buildOptions(R.drawable.group_chat_logo_default);

	private Context context;
	private List<MessageSession> messageSessions;
	private String loginUserId;

	public AdapterSessionV3(Context context, List<MessageSession> messageSessions, String loginUserId) {
		this.context = context;
		this.messageSessions = messageSessions;
		this.loginUserId = loginUserId;
	}

	private static DisplayImageOptions buildOptions(int defaultImage) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(999))
				.build();
	}

	public void setData(List<MessageSession> messageSessions) {
		this.messageSessions = messageSessions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageSessions == null ? 0 : messageSessions.size();
	}

	@Override
	public Object getItem(int position) {
		return messageSessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageSession session = messageSessions.get(position);
		Row row = new Row();
		row.type = session.getType();
		row.content = session.getContent();
		row.groupId = session.getGroup_id();
		row.groupLogo = session.getGroup_logo();
		row.groupTitle = session.getGroup_title();
		row.senderName = session.getUser_name();
		row.senderId = session.getUser_id();
		row.userName = session.getPrivate_user_name();
		row.userHead = session.getPrivate_user_head();
		row.time = session.getCreated_time();
		row.read = READ.equals(session.getIs_read());
		return bind(context, convertView, row, loginUserId);
	}

	/** What a conversation row shows, taken from either message store. */
	static class Row {
		String type;
		String content;
		String groupId;
		String groupLogo;
		String groupTitle;
		/** Who sent a group's last message. */
		String senderName;
		String senderId;
		/** The other user of a private conversation. */
		String userName;
		String userHead;
		Object time;
		boolean read;
	}

	/** Fills the row layout (made anew when convertView is null) with a conversation. */
	static View bind(Context context, View convertView, Row row, String loginUserId) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_session, null);
			viewHolder.head = (ImageView) convertView.findViewById(R.id.adapter_session_iv_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.adapter_session_tv_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.adapter_session_tv_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.adapter_session_tv_time);
			viewHolder.unread = convertView.findViewById(R.id.adapter_session_iv_unread);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String type = TextUtils.isEmpty(row.type) ? MessageType.SYSTEM_TEXT.getValue() : row.type;
		if (MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(type)) {
			viewHolder.head.setImageResource(R.drawable.system_notification);
			viewHolder.name.setText("影像报告");
			viewHolder.content.setText(row.content == null ? "" : Html.fromHtml(row.content));
		} else if (MessageType.getIsSystemMessage(type)) {
			viewHolder.head.setImageResource(R.drawable.system_notification);
			viewHolder.name.setText("系统消息");
			viewHolder.content.setText(row.content == null ? "" : Html.fromHtml(row.content));
		} else if (!TextUtils.isEmpty(row.groupId)) {
			ImageLoader.getInstance().displayImage(row.groupLogo, viewHolder.head, GROUP_OPTIONS);
			viewHolder.name.setText(row.groupTitle);
			String summary = summary(type, row.content);
			// Messages of other members show who sent them.
			if (!TextUtils.isEmpty(row.senderName) && !TextUtils.isEmpty(summary)
					&& (TextUtils.isEmpty(loginUserId) || !loginUserId.equals(row.senderId))) {
				summary = row.senderName + ": " + summary;
			}
			viewHolder.content.setText(summary);
		} else {
			ImageLoader.getInstance().displayImage(row.userHead, viewHolder.head, USER_OPTIONS);
			viewHolder.name.setText(row.userName);
			viewHolder.content.setText(summary(type, row.content));
		}

		viewHolder.time.setText(formatTime(row.time));
		viewHolder.unread.setVisibility(row.read ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * One-line text of a last message: the text itself, or a tag for pictures, voices and cases.
	 */
	static String summary(String type, String content) {
		MessageType messageType = MessageType.getType(type);
		if (MessageType.PICTURE.equals(messageType)) {
			return "[图片]";
		} else if (MessageType.AUDIO.equals(messageType)) {
			return "[语音]";
		} else if (MessageType.CASE.equals(messageType)) {
			return "[病例]" + (content == null ? "" : content);
		}
		return content == null ? "" : content;
	}

	/**
	 * A Date is shown as "yyyy-MM-dd HH:mm"; any other value as its text.
	 */
	static String formatTime(Object time) {
		if (time == null) {
			return "";
		}
		if (time instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format((Date) time);
		}
		return time.toString();
	}

	private static class ViewHolder {
		ImageView head;
		TextView name;
		TextView content;
		TextView time;
		View unread;
	}
}
