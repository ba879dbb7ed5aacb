/*
 * Holds one batch of images with its ids, status, remark, flags and several timestamps, all as
 * text. Values go in through setters only; the class has no getters, so the fields are read back
 * through serialization or reflection.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One batch of medical images to process.
 */
public class ImageDisposeBatch implements Serializable {

    /**
     * Fixed by hand so serialized batches stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String number;
    private String status;
    private String remark;
    /**
     * Each time field is a string with no parsing or format check, so comparing times means
     * parsing them first.
     */
    private String finish_time;
    private String doctor_id;
    private String update_time;
    private String hospital_id;
    private String filming_time;
    /**
     * The two lock times are stored separately, and nothing here checks that the start comes
     * before the end.
     */
    private String lock_start_time;
    private String lock_end_time;
    /**
     * Text flags such as this one and is_overtime are stored as given, with no conversion to
     * boolean.
     */
    private String is_del;
    private String patient_id;
    private String created_time;
    /**
     * Stored alongside the other times as one more independent string; nothing here relates it to
     * them.
     */
    private String server_time;
    private String is_overtime;

    /**
     * Every setter just assigns its field; none trims, validates or rejects null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public void setFilming_time(String filming_time) {
        this.filming_time = filming_time;
    }

    public void setLock_start_time(String lock_start_time) {
        this.lock_start_time = lock_start_time;
    }

    public void setLock_end_time(String lock_end_time) {
        this.lock_end_time = lock_end_time;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setIs_overtime(String is_overtime) {
        this.is_overtime = is_overtime;
    }
}
