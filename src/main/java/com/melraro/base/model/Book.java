/*
 * Plain Serializable bean for one phone booking. Every field is a String kept as set, including
 * createdTime, period, status and amount, so any parsing or formatting happens in the caller.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One phone booking row of the older booking list.
 */
public class Book implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized Book objects readable when fields are added
     * compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String bookId;
    private String userName;
    private String hospital;
    /**
     * createdTime is text, in whatever format the caller set.
     */
    private String createdTime;
    private String period;
    private String status;
    /**
     * amount is text, so no rounding or currency format is applied here; whoever shows it uses it
     * as given.
     */
    private String amount;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
