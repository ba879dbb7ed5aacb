/*
 * Holds one CITY row as four nullable fields and has no logic. CityDao builds it from a cursor
 * with the four-argument constructor, reads the getters when binding an insert, and afterwards
 * sets id to the new row id.
 */
package com.melraro.greenrobot.dao;

/**
 * One city of the region dictionary; parent_code is the code of its province.
 */
public class City {

    private Long id;
    private String title;
    private String code;
    private String parent_code;

    public City() {
    }

    /**
     * The arguments follow column order 0 to 3, which CityDao.readEntity passes by position.
     */
    public City(Long id, String title, String code, String parent_code) {
        this.id = id;
        this.title = title;
        this.code = code;
        this.parent_code = parent_code;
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

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }
}
