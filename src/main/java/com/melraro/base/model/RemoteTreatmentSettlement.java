/*
 * Pairs a settlement id with its time text. Both start null and are stored exactly as set, and the
 * time is never parsed or checked here.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One midway settlement of a remote treatment.
 */
public class RemoteTreatmentSettlement implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
