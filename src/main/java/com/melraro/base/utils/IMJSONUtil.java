/*
 * Maps chat message records (a live socket message and stored system, private and group messages)
 * onto the ChatMsgEntity used by the chat view. Each single-record method copies fields one by one
 * and sets msgType to mark whether the message came from someone other than the logged-in user.
 * Each list method calls its single-record method in reverse order. The logged-in id used for
 * socket messages is read once, at construction.
 */
package com.melraro.base.utils;

import android.content.Context;

import com.melraro.base.adapter.ChatMsgEntity;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.MessageType;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.greenrobot.dao.MessageGroup;
import com.melraro.greenrobot.dao.MessagePrivate;
import com.melraro.greenrobot.dao.MessageSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * 将消息对象转换成聊天实体
 */
public class IMJSONUtil {
	/**
	 * Captured once in the constructor, so this instance does not see later login changes.
	 */
	private String loginUserId;

	public IMJSONUtil(Context context) {
		try {
			// The context argument is not used; if reading ApplicationInfo throws, the exception
			// is swallowed and loginUserId stays null.
			loginUserId = ApplicationInfo.getInstance().loginUserId;
		} catch (Exception e) {
		}
	}

	public ChatMsgEntity SocketContentToChatMsgEntity(SocketContent message) {
		ChatMsgEntity chat = new ChatMsgEntity();
		chat.setDate(message.getCreated_time());
		// True when the sender id differs from the logged-in id, meaning the message came from
		// someone else; loginUserId must be non-null here.
		chat.setMsgType(!loginUserId.equals(message.getFrom_uid()));
		chat.setMessageType(MessageType.getType(message.getM_type()));
		chat.setText(message.getContent());
		chat.setSendStatus(message.getIs_send());
		chat.setHead(message.getFrom_user_head());
		chat.setMessageId(message.getId());
		chat.setExtend(message.getExtend());
		chat.setUser_type(message.getUser_type());
		chat.setUser_id(message.getFrom_uid());
		chat.setName(message.getFrom_user_realname());
		chat.setVoice_length(message.getVoice_length());
		chat.setIs_play(message.getIs_play());
		chat.setExtra(message.getExtra());

		return chat;
	}

	public List<ChatMsgEntity> messageSystemsToChatMsgEntities(List<MessageSystem> messageSystems) {
		List<ChatMsgEntity> chatMsgEntities = new ArrayList<ChatMsgEntity>();
		// Walks from the last index to the first, so the output is reversed: input [A, B, C]
		// yields [C, B, A], and an empty list yields an empty list.
		for (int i = messageSystems.size() - 1; i >= 0; i--) {
			chatMsgEntities.add(messageSystemToChatMsgEntity(messageSystems.get(i)));
		}
		return chatMsgEntities;
	}

	public ChatMsgEntity messageSystemToChatMsgEntity(MessageSystem messageSystem) {
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setId(messageSystem.getId());
		// Appending "" turns the message id into its string form for ChatMsgEntity.
		chatMsgEntity.setMessageId(messageSystem.getMessage_id() + "");
		chatMsgEntity.setMessageType(MessageType.getType(messageSystem.getType()));
		chatMsgEntity.setDate(DatetimeUtil.parseDateToString(messageSystem.getCreated_time()));
		// System messages are always marked as not coming from another user.
		chatMsgEntity.setMsgType(false);
		// Windows-style line breaks become HTML breaks, so "a\r\nb" is stored as "a<br/>b"; a lone
		// "\n" is left as it is.
		chatMsgEntity.setText(messageSystem.getContent().replaceAll("\r\n", "<br/>"));
		// For system messages, the head slot is filled from the extra field.
		chatMsgEntity.setHead(messageSystem.getExtra());
		// extra carries the type only when the type contains "joinGroupApply"; otherwise it is an
		// empty string.
		chatMsgEntity.setExtra(messageSystem.getType().contains("joinGroupApply") ? messageSystem.getType() : "");
		return chatMsgEntity;
	}

