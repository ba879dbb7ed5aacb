/*
 * Holds the doctor part of a profile as text fields plus four nested objects: Hospital, Poffice,
 * Office and Rank. Callers fill it either through the setters or by writing into the nested
 * objects that the getters return. No method checks, converts or cross-checks any value. Prices,
 * flags and times all stay strings, so parsing and validation are left to whoever reads them.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * The doctor part of a user's profile: hospital, offices, rank, prices and enabled services. The
 * hospital, offices and rank start as empty objects so they can be filled in place.
 */
public class DoctorInfo implements Serializable {

    /**
     * Default serialization also writes the four nested objects. Each of their classes must
     * therefore be serializable, as Hospital is, or writing throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private String doctorId;
    private String userId;
    /**
     * Created along with the instance, so getHospital() returns non-null until setHospital(null)
     * is called. Writing into the returned object changes this profile directly.
     */
    private Hospital hospital = new Hospital();
    private Poffice poffice = new Poffice();
    private Office office = new Office();
    /**
     * Like the three fields above, this starts as a fresh empty object rather than null.
     */
    private Rank rank = new Rank();
    private String createdTime;
    /**
     * Kept as text, as are the other flags here, so readers compare strings; a never-set flag is
     * null.
     */
    private String isVerified;
    private String verified_time;
    private String startTime;
    private String endTime;
    private String goodat;
    /**
     * The tel group keeps a price, its id, a unit, an enable flag and a title, all as separate
     * strings. Nothing here keeps them in agreement, so changing the price id leaves the price and
     * title as they were.
     */
    private String telPrice;
    private String telPriceId;
    private String telUnit;
    private String tel_enable;
    private String tel_price_title;
    /**
     * The talk group has the same five-part shape as the tel group and is just as independent.
     */
    private String talkPrice;
    private String talkPriceId;
    private String talkUnit;
    private String talk_enable;
    private String talk_price_title;
    private String is_volunteer;
    /**
     * Flag, id and title for the plus option, all text; setting one does not touch the others.
     */
    private String is_plus_sign;
    private String plus_price_id;
    private String plus_price_title;
    private String income_per;
    /**
     * Both kept as text and never parsed here; a reader that needs a number must convert and
     * handle null.
     */
    private String order_by;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Hospital getHospital() {
        return hospital;
    }

    /**
     * Replaces the nested object. Code still holding the previous Hospital from getHospital()
     * keeps editing the old one, which this profile no longer sees.
     */
    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public Poffice getPoffice() {
        return poffice;
    }

    public void setPoffice(Poffice poffice) {
        this.poffice = poffice;
    }

    public Office getOffice() {
        return office;
    }

    public void setOffice(Office office) {
        this.office = office;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * Accessor names mirror the field spellings, underscores included, so the bean property name
     * here is verified_time. Renaming either the field or its accessor changes that property name.
     */
    public String getVerified_time() {
        return verified_time;
    }

    public void setVerified_time(String verified_time) {
        this.verified_time = verified_time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }

    public String getTelPrice() {
        return telPrice;
    }

    public void setTelPrice(String telPrice) {
        this.telPrice = telPrice;
    }

    public String getTelPriceId() {
        return telPriceId;
    }

    public void setTelPriceId(String telPriceId) {
        this.telPriceId = telPriceId;
    }

    public String getTelUnit() {
        return telUnit;
    }

    public void setTelUnit(String telUnit) {
        this.telUnit = telUnit;
    }

    public String getTel_enable() {
        return tel_enable;
    }

    public void setTel_enable(String tel_enable) {
        this.tel_enable = tel_enable;
    }

    public String getTel_price_title() {
        return tel_price_title;
    }

    public void setTel_price_title(String tel_price_title) {
        this.tel_price_title = tel_price_title;
    }

    public String getTalkPrice() {
        return talkPrice;
    }

    public void setTalkPrice(String talkPrice) {
        this.talkPrice = talkPrice;
    }

    public String getTalkPriceId() {
        return talkPriceId;
    }

    public void setTalkPriceId(String talkPriceId) {
        this.talkPriceId = talkPriceId;
    }

    public String getTalkUnit() {
        return talkUnit;
    }

    public void setTalkUnit(String talkUnit) {
        this.talkUnit = talkUnit;
    }

    public String getTalk_enable() {
        return talk_enable;
    }

    public void setTalk_enable(String talk_enable) {
        this.talk_enable = talk_enable;
    }

    public String getTalk_price_title() {
        return talk_price_title;
    }

    public void setTalk_price_title(String talk_price_title) {
        this.talk_price_title = talk_price_title;
    }

    public String getIs_volunteer() {
        return is_volunteer;
    }

    public void setIs_volunteer(String is_volunteer) {
        this.is_volunteer = is_volunteer;
    }

    public String getIs_plus_sign() {
        return is_plus_sign;
    }

    public void setIs_plus_sign(String is_plus_sign) {
        this.is_plus_sign = is_plus_sign;
    }

    public String getPlus_price_id() {
        return plus_price_id;
    }

    public void setPlus_price_id(String plus_price_id) {
        this.plus_price_id = plus_price_id;
    }

    public String getPlus_price_title() {
        return plus_price_title;
    }

    public void setPlus_price_title(String plus_price_title) {
        this.plus_price_title = plus_price_title;
    }

    public String getIncome_per() {
        return income_per;
    }

    public void setIncome_per(String income_per) {
        this.income_per = income_per;
    }

    public String getOrder_by() {
        return order_by;
    }

    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }
}
