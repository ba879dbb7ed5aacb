/*
 * Holds one DAO_USER_INFO row in memory: a nullable Long key plus 23 text fields, with no logic
 * beyond getters and setters. When reading a cursor, DaoUserInfoDao either builds an instance
 * through the full constructor or fills an existing one through the setters. When binding a
 * statement, it reads the instance back through the getters. A field added here must therefore be
 * added there in the same position.
 */
package com.melraro.greenrobot.dao;

/**
 * The stored profile of a user (the logged-in account and the people it meets), by userId.
 */
public class DaoUserInfo {

    /**
     * Row key mapped to the _id column; it stays null until the row is inserted, when
     * DaoUserInfoDao.updateKeyAfterInsert sets it to the new SQLite row id. It is also the key
     * that getKey hands to greenDAO for caching, update and delete.
     */
    private Long id;
    /**
     * Text identifier kept apart from id; the table puts no UNIQUE constraint on its column, so
     * two rows may hold the same userId.
     */
    private String userId;
    private String userName;
    private String userNamePinyin;
    private String userNameNickname;
    private String userHead;
    private String avatar;
    private String telePhone;
    private String email;
    private String gender;
    /**
     * yyyy-MM-dd text.
     */
    private String birthday;
    /**
     * "1" doctor, "0" patient.
     */
    private String userType;
    /**
     * Location is stored twice, as ids and as titles; nothing in this class keeps a title in step
     * with its id, so a caller that changes one must change the other itself.
     */
    private String provinceId;
    private String provinceTitle;
    private String cityId;
    private String cityTitle;
    private String address;
    /**
     * Wallet balance as the server sends it.
     */
    private String balance_fund;
    /**
     * Stored as text like every field here; this class does no arithmetic or number parsing on it.
     */
    private String frozen_fund;
    private String group_invater_vip;
    private String dme_enable;
    private String idCardNumber;
    /**
     * Kept as a string, so any check against it is a text comparison and null is a separate case
     * from every stored value.
     */
    private String isIdentityAutherntication;
    private String isSettingPassword;

    /**
     * For callers that fill the entity through setters; every field starts null, which
     * DaoUserInfoDao.bindValues writes as SQL NULL.
     */
    public DaoUserInfo() {
    }

    /**
     * Parameter order follows ordinals 0 to 23 of DaoUserInfoDao.Properties, and readEntity passes
     * cursor values positionally in that order. Every parameter after id is a String, so swapping
     * two of them still compiles but silently stores values in the wrong columns.
     */
    public DaoUserInfo(Long id, String userId, String userName, String userNamePinyin, String userNameNickname, String userHead, String avatar, String telePhone, String email, String gender, String birthday, String userType, String provinceId, String provinceTitle, String cityId, String cityTitle, String address, String balance_fund, String frozen_fund, String group_invater_vip, String dme_enable, String idCardNumber, String isIdentityAutherntication, String isSettingPassword) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.userNamePinyin = userNamePinyin;
        this.userNameNickname = userNameNickname;
        this.userHead = userHead;
        this.avatar = avatar;
        this.telePhone = telePhone;
        this.email = email;
        this.gender = gender;
        this.birthday = birthday;
        this.userType = userType;
        this.provinceId = provinceId;
        this.provinceTitle = provinceTitle;
        this.cityId = cityId;
        this.cityTitle = cityTitle;
        this.address = address;
        this.balance_fund = balance_fund;
        this.frozen_fund = frozen_fund;
        this.group_invater_vip = group_invater_vip;
        this.dme_enable = dme_enable;
        this.idCardNumber = idCardNumber;
        this.isIdentityAutherntication = isIdentityAutherntication;
        this.isSettingPassword = isSettingPassword;
    }

    /**
     * Null means the entity was never inserted or was built without a key.
     */
    public Long getId() {
        return id;
    }

    /**
     * Changing the id of a loaded entity changes which row a later update or delete is aimed at,
     * since greenDAO matches rows by this key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Accepts any string or null; no trimming or validation happens here.
     */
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

    public String getUserNameNickname() {
        return userNameNickname;
    }

    public void setUserNameNickname(String userNameNickname) {
        this.userNameNickname = userNameNickname;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the text exactly as stored; if the yyyy-MM-dd form holds, sorting the column as text
     * matches date order, for example "1990-02-01" before "1990-11-30".
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceTitle() {
        return provinceTitle;
    }

    public void setProvinceTitle(String provinceTitle) {
        this.provinceTitle = provinceTitle;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityTitle() {
        return cityTitle;
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the stored string, or null when the column was NULL; any parsing into a number is
     * left to the caller.
     */
    public String getBalance_fund() {
        return balance_fund;
    }

    public void setBalance_fund(String balance_fund) {
        this.balance_fund = balance_fund;
    }

    public String getFrozen_fund() {
        return frozen_fund;
    }

    public void setFrozen_fund(String frozen_fund) {
        this.frozen_fund = frozen_fund;
    }

    public String getGroup_invater_vip() {
        return group_invater_vip;
    }

    public void setGroup_invater_vip(String group_invater_vip) {
        this.group_invater_vip = group_invater_vip;
    }

    public String getDme_enable() {
        return dme_enable;
    }

    public void setDme_enable(String dme_enable) {
        this.dme_enable = dme_enable;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getIsIdentityAutherntication() {
        return isIdentityAutherntication;
    }

    public void setIsIdentityAutherntication(String isIdentityAutherntication) {
        this.isIdentityAutherntication = isIdentityAutherntication;
    }

    /**
     * Null here means the column was NULL, which is distinct from every stored string value.
     */
    public String getIsSettingPassword() {
        return isSettingPassword;
    }

    public void setIsSettingPassword(String isSettingPassword) {
        this.isSettingPassword = isSettingPassword;
    }
}
