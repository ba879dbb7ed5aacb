/*
 * Holds one patient record as plain fields with getters and setters, which DoctorCasePatientDao
 * fills from a cursor row and reads back when binding values to store. The id stays null until the
 * row is inserted, and the DAO then writes the assigned row id into it.
 */
package com.melraro.greenrobot.dao;

/**
 * One patient (family member) whose cases the login user keeps.
 */
public class DoctorCasePatient {

    /**
     * Primary key mapped to column _id; null marks an entity not yet inserted, so SQLite picks the
     * row id.
     */
    private Long id;
    private String loginUserId;
    private String userId;
    private String userName;
    private String userNamePinyin;
    private String gender;
    private String age;
    /**
     * Kept as a Date here but stored by the DAO as epoch milliseconds, so only millisecond
     * precision survives a round trip.
     */
    private java.util.Date birthday;
    private String caseNumber;

    public DoctorCasePatient() {
    }

    /**
     * Parameter order must match the column order the DAO uses in readEntity; most arguments are
     * Strings, so swapping two would compile and silently mix fields.
     */
    public DoctorCasePatient(Long id, String loginUserId, String userId, String userName, String userNamePinyin, String gender, String age, java.util.Date birthday, String caseNumber) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.userId = userId;
        this.userName = userName;
        this.userNamePinyin = userNamePinyin;
        this.gender = gender;
        this.age = age;
        this.birthday = birthday;
        this.caseNumber = caseNumber;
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

    public String getUserNamePinyin() {
        return userNamePinyin;
    }

    public void setUserNamePinyin(String userNamePinyin) {
        this.userNamePinyin = userNamePinyin;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }
}
