/*
 * Carries one hospital stay record as plain string fields, read and written through matching
 * getters and setters. Nothing is parsed or checked: the admission and leave times, the category
 * and the type fields keep whatever text is stored, and any field that was never set reads back as
 * null.
 */
package com.melraro.base.model;

public class HealthRecord {

    private String treat_no;//入院号
    private String hospital_name;//医院
    private String admission_time;//入院时间
    private String leave_time;//出院时间
    private String leave_diagnosis;//出院诊断
    private String admission_category;//入院类型
    /**
     * d_type and u_type are stored exactly as given; nothing here limits them to a set of allowed
     * values.
     */
    private String d_type;
    private String u_type;
    /**
     * remark, sections and diagnosis_msg have no constraints and stay null until set.
     */
    private String remark;
    private String sections;
    private String diagnosis_msg;

    public String getTreat_no() {
        return treat_no;
    }

    public void setTreat_no(String treat_no) {
        this.treat_no = treat_no;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    /**
     * Times are kept as strings, so any ordering or date comparison with leave_time must parse
     * them first; this class never does.
     */
    public String getAdmission_time() {
        return admission_time;
    }

    public void setAdmission_time(String admission_time) {
        this.admission_time = admission_time;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public String getLeave_diagnosis() {
        return leave_diagnosis;
    }

    public void setLeave_diagnosis(String leave_diagnosis) {
        this.leave_diagnosis = leave_diagnosis;
    }

    public String getAdmission_category() {
        return admission_category;
    }

    public void setAdmission_category(String admission_category) {
        this.admission_category = admission_category;
    }

    public String getD_type() {
        return d_type;
    }

    public void setD_type(String d_type) {
        this.d_type = d_type;
    }

    public String getU_type() {
        return u_type;
    }

    public void setU_type(String u_type) {
        this.u_type = u_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSections() {
        return sections;
    }

    public void setSections(String sections) {
        this.sections = sections;
    }

    public String getDiagnosis_msg() {
        return diagnosis_msg;
    }

    public void setDiagnosis_msg(String diagnosis_msg) {
        this.diagnosis_msg = diagnosis_msg;
    }
}
