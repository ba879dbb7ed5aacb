/*
 * Holds one friend request as four text fields, set and read through plain accessors with no
 * checks. image is kept only as a text value and is never loaded here.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One friend request: who asks, with their picture and reason.
 */
public class Verification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String image;
    /**
     * reason may be null or empty; nothing here replaces it with a default.
     */
    private String reason;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
