/*
 * Holds one DAO_CASE row as nine nullable fields and has no logic. DaoCaseDao fills it with the
 * nine-argument constructor when reading and reads the getters when binding an insert. After an
 * insert it writes the new row id into id. caseId is kept as a separate text value.
 */
package com.melraro.greenrobot.dao;

/**
 * One case of a patient, as kept locally; caseId is the server id.
 */
public class DaoCase {

    private Long id;
    private String caseId;
    private String userId;
    private String userName;
    private String caseName;
    private String gender;
    private String age;
    /**
     * DaoCaseDao stores birthday and created_time as milliseconds since the epoch. The getters
     * return the held Date object itself, so changing that object changes this entity.
     */
    private java.util.Date birthday;
    private java.util.Date created_time;

    public DaoCase() {
    }

    /**
     * The arguments follow column ordinals 0 to 8, which DaoCaseDao.readEntity passes by position.
     */
    public DaoCase(Long id, String caseId, String userId, String userName, String caseName, String gender, String age, java.util.Date birthday, java.util.Date created_time) {
        this.id = id;
        this.caseId = caseId;
        this.userId = userId;
        this.userName = userName;
        this.caseName = caseName;
        this.gender = gender;
        this.age = age;
        this.birthday = birthday;
        this.created_time = created_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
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

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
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

    public java.util.Date getCreated_time() {
        return created_time;
    }

    public void setCreated_time(java.util.Date created_time) {
        this.created_time = created_time;
    }
}
