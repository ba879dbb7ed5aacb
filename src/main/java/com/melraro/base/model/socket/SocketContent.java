/*
 * Carries one chat or system message of the socket service as flat fields, most of them text
 * passed through the setters unchanged. SocketResult holds one of these in data, created empty,
 * plus a list of them. A new instance therefore has every String null and is_read false until the
 * fields are filled in place.
 */
package com.melraro.base.model.socket;

import java.io.Serializable;

/**
 * One message of the socket service (system, private or group). from_uid is the sender, to_uid the
 * receiver; is_read tells whether the login user has read it; is_send is "0" sending, "1" sent,
 * "2" failed.
 */
public class SocketContent implements Serializable {

    /**
     * Fixed at 1L, so serialized messages stay readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id and message_id are separate values. SocketContentSend fills message_id for receipts of
     * received messages and id for read receipts of system messages, so both must be kept.
     */
    private String id;
    private String message_id;
    private String user_id;
    private String from_uid;
    private String to_uid;
    private String from_user_realname;
    private String from_user_nickname;
    private String from_user_head;
    private String user_head;
    private String user_type;
    private String group_id;
    private String group_title;
    private String group_logo;
    /**
     * content, type and m_type are raw text; this class does not check that a type matches the
     * content it carries.
     */
    private String content;
    private String type;
    private String m_type;
    /**
     * extra is kept as raw JSON text. MessageExtra.jsonExtra reads such text and returns an empty
     * MessageExtra, not null, when the text is null, empty or not a JSON object.
     */
    private String extra;
    private String extend;
    /**
     * created_time is text, so ordering messages by it depends on the format the sender used.
     */
    private String created_time;
    private String created_ip;
    /**
     * This is a primitive boolean, so an unset value reads as false, meaning unread. Every other
     * status field here is a String and reads null when unset.
     */
    private boolean is_read;
    private String is_send;
    /**
     * is_play is a String like is_send, so its values are compared as text.
     */
    private String is_play;
    /**
     * voice_length is text; a caller must parse it before using it as a number.
     */
    private String voice_length;
    /**
     * tableName has a setter but no getter in this class.
     */
    private String tableName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getFrom_user_realname() {
        return from_user_realname;
    }

    public void setFrom_user_realname(String from_user_realname) {
        this.from_user_realname = from_user_realname;
    }

    public String getFrom_user_nickname() {
        return from_user_nickname;
    }

    public void setFrom_user_nickname(String from_user_nickname) {
        this.from_user_nickname = from_user_nickname;
    }

    public String getFrom_user_head() {
        return from_user_head;
    }

    public void setFrom_user_head(String from_user_head) {
        this.from_user_head = from_user_head;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_ip() {
        return created_ip;
    }

    public void setCreated_ip(String created_ip) {
        this.created_ip = created_ip;
    }

    /**
     * Named getIs_read to match the field; it returns the stored flag as it is.
     */
    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getIs_play() {
        return is_play;
    }

    public void setIs_play(String is_play) {
        this.is_play = is_play;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
