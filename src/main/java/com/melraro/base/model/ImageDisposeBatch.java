package com.melraro.base.model;

import java.io.Serializable;

/**
 * One batch of medical images to process.
 */
public class ImageDisposeBatch implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String number;
    private String status;
    private String remark;
    private String finish_time;
    private String doctor_id;
    private String update_time;
    private String hospital_id;
    private String filming_time;
    private String lock_start_time;
    private String lock_end_time;
    private String is_del;
    private String patient_id;
    private String created_time;
    private String server_time;
    private String is_overtime;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getFilming_time() {
        return filming_time;
    }

    public void setFilming_time(String filming_time) {
        this.filming_time = filming_time;
    }

    public String getLock_start_time() {
        return lock_start_time;
    }

    public void setLock_start_time(String lock_start_time) {
        this.lock_start_time = lock_start_time;
    }

    public String getLock_end_time() {
        return lock_end_time;
    }

    public void setLock_end_time(String lock_end_time) {
        this.lock_end_time = lock_end_time;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getIs_overtime() {
        return is_overtime;
    }

    public void setIs_overtime(String is_overtime) {
        this.is_overtime = is_overtime;
    }
}
