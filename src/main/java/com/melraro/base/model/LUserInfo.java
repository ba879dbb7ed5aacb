/*
 * Holds one user tagged in a group chat message as three text fields. Each field starts null, and
 * each setter stores the value it is given, null included, with no checks.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * A user mentioned with @ in a group chat message.
 */
public class LUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String imUserName;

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

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }
}
