/*
 * Plain data holder for one contact record: twenty-five String fields, each reachable through a
 * getter and a setter, with no validation, derived values or behavior. Every field, price, age,
 * isBuy and the *_enable fields among them, is kept as text, so parsing and null checks fall to
 * callers. An object starts empty, with only userId set, or fully filled through the all-argument
 * constructor.
 */
package com.melraro.greenrobot.dao;

public class Contact {

    /**
     * Every field is null until set; no setter trims, checks or converts its argument.
     */
    private String loginUserId;
    private String userId;
    private String image;
    private String userName;
    private String userNameRank;
    private String provinceId;
    private String cityId;
    private String userType;
    private String hospital;
    private String age;
    private String isBuy;
    private String price;
    private String province_title;
    private String city_title;
    private String office;
    private String rank;
    private String tel_price;
    private String description;
    private String is_verified;
    private String is_volunteer;
    private String remark;
    private String talk_enable;
    private String tel_enable;
    private String plus_enable;
    /**
     * doctorId's accessors sit above the constructors, but the field is filled like the rest, as
     * the last argument of the full constructor.
     */
    private String doctorId;

    public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	/**
	 * Leaves all fields null, so callers can create the object first and fill it through setters.
	 */
	public Contact() {
    }

    /**
     * Sets only userId; the other twenty-four fields stay null.
     */
    public Contact(String userId) {
        this.userId = userId;
    }

    /**
     * Arguments follow field-declaration order and are all Strings, so swapping two of them
     * compiles without error and silently stores values in the wrong fields; doctorId comes last.
     */
    public Contact(String loginUserId, String userId, String image, String userName, String userNameRank, String provinceId, String cityId, String userType, String hospital, String age, String isBuy, String price, String province_title, String city_title, String office, String rank, String tel_price, String description, String is_verified, String is_volunteer, String remark, String talk_enable, String tel_enable, String plus_enable, String doctorId) {
        this.loginUserId = loginUserId;
        this.userId = userId;
        this.image = image;
        this.userName = userName;
        this.userNameRank = userNameRank;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.userType = userType;
        this.hospital = hospital;
        this.age = age;
        this.isBuy = isBuy;
        this.price = price;
        this.province_title = province_title;
        this.city_title = city_title;
        this.office = office;
        this.rank = rank;
        this.tel_price = tel_price;
        this.description = description;
        this.is_verified = is_verified;
        this.is_volunteer = is_volunteer;
        this.remark = remark;
        this.talk_enable = talk_enable;
        this.tel_enable = tel_enable;
        this.plus_enable = plus_enable;
        this.doctorId = doctorId;
    }

    /**
     * Returns the stored reference as is, possibly null; the same holds for every getter in this
     * class.
     */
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNameRank() {
        return userNameRank;
    }

    public void setUserNameRank(String userNameRank) {
        this.userNameRank = userNameRank;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returns text, not a boolean; callers compare the string themselves.
     */
    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Stores the text unchanged; no numeric check is made, so "12.5", "abc" or "" are all kept as
     * given.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getProvince_title() {
        return province_title;
    }

    public void setProvince_title(String province_title) {
        this.province_title = province_title;
    }

    public String getCity_title() {
        return city_title;
    }

    public void setCity_title(String city_title) {
        this.city_title = city_title;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTel_price() {
        return tel_price;
    }

    public void setTel_price(String tel_price) {
        this.tel_price = tel_price;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Kept as given, with no length limit or trimming.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_verified() {
        return is_verified;
    }

    /**
     * Any string is accepted; no fixed set of values is enforced here.
     */
    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public String getIs_volunteer() {
        return is_volunteer;
    }

    public void setIs_volunteer(String is_volunteer) {
        this.is_volunteer = is_volunteer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTalk_enable() {
        return talk_enable;
    }

    public void setTalk_enable(String talk_enable) {
        this.talk_enable = talk_enable;
    }

    public String getTel_enable() {
        return tel_enable;
    }

    public void setTel_enable(String tel_enable) {
        this.tel_enable = tel_enable;
    }

    public String getPlus_enable() {
        return plus_enable;
    }

    /**
     * Like every setter here it returns nothing, so calls cannot be chained.
     */
    public void setPlus_enable(String plus_enable) {
        this.plus_enable = plus_enable;
    }

}
