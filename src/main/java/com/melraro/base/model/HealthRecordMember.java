/*
 * Holds one family member entry of the health records: user id, name, head image, record count, a
 * time, type, certified flag, gender and birthday, all as text. It is a serializable bean with no
 * logic.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One family member of the health records with the number of records kept.
 */
public class HealthRecordMember implements Serializable {

    /**
     * Fixed by hand so serialized instances stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;
    private String head;
    /**
     * The record count arrives as text. Adding or sorting by it needs parsing first, and null
     * means it was never set.
     */
    private String number;
    private String time;
    private String type;
    /**
     * A text flag like the others, with no boolean conversion here.
     */
    private String certified;
    private String gender;
    private String birthday;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCertified() {
        return certified;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
