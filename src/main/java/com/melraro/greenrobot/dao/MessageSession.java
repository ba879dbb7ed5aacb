/*
 * Holds one row of the MESSAGE_SESSION table as plain mutable fields with no logic of its own.
 * MessageSessionDao creates instances through the 25-argument constructor when it reads a cursor.
 * It reads every getter when binding an insert or update, and calls setId after an insert to store
 * the generated row id. Values are never checked or converted here: the flags and the voice length
 * stay strings, and created_time is a Date that the DAO stores as epoch milliseconds.
 */
package com.melraro.greenrobot.dao;

/**
 * One conversation of the message list: a private user (or "system" / "image_dispose") or a group, with its last message.
 */
public class MessageSession {

    /**
     * Primary key, mapped to the _id column; it stays null until the row is first inserted, after
     * which MessageSessionDao writes the SQLite row id back through setId.
     */
    private Long id;
    /**
     * Paired with private_user_id in one unique index and with group_id in another, so one
     * login_user_id can hold at most one row per private user and one per group.
     */
    private String login_user_id;
    private Long message_id;
    /**
     * For a group session this and the other private_user_* fields may be null; SQLite treats
     * nulls as distinct in a unique index, so many such rows can share one login_user_id.
     */
    private String private_user_id;
    private String private_user_name;
    private String private_user_head;
    private String private_user_type;
    private String group_id;
    private String group_title;
    private String group_logo;
    private String user_id;
    private String user_name;
    private String user_head;
    private String user_type;
    private String content;
    /**
     * Kept as a Date object; the DAO persists only getTime(), so the value read back equals the
     * stored one to the millisecond.
     */
    private java.util.Date created_time;
    private String created_ip;
    private String type;
    private String extra;
    private String extend;
    /**
     * The is_read, is_play and is_send flags are free strings, stored as TEXT and returned
     * unchanged; no value is checked or mapped to a boolean here.
     */
    private String is_read;
    private String is_play;
    private String is_send;
    /**
     * Stored as text like the flags above, so any numeric meaning has to be parsed by the caller.
     */
    private String voice_length;
    /**
     * Sessions with a higher value are listed first.
     */
    private Integer is_placed_top;

    /**
     * Leaves every field null, including id, so an insert lets SQLite assign the key.
     */
    public MessageSession() {
    }

    /**
     * Parameter order follows the column indexes 0 to 24 used by MessageSessionDao.readEntity;
     * most parameters are String, so swapping two of them still compiles but silently stores
     * values in the wrong fields.
     */
    public MessageSession(Long id, String login_user_id, Long message_id, String private_user_id, String private_user_name, String private_user_head, String private_user_type, String group_id, String group_title, String group_logo, String user_id, String user_name, String user_head, String user_type, String content, java.util.Date created_time, String created_ip, String type, String extra, String extend, String is_read, String is_play, String is_send, String voice_length, Integer is_placed_top) {
        this.id = id;
        this.login_user_id = login_user_id;
        this.message_id = message_id;
        this.private_user_id = private_user_id;
        this.private_user_name = private_user_name;
        this.private_user_head = private_user_head;
        this.private_user_type = private_user_type;
        this.group_id = group_id;
        this.group_title = group_title;
        this.group_logo = group_logo;
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_head = user_head;
        this.user_type = user_type;
        this.content = content;
        this.created_time = created_time;
        this.created_ip = created_ip;
        this.type = type;
        this.extra = extra;
        this.extend = extend;
        this.is_read = is_read;
        this.is_play = is_play;
        this.is_send = is_send;
        this.voice_length = voice_length;
        this.is_placed_top = is_placed_top;
    }

    public Long getId() {
        return id;
    }

    /**
     * Also called by the DAO after an insert, with the new row id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getLogin_user_id() {
        return login_user_id;
    }

    public void setLogin_user_id(String login_user_id) {
        this.login_user_id = login_user_id;
    }

    public Long getMessage_id() {
        return message_id;
    }

    public void setMessage_id(Long message_id) {
        this.message_id = message_id;
    }

    public String getPrivate_user_id() {
        return private_user_id;
    }

    public void setPrivate_user_id(String private_user_id) {
        this.private_user_id = private_user_id;
    }

    public String getPrivate_user_name() {
        return private_user_name;
    }

    public void setPrivate_user_name(String private_user_name) {
        this.private_user_name = private_user_name;
    }

    public String getPrivate_user_head() {
        return private_user_head;
    }

    public void setPrivate_user_head(String private_user_head) {
        this.private_user_head = private_user_head;
    }

    public String getPrivate_user_type() {
        return private_user_type;
    }

    public void setPrivate_user_type(String private_user_type) {
        this.private_user_type = private_user_type;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing the result changes this entity's
     * timestamp.
     */
    public java.util.Date getCreated_time() {
        return created_time;
    }

    public void setCreated_time(java.util.Date created_time) {
        this.created_time = created_time;
    }

    public String getCreated_ip() {
        return created_ip;
    }

    public void setCreated_ip(String created_ip) {
        this.created_ip = created_ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getIs_play() {
        return is_play;
    }

    public void setIs_play(String is_play) {
        this.is_play = is_play;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public Integer getIs_placed_top() {
        return is_placed_top;
    }

    /**
     * Accepts null, which the DAO writes as SQL NULL rather than zero.
     */
    public void setIs_placed_top(Integer is_placed_top) {
        this.is_placed_top = is_placed_top;
    }
}
