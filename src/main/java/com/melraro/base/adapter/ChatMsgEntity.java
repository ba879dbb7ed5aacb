package com.melraro.base.adapter;

import com.hyphenate.chat.EMMessage;
import com.melraro.base.application.MessageType;

/**
 * One chat row: a message shown by ChatMsgViewAdapter (IM chats) or AdapterChatSystem (system
 * messages). msgType is true for a message from the other side, false for one the user sent.
 * sendStatus is "0" sending, "1" sent, "2" failed; is_play is "100" for a voice not yet heard and
 * "200" for one already heard.
 */
public class ChatMsgEntity {

	private Long id;
	private String messageId;
	private MessageType messageType;
	private String date;
	private boolean msgType = true;
	private String text;
	private String sendStatus;
	private String head;
	private String name;
	private String extend;
	private String extra;
	private String user_id;
	private String user_type;
	private String voice_length;
	private String is_play;
	private String msg;
	private String isDoctor;
	private String isPatient;
	private EMMessage eMMessage;
	private boolean play = false;

	public ChatMsgEntity() {
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return true: 对方发的消息; false: 自己发的消息
	 */
	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getVoice_length() {
		return voice_length;
	}

	public void setVoice_length(String voice_length) {
		this.voice_length = voice_length;
	}

	public String getIs_play() {
		return is_play;
	}

	public void setIs_play(String is_play) {
		this.is_play = is_play;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getIsDoctor() {
		return isDoctor;
	}

	public void setIsDoctor(String isDoctor) {
		this.isDoctor = isDoctor;
	}

	public void setIsPatient(String isPatient) {
		this.isPatient = isPatient;
	}

	public EMMessage geteMMessage() {
		return eMMessage;
	}

	public void seteMMessage(EMMessage eMMessage) {
		this.eMMessage = eMMessage;
	}

	/**
	 * True while this voice message is the one being played.
	 */
	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}
}
