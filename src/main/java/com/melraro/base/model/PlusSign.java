/*
 * Stores one plus-sign order as text fields that setters fill and getters return unchanged, with
 * no checks or date parsing. The time fields stay the exact strings they were given.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One plus-sign (extra number) order of the older plus-sign list.
 */
public class PlusSign implements Serializable {

    /**
     * Stays at 1L, so serialized objects remain readable after fields are added; a renamed field
     * comes back null.
     */
    private static final long serialVersionUID = 1L;

    private String order_id;
    private String doctor_name;
    private String realname;
    private String remark;
    /**
     * status is free text; nothing here restricts it or maps it to a meaning.
     */
    private String status;
    /**
     * created_time and note can be set but have no getter in this class, unlike updated_time and
     * visit_time.
     */
    private String created_time;
    private String updated_time;
    private String visit_time;
    private String note;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
