/*
 * Holds one case row as text fields with no parsing or checks, so ids, age and times stay in
 * whatever text form was supplied. The fields are public and also have getters and setters, so
 * both paths read and change the same value.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One case in the case lists.
 */
public class MyCase implements Serializable {

    /**
     * Fixed at 1L, so Java serialization still reads stored or passed instances after fields are
     * added; a renamed field comes back null when read.
     */
    private static final long serialVersionUID = 1L;

    public String case_id;
    public String user_id;
    public String title;
    public String name;
    public String gender;
    public String age;
    /**
     * birthday and patient have no getter or setter, so code reaches them only through the public
     * fields.
     */
    public String birthday;
    public String created_time;
    public String patient;
    public String catName;
    public String hospital;
    public String treatNo;

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getTreatNo() {
        return treatNo;
    }

    public void setTreatNo(String treatNo) {
        this.treatNo = treatNo;
    }
}