	public List<ChatMsgEntity> messagePrivatesToChatMsgEntities(List<MessagePrivate> messagePrivates) {
		List<ChatMsgEntity> chatMsgEntities = new ArrayList<ChatMsgEntity>();
		// Reverses the order in the same way as messageSystemsToChatMsgEntities.
		for (int i = messagePrivates.size() - 1; i >= 0; i--) {
			chatMsgEntities.add(messagePrivateToChatMsgEntity(messagePrivates.get(i)));
		}
		return chatMsgEntities;
	}

	public ChatMsgEntity messagePrivateToChatMsgEntity(MessagePrivate messagePrivate) {
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setId(messagePrivate.getId());
		chatMsgEntity.setMessageId(messagePrivate.getMessage_id() + "");
		chatMsgEntity.setMessageType(MessageType.getType(messagePrivate.getType()));
		chatMsgEntity.setDate(DatetimeUtil.parseDateToString(messagePrivate.getCreated_time()));
		// Compares two ids stored on the record itself instead of the constructor's loginUserId,
		// so stored messages do not depend on the login lookup having worked.
		chatMsgEntity.setMsgType(!messagePrivate.getLogin_user_id().equals(messagePrivate.getUser_id()));
		chatMsgEntity.setText(messagePrivate.getContent());
		chatMsgEntity.setSendStatus(messagePrivate.getIs_send());
		chatMsgEntity.setHead(messagePrivate.getUser_head());
		chatMsgEntity.setExtend(messagePrivate.getExtend());
		chatMsgEntity.setUser_id(messagePrivate.getUser_id());
		chatMsgEntity.setUser_type(messagePrivate.getUser_type());
		chatMsgEntity.setName(messagePrivate.getUser_name());
		chatMsgEntity.setVoice_length(messagePrivate.getVoice_length());
		chatMsgEntity.setIs_play(messagePrivate.getIs_play());
		chatMsgEntity.setMsg(messagePrivate.getMsg());
		chatMsgEntity.setExtra(messagePrivate.getExtra());
		return chatMsgEntity;
	}

	public List<ChatMsgEntity> messageGroupsToChatMsgEntities(List<MessageGroup> messageGroups) {
		List<ChatMsgEntity> chatMsgEntities = new ArrayList<ChatMsgEntity>();
		for (int i = messageGroups.size() - 1; i >= 0; i--) {
			chatMsgEntities.add(messageGroupToChatMsgEntity(messageGroups.get(i)));
		}
		return chatMsgEntities;
	}

	public ChatMsgEntity messageGroupToChatMsgEntity(MessageGroup messageGroup) {
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setId(messageGroup.getId());
		chatMsgEntity.setMessageId(messageGroup.getMessage_id() + "");
		chatMsgEntity.setMessageType(MessageType.getType(messageGroup.getType()));
		chatMsgEntity.setDate(DatetimeUtil.parseDateToString(messageGroup.getCreated_time()));
		// Group messages use the same per-record comparison of login_user_id and user_id as
		// private ones.
		chatMsgEntity.setMsgType(!messageGroup.getLogin_user_id().equals(messageGroup.getUser_id()));
		chatMsgEntity.setText(messageGroup.getContent());
		chatMsgEntity.setSendStatus(messageGroup.getIs_send());
		chatMsgEntity.setHead(messageGroup.getUser_head());
		chatMsgEntity.setExtend(messageGroup.getExtend());
		chatMsgEntity.setUser_id(messageGroup.getUser_id());
		chatMsgEntity.setUser_type(messageGroup.getUser_type());
		chatMsgEntity.setName(messageGroup.getUser_name());
		chatMsgEntity.setVoice_length(messageGroup.getVoice_length());
		chatMsgEntity.setIs_play(messageGroup.getIs_play());
		chatMsgEntity.setMsg(messageGroup.getMsg());
		chatMsgEntity.setExtra(messageGroup.getExtra());
		return chatMsgEntity;
	}
}
