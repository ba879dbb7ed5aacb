/*
 * Pairs a province code with its title. Location creates one empty Province, so both fields start
 * null until set, and the setters accept null without checks.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * A province by code and title.
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
