package com.melraro.base.application;

/**
 * Commands the app sends on the socket: receipts for received messages.
 */
public enum SocketCommand {

	/** 群聊消息已收到 */
	GROUP_RECV("group.recv"),
	/** 私聊消息已收到 */
	PRIVATE_RECV("private.recv"),
	/** 系统消息已读 */
	SYSTEMREAD("system.read");

	private final String value;

	SocketCommand(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
