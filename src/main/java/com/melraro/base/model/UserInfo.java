/*
 * Keeps the logged-in user's profile as text fields plus two nested objects, Location and
 * DoctorInfo, so the province is reached as getLocation().getProvince(). Values pass through the
 * setters unchanged; birthday, balance and the other fields are never parsed. The object is
 * Serializable, so any non-null nested object it holds must also be Serializable for writing it
 * out to succeed.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * The logged-in user's profile as the app keeps it in memory. location and doctorInfo start as empty
 * objects so they can be filled in place.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String realName;
    private String nickName;
    private String head;
    private String gender;
    private String birthday;
    private String telphone;
    private String email;
    private String country;
    private String regIp;
    /**
     * balance is kept as text, so a caller must parse it before any arithmetic.
     */
    private String balance;
    private String uType;
    private String dme_enable;
    /**
     * location and doctorInfo begin non-null, so getLocation().getCity() works on a new UserInfo.
     * Passing null to their setters removes that, and a later chained call then throws
     * NullPointerException.
     */
    private Location location = new Location();
    private DoctorInfo doctorInfo = new DoctorInfo();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegIp() {
        return regIp;
    }

    public void setRegIp(String regIp) {
        this.regIp = regIp;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getuType() {
        return uType;
    }

    public void setuType(String uType) {
        this.uType = uType;
    }

    public String getDme_enable() {
        return dme_enable;
    }

    public void setDme_enable(String dme_enable) {
        this.dme_enable = dme_enable;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Replaces the whole Location, so objects taken earlier from getLocation() no longer belong to
     * this user.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    /**
     * Like setLocation, this drops the old DoctorInfo rather than merging into it.
     */
    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }
}
