/*
 * Bean for one wallet bill entry that Jackson can fill; the class annotation makes it skip JSON
 * properties with no matching field instead of failing.
 */
package com.melraro.base.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One wallet bill row: balance after it, amount moved and its direction (type 1 income, else
 * expense).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountId;
    private String title;
    private String createTime;
    /**
     * balance and money are doubles, so sums of them are binary floating point and can show
     * rounding such as 0.1 + 0.2 giving 0.30000000000000004.
     */
    private double balance;
    private double money;
    private int type;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * createTime stays a string; no date parsing happens in this class.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
