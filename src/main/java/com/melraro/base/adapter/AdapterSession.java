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
import com.melraro.base.model.socket.SocketContent;
import com.melraro.patients.picc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Conversation list of the older message store: one row per last SocketContent of a system,
 * image-report, group or private conversation, in the same row layout as AdapterSessionV3. In a
 * group the last message is prefixed with its sender's name unless the logged-in user sent it.
 */
public class AdapterSession extends BaseAdapter {

	private Context context;
	private List<SocketContent> messageList;
	private String loginUserId;
	private DisplayImageOptions userOptions;
	private DisplayImageOptions groupOptions;

	public AdapterSession(Context context, List<SocketContent> messageList, String loginUserId) {
		this.context = context;
		this.messageList = messageList;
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

	public void setData(List<SocketContent> messageList) {
		this.messageList = messageList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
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

		SocketContent message = messageList.get(position);
		String type = message.getM_type();
		if (TextUtils.isEmpty(type)) {
			type = MessageType.SYSTEM_TEXT.getValue();
		}

		if (MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(type)) {
			viewHolder.head.setImageResource(R.drawable.system_notification);
			viewHolder.name.setText("影像报告");
			viewHolder.content.setText(message.getContent() == null ? "" : Html.fromHtml(message.getContent()));
		} else if (MessageType.getIsSystemMessage(type)) {
			viewHolder.head.setImageResource(R.drawable.system_notification);
			viewHolder.name.setText("系统消息");
			viewHolder.content.setText(message.getContent() == null ? "" : Html.fromHtml(message.getContent()));
		} else if (!TextUtils.isEmpty(message.getGroup_id())) {
			ImageLoader.getInstance().displayImage(message.getGroup_logo(), viewHolder.head, groupOptions);
			viewHolder.name.setText(message.getGroup_title());
			String summary = AdapterSessionV3.summary(type, message.getContent());
			if (!TextUtils.isEmpty(message.getFrom_user_realname()) && !TextUtils.isEmpty(summary)
					&& (TextUtils.isEmpty(loginUserId) || !loginUserId.equals(message.getFrom_uid()))) {
				summary = message.getFrom_user_realname() + ": " + summary;
			}
			viewHolder.content.setText(summary);
		} else {
			ImageLoader.getInstance().displayImage(message.getFrom_user_head(), viewHolder.head, userOptions);
			viewHolder.name.setText(message.getFrom_user_realname());
			viewHolder.content.setText(AdapterSessionV3.summary(type, message.getContent()));
		}

		viewHolder.time.setText(AdapterSessionV3.formatTime(message.getCreated_time()));
		viewHolder.unread.setVisibility(message.getIs_read() ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		ImageView head;
		TextView name;
		TextView content;
		TextView time;
		View unread;
	}
}
