/*
 * Plain data holder for one row of the MESSAGE_SYSTEM table, built and read by MessageSystemDao
 * through the all-fields constructor and the getters and setters. No field is checked or
 * defaulted, so any of them may be null. The DAO writes the SQLite row id into id after an insert.
 */
package com.melraro.greenrobot.dao;

/**
 * One system notice of the login user. is_read: "100" unread, "200" read.
 */
public class MessageSystem {

    /**
     * Maps to the _id column; when it is null, bindValues leaves that parameter unbound, so SQLite
     * assigns the row id on insert.
     */
    private Long id;
    /**
     * Together with message_id this forms a unique index in MessageSystemDao.createTable, so one
     * login user can hold a given message id only once.
     */
    private String login_user_id;
    private Long message_id;
    private String content;
    /**
     * Stored as epoch milliseconds in an INTEGER column, so any precision finer than a millisecond
     * is lost.
     */
    private java.util.Date created_time;
    private String type;
    private String extra;
    private String is_read;

    public MessageSystem() {
    }

    /**
     * The argument order matches column order 0 to 7, which readEntity relies on when it passes
     * cursor values positionally.
     */
    public MessageSystem(Long id, String login_user_id, Long message_id, String content, java.util.Date created_time, String type, String extra, String is_read) {
        this.id = id;
        this.login_user_id = login_user_id;
        this.message_id = message_id;
        this.content = content;
        this.created_time = created_time;
        this.type = type;
        this.extra = extra;
        this.is_read = is_read;
    }

    public Long getId() {
        return id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getCreated_time() {
        return created_time;
    }

    public void setCreated_time(java.util.Date created_time) {
        this.created_time = created_time;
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

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
