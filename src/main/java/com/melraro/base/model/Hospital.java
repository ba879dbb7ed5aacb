/*
 * Holds one hospital's ids, names, region, grade, contact text, coordinates and a Location object,
 * all filled through plain setters. Two id fields and two name fields exist side by side, and no
 * method copies one into the other. Which of each pair is filled depends on where the data came
 * from, so readers may need to check both.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One hospital with its address, grade and map position. hospital / hospitalId hold the title and id
 * when it comes inside a doctor's profile.
 */
public class Hospital implements Serializable {

    /**
     * Fixed by hand so serialized hospitals stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * hospital_id and hospitalId are independent fields. Setting one leaves the other null or
     * unchanged, so code that needs the id must read whichever one was filled.
     */
    private String hospital_id;
    private String hospitalId;
    /**
     * Same split for the name: hospital and title are set separately and never synced.
     */
    private String hospital;
    private String title;
    /**
     * Each place or grade is kept as a code and a title in separate fields, and nothing here
     * checks that they match.
     */
    private String province;
    private String province_title;
    private String city;
    private String city_title;
    private String grade;
    private String gradeTitle;
    private String type;
    private String is_a;
    private String addr;
    private String tel;
    private String intro;
    /**
     * Coordinates are kept as text, and nothing parses them or keeps them in line with location
     * below.
     */
    private String lng;
    private String lat;
    private String logo;
    private String is_insurance;
    /**
     * Unlike the nested objects in DoctorInfo, this starts null. Readers must handle a hospital
     * with no Location, and if one is set it must be serializable for default serialization to
     * succeed.
     */
    private Location location;

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_title() {
        return province_title;
    }

    public void setProvince_title(String province_title) {
        this.province_title = province_title;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_title() {
        return city_title;
    }

    public void setCity_title(String city_title) {
        this.city_title = city_title;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeTitle() {
        return gradeTitle;
    }

    public void setGradeTitle(String gradeTitle) {
        this.gradeTitle = gradeTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_a() {
        return is_a;
    }

    public void setIs_a(String is_a) {
        this.is_a = is_a;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIs_insurance() {
        return is_insurance;
    }

    public void setIs_insurance(String is_insurance) {
        this.is_insurance = is_insurance;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Stores the given reference as is, so later changes to that Location object show up through
     * this hospital too.
     */
    public void setLocation(Location location) {
        this.location = location;
    }
}
