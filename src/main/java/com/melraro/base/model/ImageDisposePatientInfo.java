/*
 * Holds the patient sheet of an image batch: ids, birthday, age, gender, several history fields
 * and eye and blood measurements, all as text. Values go in through setters only, and nothing here
 * validates, converts or relates them.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * The patient sheet of an image batch.
 */
public class ImageDisposePatientInfo implements Serializable {

    /**
     * Fixed by hand so serialized sheets stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String number;
    /**
     * Birthday and age are both stored, and neither is derived from the other, so they can
     * disagree.
     */
    private String birthday;
    private String age;
    private String gender;
    private String past_treatment_history;
    private String diabetes_duration;
    /**
     * The field name is all upper case, so the JavaBeans property from setBCVA stays BCVA.
     * Decapitalizing leaves a name alone when its first two letters are capitals.
     */
    private String BCVA;
    private String doctor_id;
    private String fundus_photography;
    private String IOP;
    private String hospital_id;
    private String medication_history;
    private String front_section_slit_lamp_photography;
    private String past_glycemic_control;
    private String created_time;
    /**
     * The setter setHbA1c gives the bean property hbA1c, matching this field name.
     */
    private String hbA1c;

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPast_treatment_history(String past_treatment_history) {
        this.past_treatment_history = past_treatment_history;
    }

    public void setDiabetes_duration(String diabetes_duration) {
        this.diabetes_duration = diabetes_duration;
    }

    public void setBCVA(String BCVA) {
        this.BCVA = BCVA;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setFundus_photography(String fundus_photography) {
        this.fundus_photography = fundus_photography;
    }

    /**
     * Like setBCVA, this gives the property IOP, not iOP, since its first two letters are
     * capitals.
     */
    public void setIOP(String IOP) {
        this.IOP = IOP;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public void setMedication_history(String medication_history) {
        this.medication_history = medication_history;
    }

    /**
     * Stores the text as given, with no length or format check.
     */
    public void setFront_section_slit_lamp_photography(String front_section_slit_lamp_photography) {
        this.front_section_slit_lamp_photography = front_section_slit_lamp_photography;
    }

    public void setPast_glycemic_control(String past_glycemic_control) {
        this.past_glycemic_control = past_glycemic_control;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setHbA1c(String hbA1c) {
        this.hbA1c = hbA1c;
    }
}
