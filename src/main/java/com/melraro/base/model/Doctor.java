/*
 * Holds one doctor's user id, doctor id, display name, image and hospital as text, plus a
 * selection flag, for lists that show or pick doctors. It is a plain serializable bean with no
 * logic of its own.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One doctor in search results and pickers.
 */
public class Doctor implements Serializable {

    /**
     * Fixed by hand, so instances written earlier can still be read after field changes that Java
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String doctorId;
    private String userName;
    private String image;
    private String hospital;
    /**
     * A primitive, so it starts false on every new instance and is read through isSelect.
     */
    private boolean select;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public boolean isSelect() {
        return select;
    }
}
