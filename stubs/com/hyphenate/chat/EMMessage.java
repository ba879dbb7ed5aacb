/*
 * Stand-in for the Hyphenate IM SDK's EMMessage (com.hyphenate.chat), not the Hyphenate SDK: one
 * chat message with its body, string attributes and delivery state. Messages are made by the
 * create...SendMessage factories for sending and by createReceiveMessage for incoming ones (see
 * EMChatManager.deliverIncoming).
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String msgId;
    private final Type type;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private String from;
    private String to;
    private EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private long localTime;
    long msgTime;
    private boolean unread;
    boolean delivered;
    private boolean acked;
    private boolean listened;
    EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
        this.localTime = System.currentTimeMillis();
        this.msgTime = localTime;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new EMVoiceMessageBody(filePath, length));
        message.setTo(to);
        return message;
    }

    /** The stand-in server keeps the file as it is, so sendOriginalImage changes nothing. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(filePath));
        message.setTo(to);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public synchronized Status status() {
        return status;
    }

    synchronized void setStatus(Status status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The other side of the chat: the group for a group message, else the receiver of a sent
     * message or the sender of a received one. It names the message's conversation.
     */
    public String getUserName() {
        if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }

    public long localTime() {
        return localTime;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public synchronized void setUnread(boolean unread) {
        this.unread = unread;
    }

    public synchronized boolean isDelivered() {
        return delivered;
    }

    /** Whether the other side has read the message; no read receipts come from the stand-in. */
    public synchronized boolean isAcked() {
        return acked;
    }

    /** Whether a voice message was played; nothing marks it in the stand-in. */
    public synchronized boolean isListened() {
        return listened;
    }

    public synchronized void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
