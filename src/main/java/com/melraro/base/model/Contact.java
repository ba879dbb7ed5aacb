/*
 * Serializable row of my contacts, shared by doctor and patient entries. Most fields are strings
 * kept as set, including prices, age and the verified and volunteer flags, while order, book and
 * isSelect are primitive booleans that start false. The class only stores values; which fields are
 * filled depends on the caller.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One doctor or patient of my contacts as shown in lists. order / book tell whether text and phone
 * consultation are offered.
 */
public class Contact implements Serializable {

    /**
     * A fixed version id, so a serialized Contact still reads back after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A contact carries both a user id and a doctor id; neither is derived from the other here, so
     * each must be set on its own.
     */
    private String userId;
    private String doctorId;
    private String image;
    private String userName;
    private String remark;
    private String userType;
    private String provinceId;
    private String cityId;
    private String province_title;
    private String city_title;
    private String hospital;
    private String age;
    /**
     * isBuy is text, not a boolean, so tests against it must compare strings.
     */
    private String isBuy;
    /**
     * price and tel_price are separate strings; setting one never changes the other, and no number
     * format is checked.
     */
    private String price;
    private String tel_price;
    private String office;
    private String rank;
    private String description;
    /**
     * Both flags are strings rather than booleans, so their values are whatever text was set.
     */
    private String is_verified;
    private String is_volunteer;
    /**
     * Primitive booleans default to false, so a contact not set up otherwise offers neither
     * consultation.
     */
    private boolean order;
    private boolean book;
    private boolean isSelect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Underscore names carry straight into the accessor names, so the bean property is tel_price.
     */
    public String getTel_price() {
        return tel_price;
    }

    public void setTel_price(String tel_price) {
        this.tel_price = tel_price;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public String getIs_volunteer() {
        return is_volunteer;
    }

    public void setIs_volunteer(String is_volunteer) {
        this.is_volunteer = is_volunteer;
    }

    /**
     * Because the getter is isOrder, JavaBeans tools see a boolean property named order.
     */
    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    public boolean isBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    /**
     * JavaBeans tools read getIsSelect as a property named isSelect.
     */
    public boolean getIsSelect() {
        return isSelect;
    }
}
