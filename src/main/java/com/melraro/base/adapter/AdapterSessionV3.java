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

	private Context context;
	private List<MessageSession> messageSessions;
	private String loginUserId;
	private DisplayImageOptions userOptions;
	private DisplayImageOptions groupOptions;

	public AdapterSessionV3(Context context, List<MessageSession> messageSessions, String loginUserId) {
		this.context = context;
		this.messageSessions = messageSessions;
		this.loginUserId = loginUserId;
		userOptions = buildOptions(R.drawable.user_logo);
		groupOptions = buildOptions(R.drawable.group_chat_logo_default);
	}

	private DisplayImageOptions buildOptions(int defaultImage) {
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

		MessageSession session = messageSessions.get(position);
		String type = session.getType();
		if (TextUtils.isEmpty(type)) {
			type = MessageType.SYSTEM_TEXT.getValue();
		}

		if (MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(type)) {
			viewHolder.head.setImageResource(R.drawable.system_notification);
			viewHolder.name.setText("影像报告");
			viewHolder.content.setText(session.getContent() == null ? "" : Html.fromHtml(session.getContent()));
		} else if (MessageType.getIsSystemMessage(type)) {
			viewHolder.head.setImageResource(R.drawable.system_notification);
			viewHolder.name.setText("系统消息");
			viewHolder.content.setText(session.getContent() == null ? "" : Html.fromHtml(session.getContent()));
		} else if (!TextUtils.isEmpty(session.getGroup_id())) {
			ImageLoader.getInstance().displayImage(session.getGroup_logo(), viewHolder.head, groupOptions);
			viewHolder.name.setText(session.getGroup_title());
			String summary = summary(type, session.getContent());
			// Messages of other members show who sent them.
			if (!TextUtils.isEmpty(session.getUser_name()) && !TextUtils.isEmpty(summary)
					&& (TextUtils.isEmpty(loginUserId) || !loginUserId.equals(session.getUser_id()))) {
				summary = session.getUser_name() + ": " + summary;
			}
			viewHolder.content.setText(summary);
		} else {
			ImageLoader.getInstance().displayImage(session.getPrivate_user_head(), viewHolder.head, userOptions);
			viewHolder.name.setText(session.getPrivate_user_name());
			viewHolder.content.setText(summary(type, session.getContent()));
		}

		viewHolder.time.setText(formatTime(session.getCreated_time()));
		viewHolder.unread.setVisibility(READ.equals(session.getIs_read()) ? View.GONE : View.VISIBLE);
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

	private class ViewHolder {
		ImageView head;
		TextView name;
		TextView content;
		TextView time;
		View unread;
	}
}
