package com.melraro.base.utils;

import android.content.Context;

import com.melraro.base.model.socket.SocketContent;

import java.util.Comparator;

/**
 * Orders the conversation list: conversations pinned to the top first (the preference
 * "<user_id> <from_uid>" that ChatSettingScreen and MessageScreen write, unless it holds "false"),
 * then the newest message first by created_time ("yyyy-MM-dd HH:mm:ss", which sorts as text).
 */
public class MessageComparator implements Comparator<SocketContent> {

	private Context context;

	public MessageComparator(Context context) {
		this.context = context;
	}

	@Override
	public int compare(SocketContent lhs, SocketContent rhs) {
		boolean lhsTop = isTop(lhs);
		boolean rhsTop = isTop(rhs);
		if (lhsTop != rhsTop) {
			return lhsTop ? -1 : 1;
		}
		String lhsTime = lhs.getCreated_time() == null ? "" : lhs.getCreated_time();
		String rhsTime = rhs.getCreated_time() == null ? "" : rhs.getCreated_time();
		return rhsTime.compareTo(lhsTime);
	}

	private boolean isTop(SocketContent message) {
		String key = message.getUser_id() + " " + message.getFrom_uid();
		return SharedPreferencesUtil.contains(context, key)
				&& !"false".equals(SharedPreferencesUtil.getSharedPreferences(context, key, ""));
	}
}
