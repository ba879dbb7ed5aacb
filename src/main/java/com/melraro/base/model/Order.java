/*
 * Carries one order row as plain text fields with no parsing. amount, num, status, period and type
 * stay Strings, so any arithmetic or comparison is done by the caller. Values pass through the
 * setters unchanged, null included.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One consultation order row of the older order list.
 */
public class Order implements Serializable {

    /**
     * Kept at 1L, so serialized Order objects stay readable when fields are added; removing or
     * renaming a field loses its value when read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * orderId is the only identifier here, but equals is not overridden, so two Order objects with
     * the same id are still distinct objects.
     */
    private String orderId;
    private String orderName;
    private String userName;
    private String hospital;
    private String createdTime;
    private String num;
    /**
     * status, type and buyType are plain text; this class defines no allowed values for them and
     * maps none.
     */
    private String status;
    private String amount;
    private String period;
    private String type;
    private String buyType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }
}
