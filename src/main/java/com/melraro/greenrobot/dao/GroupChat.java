/*
 * Holds one group member entry as plain fields, pairing a group's id and title with a member's ids
 * and names under a login user. GroupChatDao fills it from rows of GROUP_CHAT and reads it back
 * when binding values.
 */
package com.melraro.greenrobot.dao;

/**
 * One member row of a chat group, as listed for the login user.
 */
public class GroupChat {

    /**
     * Null until the object is inserted; GroupChatDao then sets it to the row id.
     */
    private Long id;
    private String loginUserId;
    private String group_id;
    private String group_title;
    private String userId;
    private String userName;
    /**
     * showName and userName are separate columns; nothing here derives one from the other.
     */
    private String showName;
    private String userNamePinyin;

    public GroupChat() {
    }

    /**
     * Arguments follow the column order of GROUP_CHAT, id first and userNamePinyin last, which
     * GroupChatDao.readEntity relies on; seven are Strings, so a misordered call still compiles.
     */
    public GroupChat(Long id, String loginUserId, String group_id, String group_title, String userId, String userName, String showName, String userNamePinyin) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.group_id = group_id;
        this.group_title = group_title;
        this.userId = userId;
        this.userName = userName;
        this.showName = showName;
        this.userNamePinyin = userNamePinyin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUserNamePinyin() {
        return userNamePinyin;
    }

    public void setUserNamePinyin(String userNamePinyin) {
        this.userNamePinyin = userNamePinyin;
    }
}
