/*
 * Plain data holder for one row of the PROVINCE table, read and written by ProvinceDao. Every
 * field may be null, and id receives the row id after an insert.
 */
package com.melraro.greenrobot.dao;

/**
 * One province of the region dictionary, by title and code.
 */
public class Province {

    /**
     * Maps to _id; when it is null on insert, SQLite assigns the row id.
     */
    private Long id;
    private String title;
    private String code;

    public Province() {
    }

    public Province(Long id, String title, String code) {
        this.id = id;
        this.title = title;
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
