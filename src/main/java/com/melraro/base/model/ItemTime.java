package com.melraro.base.model;

import java.io.Serializable;

/**
 * One booked time span of a doctor's calendar, as "yyyy-MM-dd HH:mm:ss" text. It is sent as
 * {"startTime":..,"endTime":..}.
 */
public class ItemTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private String startTime;
    private String endTime;

    public ItemTime() {
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
