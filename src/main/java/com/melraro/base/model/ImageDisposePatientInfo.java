package com.melraro.base.model;

import java.io.Serializable;

/**
 * The patient sheet of an image batch.
 */
public class ImageDisposePatientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String number;
    private String birthday;
    private String age;
    private String gender;
    private String past_treatment_history;
    private String diabetes_duration;
    private String BCVA;
    private String doctor_id;
    private String fundus_photography;
    private String IOP;
    private String hospital_id;
    private String medication_history;
    private String front_section_slit_lamp_photography;
    private String past_glycemic_control;
    private String created_time;
    private String hbA1c;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPast_treatment_history() {
        return past_treatment_history;
    }

    public void setPast_treatment_history(String past_treatment_history) {
        this.past_treatment_history = past_treatment_history;
    }

    public String getDiabetes_duration() {
        return diabetes_duration;
    }

    public void setDiabetes_duration(String diabetes_duration) {
        this.diabetes_duration = diabetes_duration;
    }

    public String getBCVA() {
        return BCVA;
    }

    public void setBCVA(String BCVA) {
        this.BCVA = BCVA;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getFundus_photography() {
        return fundus_photography;
    }

    public void setFundus_photography(String fundus_photography) {
        this.fundus_photography = fundus_photography;
    }

    public String getIOP() {
        return IOP;
    }

    public void setIOP(String IOP) {
        this.IOP = IOP;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getMedication_history() {
        return medication_history;
    }

    public void setMedication_history(String medication_history) {
        this.medication_history = medication_history;
    }

    public String getFront_section_slit_lamp_photography() {
        return front_section_slit_lamp_photography;
    }

    public void setFront_section_slit_lamp_photography(String front_section_slit_lamp_photography) {
        this.front_section_slit_lamp_photography = front_section_slit_lamp_photography;
    }

    public String getPast_glycemic_control() {
        return past_glycemic_control;
    }

    public void setPast_glycemic_control(String past_glycemic_control) {
        this.past_glycemic_control = past_glycemic_control;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getHbA1c() {
        return hbA1c;
    }

    public void setHbA1c(String hbA1c) {
        this.hbA1c = hbA1c;
    }
}
