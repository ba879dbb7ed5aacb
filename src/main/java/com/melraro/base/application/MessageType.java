package com.melraro.base.application;

import com.melraro.greenrobot.dao.MessageSystem;

/**
 * Message kinds: chat contents (text, picture, audio, case) and system notices. The value is what
 * the messages and sessions store in their type field.
 */
public enum MessageType {

	/** 文本 */
	TEXT("text"),
	/** 图片 */
	PICTURE("picture"),
	/** 语音 */
	AUDIO("audio"),
	/** 病历 */
	CASE("case"),

	/** 系统消息：文本 */
	SYSTEM_TEXT("system_text"),
	/** 系统消息：约号 */
	SYSTEM_BOOK("system_book"),
	/** 系统消息：订单 */
	SYSTEM_ORDER("system_order"),
	/** 系统消息：免费咨询 */
	SYSTEM_FREE_CLINIC("system_free_clinic"),
	/** 系统消息：H5链接 */
	SYSTEM_WEB_URL("system_web_url"),
	/** 系统消息：加号 */
	SYSTEM_PLUS_SIGN("system_plus_sign"),
	/** 影像报告回复会话 */
	SYSTEM_IMAGE_DISPOSE("system_image_dispose"),
	/** 邀请加群（act） */
	SYSTEM_GROUP_INVITE("inviteJoinGroup"),
	/** 邀请加入课堂群（act） */
	SYSTEM_GROUP_INVITE_CLASSROOM("inviteJoinClassroom"),
	/** 圈子消息（act） */
	SYSTEM_GROUP_TALK("groupTalk"),
	/** 申请入群（act） */
	SYSTEM_GROUP_APPLY("joinGroupApply");

	private final String value;

	MessageType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The type whose value is the given text; TEXT for an empty or unknown value.
	 */
	public static MessageType getType(String value) {
		if (value != null) {
			for (MessageType type : values()) {
				if (type.value.equals(value)) {
					return type;
				}
			}
		}
		return TEXT;
	}

	/**
	 * True for a system notice, whose session opens the system message list. The image report
	 * session and chat contents are not.
	 */
	public static boolean getIsSystemMessage(String value) {
		if (value == null || SYSTEM_IMAGE_DISPOSE.value.equals(value)) {
			return false;
		}
		for (MessageType type : values()) {
			if (type.value.equals(value)) {
				return type.ordinal() >= SYSTEM_TEXT.ordinal();
			}
		}
		return false;
	}

	/**
	 * True for the system notices whose text opens a screen when clicked.
	 */
	public static boolean getIsShowSystemMessageArrow(MessageType type) {
		return SYSTEM_BOOK.equals(type) || SYSTEM_ORDER.equals(type) || SYSTEM_FREE_CLINIC.equals(type)
				|| SYSTEM_WEB_URL.equals(type) || SYSTEM_PLUS_SIGN.equals(type) || SYSTEM_GROUP_TALK.equals(type);
	}

	/**
	 * A system notice's act names a group notice; the message then takes that type. Any other act
	 * leaves the type as it is.
	 */
	public static void getAct(String act, MessageSystem messageSystem) {
		MessageType[] groupTypes = { SYSTEM_GROUP_INVITE, SYSTEM_GROUP_INVITE_CLASSROOM, SYSTEM_GROUP_TALK,
				SYSTEM_GROUP_APPLY };
		for (MessageType type : groupTypes) {
			if (type.value.equals(act)) {
				messageSystem.setType(type.value);
				return;
			}
		}
	}
}
