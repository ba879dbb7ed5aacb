/*
 * Holds one group member as six plain fields with getters and setters, keyed by a Long id and tied
 * to a login user and a group by string ids; it does no checking or conversion of its own.
 */
package com.melraro.greenrobot.dao;

/**
 * One member of a group, kept per login user and group.
 */
public class GroupMembers {

    /**
     * Left null by the no-argument constructor; only the setter or the full constructor gives it a
     * value.
     */
    private Long id;
    private String loginUserId;
    private String group_id;
    private String userId;
    private String showName;
    private String userNamePinyin;

    public GroupMembers() {
    }

    /**
     * Arguments run id, loginUserId, group_id, userId, showName, userNamePinyin; five are Strings,
     * so a swapped pair still compiles.
     */
    public GroupMembers(Long id, String loginUserId, String group_id, String userId, String showName, String userNamePinyin) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.group_id = group_id;
        this.userId = userId;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
