/*
 * Pairs a doctor's rank id with its title. Both are Strings that start null and pass through the
 * setters unchanged, with no checks or lookup.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * A doctor's rank by id and title.
 */
public class Rank implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
