package com.melraro.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melraro.base.model.socket.SocketContent;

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

	public AdapterSession(Context context, List<SocketContent> messageList, String loginUserId) {
		this.context = context;
		this.messageList = messageList;
		this.loginUserId = loginUserId;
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
		SocketContent message = messageList.get(position);
		AdapterSessionV3.Row row = new AdapterSessionV3.Row();
		row.type = message.getM_type();
		row.content = message.getContent();
		row.groupId = message.getGroup_id();
		row.groupLogo = message.getGroup_logo();
		row.groupTitle = message.getGroup_title();
		row.senderName = message.getFrom_user_realname();
		row.senderId = message.getFrom_uid();
		row.userName = message.getFrom_user_realname();
		row.userHead = message.getFrom_user_head();
		row.time = message.getCreated_time();
		row.read = message.getIs_read();
		return AdapterSessionV3.bind(context, convertView, row, loginUserId);
	}
}
